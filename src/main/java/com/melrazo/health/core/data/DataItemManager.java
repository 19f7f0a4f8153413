/*
 * Static front end to a SimplePool of DataItem objects built by DataItemFactory. Callers borrow
 * single items or arrays and hand them back, and the manager keeps running counts of items on loan
 * and of clones made. Clones are built with new DataItem and never pass through the pool. Every
 * public method except main synchronizes on the class, so counter updates and pool calls are
 * serialized, and the array methods re-enter the same lock when they call the single-item methods.
 */
package com.melrazo.health.core.data;

import com.melrazo.health.core.data.dataitem.DataItem;
import com.melrazo.health.core.data.dataitem.DataItemFactory;
import com.melrazo.health.core.data.dataitem.SimplePool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataItem的管理器
 * <p>
 * 使用对象池管理DataItem对象，所有方法都是同步的
 */
public class DataItemManager {

    private static Logger logger = LoggerFactory.getLogger(DataItemManager.class.getName());
    /**
     * Created once in the static initializer and shared by all callers.
     */
    private static SimplePool pool = null;
    /**
     * Borrowed minus returned; it rises only on a successful borrow.
     */
    private static long usedCount = 0;
    private static long clonedCount = 0;

    static {
        DataItemFactory dataItemFactory = new DataItemFactory();
        pool = new SimplePool(dataItemFactory, 3000000);
    }

    // ===================== 类方法 ===========================
    /**
     * do not need to diret use DataItem,but use this
     */
    public synchronized static DataItem getDataItem() {
        // If borrowObject throws, the exception is only logged at debug level and null is returned
        // with usedCount unchanged, so callers may receive null.
        DataItem dataItem = null;
        try {
            dataItem = (DataItem) pool.borrowObject();
            usedCount += 1;
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return dataItem;
    }

    /**
     * do not need to diret use DataItem,but use this
     */
    public synchronized static DataItem[] getDataItems(int num) {
        // A failed borrow leaves a null slot, but the array length is always num.
        DataItem[] dataItems = new DataItem[num];
        for (int i = 0; i < num; i++) {
            dataItems[i] = getDataItem();
        }
        return dataItems;
    }

    /**
     * 将DataItem对象归还
     */
    public synchronized static void returnDataItem(DataItem dataItem) {
        try {
            pool.returnObject(dataItem);
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
        // Decremented after the pool call whether or not that call threw.
        usedCount -= 1;
    }

    /**
     * 将DataItems对象归还
     */
    public synchronized static void returnDataItems(DataItem[] dataItems) {
        for (int i = 0; i < dataItems.length; i++) {
            DataItem dataItem = dataItems[i];
            returnDataItem(dataItem);
        }
    }

    /**
     * 得到一个DataItem的克隆
     */
    public synchronized static DataItem cloneDataItem(DataItem dataItem) {
        // The copy is a fresh object rather than a pooled one, so it is not counted in usedCount;
        // only T0, value and status are copied.
        DataItem newDataItem = new DataItem();
        newDataItem.setT0(dataItem.getT0());
        newDataItem.setValue(dataItem.getValue());
        newDataItem.setStatus(dataItem.getStatus());

        // Cumulative; nothing decrements it.
        clonedCount += 1;
        return newDataItem;
    }

    /**
     * 得到DataItem数组的克隆
     */
    public synchronized static DataItem[] cloneDataItems(DataItem[] dataItems) {
        DataItem[] cloned = new DataItem[dataItems.length];
        for (int i = 0; i < dataItems.length; i++) {
            cloned[i] = cloneDataItem(dataItems[i]);
        }
        return cloned;
    }

    /**
     * 当前DataItem已经使用的对象个数
     */
    public synchronized static long getUsedCount() {
        return usedCount;
    }

    /**
     * 已经克隆的对象个数
     */
    public synchronized static long getClonedCount() {
        return clonedCount;
    }

    public static void main(String[] args) throws Exception {
        long t1 = System.currentTimeMillis();

        // Benchmark: 2 * 3600 * 1000 = 7,200,000 items are borrowed, then ten rounds each return
        // every item and borrow the same number again.
        int len = 2 * 3600 * 1000;
        System.out.println("start");
        long num = 0;
        DataItem[] dataItems = new DataItem[len];
        for (int i = 0; i < dataItems.length; i++) {
            DataItem dataItem = getDataItem();
            dataItems[i] = dataItem;
        }
        System.out.println("create end");

        int count = 10;
        for (int j = 0; j < count; j++) {
            for (int i = 0; i < dataItems.length; i++) {
                DataItem dataItem = dataItems[i];
                returnDataItem(dataItem);
                dataItems[i] = null;
            }

            long t3 = System.currentTimeMillis();
            for (int i = 0; i < dataItems.length; i++) {
                DataItem dataItem = getDataItem();
                dataItems[i] = dataItem;
            }
            long t4 = System.currentTimeMillis();
            // Only the re-borrow phase of each round is timed, so num is the sum of those ten
            // phases in milliseconds, while t2-t1 covers the whole run.
            num += (t4 - t3);
        }

        System.out.println("num = " + num);
        long t2 = System.currentTimeMillis();
        System.out.println("t2-t1 = " + (t2 - t1));
    }
}
