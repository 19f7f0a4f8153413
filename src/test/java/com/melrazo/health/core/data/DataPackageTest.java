/*
 * Builds DataPackages from '/'-separated strings and checks item times, values, end time and
 * status tags.
 */
package com.melrazo.health.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.core.data.dataitem.DataItem;

import org.junit.Test;

public class DataPackageTest {

    @Test
    public void dataStringBecomesItemsSpacedByDt() {
        // Start 1000 ms, dt 2MS and three values give items at 1000, 1002 and 1004. The end time
        // is the last item's time.
        DataPackage data = new DataPackage("D014", "mm", 1000L, "2MS", "1.5/2.5/3.5", 3, false);
        assertTrue(data.isData());
        assertEquals(3, data.getCount());
        assertEquals(1004L, data.getEndTime());
        DataItem item = data.getItems()[1];
        assertEquals(1002L, item.getT0());
        assertEquals(2.5f, item.getValue(), 0);
    }

    @Test
    public void statusStringsBecomeStatusItems() {
        // The four-argument constructor makes a status package with dt 10M, and here both items
        // share start time 1000.
        DataPackage status = new DataPackage("D014", 1000L, "(0)normal/(1)broken", 2);
        assertTrue(status.isStatus());
        assertEquals("10M", status.getDtString());
        DataItem broken = status.getItems()[1];
        assertEquals(1000L, broken.getT0());
        // Code (1) maps to ABNORMAL, and the text after the parenthesis becomes the status info.
        assertEquals(DataItem.ABNORMAL, broken.getStatusTag());
        assertEquals("broken", broken.getStatusInfo());

        // With dt 1S given, the status items are spaced: the second one lands at 2000, and code
        // (3) maps to WARNING.
        DataPackage spaced = new DataPackage("D014", null, 1000L, "1S", "(0)a/(3)b", 2, true);
        assertEquals(2000L, spaced.getEndTime());
        assertEquals(2000L, spaced.getItems()[1].getT0());
        assertEquals(DataItem.WARNING, spaced.getItems()[1].getStatusTag());
    }
}
