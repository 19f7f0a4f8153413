/*
 * Exercises DataQueue: time-ordered enqueue past the size given at construction, dequeue of one
 * item or up to a time, lookups by time range, dropping old items, and the rules and events for
 * enqueuing whole DataPackages.
 */
package com.melrazo.health.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.util.TimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataQueueTest {

    private static DataQueue queueOf(long... times) {
        // queueOf(times(100)) puts 100 items into a queue constructed with 4, so the queue must
        // grow.
        DataQueue queue = new DataQueue(4);
        for (long t : times) {
            DataItem item = DataItemManager.getDataItem();
            item.setT0(t);
            // Each value equals its time, so values can be checked against times.
            item.setValue(t);
            queue.enQueue(item);
        }
        return queue;
    }

    private static long[] times(int count) {
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            // Times run 1000, 1010, 1020 and so on.
            times[i] = 1000 + i * 10;
        }
        return times;
    }

    @Test
    public void keepsTimeOrderThroughGrowthAndDequeue() {
        DataQueue queue = queueOf(times(100));
        // an item not later than the tail is ignored
        queue.enQueue(queueOf(1000).front());
        assertEquals(100, queue.size());
        final List<String> events = new ArrayList<String>();
        queue.addQueueEmptyEventListener(e -> events.add("empty"));
        for (int i = 0; i < 90; i++) {
            // The first 90 items come out in order, 1000 through 1890.
            assertEquals(1000 + i * 10, queue.deQueue().getT0());
        }
        assertEquals(1900, queue.getStartTime());
        // Dequeuing up to 1955, which falls between item times, returns null and removes nothing.
        // Dequeuing up to 1950 then takes the six items 1900 through 1950.
        assertNull(queue.deQueue(1955L));
        DataItem[] items = queue.deQueue(1950L);
        assertEquals(6, items.length);
        assertEquals(1950, items[5].getT0());
        assertEquals(1960, queue.getStartTime());
        // The empty event fires only when the last item leaves.
        assertTrue(events.isEmpty());
        assertEquals(4, queue.deQueue(5000L).length);
        assertEquals(Arrays.asList("empty"), events);
        // 90 single dequeues plus 6 plus 4 make 100. The ignored item at 1000 is not counted.
        assertEquals(100, queue.getDeQueueDataCount());
    }

    @Test(expected = RuntimeException.class)
    public void dequeueOfEmptyQueueFails() {
        new DataQueue().deQueue();
    }

    @Test
    public void lookupByTimeHonoursBounds() {
        DataQueue queue = queueOf(10, 20, 30, 40, 50);
        // Bounds are exclusive by default, so only 30 lies between 20 and 40. Passing true
        // includes both ends, giving 20, 30 and 40.
        assertEquals(1, queue.getQueueDataByTime(20, 40).length);
        DataItem[] included = queue.getQueueDataByTime(20, 40, true);
        assertEquals(3, included.length);
        assertEquals(40, included[2].getT0());
        assertEquals(3, queue.getQueueDataByTime(15, 45, true).length);
        assertEquals(5, queue.getQueueDataByTime(0, 100, true).length);
        assertEquals(0, queue.getQueueDataByTime(60, 100, true).length);
        assertEquals(0, queue.getQueueDataByTime(0, 5, true).length);
        // The latest item before 35 is 30. Nothing lies before 5, so the result is null.
        assertEquals(30, queue.getLastDataItem(35).getT0());
        assertNull(queue.getLastDataItem(5));
    }

    @Test
    public void abandonDropsUpToTheGivenTime() {
        DataQueue queue = queueOf(10, 20, 30, 40, 50);
        // Returns how many items were dropped: none up to 5, two (10 and 20) up to 25, and the
        // remaining three up to 1000.
        assertEquals(0, queue.abandonDatas(5));
        assertEquals(2, queue.abandonDatas(25));
        assertEquals(30, queue.getStartTime());
        assertEquals(3, queue.abandonDatas(1000));
        assertTrue(queue.isEmpty());
    }

    private static DataPackage dataPackage(long t0, String dt, String data) {
        // The item count is the number of '/' fields in the data string.
        return new DataPackage("D014", null, t0, dt, data, data.split("/").length, false);
    }

    @Test
    public void packageEntryRulesAndListeners() {
        // Takes the local start of the hour two hours back, so packages near it are recent but not
        // in the future.
        long hour = TimeHelper.truncTimeWithTimezone(System.currentTimeMillis() - 2 * 3600000L, 3600000L);
        DataQueue queue = new DataQueue();
        final List<String> events = new ArrayList<String>();
        queue.addQueueDtChangedEventListener(e -> events.add("dt"));
        queue.addLostDataEventListener(e -> events.add("lost"));
        queue.addTruncateHourEventListener(e -> events.add("hour"));

        // A package 400 days old and one starting an hour ahead are both refused, leaving the
        // queue empty.
        assertFalse(queue.enQueue(dataPackage(hour - 400 * 86400000L, "1S", "1/2")));
        assertFalse(queue.enQueue(dataPackage(System.currentTimeMillis() + 3600000L, "1S", "1/2")));
        assertTrue(queue.isEmpty());
        // Items land at hour-2000 and hour-1000, so the next package can continue at hour.
        assertTrue(queue.enQueue(dataPackage(hour - 2000, "1S", "1/2")));
        assertTrue(queue.isData());
        assertEquals("1S", queue.getDtString());
        assertEquals("N", queue.getIncludeTime());
        assertTrue(events.isEmpty());
        // continues one dt after the tail, into the next hour
        assertTrue(queue.enQueue(dataPackage(hour, "1S", "3/4")));
        // Crossing into the new hour fires the hour event.
        assertEquals(Arrays.asList("hour"), events);
        // This package starts at hour+1000, which is not after the tail at hour+1000, so it is
        // refused.
        assertFalse(queue.enQueue(dataPackage(hour + 1000, "1S", "5")));
        // A start at hour+5000 leaves a gap after the tail at hour+1000. The package is accepted
        // and a lost-data event fires.
        assertTrue(queue.enQueue(dataPackage(hour + 5000, "1S", "5")));
        // A dt change to 2S is accepted and fires the dt event, for 2 + 2 + 1 + 1 = 6 items.
        assertTrue(queue.enQueue(dataPackage(hour + 10000, "2S", "6")));
        assertEquals(Arrays.asList("hour", "lost", "dt"), events);
        assertEquals(6, queue.size());
    }
}
