/*
 * Keeps returned objects in a list and hands them back last-in first-out, asking the factory for a
 * new object only when the list is empty. Returns go through the factory: valid objects are
 * passivated and kept, invalid ones are destroyed. Both calls are synchronized on the pool, so
 * threads share one list.
 */
package com.melrazo.health.core.data.dataitem;

import java.util.ArrayList;

import org.apache.commons.pool.PoolableObjectFactory;

public class SimplePool {
    private ArrayList<Object> objList;
    private PoolableObjectFactory factory;

    public SimplePool(PoolableObjectFactory factory, int initCapacity) {
        this.factory = factory;
        objList = new ArrayList<>(initCapacity);
    }

    public SimplePool(PoolableObjectFactory factory) {
        // The default capacity of 7200000 equals the item count used in main, so the list never
        // has to grow there.
        this(factory, 7200000);
    }

    public synchronized Object borrowObject() throws Exception {
        Object obj;
        if (objList.isEmpty()) {
            obj = factory.makeObject();
        } else {
            obj = objList.remove(objList.size() - 1);
        }
        return obj;
    }

    public synchronized void returnObject(Object object) throws Exception {
        if (factory.validateObject(object)) {
            factory.passivateObject(object);
            objList.add(object);
        } else {
            factory.destroyObject(object);
        }
    }

    public static void main(String[] args) throws Exception {
        SimplePool pool = new SimplePool(new DataItemFactory());
        int len = 7200000;
        long num = 0L;
        long t3, t4;
        DataItem[] dataItems = new DataItem[len];
        // The first fill finds the list empty, so every item comes from makeObject; later rounds
        // reuse these same objects.
        for (int i = 0; i < dataItems.length; i++) {
            DataItem dataItem = (DataItem) pool.borrowObject();
            dataItems[i] = dataItem;
        }
        int count = 10;
        for (int j = 0; j < count; j++) {
            for (int i = 0; i < dataItems.length; i++) {
                DataItem dataItem = dataItems[i];
                pool.returnObject(dataItem);
                dataItems[i] = null;
            }
            // num sums the milliseconds spent re-borrowing over all ten rounds. Slots are nulled
            // on return so that the pool list holds the only references.
            t3 = System.currentTimeMillis();
            for (int i = 0; i < dataItems.length; i++) {
                DataItem dataItem = (DataItem) pool.borrowObject();
                dataItems[i] = dataItem;
            }
            t4 = System.currentTimeMillis();
            num += (t4 - t3);
        }
    }
}
