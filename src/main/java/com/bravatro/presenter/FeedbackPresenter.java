/*
 * Builds a report about a user from a reason id, a remark taken from the chosen FeedBackType,
 * picked media files and the UserForm whose user id goes with the request. uploadMediaAndSubmit
 * checks the reason and shows progress. It then uploads each file on a new thread, joins the
 * returned URLs with commas and calls submitFeedback. The response ends the view's loading, shows
 * the server's reason, and calls feedbackSuccess when there is no error. setUserForm must be
 * called before any submit.
 */
package com.bravatro.presenter;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FeedBackType;
import com.app.model.protocol.bean.UserForm;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.view.FeedbackView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter extends BasePresenter2 {
	private AccosstingController dataController;
	private FeedbackView view;
	private List<FeedBackType> feedBackTypes;

	private int maxImages = 3;
	private String remark = "";
	private String reasonId = "4";
	private List<LocalMedia> mediaList;
	private UserForm userForm;
	private FeedBackType feedBackType;

	public FeedbackPresenter(FeedbackView view) {
		super();
		this.view = view;
		mediaList = new ArrayList<>();
		feedBackTypes = new ArrayList<>();
		dataController = AppController.getAccosstingController();
	}

	/**
	 * 批量上传
	 */
	public void uploadMediaAndSubmit(final String userId,final int setType) {
		if (TextUtils.isEmpty(reasonId)) {
			view.showToast(R.string.please_select_report_reason);
			return;
		}

		view.showProgress(R.string.loading, false, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String list = "";
				// Uploads run one after another on the worker thread. A failed upload is only
				// logged and skipped, so the other URLs are still sent.
				for (int index = 0; index < getMediaList().size(); index++) {
					LocalMedia media = getMediaAt(index);
					String url = AppController.getConfigController().uploadFile(
							media.getPath(), "complain");
					if (TextUtils.isEmpty(url)) {
						MLog.i("feedback", "阿里云上传失败");
					} else {
						MLog.i("feedback", "宽度:" + media.getWidth() + " 高度:"
								+ media.getHeight());
						// The joined string keeps its trailing comma: two uploads give "u1,u2,".
						list += url + ",";
					}
				}

				// This stops only when every picked file failed; if one of three uploads works,
				// the submit goes on with that single URL.
				if (TextUtils.isEmpty(list) && !getMediaList().isEmpty()) {
					view.hideProgress();
					view.showToast(R.string.upload_fail);
					return;
				}
				// The submit runs when an upload worked or no media was picked. With no media, images is "".
				submitFeedback(userId, setType, list);
			}
		}).start();
	}

	public void submitFeedback(String userId, int setType,String images) {

		// userForm is read with no null check, so setUserForm must have been called first.
		String formUserId = String.valueOf(userForm.getUserid());
		dataController.feedback(
				formUserId, reasonId, userId, setType,
				images, remark,
				new RequestDataCallback() {
					@Override
					public void dataCallback(Object object) {
						handleResponse((BaseProtocol) object);
					}

					public void handleResponse(BaseProtocol protocol) {
						// This runs before the protocol check, so loading ends on every outcome.
						view.requestDataFinish();
						if (handleProtocol(protocol, true)) {
							getController().showToast(
									protocol.getError_reason());
							if (protocol.isErrorNone()) {
								view.feedbackSuccess();
							}
						} else {
							// Only a null response gets the server-failure toast here; other
							// rejected responses show nothing from this code.
							if (protocol == null) {
								view.showToast(R.string.access_server_fail);
							}
						}
					}
				});
	}

	public FeedBackType getFeedBackTypeAt(int index) {
		return feedBackTypes.get(index);
	}

	public List<FeedBackType> getFeedBackTypes() {
		return feedBackTypes;
	}

	public FeedBackType getFeedBackType() {
		return feedBackType;
	}

	public void setFeedBackType(FeedBackType feedBackType) {
		this.feedBackType = feedBackType;
		// the picked reason goes with the report
		remark = feedBackType.getContent();
	}

	public void setUserForm(UserForm userForm) {
		this.userForm = userForm;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public List<LocalMedia> getMediaList() {
		return mediaList;
	}

	public LocalMedia getMediaAt(int position) {
		return mediaList.get(position);
	}


}
