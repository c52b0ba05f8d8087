/*
 * Exercises ChatInput2 as a standalone view in a bare activity, recording what it reports through
 * its Callback. Sending skips blank text and trims the rest. Switching to voice closes an open
 * emoticon panel and reports the opening and the closing in that order.
 */
package com.braletia.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatInput2Test {

    @Test
    public void blankTextIsNotSentAndTextIsSentTrimmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatInput2 input = new ChatInput2(activity);
        final List<String> sent = new ArrayList<>();
        input.setCallback(new ChatInput2.Callback() {
            @Override
            public void onSendText(int type, String content) {
                sent.add(type + ":" + content);
            }
        });
        // Text made only of spaces counts as blank, so send() makes no onSendText call.
        input.setContent("   ");
        input.send();
        assertTrue(sent.isEmpty());
        input.setContent("  hello ");
        input.send();
        assertEquals(1, sent.size());
        // Surrounding spaces are trimmed and the text goes out with type 0, recorded as "0:hello".
        assertEquals("0:hello", sent.get(0));
    }

    @Test
    public void voiceKeyClosesTheOpenPanelAndSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatInput2 input = new ChatInput2(activity);
        // The input must be attached to the window; otherwise isShown stays false for its
        // children.
        activity.setContentView(input);
        final List<String> calls = new ArrayList<>();
        input.setCallback(new ChatInput2.Callback() {
            @Override
            public void onPanelOpened(View panel) {
                calls.add("opened");
            }

            @Override
            public void onPanelHidden() {
                calls.add("hidden");
            }
        });
        input.findViewById(R.id.iv_emoticon).performClick();
        assertTrue(input.findViewById(R.id.el_emoticon_panel).isShown());
        input.findViewById(R.id.iv_voice).performClick();
        assertFalse(input.findViewById(R.id.el_emoticon_panel).isShown());
        assertTrue(input.findViewById(R.id.btn_voice).isShown());
        assertEquals("[opened, hidden]", calls.toString());
    }
}
