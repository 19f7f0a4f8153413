package com.melrazo.health;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * DataAnalyzer和DataGenerator按时间模式切分时间段
 */
public class TimeSegTest {

    @Test
    public void analyzerSegmentsFollowThePeriodPattern() throws Exception {
        // start past the pattern in its hour: the first segment is in the next hour
        assertEquals(Arrays.asList("2012-03-15 01:00:00.0", "2012-03-15 02:00:00.0", "2012-03-15 03:00:00.0"),
                DataAnalyzer.getTimeSeg("20120315001530", "20120315040000", "0000"));
        // "__30" fixes only the seconds at 30, so segments fall each minute at ss = 30, three of
        // them before 00:03:00.
        assertEquals(Arrays.asList("2012-03-15 00:00:30.0", "2012-03-15 00:01:30.0", "2012-03-15 00:02:30.0"),
                DataAnalyzer.getTimeSeg("20120315000000", "20120315000300", "__30"));
    }

    @Test
    public void generatorSegmentsSkipInvalidDatesAndKeepTheEnd() throws Exception {
        // Blank fields are free, so a segment falls on every day at 00:00:00, and the dates run
        // past February 28, since 2011 has no 29th.
        assertEquals(Arrays.asList("20110227000000", "20110228000000", "20110301000000", "20110302000000"),
                DataGenerator.getTimeSeg("20110227000000", "20110302000000", "    ", "  ", "  ", "00", "00", "00"));
        // only the second fixed: every minute of the day, both ends included
        List<String> minutes = DataGenerator.getTimeSeg("20120301000000", "20120302000000",
                "    ", "  ", "  ", "  ", "  ", "00");
        // The 1440 minutes of a day plus the end itself give 1441.
        assertEquals(1441, minutes.size());
        assertEquals("20120301000100", minutes.get(1));
        assertEquals("20120302000000", minutes.get(1440));
    }
}
