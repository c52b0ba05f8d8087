/*
 * Dialog with two exchange actions and a view that dismisses it, drawn under a transparent status
 * bar. On Lollipop and later it asks the window to draw system bar backgrounds, with a translucent
 * status bar colored transparent. On Nougat and later it also uses reflection to set an internal
 * DecorView color field to transparent, ignoring any failure. Taps on the two actions go straight
 * to the UserDetailListener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;
import com.app.listener.ViewClickListener;

import java.lang.reflect.Field;

public class UserDetailDialog extends BaseDialog {
    private UserDetailListener listener;

    public UserDetailDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_user_detail);
        findViewById(R.id.tv_exechatge_wechat).setOnClickListener(clickListener);
        findViewById(R.id.tv_exechatge_location).setOnClickListener(clickListener);
        findViewById(R.id.view_all).setOnClickListener(clickListener);

        Window window = getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 沉浸式状态栏设置
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            // 通过反射把系统半透明状态栏颜色设为透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    // The catch is empty, so if the internal class or field cannot be reached the
                    // dialog still shows and the system's semi-transparent status bar color stays.
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_exechatge_wechat) {
                // The listener is called without a null check, so setListener must run before
                // either action can be tapped. The dialog stays open after both actions.
                listener.onWechat();
            } else if (id == R.id.tv_exechatge_location) {
                listener.onLocation();
            } else if (id == R.id.view_all) {
                dismiss();
            }
        }
    };

    public void setListener(UserDetailListener listener) {
        this.listener = listener;
    }

    public interface UserDetailListener {
        void onWechat();
        void onLocation();
    }
}
