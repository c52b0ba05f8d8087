/*
 * Renders HTML into a TextView, replacing each parsed link with a clickable span that goes to a
 * LinkClickListener when one is set and to AppController.openUrl otherwise. When an emoticon map
 * is set, emoticon codes in the text are turned into images through EmoticonUtil. setHtmlText also
 * installs HtmlLinkMovementMethod so that taps reach the link spans, and underlines are suppressed
 * over the whole text.
 */
package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.braletia.chatinput.emoticon.EmoticonBean;
import com.app.controller.AppController;
import com.app.util.MLog;

import java.util.Map;

public class HtmlTextView extends AppCompatTextView {
    /**
     * When null, setHtmlText skips emoticon parsing and shows the HTML result as is.
     */
    private Map<String, ? extends EmoticonBean> emoticonMap;
    private LinkClickListener linkCallback;

    public void setEmoticonMap(Map<String, ? extends EmoticonBean> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows plain text with emoticons parsed, passing 20 as EmoticonUtil's size argument; no HTML
     * parsing or link handling happens here.
     */
    public void setContent(String str) {
        if (emoticonMap == null) {
            new RuntimeException("emoticonMap is not null");
        }
        CharSequence charSequence = EmoticonUtil.parse(
                getContext(),
                str,
                emoticonMap,
                20
        );
        setText(charSequence);
    }

    public void setHtmlText(String htmlText) {
        SpannableStringBuilder sb = buildHtmlText(htmlText);
        if (emoticonMap != null) {
            CharSequence charSequence = EmoticonUtil.parse(
                    getContext(),
                    sb,
                    emoticonMap,
                    20
            );
            setText(charSequence);
        } else {
            setText(sb);
        }
        setMovementMethod(HtmlLinkMovementMethod.getInstance());
        // setMovementMethod makes the TextView keep its text as a Spannable, which this cast
        // relies on.
        Spannable spannable = (Spannable) getText();
        if (!TextUtils.isEmpty(spannable)) {
            // 取消下划线
            spannable.setSpan(new NoUnderlineSpan(), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Empty or null input gives an empty builder. Otherwise the HTML is parsed, every URLSpan is
     * swapped for a ClickableSpan over the same range, and a NoUnderlineSpan covers the whole
     * text.
     */
    public SpannableStringBuilder buildHtmlText(String htmlText) {
        if (TextUtils.isEmpty(htmlText)) {
            return new SpannableStringBuilder("");
        }
        Spanned spanned = Html.fromHtml(htmlText);
        SpannableStringBuilder sb = new SpannableStringBuilder(spanned);
        // 查找并处理所有URLSpan
        URLSpan[] urlSpans = sb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            applyClickableSpan(sb, span);
        }
        // 取消下划线
        sb.setSpan(new NoUnderlineSpan(), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public void applyClickableSpan(SpannableStringBuilder spannableBuilder, URLSpan urlSpan) {
        // Start, end and flags are read before the URLSpan is removed, because they cannot be read
        // afterwards.
        int start = spannableBuilder.getSpanStart(urlSpan);
        int end = spannableBuilder.getSpanEnd(urlSpan);
        int flags = spannableBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //获取URL
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    MLog.i("lucas", "onClick url is null");
                    return;
                }
                MLog.i("lucas", "onClick url:" + urlSpan.getURL());
                if (linkCallback == null) {
                    AppController.getInstance().openUrl(urlSpan.getURL());
                } else {
                    linkCallback.onLinkClick(urlSpan.getURL());
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Clears the underline for the link text itself while keeping the rest of the
                // default link drawing.
                ds.setUnderlineText(false);
            }
        };
        spannableBuilder.setSpan(clickableSpan, start, end, flags);
        spannableBuilder.removeSpan(urlSpan);
    }

    public void setCallback(LinkClickListener linkCallback) {
        this.linkCallback = linkCallback;
    }

    // 自定义UnderlineSpan来控制渲染
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint tp) {
            // 不调用super.updateDrawState(tp);这样就不会绘制下划线
        }
    }

    /**
     * When set through setCallback, receives the URL of every tapped non-empty link instead of
     * AppController.openUrl.
     */
    public interface LinkClickListener {
        void onLinkClick(String url);
    }
}
