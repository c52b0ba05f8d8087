/*
 * Callbacks through which CommondWordsPresenter updates the common words screen.
 */
package com.cyretor.commond_words;

import com.app.view.BaseView;
import com.app.model.protocol.CommondWordP;

public interface CommondWordsView extends BaseView {

	void showWords(CommondWordP result);

	void onWordSelected(String content);

	void refreshWords();

}
