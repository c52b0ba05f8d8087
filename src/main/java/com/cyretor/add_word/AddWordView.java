/*
 * Lets AddWordPresenter pass the saved word back to the screen that edits it.
 */
package com.cyretor.add_word;

import com.app.iview.BaseView;

public interface AddWordView extends BaseView {

    /**
     * 带回编辑的字符，令其回显
     */
    void returnWord(String text);
}
