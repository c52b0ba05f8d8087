/*
 * Queues incoming-call notice texts and plays them one at a time as an animated banner. setData
 * adds each text to a FIFO queue and starts playback only when no animation is attached. showNext
 * takes the head text, inflates a fresh content layout, sets the title and starts call_group_anim
 * with this view as its listener. onAnimationEnd hides the view and calls showNext again while
 * texts remain, so queued texts play back to back.
 */
package com.app.calldialog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.calldialog.R;

import java.util.LinkedList;

/**
 * 通知来电动画
 */
public class CallComingView extends ConstraintLayout implements Animation.AnimationListener {

    /**
     * 内容View
     */
    private View contentView;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * Texts waiting to be shown; setData adds to the tail and showNext takes from the head.
     */
    private LinkedList<String> pendingTexts;

    public CallComingView(Context context) {
        this(context, null);
    }

    public CallComingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingTexts = new LinkedList<>();
    }

    public CallComingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 添加到队列
     *
     * @param data 数据
     */
    public void setData(String data) {
        if (data == null) {
            return;
        }

        pendingTexts.offer(data);

        // An attached animation is treated as a banner in progress, and its end callback will pick
        // up the newly queued text.
        if (getAnimation() == null) {
            showNext();
        }
    }

    // 显示队列中的下一条
    private void showNext() {
        String text = pendingTexts.poll();
        if (text == null) {
            return;
        }
        inflateContentView();


        // An empty text keeps the title from the freshly inflated layout.
        if (!text.isEmpty()) {
            titleView.setText(text);
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.call_group_anim);
        animation.setAnimationListener(this);
        animation.setInterpolator(new LinearInterpolator());

        setVisibility(VISIBLE);
        startAnimation(animation);
    }

    private void inflateContentView() {
        // The previous banner layout is removed first, so at most one copy is attached and each
        // text gets a new inflation.
        if (contentView != null) removeView(contentView);

        // Inflating with a null root drops the layout root's own layout_ attributes; addView then
        // applies this container's defaults.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_call_coming, null);

        contentView = view;
        addView(contentView);

        titleView = contentView.findViewById(R.id.tv_title);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is hidden between banners; the next queued text makes it visible again through
        // showNext.
        setVisibility(INVISIBLE);
        if (pendingTexts.size() > 0) {
            showNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
