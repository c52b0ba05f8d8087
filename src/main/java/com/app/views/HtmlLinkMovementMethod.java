/*
 * Movement method that lets clickable spans take taps, while a tap that misses every span goes
 * unconsumed to the parent. One shared instance is created lazily.
 */
package com.app.views;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * HtmlTextView 的链接点击: 点在链接上交给 ClickableSpan, 点在别处不消费,
 * 让外层(如列表项)照常收到点击
 */
public class HtmlLinkMovementMethod extends LinkMovementMethod {
    private static HtmlLinkMovementMethod instance;

    public static HtmlLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new HtmlLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // The parent method runs first, so a tap on a span still reaches that span before the
        // check below.
        boolean handled = super.onTouchEvent(widget, buffer, event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to text coordinates by removing padding and adding scroll,
            // then maps it to a character offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            if (widget.getLayout() == null) {
                return false;
            }
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            android.text.style.ClickableSpan[] links = buffer.getSpans(offset, offset, android.text.style.ClickableSpan.class);
            // No span at that offset: clear any link highlight and return false so the touch is
            // not consumed.
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                return false;
            }
        }
        return handled;
    }
}
