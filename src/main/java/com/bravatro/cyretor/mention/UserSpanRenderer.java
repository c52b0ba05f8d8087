/*
 * Turns a mention into text that carries the MentionUser object itself as a span, so the sender
 * can read ids from the spans. It also watches an EditText so that once a mention's text is
 * altered, the rest of that mention is deleted. attachEditText must be called on the input for
 * that rule to apply. INSTANCE holds no fields; each attached EditText gets its own watcher.
 */
package com.bravatro.cyretor.mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 群聊输入框里的 @用户: 整段 "@昵称" 挂一个 MentionUser span(发送时按 span 取 id);
 * 删改其中任意一个字时整段一起删掉, 不留半个昵称。
 */
public final class UserSpanRenderer implements MentionListener {

    public static final UserSpanRenderer INSTANCE = new UserSpanRenderer();

    private UserSpanRenderer() {
    }

    @Override
    public void attachEditText(EditText editText) {
        // Each call adds another watcher, so attaching the same EditText twice runs the check
        // twice.
        editText.addTextChangedListener(new MentionWatcher());
    }

    @Override
    public Spannable formatMention(MentionUser user) {
        SpannableString text = new SpannableString(user.toSpannable());
        // Exclusive-exclusive keeps text typed right before or after the mention outside the span.
        text.setSpan(user, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private static class MentionWatcher implements TextWatcher {
        /**
         * Set while this watcher deletes text, because that delete fires afterTextChanged again
         * and must not re-enter the loop.
         */
        private boolean removing;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (removing) {
                return;
            }
            MentionUser[] users = s.getSpans(0, s.length(), MentionUser.class);
            for (MentionUser user : users) {
                int start = s.getSpanStart(user);
                int end = s.getSpanEnd(user);
                // Skips spans that are no longer attached, which report -1, and spans with
                // inverted bounds.
                if (start < 0 || end < start) {
                    continue;
                }
                // span 覆盖的文字不再是完整的 "@昵称": 删掉剩下的部分
                if (!("@" + user.getName()).contentEquals(s.subSequence(start, end))) {
                    // The span is removed before its text is deleted. For example, a backspace on
                    // "@Tom" leaves "@To" under the span, which no longer matches, so "@To" is
                    // deleted too.
                    s.removeSpan(user);
                    removing = true;
                    s.delete(start, end);
                    removing = false;
                }
            }
        }
    }
}
