/*
 * Keeps emoticons in an EditText as their text codes, such as "[smile]", with an ImageSpan drawn
 * over each code, so getText() still holds the plain codes. insertEmoticon puts a code at the
 * selection and draws it. deleteEmoticon removes a whole code, or one character, before the
 * cursor. setEmoticonText replaces all content through EmoticonUtil.parse. Both drawing paths size
 * images from the text size times 1.2.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.braletia.chatinput.emoticon.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;

/**
 * 能插入和删除表情的输入框: 表情以编码存在文本里(如 "[smile]"), 显示为图片。
 */
public class EmoticonEditText extends EditText {

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在光标处插入表情(替换选中的文字)
     */
    public void insertEmoticon(EmoticonBean emoticon) {
        if (emoticon == null) {
            return;
        }
        Editable editable = getText();
        // The two selection ends may come in either order when text was selected backwards, and
        // they are -1 when there is no selection, so the range is ordered with min/max and clamped
        // to 0.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        String key = emoticon.getKey();
        // An empty range makes this a plain insert: "ab" with the cursor at 1 and key "[smile]"
        // becomes "a[smile]b", and keyEnd is 1 + 7 = 8.
        editable.replace(start, end, key);
        // 长度过滤器可能截掉了编码, 这时不挂图片
        int keyEnd = start + key.length();
        if (keyEnd <= editable.length() && key.contentEquals(editable.subSequence(start, keyEnd))) {
            // The image is textSize * 1.2, truncated, so 40 px text gives a 48 px square.
            // EXCLUSIVE_EXCLUSIVE keeps text typed right next to the code outside the span.
            ImageSpan span = EmoticonUtil.newSpan(getContext(), emoticon, (int) (getTextSize() * 1.2f));
            if (span != null) {
                editable.setSpan(span, start, keyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The cursor moves behind the code only when the code went in whole.
            setSelection(keyEnd);
        }
    }

    /**
     * 删除光标前的一个表情或字符; 有选中时删除选中部分
     */
    public void deleteEmoticon() {
        Editable editable = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // -1 means the field has no selection, so there is no place to delete from.
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        // The cursor is at the very start, so nothing lies before it.
        if (end == 0) {
            return;
        }
        // Only a span ending exactly at the cursor counts. With "a[smile]" and the cursor at 8,
        // the span 1..8 is removed and "a" is left. With the cursor at 5, inside the code, no span
        // matches and one character is deleted.
        ImageSpan[] spans = editable.getSpans(end - 1, end, ImageSpan.class);
        for (ImageSpan span : spans) {
            if (editable.getSpanEnd(span) == end) {
                int spanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.delete(spanStart, end);
                return;
            }
        }
        // 普通字符, 代理对算一个
        int from = end - 1;
        // A character outside the basic plane is stored as a high surrogate then a low one, so
        // both halves are deleted together.
        if (from > 0 && Character.isLowSurrogate(editable.charAt(from)) && Character.isHighSurrogate(editable.charAt(from - 1))) {
            from--;
        }
        editable.delete(from, end);
    }

    /**
     * 设置文字并把其中的表情编码显示为图片
     */
    public void setEmoticonText(CharSequence text) {
        int px = (int) (getTextSize() * 1.2f);
        // parse takes the size in dp, so pixels are divided by the density and truncated, then
        // converted back. 40 px text at density 2 gives 48 px, then 24 dp, then 48 px again.
        int dp = (int) (px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        setText(EmoticonUtil.parse(getContext(), text, EmoticonUtil.getEmoticonMap(getContext()), dp));
    }
}
