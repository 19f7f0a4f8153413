/*
 * Checks the DataItem pool: a returned item is handed out again reset, while a clone stays a
 * separate object holding the copied fields.
 */
package com.melrazo.health.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melrazo.health.ProgramOutput;
import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.data.dataitem.DataItemFactory;

import org.junit.Test;

public class DataItemManagerTest {

    @Test
    public void returnedItemComesBackCleared() {
        DataItem item = DataItemManager.getDataItem();
        item.setT0(5L);
        item.setValue(1.5f);
        item.setStatus("(0)normal");
        DataItem clone = DataItemManager.cloneDataItem(item);
        DataItemManager.returnDataItem(item);
        DataItem again = DataItemManager.getDataItem();
        // The same instance comes back, so returned items are reused. The reset values are t0 0,
        // value Float.MAX_VALUE and status null.
        assertSame(item, again);
        assertEquals(0L, again.getT0());
        assertEquals(Float.MAX_VALUE, again.getValue(), 0);
        assertNull(again.getStatus());
        // The clone keeps t0 5 and its status after the original is returned and reset.
        assertNotSame(item, clone);
        assertEquals(5L, clone.getT0());
        assertEquals("(0)normal", clone.getStatus());
    }

    @Test
    public void factoryMainShowsAPooledItemCleared() throws Exception {
        String out = ProgramOutput.of(() -> DataItemFactory.main(new String[0]));
        // The factory's main ends with one idle pooled item whose value is the reset
        // Float.MAX_VALUE.
        assertTrue(out.endsWith("numIdle = 1\nvalue = 3.4028235E38\n"));
    }
}
