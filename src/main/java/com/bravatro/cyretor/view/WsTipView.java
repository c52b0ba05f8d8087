package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.util.MLog;
import com.bravatro.cyretor.R;

/**
 * 消息推送连接状态条: 断开时显示提示, 连上后隐藏
 */
public class WsTipView extends AppCompatTextView {
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTED = 2;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.ws_tip_disconnected);
    }

    /**
     * @param state STATE_DISCONNECTED 或 STATE_CONNECTED
     * @param code  连接的错误码(0 正常), 只记日志
     */
    public void showState(int state, int code) {
        MLog.i("WsTipView", "state " + state + " code " + code);
        if (state == STATE_DISCONNECTED) {
            setText(R.string.ws_tip_disconnected);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setTipState(int state, int code) {
        showState(state, code);
    }
}
