/*
 * Callbacks the audio edit presenter makes: prompts loaded, profile saved.
 */
package com.cyretor.subinfo.audiotag;

import com.app.iview.BaseView;

public interface AudioEditView extends BaseView {

    void getOptionSuccess();

    void finishWithResult();
}
