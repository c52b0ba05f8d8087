/*
 * Screen widget for editing a user's profile. It shows a header with the completion rate and
 * verification badges above a list of editable rows, and turns row clicks into editors, pickers or
 * other pages. Edits from pickers and from returned activity results are written into the row and
 * into the presenter's upload-parameter map, which the back key checks before offering to save.
 * The presenter is created lazily by getPresenter and owns the rows and user data, while
 * EditInfoAdapter renders those rows and reports clicks back through it. Saving uploads the avatar
 * first when one is set; otherwise it saves the fields directly.
 */
package com.cyretor.person.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.dialog.GeneralDialog;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.WLinearLayoutManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.HometownPicker;
import com.cyretor.person.dialog.AuthAvatarDialog;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthEditInfoWidget extends BaseWidget implements AuthEditInfoView {

	private ProgressBar progressBar;
	private TextView completeView;
	private SwipeRecyclerView recyclerView;
	private EditInfoPresenter presenter;
	private EditInfoAdapter adapter;
	private View topView;

	public AuthEditInfoWidget(Context context) {
		super(context);
	}

	public AuthEditInfoWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AuthEditInfoWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_auth_editinfo);
		recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
		RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root);
		// The header is inflated against the root only for its layout params (attachToRoot false),
		// and onAfterCreate adds it to the list as a header.
		topView = LayoutInflater.from(getContext()).inflate(R.layout.layout_auth_editinfo_top, root, false);
		completeView = topView.findViewById(R.id.tv_complete);
		progressBar = topView.findViewById(R.id.progress_bar);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();

		// getParamStr and buildInfoList run before the adapter is created, because the adapter
		// reads its rows and count from the presenter when it binds.
		getParamStr();
		presenter.buildInfoList();
		adapter = new EditInfoAdapter(presenter);
		recyclerView.setAdapter(adapter);
		recyclerView.addHeaderView(topView);
		// The completion rate drives both the bar and the label; for example, 60 calls
		// setProgress(60), and the text ends in "60%".
		progressBar.setProgress(presenter.getCurrentUser().getComplete_rate());
		completeView.setText("资料完成度" + presenter.getCurrentUser().getComplete_rate() + "%");
		// Each badge is selected only when its auth flag equals 1.
		topView.findViewById(R.id.iv_certifi_phone).setSelected(presenter.getCurrentUser().getMobile_auth() == 1);
		topView.findViewById(R.id.iv_certifi_name).setSelected(presenter.getCurrentUser().getIdcard_auth() == 1);

		Boolean adjustScroll = (Boolean) presenter.getAppController().getTempData("AutoScroolPosition", true);
		// Scrolls only when the temp value is a non-null true and the presenter's current index is
		// above 0.
		if (adjustScroll != null && adjustScroll && presenter.getCurrentIndex() > 0) {
			recyclerView.scrollToPosition(presenter.getCurrentIndex());
		}
	}

	/**
	 * Opens the phone or real-name verification page only while that flag is not 1, so taps on
	 * verified badges do nothing.
	 */
	private ViewClickListener certifiListener = new ViewClickListener() {
		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.rl_phone_contifi) {
				if (presenter.getCurrentUser().getMobile_auth() != 1)
					presenter.getController().openPhoneAuth();
			} else if (v.getId() == R.id.rl_name_certifi) {
				if (presenter.getCurrentUser().getIdcard_auth() != 1)
					presenter.getController().openRealNameAuth();
			}
		}
	};

	@Override
	protected void addViewAction() {
		super.addViewAction();

		setViewOnClick(topView.findViewById(R.id.rl_phone_contifi), certifiListener);
		setViewOnClick(topView.findViewById(R.id.rl_name_certifi), certifiListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Options are reloaded each time the widget resumes, including on return from pages it
		// opened.
		presenter.loadOptions();
	}

	/**
	 * Shows progress, then uploads the avatar when the presenter holds one and otherwise saves the
	 * user info directly. The save dialog's confirm-with-input callback calls this.
	 */
	public void loadData() {
		showProgress();
		if (presenter.hasAvatar()) {
			presenter.uploadAvatar();
		} else {
			presenter.saveUserInfo();
		}
	}

	@Override
	public BasePresenter getPresenter() {
		// The presenter is created on the first call; later calls return the same instance, which
		// the other methods reach through the field.
		if (presenter == null) {
			presenter = new EditInfoPresenter(this);
		}
		return presenter;
	}

	@Override
	public void finishWithResult() {
		mActivity.setResult();
	}

	@Override
	public void onItemClick(int position) {
		// Row types match the adapter's layouts: 1 subtitle, 3 normal, 4 tag, 5 avatar. A row the
		// presenter returns as null is ignored.
		EditInfoB info = presenter.getInfoAt(position);
		if (info == null) {
			return;
		}
		if (info.getType() == 3) {
			if (info.isNickName()) {
				presenter.getController().openEditNickname(info.getContent());
			} else if (info.isOccupation()) {
				// Passes the user option to the occupation page through app temp data under this
				// key.
				presenter.getAppController().putTempData("edituser_occupation_tmp", presenter.getUserOption());
				presenter.getController().openOccupation();
			} else if (info.isHomeTown()) {
				updateItem(position, info);
			} else {
				// 弹出选择
				showSinglePicker(position, info);
			}
		} else if (info.getType() == 1) {
			// A subtitle row opens the editor for the row after it; for example, a click on row 6
			// passes row 7's info.
			openEditPage(position, presenter.getInfoAt(position + 1));
		} else if (info.getType() == 5) {
			showAvatarDialog();
		}
	}

	/**
	 * Confirming the album choice goes to selectAvatar, while the camera choice opens the camera
	 * directly.
	 */
	private void showAvatarDialog() {
		AuthAvatarDialog dialog = new AuthAvatarDialog(mActivity);
		dialog.setConfirmListener(dialogConfirmListener);
		dialog.setCameraListener(new AuthAvatarDialog.CameraListener() {
			@Override
			public void onCameraClick() {
				PictureSelectUtil.openCamera();
			}
		});
		dialog.show();
	}

	private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener() {
		@Override
		public void confirm(Dialog dialog) {
			selectAvatar();
		}
	};

	public void selectAvatar() {
		PictureSelectUtil.selectAvatar();
	}

	@Override
	public void showAddressPicker(int position, EditInfoB info) {
		// The picker starts from the user option's hometown, so getUserOption must be non-null
		// here.
		HometownPicker picker = new HometownPicker(getActivity(), presenter.getUserOption().getHometown());
		picker.setLineSpaceMultiplier(3);
		picker.setDividerColor(0xffaeaeae);
		picker.setCancelTextColor(0xff999999);
		picker.setCancelVisible(false);
		picker.setPressedTextColor(0xffff3358);
		picker.setSubmitTextColor(0xffff3358);
		picker.setTextColor(0xff333333);
		picker.setTopLineVisible(true);
		picker.setTopLineColor(0xff999999);

		picker.setOnHometownPickListener(new AddressPicker.OnAddressPickListener() {
			@Override
			public void onAddressPicked(Province province, City city, County county) {
				// Builds the shown text from whichever parts are present: province A and city B
				// give "A B", and a city alone gives " B", trimmed to "B". The county is not used,
				// and only the parts present are written into the upload params.
				String cityName = "";

				if (province != null) {
					cityName = province.getName();
					presenter.getUploadParams().put("province_name", province.getName());
				}

				if (city != null) {
					cityName += " " + city.getName();
					presenter.getUploadParams().put("city_name", city.getName());
				}

				info.setContent(cityName.trim());
				adapter.refreshItem(position);
			}
		});

		picker.show();
	}

	@Override
	public void refreshList() {
		adapter.refresh();
	}

	public void showSinglePicker(int position, EditInfoB info) {
		// Returns without showing anything when the row is not selectable or the presenter has no
		// options for its key.
		if (!info.canSelect()) {
			return;
		}

		List<String> dataList = presenter.getOptionList(info.getKey());
		if (dataList == null || dataList.isEmpty()) {
			return;
		}

		SinglePicker<String> picker = new SinglePicker<>(mActivity, dataList);
		int selectIndex = findSelectedIndex(dataList, info);
		// findSelectedIndex can return -1 from indexOf when the current value is not in the list,
		// so the wheel falls back to the first entry.
		if (selectIndex != -1) {
			picker.setSelectedIndex(selectIndex);
		} else {
			picker.setSelectedIndex(0);
		}

		picker.setLineSpaceMultiplier(3);
		picker.setDividerColor(0xffaeaeae);
		picker.setCancelTextColor(0xff999999);
		picker.setCancelVisible(false);
		picker.setSubmitTextColor(0xffff3358);
		picker.setPressedTextColor(0xffff3358);
		picker.setTextColor(0xff333333);
		picker.setTopLineVisible(true);
		picker.setTopLineColor(0xff999999);
		picker.setDividerConfig(
				new WheelView.DividerConfig()
						.setThick(1).setColor(0xff999999).setRatio(0));
		picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
			@Override
			public void onItemPicked(int index, String item) {
				// A pick updates the row text, redraws that row and records the value under the
				// row's key for upload.
				info.setContent(item);
				adapter.refreshItem(position);
				presenter.getUploadParams().put(info.getKey(), item);
			}
		});

		picker.show();
		// The submit button is styled after show(), and any failure is only logged, so the picker
		// stays open and usable.
		try {
			picker.getSubmitButton().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		} catch (Exception e) {
			MLog.e("e", e + "");
		}
	}

	private void updateItem(int pos, EditInfoB info) {
		// Hometown rows do nothing until the user option has loaded.
		if (presenter.getUserOption() == null) {
			return;
		}

		presenter.updateHometown(pos, info);
	}

	public void openEditPage(int pos, EditInfoB infoB) {
		// Hands the row and the user option to the tag page through app temp data.
		presenter.getAppController().putTempData("edit_info_tmp", infoB);
		presenter.getAppController().putTempData("edituser_option_tmp", presenter.getUserOption());
		presenter.getController().openAuthTag();
	}

	public int findSelectedIndex(List<String> list, EditInfoB info) {
		// Looks up the content first and then the default value; with neither set it returns 0.
		// For example, with list [A, B, C], content B gives 1 and content X gives -1.
		int findIndex = 0;
		if (!TextUtils.isEmpty(info.getContent())) {
			findIndex = list.indexOf(info.getContent());
		} else if (!TextUtils.isEmpty(info.getDefaultValue())) {
			findIndex = list.indexOf(info.getDefaultValue());
		}
		return findIndex;
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch writes into the selected row, so a result that arrives with no selected row
		// is dropped, along with the final refresh.
		if (presenter.getSelectedInfo() == null) {
			return;
		}

		// Request code 18 returns a comma-separated string in extra "str". For example, "a,b"
		// becomes the tags [a, b] on the row's tag data, and the trimmed string goes into the
		// upload params. An empty string gives an empty tag list.
		if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("str");
			List<String> tags = new ArrayList<>();
			if (!TextUtils.isEmpty(result)) {
				tags.addAll(Arrays.asList(result.split(",")));
			}

			if (presenter.getSelectedInfo().getTagData() != null) {
				presenter.getSelectedInfo().getTagData().setList(tags);
				presenter.getUploadParams().put(presenter.getSelectedInfo().getKey(), result.trim());
			}
		} else if (resultCode == Activity.RESULT_OK && (requestCode == 16 || requestCode == 17 || requestCode == 19)) {
			String result = data.getStringExtra("str");
			presenter.getSelectedInfo().setContent(result);
			// 保存
			presenter.getUploadParams().put(presenter.getSelectedInfo().getKey(), result);
		} else if (resultCode == Activity.RESULT_OK && requestCode == PictureSelectUtil.REQUEST_IMAGE) {
			// The getCutPath() path is preferred over getPath() when non-empty. With several images the last
			// one wins.
			List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
			for (LocalMedia media : selectList) {

				String imagePath = media.getPath();
				if (!TextUtils.isEmpty(media.getCutPath())) {
					imagePath = media.getCutPath();
				}
				MLog.i("jordan", "图片路径:" + imagePath);

				presenter.getSelectedInfo().setContent(imagePath);
				presenter.getUploadParams().put(presenter.getSelectedInfo().getKey(), imagePath);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 27) {
			// After the user is refreshed, the selected row is redrawn again 50 ms later, in
			// addition to the immediate refresh at the end of this method.
			AppController.getInstance().refreshUser(new RequestDataCallback<User>() {
				@Override
				public void dataCallback(User user) {
					if (user != null) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								adapter.refreshItem(presenter.getSelectedIndex());
							}
						}, 50);
					}
				}
			});
		} else if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.REQUEST_CAMERA) {
			// Camera results are handled like album picks: the cut path is used when present, and
			// the last image is kept.
			List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
			for (LocalMedia media : selectList) {
				String imagePath = media.getPath();
				if (!TextUtils.isEmpty(media.getCutPath())) {
					imagePath = media.getCutPath();
				}
				presenter.getSelectedInfo().setContent(imagePath);
				presenter.getUploadParams().put(presenter.getSelectedInfo().getKey(), imagePath);
			}
		}

		// Runs for every result that passed the selected-row check, including unmatched codes and
		// cancelled results.
		adapter.refreshItem(presenter.getSelectedIndex());
	}

	public User getOtherUser() {
		return presenter.getUser15();
	}

	public void handleBackPress() {
		// Finishes at once when nothing was recorded for upload or the presenter reports no
		// changes; otherwise it asks whether to save first.
		if (!presenter.getUploadParams().isEmpty()) {
			if (!presenter.hasChanges()) {
				finish();
				return;
			}
			showSaveDialog();
		} else {
			finish();
		}
	}

	public void showSaveDialog() {
		GeneralDialog dialog = new GeneralDialog(getContext(), "是否对修改的资料进行保存", "save_info", saveDialogListener);
		dialog.setConfirmTextColor(getContext().getResources().getColor(R.color.main_button_bg_end));
		dialog.setConfirmText(getString(R.string.save));
		dialog.show();
	}

	/**
	 * Confirming with input calls loadData to save, and the plain confirm callback finishes
	 * without saving.
	 */
	private GeneralDialog.GeneralDialogCallback saveDialogListener = new GeneralDialog.GeneralDialogCallback() {
		@Override
		public void onConfirmWithInput(String key, String value) {
			loadData();
		}

		@Override
		public void onConfirm(String key) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the save check in handleBackPress runs instead of the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		MLog.i("casey", "onPause");
		// Stops the adapter's audio before pausing; the null check covers a pause before the
		// adapter is created.
		if (adapter != null)
			adapter.release();
		super.onPause();
	}
}
