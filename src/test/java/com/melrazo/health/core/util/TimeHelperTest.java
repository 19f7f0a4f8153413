/*
 * Checks dt conversion, local-time slot alignment, hour of day, and the file-name time and
 * directory formats.
 */
package com.melrazo.health.core.util;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

public class TimeHelperTest {

    @Test
    public void dtStringsInMilliseconds() {
        assertEquals(2L, TimeHelper.dtString2DtLong("2MS"));
        assertEquals(10000L, TimeHelper.dtString2DtLong("10S"));
        assertEquals(300000L, TimeHelper.dtString2DtLong("5M"));
        assertEquals(3600000L, TimeHelper.dtString2DtLong("1H"));
        assertEquals(86400000L, TimeHelper.dtString2DtLong("1D"));
        // MM and Y are fixed at 30 and 365 days.
        assertEquals(30 * 86400000L, TimeHelper.dtString2DtLong("1MM"));
        assertEquals(365 * 86400000L, TimeHelper.dtString2DtLong("1Y"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUnitIsRefused() {
        // W is not a known unit, so an IllegalArgumentException is expected.
        TimeHelper.dtString2DtLong("3W");
    }

    @Test
    public void slotsStartInLocalTime() {
        // Timestamp.valueOf reads local time, so these checks hold in any default zone.
        long t = Timestamp.valueOf("2012-03-15 10:37:12").getTime();
        assertEquals(Timestamp.valueOf("2012-03-15 10:00:00").getTime(), TimeHelper.truncTimeWithTimezone(t, 3600000L));
        // A day step aligns to local midnight, not to UTC midnight.
        assertEquals(Timestamp.valueOf("2012-03-15 00:00:00").getTime(), TimeHelper.truncTimeWithTimezone(t, 86400000L));
        assertEquals(10, TimeHelper.getHourOfDay(t));
    }

    @Test
    public void fileNameTimesAndDirectory() throws Exception {
        long t = Timestamp.valueOf("2006-01-17 02:00:00.123").getTime();
        // The 17-digit stamp round-trips to the millisecond.
        assertEquals(t, TimeHelper.parseTime("20060117020000123"));
        assertEquals("20060117020000123", TimeHelper.formatTime(t));
        assertEquals("20060117", TimeHelper.formatDirectory(t));
    }
}
