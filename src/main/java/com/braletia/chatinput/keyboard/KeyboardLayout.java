/*
 * Watches layout passes while attached and compares the root view's height with the bottom of the
 * window's visible frame to decide whether the soft keyboard covers the window. The listener hears
 * only about changes between shown and hidden, with the covered height or 0. KeyboardListener has
 * two default methods, so an implementation may override either name.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 输入栏的根布局, 通过窗口可见区域的变化判断软键盘弹起和收起。
 */
public class KeyboardLayout extends LinearLayout {
    private final Rect visibleFrame = new Rect();
    private KeyboardListener keyboardListener;
    /**
     * Starts false, so a first check with the keyboard hidden reports nothing.
     */
    private boolean keyboardShowing;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so no checks run while the view is off the
        // window.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * 窗口底部被遮住超过屏幕高度的 1/4 时算键盘弹起; 状态变了才回调
     */
    void checkKeyboard() {
        int screenHeight = getRootView().getHeight();
        // The root's height is 0 before it is laid out, and the check is skipped.
        if (screenHeight <= 0) {
            return;
        }
        getWindowVisibleDisplayFrame(visibleFrame);
        int covered = screenHeight - visibleFrame.bottom;
        // A quarter of the root height filters out system bars. With height 2000, a visible bottom
        // of 1200 covers 800, which is over 500, so the keyboard is shown with height 800. A
        // visible bottom of 1900 covers only 100, so it counts as hidden with height 0.
        boolean showing = covered > screenHeight / 4;
        int height = showing ? covered : 0;
        // A change in keyboard height while it stays shown sends no callback.
        if (showing != keyboardShowing) {
            keyboardShowing = showing;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged(showing, height);
            }
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public interface KeyboardListener {
        /**
         * @param shown  键盘是否弹起
         * @param height 键盘高度(px), 收起时为 0
         */
        default void onKeyboardChanged(boolean shown, int height) {
            // By default this forwards to onKeyboardStateChanged, which does nothing by default.
            onKeyboardStateChanged(shown, height);
        }

        /**
         * 即 onKeyboardChanged
         */
        default void onKeyboardStateChanged(boolean shown, int height) {
        }
    }
}
