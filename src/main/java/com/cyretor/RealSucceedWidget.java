/*
 * Shows the verification success screen from its layout. The only action wired up is the finish
 * button, which closes the page. The three constructors pass their arguments to BaseWidget
 * unchanged.
 */
package com.cyretor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.cyretor.realnameauth.R;

/**
 * 真人认证成功页; 按钮关闭页面.
 */
public class RealSucceedWidget extends BaseWidget {

    public RealSucceedWidget(Context context) {
        super(context);
    }

    public RealSucceedWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealSucceedWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_real_succeed);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_finish, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Closes the page without routing anywhere, unlike the retry action on the result
                // page.
                finish();
            }
        });
    }
}
