/*
 * Callbacks for loaded prompts and for a submitted tag closing the screen.
 */
package com.cyretor.subinfo.audiotag;

import com.app.iview.BaseView;

public interface AudioTagView extends BaseView {

    void getOptionSuccess();
    void showMessageAndFinish(String message);

}
