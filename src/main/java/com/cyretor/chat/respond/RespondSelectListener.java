/*
 * View callback that receives the replies selected when the user submits.
 */
package com.cyretor.chat.respond;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Respond;

import java.util.ArrayList;

public interface RespondSelectListener extends BaseView {
    void submitSelected(ArrayList<Respond> values);
}
