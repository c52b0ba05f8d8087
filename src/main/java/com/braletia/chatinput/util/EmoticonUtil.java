/*
 * Holds the emoticon table and turns emoticon codes in text into ImageSpans. getEmoticonMap builds
 * the code-to-emoticon map once from two parallel arrays and caches it. parse scans text for
 * bracketed codes, looks each one up in a given map and covers every hit with a span from newSpan.
 * EmoticonEditText and EmoticonLayout both build on these helpers.
 */
package com.braletia.chatinput.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.braletia.chatinput.R;
import com.braletia.chatinput.emoticon.EmoticonBean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情表和表情解析: 文本里的 "[名字]" 编码换成图片。
 */
public class EmoticonUtil {
    // 表情编码: 方括号里不含方括号的一段
    private static final Pattern EMOTICON_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    // 编码和图片, 按表情面板里的顺序
    private static final String[] KEYS = {"[smile]", "[laugh]", "[wink]", "[love]", "[shy]", "[cool]", "[sad]", "[cry]", "[angry]", "[kiss]"};
    /**
     * RES[i] is the image for KEYS[i]. The arrays must keep the same length and order, because
     * getEmoticonMap indexes RES with positions in KEYS.
     */
    private static final int[] RES = {R.drawable.chatinput_emoticon_smile, R.drawable.chatinput_emoticon_laugh,
            R.drawable.chatinput_emoticon_wink, R.drawable.chatinput_emoticon_love, R.drawable.chatinput_emoticon_shy,
            R.drawable.chatinput_emoticon_cool, R.drawable.chatinput_emoticon_sad, R.drawable.chatinput_emoticon_cry,
            R.drawable.chatinput_emoticon_angry, R.drawable.chatinput_emoticon_kiss};

    /**
     * Built on first use and then shared by every caller.
     */
    private static Map<String, com.braletia.chatinput.model.EmoticonBean> emoticonMap;

    /**
     * 表情表(编码 -> 表情), 只读, 顺序即面板顺序。
     * 表里的对象都是 model.EmoticonBean, 它同时是 bean.EmoticonBean 和 emoticon.EmoticonBean,
     * 所以调用处按哪个名字接都成立。
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends EmoticonBean> Map<String, T> getEmoticonMap(Context context) {
        // synchronized makes concurrent first calls build the map only once.
        if (emoticonMap == null) {
            // LinkedHashMap keeps the order of KEYS, which EmoticonLayout uses for its pages; the
            // unmodifiable wrapper makes the shared map read-only.
            Map<String, com.braletia.chatinput.model.EmoticonBean> map = new LinkedHashMap<>();
            for (int i = 0; i < KEYS.length; i++) {
                map.put(KEYS[i], new com.braletia.chatinput.model.EmoticonBean(KEYS[i], RES[i]));
            }
            emoticonMap = Collections.unmodifiableMap(map);
        }
        return (Map<String, T>) emoticonMap;
    }

    /**
     * 把文本里表中有的编码换成图片, 不认识的编码原样留下。
     *
     * @param size 图片边长(dp)
     */
    public static CharSequence parse(Context context, CharSequence text, Map<String, ? extends EmoticonBean> map, int size) {
        // Works on a copy, so the caller's text is not changed; null becomes empty text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (map == null || map.isEmpty() || builder.length() == 0) {
            return builder;
        }
        // Converts dp to px and truncates, so 24 dp at density 2 gives 48.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                context.getResources().getDisplayMetrics());
        // Matching runs on a String snapshot; setting spans does not change the text, so match
        // offsets stay valid in builder. For "hi[smile][foo]" the matches are "[smile]" at 2..9
        // and "[foo]", and "[foo]" stays text unless the map has it.
        Matcher matcher = EMOTICON_PATTERN.matcher(builder.toString());
        while (matcher.find()) {
            EmoticonBean bean = map.get(matcher.group());
            if (bean == null) {
                continue;
            }
            ImageSpan span = newSpan(context, bean, px);
            if (span != null) {
                builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 表情的图片 span, 边长 px; 图片取不到时为 null
     */
    public static ImageSpan newSpan(Context context, EmoticonBean bean, int px) {
        Drawable drawable = context.getResources().getDrawable(bean.getResId(), context.getTheme());
        if (drawable == null) {
            return null;
        }
        // Square bounds, px on each side.
        drawable.setBounds(0, 0, px, px);
        // The key is kept as the span's source text, and ALIGN_BOTTOM aligns the image with the
        // bottom of the line.
        return new ImageSpan(drawable, bean.getKey(), ImageSpan.ALIGN_BOTTOM);
    }
}
