/*
 * Adds a title bar, page statistics and keyboard dismissal on top of CoreActivity. onCreate
 * prepares RuntimeData before the superclass creation chain runs, and onResume records a
 * page_resume event. The title-bar helpers look up their views by id on first use and cache them
 * in fields; views the layout lacks are silently skipped. A click goes to the wrapping area view
 * when one exists, otherwise to the icon or button itself. dispatchTouchEvent hides the soft
 * keyboard when a press lands outside the focused EditText, then lets normal dispatch continue.
 */
package com.app.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.RuntimeData;

/**
 * 带标题栏的页面. 标题栏各控件: 左 view_top_left/iv_top_left, 中 txt_top_center,
 * 右 view_top_right/btn_top_right/iv_top_right; 布局中没有的控件忽略.
 * 点击输入框以外区域时收起键盘.
 */
public class BaseActivity extends CoreActivity {

    protected TextView txtTitle;
    protected TextView btnRight;
    protected ImageView ivLeft;
    protected ImageView ivRight;
    //统计用的页面名, 为空时用类名
    protected String className;
    //true: 运行时数据尚未初始化时在此初始化; 同意隐私政策之前的页面设为 false
    protected boolean isLazyRuntimeData = true;
    //是否统计页面事件
    private boolean needStatistical = true;
    //是否在本页显示广告弹窗
    private boolean showAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because CoreActivity.onCreate calls onCreateContent
        // and onAfterCreate from inside it, and that subclass code may already read RuntimeData.
        if (isLazyRuntimeData && RuntimeData.getInstance().getContext() == null) {
            RuntimeData.getInstance().init(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needStatistical) {
            // The event name falls back to the simple class name when className is null or empty.
            RuntimeData.getInstance().addStatisticalEvent("page_resume",
                    TextUtils.isEmpty(className) ? getClass().getSimpleName() : className);
        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }

    // ---------- 标题栏 ----------

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and routes through the CharSequence overload, so the title view is
        // updated as well as the window title.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The view is looked up once and cached; on layouts without txt_top_center it stays null
        // and only the window title changes.
        if (txtTitle == null) {
            txtTitle = (TextView) findViewById(R.id.txt_top_center);
        }
        if (txtTitle != null) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        setTitle((CharSequence) title);
    }

    /**
     * 左侧图标; 点击区域为 view_top_left (没有时为图标本身)
     */
    public void setLeftPic(int resId, View.OnClickListener listener) {
        if (ivLeft == null) {
            ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        }
        if (ivLeft != null) {
            ivLeft.setImageResource(resId);
            ivLeft.setVisibility(View.VISIBLE);
        }
        // view_top_left receives the listener when the layout has it, so the whole area responds
        // to taps; ivLeft is the fallback, and if both are missing the listener is dropped.
        setTopClick(R.id.view_top_left, ivLeft, listener);
    }

    public TextView getBtnRight() {
        if (btnRight == null) {
            // Loading the button also makes it visible, so calling getBtnRight alone shows the
            // button.
            loadRightButton();
        }
        return btnRight;
    }

    /**
     * 找到右侧文字按钮并显示
     */
    protected void loadRightButton() {
        btnRight = (TextView) findViewById(R.id.btn_top_right);
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    public void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    /**
     * 右侧文字按钮; 点击区域为 view_top_right (没有时为按钮本身)
     */
    public void setRightText(String text, View.OnClickListener listener) {
        if (btnRight == null) {
            loadRightButton();
        }
        if (btnRight != null) {
            btnRight.setText(text);
            btnRight.setVisibility(View.VISIBLE);
        }
        // The right text and the right picture share view_top_right, so whichever setter runs last
        // owns that area's listener.
        setTopClick(R.id.view_top_right, btnRight, listener);
    }

    /**
     * 右侧文字颜色与字号(sp)
     */
    protected void setRightTextColor(int color, float size) {
        if (btnRight == null) {
            loadRightButton();
        }
        if (btnRight != null) {
            btnRight.setTextColor(color);
            // setTextSize(float) takes the size in sp.
            btnRight.setTextSize(size);
        }
    }

    public void setRightPic(int resId, View.OnClickListener listener) {
        if (ivRight == null) {
            ivRight = (ImageView) findViewById(R.id.iv_top_right);
        }
        if (ivRight != null) {
            ivRight.setImageResource(resId);
            ivRight.setVisibility(View.VISIBLE);
        }
        setTopClick(R.id.view_top_right, ivRight, listener);
    }

    private void setTopClick(int areaId, View fallback, View.OnClickListener listener) {
        View area = findViewById(areaId);
        if (area == null) {
            area = fallback;
        }
        if (area != null) {
            // The chosen area is made visible too, in case the layout starts with it hidden.
            area.setVisibility(View.VISIBLE);
            area.setOnClickListener(listener);
        }
    }

    public void setViewOnClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    // ---------- 键盘 ----------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked, and the focus is read before dispatch,
        // so the view that held focus at the moment of the tap decides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (hideKeyboard(focus, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so a tap that closes the keyboard still reaches its
        // target.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否收起键盘: 焦点在输入框且按下点在输入框之外
     */
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        if (!(v instanceof EditText)) {
            return false;
        }
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // The tap point in screen coordinates is compared with the field's visible rectangle. For
        // example, with a rect of (0,100)-(1080,200), a tap at (500,150) lies inside and returns
        // false, so the keyboard stays open.
        return !rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
