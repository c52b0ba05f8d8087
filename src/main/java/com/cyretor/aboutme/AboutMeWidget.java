/*
 * Builds the about screen: it inflates the layout, shows the current version, starts the update
 * and service-channel requests in onAfterCreate, and routes row clicks to the agreement pages, the
 * version check, the cancellation page or a phone call. AboutMePresenter calls back into
 * showUpdate and showServiceInfo when its requests answer. The presenter is created lazily in
 * getPresenter, and onAfterCreate reads the field directly, so getPresenter must have run before
 * it.
 */
package com.cyretor.aboutme;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.Util;
import com.cyretor.mysetting.R;

public class AboutMeWidget extends BaseWidget implements AboutMeView {
	private AboutMePresenter presenter;


	private AnsenTextView statusView;

	public AboutMeWidget(Context context) {
		super(context);
	}

	public AboutMeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AboutMeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 初始化布局view
	 */
	@Override
	protected void onCreateContent() {
		loadLayout(R.layout.widget_about_me);
		// Can be null if the layout has no tv_write_off; onAfterCreate checks for that before
		// styling it.
		statusView = (AnsenTextView) findViewById(R.id.tv_write_off);
	}

	@Override
	protected void onAfterCreate() {
		super.onAfterCreate();
		setText(R.id.tv_current_version,
				"V"+Util.getVersionName(getContext()));
		// Both requests are asynchronous, so the update hint and the service fields fill in later
		// through the view callbacks.
		presenter.loadUpdate();
		presenter.loadServiceChannels();
		if (statusView != null) {
			statusView.setSelected(presenter.getUser2().getStatus()==5);
			// The layout's own text stays in place when the user's status text is empty.
			if (!TextUtils.isEmpty(presenter.getUser2().getStatus_text())){
				statusView.setText(presenter.getUser2().getStatus_text());
			}
		}
	}

	@Override
	protected void addViewAction() {
		setViewOnClick(R.id.rl_version, clickListener);
		setViewOnClick(R.id.rl_user_agreement, clickListener);
		setViewOnClick(R.id.rl_privacy_policy, clickListener);
		setViewOnClick(R.id.tv_write_off, clickListener);
		setViewOnClick(R.id.rl_write_off, clickListener);
		setViewOnClick(R.id.rl_service_tel, clickListener);
		setViewOnClick(R.id.tv_user_agreement, clickListener);
		setViewOnClick(R.id.tv_privacy_policy, clickListener);

	}

	/**
	 * Several ids share one target: both user-agreement views open the same page, both privacy
	 * views open another, and either write-off view opens the cancellation page.
	 */
	private ViewClickListener clickListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {
			if (v.getId() == R.id.rl_user_agreement) {
				presenter.getFunctionRouter()
						.getUrlRouter().openUrl("url://m/agreements", true);
			}else if (v.getId() == R.id.tv_user_agreement) {
				presenter.getFunctionRouter()
						.getUrlRouter().openUrl("url://m/agreements", true);
			}else if (v.getId() == R.id.tv_privacy_policy) {
				presenter.getFunctionRouter()
						.getUrlRouter().openUrl("url://m/agreements/privacy", true);
			}else if (v.getId() == R.id.rl_privacy_policy) {
				presenter.getFunctionRouter()
						.getUrlRouter().openUrl("url://m/agreements/privacy", true);
			} else if (v.getId() == R.id.rl_version) {
				presenter.getFunctionRouter().checkVersion(true);
			} else if (v.getId() == R.id.tv_write_off || v.getId() == R.id.rl_write_off) {
				presenter.getFunctionRouter()
						.getUrlRouter().openUrl("url:///m/users/cancellation", true);
			} else if (v.getId() == R.id.rl_service_tel) {
				// Reads the number back from the label that showServiceInfo fills; before that
				// reply arrives the label is empty and no call is made.
				TextView textView = (TextView) findViewById(R.id.tv_service_tel);
				String mobileNumber = textView.getText().toString();
				if (!TextUtils.isEmpty(mobileNumber)) {
					presenter.getController().callPhone(mobileNumber);
				}
			}
		}
	};

	/**
	 * 显示新版本提示
	 */
	@Override
	public void showUpdate(UpdateP updateP) {
		// A non-empty file_url counts as a newer version being available, which shows its version
		// name and the red dot; otherwise both are hidden.
		if (!TextUtils.isEmpty(updateP.file_url)) {
			setVisibility(R.id.tv_version, View.VISIBLE);
			setVisibility(R.id.iv_new_version_red, View.VISIBLE);
			setText(R.id.tv_version, updateP.version_name);
		} else {
			setVisibility(R.id.tv_version, View.GONE);
			setVisibility(R.id.iv_new_version_red, View.GONE);
		}
	}

	@Override
	public void showServiceInfo(ProductChannels channels) {
		setText(R.id.tv_work_time, channels.getService_time());
		setText(R.id.tv_service_tel, channels.getService_mobile());
	}

	@Override
	public BasePresenter getPresenter() {
		if (presenter == null)
			presenter = new AboutMePresenter(this);
		return presenter;
	}
}
