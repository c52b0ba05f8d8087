/*
 * Shows or hides a disconnected notice, following either the push connection or a state set from
 * outside. Each attached instance sits in a static list that one shared EventListener walks on
 * every status event, calling follow. follow reads MessageManager.isConnected and applies the
 * result unless showState or setTipState has marked the view as driven. apply shows the notice for
 * STATE_DISCONNECTED and hides the view for any other state.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.push.EventListener;
import com.app.push.MessageManager;
import com.app.util.MLog;
import com.bravatro.cyretor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送连接状态条: 断开时显示提示, 连上后隐藏。页面 (收件箱) 设置过状态的由页面决定,
 * 没人设置的 (聊天页) 跟着推送连接的实际状态。
 */
public class WsTipView extends AppCompatTextView {
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTED = 2;

    // 显示在窗口上的状态条; 推送连接状态变化时各自跟着变
    private static final List<WsTipView> attached = new ArrayList<>();
    /**
     * One listener shared by all instances; it walks a copy, so a view attaching or detaching
     * during the callback cannot disturb the loop.
     */
    private static final EventListener CONNECTION = new EventListener() {
        @Override
        public void onMessageStatus(int status) {
            for (WsTipView view : new ArrayList<>(attached)) {
                view.follow(status);
            }
        }
    };
    /**
     * Set for good by showState; after that, connection events no longer change this view.
     */
    private boolean driven = false;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts visible with the disconnected text until the first apply decides.
        setText(R.string.ws_tip_disconnected);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached.add(this);
        // 只为收到连接状态登记, 没有叫这个名字的推送
        MessageManager.getInstance().register(WsTipView.class, "ws_status", false, CONNECTION);
        // Matches the current connection state at once instead of waiting for a status event; the
        // code 0 is only logged.
        follow(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view no longer follows connection events.
        attached.remove(this);
        super.onDetachedFromWindow();
    }

    private void follow(int code) {
        if (!driven) {
            // The event's status is only logged; visibility comes from isConnected at that moment.
            apply(MessageManager.getInstance().isConnected() ? STATE_CONNECTED : STATE_DISCONNECTED, code);
        }
    }

    /**
     * @param state STATE_DISCONNECTED 或 STATE_CONNECTED
     * @param code  连接的错误码(0 正常), 只记日志
     */
    public void showState(int state, int code) {
        // From here on, only showState or setTipState changes this view.
        driven = true;
        apply(state, code);
    }

    private void apply(int state, int code) {
        MLog.i("WsTipView", "state " + state + " code " + code);
        if (state == STATE_DISCONNECTED) {
            setText(R.string.ws_tip_disconnected);
            setVisibility(VISIBLE);
        } else {
            // Any value other than STATE_DISCONNECTED hides the bar, unknown values included.
            setVisibility(GONE);
        }
    }

    public void setTipState(int state, int code) {
        // Same as showState, including marking the view as driven.
        showState(state, code);
    }
}
