/*
 * TextSwitcher that rotates through a list of strings, showing one at a time in a centered
 * single-line TextView with enter and exit animations. A Handler drives the rotation. Message 2
 * schedules message 0 at once, each message 0 shows the next string and reschedules itself after
 * switchIntervalMs, and message 1 removes pending 0 messages. Each string is parsed as HTML, and
 * its links get clickable, non-underlined spans that send the URL to the UrlClickCallback if one
 * is set, otherwise to AppController's URL handler.
 */
package com.cyretor.speeddating;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.controller.AppController;
import com.app.util.MLog;
import com.bimoliao.speeddating.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;
    /**
     * Replaced wholesale by the list setter and appended to by the string setter; read on every
     * tick.
     */
    private ArrayList<String> texts;
    private float textSize = 15.0f;
    // 切换时长
    private int switchIntervalMs = 3000;
    private int textPadding = 5;
    // 色值
    private int textColor = Color.BLACK;
    private int maxLines = 1;
    /**
     * Starts at -1, so the first tick shows index 0. It only grows, and the modulo keeps reads in
     * range: with 3 texts, ticks show 0, 1, 2, 0, 1.
     */
    private int currentIndex = -1;
    private UrlClickCallback urlCallback;
    private OnItemClickListener itemClickListener;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        texts = new ArrayList<>();
        // Runs after context is assigned, since setFactory makes ViewSwitcher build its child
        // views through makeView, which reads context.
        setupAnimations();
    }

    /**
     * 设置动画
     */
    public void setupAnimations() {
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_enter));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_exit));
    }

    /**
     * Underline span whose drawing turns underlining off.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    public void setTextList(String msg) {
        // Appends a non-empty string; null or empty is ignored, and duplicates are kept.
        if (!TextUtils.isEmpty(msg))
            texts.add(msg);
    }

    public void setTextList(List<String> msg) {
        // A null or empty list leaves the current texts untouched; otherwise the list fully
        // replaces them.
        if (msg != null && msg.size() > 0) {
            texts.clear();
            texts.addAll(msg);
        }
    }

    public void startScrolling() {
        // Posts message 2 instead of switching directly, so the first switch happens on the
        // handler's thread.
        scrollHandler.sendEmptyMessage(2);
    }

    public void stopScrolling() {
        scrollHandler.sendEmptyMessage(1);
    }

    // 0: show next text, 1: stop, 2: start
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With an empty list nothing is shown, but the loop still reschedules, so
                    // texts added later start appearing.
                    if (texts.size() > 0) {
                        currentIndex++;
                        // Example: currentIndex 4 with 3 texts shows texts.get(1).
                        setText(formatText(texts.get(currentIndex % texts.size())));
                    }
                    scrollHandler.sendEmptyMessageDelayed(0, switchIntervalMs);
                    break;
                case 1:
                    scrollHandler.removeMessages(0);
                    break;
                case 2:
                    // A zero delay makes the first string appear as soon as the message is
                    // handled.
                    scrollHandler.sendEmptyMessageDelayed(0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setMaxLines(maxLines);
        // Called after setMaxLines, so the TextView is set to a single line whatever maxLines
        // holds.
        t.setSingleLine(true);
        t.setPadding(textPadding, textPadding, textPadding, textPadding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        return t;
    }

    public CharSequence formatText(String message) {
        // Null or empty input yields an empty SpannableString, with no HTML parsing.
        if (TextUtils.isEmpty(message)) {
            message = "";
            return new SpannableString(message);
        }
        //将Html标签替换掉
        Spanned content = Html.fromHtml(message);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        //获取所有的超链接
        URLSpan[] urlSpans = stringBuilder.getSpans(0, content.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            applyClickableSpan(stringBuilder, urlSpan);
        }
        return stringBuilder;
    }

    //将要超链接 写入到SpannableStringBuilder中
    public void applyClickableSpan(SpannableStringBuilder spannableStringBuilder, final URLSpan urlSpan) {
        // Start, end and flags are copied, so the new span covers exactly the link's text range.
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        //重新定义点击事件
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //处理点击事件
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    MLog.i("ansen", "onClick url is null");
                    return;
                }
                MLog.i("ansen", "onClick url:" + urlSpan.getURL());
                // A set callback takes precedence; setting it back to null restores AppController
                // handling.
                if (urlCallback == null) {
                    AppController.getInstance().handleUrl(urlSpan.getURL());
                } else {
                    urlCallback.onUrlClick(urlSpan.getURL());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置没有下划线
                ds.setUnderlineText(false);
            }
        };
        MLog.i("ansen", "url:" + urlSpan.getURL());
        // Added over the same range with the same flags as the link's URLSpan.
        spannableStringBuilder.setSpan(myClickableSpan, start, end, flags);
    }

    public void setCallback(UrlClickCallback callback) {
        this.urlCallback = callback;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {

    }

    public interface UrlClickCallback {
        void onUrlClick(String url);
    }
}
