/*
 * Activity that runs a fixed creation sequence and passes lifecycle and input to one embedded
 * CoreWidget found in its layout. onCreate calls onBeforeCreate before super.onCreate, then
 * onCreateContent, addViewAction and onAfterCreate, and finally presenter(), so the page presenter
 * is fetched after the views exist. The widget receives resume, pause, stop, destroy, new intents,
 * activity-level results and permission results. It also gets the first refusal of key and back
 * events. Dialogs bound to the page are tracked and dismissed on destroy if still showing.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.app.dialog.BaseDialog;
import com.app.widget.CoreWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 widget 的页面: onCreate 依次调用 onBeforeCreate, onCreateContent(子类设置布局后调用
 * super.onCreateContent 取得 widget), addViewAction, onAfterCreate;
 * 生命周期、返回结果、按键与权限结果转给 widget.
 */
public class CoreActivity extends SimpleCoreActivity {

    private CoreWidget widget;
    //正在显示的对话框, 页面销毁时关闭
    private final List<BaseDialog> dialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the AppCompat setup in super.onCreate.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView before super.onCreateContent; otherwise findViewById
        // finds no widget and getWidget returns null.
        onCreateContent(savedInstanceState);
        addViewAction();
        onAfterCreate(savedInstanceState);
        // Fetched last, so the presenter is created after the views and widget exist.
        presenter();
    }

    /**
     * super.onCreate 之前
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /**
     * 子类先 setContentView, 再调用 super.onCreateContent 以取得 widget
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        widget = onCreateWidget();
    }

    /**
     * 找到并启动布局中的 widget: 默认 findViewById(R.id.widget) 后 widget.start(this)
     */
    protected CoreWidget onCreateWidget() {
        android.view.View view = findViewById(com.app.base.R.id.widget);
        // Only the view with id widget is used; a missing view or a view of another type leaves
        // the page without a widget.
        if (!(view instanceof CoreWidget)) {
            return null;
        }
        ((CoreWidget) view).start(this);
        return (CoreWidget) view;
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    public CoreWidget getWidget() {
        return widget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (widget != null) {
            widget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (widget != null) {
            widget.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (widget != null) {
            widget.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The widget is destroyed first, then dialogs, and the superclass runs last.
        if (widget != null) {
            widget.onDestroy();
        }
        // The list is copied and cleared first, so a dismiss that calls unBindDialog does not
        // change the list while it is being iterated.
        List<BaseDialog> shown = new ArrayList<>(dialogs);
        dialogs.clear();
        for (BaseDialog dialog : shown) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    public void bindDialog(BaseDialog dialog) {
        // Null and duplicate bindings are ignored, so each dialog is dismissed at most once.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void unBindDialog(BaseDialog dialog) {
        dialogs.remove(dialog);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent and getParam calls see the new extras.
        setIntent(intent);
        if (widget != null) {
            widget.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code with bits above 16 set comes from a fragment and is left to that
        // fragment. For example, 0x10005 >> 16 = 1 is skipped, while 5 >> 16 = 0 goes to the
        // widget.
        if (widget != null && (requestCode >> 16) == 0) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager receives every result before the widget does.
        com.app.permission.PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (widget != null) {
            widget.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * widget 先处理按键, 返回 true 表示已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The widget sees the key first; only when it returns false does the default handling run.
        if (widget != null && widget.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * widget 先处理返回键
     */
    @Override
    public void onBackPressed() {
        // When the widget consumes back, the page stays open.
        if (widget != null && widget.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
