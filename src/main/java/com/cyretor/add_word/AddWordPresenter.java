/*
 * Sends one new common word to the server and, when the server reports no error, hands the same
 * word back to the view so the screen can return it.
 */
package com.cyretor.add_word;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CommondWordP;
import com.app.presenter.BasePresenter2;

public class AddWordPresenter extends BasePresenter2 {

	private AccosstingController controller;
	private AddWordView view;

	public AddWordPresenter(AddWordView view) {
		this.view = view;
		controller = AppController.getAccosstingController();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void submitWord(String word) {
		controller.addCommonWord(word, new RequestDataCallback<CommondWordP>() {
			@Override
			public void dataCallback(CommondWordP p) {
				if (checkCallbackData(p, true)) {
					if (p.isErrorNone()) {
						view.returnWord(word);
					}
					// Runs for success and failure alike, so the server's error_reason text is
					// shown either way.
					getController().showToast(p.getError_reason());
				}
			}
		});
	}
}
