/*
 * Pins two time helpers: duration text for short clips in seconds or minutes, and a check of
 * whether a new time falls on a different calendar day than the last one.
 */
package com.bravatro.cyretor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void voiceDurationShowsSecondsThenMinutes() {
        assertEquals("45″", TimeFormatter.formatDuration(45));
        assertEquals("60″", TimeFormatter.formatDuration(60));
        // Up to 60 seconds stays in seconds; 125 seconds splits into 2 minutes and 5 seconds.
        assertEquals("2′5″", TimeFormatter.formatDuration(125));
        // TimeUtil.format gives a zero-padded mm:ss clock instead, so 75 seconds is 01:15.
        assertEquals("01:15", TimeUtil.format(75));
    }

    @Test
    public void redPacketGuideShowsOncePerDay() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 3, 9, 0, 0);
        long morning = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 23);
        long night = day.getTimeInMillis();
        // Adding a day and then setting the hour to 0 puts nextDay just after midnight, one hour
        // after night.
        day.add(Calendar.DAY_OF_YEAR, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        long nextDay = day.getTimeInMillis();
        // A last time of 0 passes, a later time on the same day does not, and a time just past
        // midnight does.
        assertTrue(TimeUtil.checkTime(morning, 0));
        assertFalse(TimeUtil.checkTime(night, morning));
        assertTrue(TimeUtil.checkTime(nextDay, night));
    }
}
