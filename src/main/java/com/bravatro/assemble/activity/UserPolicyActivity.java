/*
 * Shows one of two bundled text documents, chosen by the screen's string parameter. A parameter of
 * "1" loads agreement.txt and any other value loads privacy.txt, each with its own title. An empty
 * or missing file shows a fallback message instead. The screen has no presenter, and its back icon
 * closes it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.Util;
import com.bravatro.assemble.R;
import com.bravatro.view.UserPolicyView;

public class UserPolicyActivity extends BaseActivity implements UserPolicyView {

    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both settings are made before super.onCreate so that the base class reads them during
        // its own creation.
        isLazyRuntimeData = false;
        setNeedStatistical(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_policy);
        super.onCreateContent(savedInstanceState);

        contentText = (TextView) findViewById(R.id.tv_content);
        String tip;
        // TextUtils.equals also accepts null, so a missing parameter falls through to the privacy
        // branch. For example, "2" or null loads privacy.txt.
        if (TextUtils.equals(getParamStr(), "1")) {
            setTitle("用户协议");
            tip = Util.getFromAssets(this, "agreement.txt");
        } else {
            setTitle("隐私协议");
            tip = Util.getFromAssets(this, "privacy.txt");
        }

        // TextUtils.isEmpty covers both null and "", so a failed or empty asset read still leaves
        // visible text.
        if (TextUtils.isEmpty(tip)) {
            tip = "未配置";
        }
        contentText.setText(tip);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                UserPolicyActivity.this.finish();
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen has no presenter; it only reads local assets.
        return null;
    }
}
