/*
 * Checks that EmoticonUtil.parse puts an ImageSpan only over codes found in the emoticon map, and
 * leaves unknown bracketed codes as plain text.
 */
package com.braletia.chatinput.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmoticonUtilTest {

    @Test
    public void parseTurnsKnownCodesIntoImagesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Spanned text = (Spanned) EmoticonUtil.parse(activity, "hi[smile] [nope]",
                EmoticonUtil.getEmoticonMap(activity), 20);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // Only [smile] is replaced: its span runs from index 2 to 9, the length of "hi[smile]",
        // while [nope] stays text.
        assertEquals(2, text.getSpanStart(spans[0]));
        assertEquals("hi[smile]".length(), text.getSpanEnd(spans[0]));
    }
}
