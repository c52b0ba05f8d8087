/*
 * Checks SPManager's typed getters and setters. Keys never stored return defaults: an empty
 * string, false, 0, or the default passed in. Values written through one instance are read back,
 * type intact, by a second instance on the same context, so they live in the context's shared
 * storage rather than in the object.
 */
package com.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPManagerTest {

    @Test
    public void storedValuesKeepTheirTypeAndSurviveANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        SPManager sp = new SPManager(context);
        // 未存过的键取默认值
        assertEquals("", sp.getString("last_close_open_notice_time"));
        assertEquals("x", sp.getString("last_time_select_chat", "x"));
        assertTrue(sp.getBoolean("show_guide_person", true));
        assertFalse(sp.getBoolean("launcher_start_debug"));
        assertEquals(0L, sp.getLong("intimacy_time"));

        sp.putString("back_wait", "1");
        sp.putBoolean("hasagree_privacy_policy", true);
        // 1700000000123 is well above the int maximum of 2147483647, so reading it back intact
        // shows getLong keeps all 64 bits.
        sp.putLong("intimacy_time", 1700000000123L);
        sp.putInt("count", 7);
        // Overwrites the true default read above; the second instance must see false.
        sp.putBoolean("show_guide_person", false);

        SPManager again = new SPManager(context);
        assertEquals("1", again.getString("back_wait"));
        assertTrue(again.getBoolean("hasagree_privacy_policy", false));
        assertFalse(again.getBoolean("show_guide_person", true));
        assertEquals(1700000000123L, again.getLong("intimacy_time"));
        assertEquals(7, again.getInt("count"));
    }
}
