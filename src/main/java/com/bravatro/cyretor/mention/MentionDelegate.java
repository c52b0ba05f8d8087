/*
 * Forwards mention calls to a listener that is set later through setListener, so callers can hold
 * the delegate before the real handler exists. attachEditText does nothing when no listener is
 * set. formatMention throws a NullPointerException when there is no listener or when the listener
 * returns null.
 */
package com.bravatro.cyretor.mention;

import android.text.Spannable;
import android.widget.EditText;

public final class MentionDelegate implements MentionListener {

    private MentionListener listener;

    public final void setListener(MentionListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachEditText(EditText editText) {
        // Reading the field into a local once means the null check and the call use the same
        // listener.
        MentionListener mention = listener;
        if (mention != null) {
            mention.attachEditText(editText);
        }
    }

    @Override
    public Spannable formatMention(MentionUser user) {
        MentionListener mention = listener;
        if (mention != null) {
            Spannable spannable = mention.formatMention(user);
            if (spannable != null) {
                return spannable;
            }
        }
        throw new NullPointerException("method: null");
    }
}
