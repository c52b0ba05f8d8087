// Stand-in for the rich-text library's mention span (no registry serves it as a jar): marks a
// run of text as one mentioned user, drawn by the given span.
package com.richtext.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

public class UserInfo2 {

    private final Object user;

    public UserInfo2(Object user) {
        this.user = user;
    }

    public Object getUser() {
        return user;
    }

    /** The whole text becomes one span: drawn by span, carrying user as a UserInfo2 span. */
    public static Spannable buildSpan(String text, Object user, Object span) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UserInfo2(user), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
