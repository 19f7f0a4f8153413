/*
 * Supplies DataItem instances to a commons-pool ObjectPool. New items are created empty and every
 * item passes validation. Passivation clears an item before it goes back to the idle set, so a
 * reused item carries no old reading.
 */
package com.melrazo.health.core.data.dataitem;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.StackObjectPoolFactory;

public class DataItemFactory implements PoolableObjectFactory{
    @Override
    public Object makeObject() throws Exception {
        return new DataItem();
    }

    @Override
    public void destroyObject(Object object) throws Exception {
        System.out.println("destory");
    }

    @Override
    public boolean validateObject(Object object) {
        return true;
    }

    @Override
    public void activateObject(Object object) throws Exception {
    }

    @Override
    public void passivateObject(Object object) throws Exception {
        DataItem dataItem = (DataItem) object;
        dataItem.clear();
    }

    /**
     * Demonstrates the cycle with a StackObjectPool. An item set to 1.0 is returned without having
     * been borrowed, and the pool counts are printed. The next borrow then takes that idle item,
     * whose value passivateObject has reset to Float.MAX_VALUE.
     */
    public static void main(String[] args) throws Exception {
        DataItemFactory dataItemFactory = new DataItemFactory();
        StackObjectPoolFactory dataItemPoolFactory = new StackObjectPoolFactory(dataItemFactory);
        ObjectPool dataItemPool = dataItemPoolFactory.createPool();
        DataItem dataItem = new DataItem();
        dataItem.setValue(1.0f);
        dataItemPool.returnObject(dataItem);
        int numActive = dataItemPool.getNumActive();
        System.out.println("numActive = " + numActive);
        int numIdle = dataItemPool.getNumIdle();
        System.out.println("numIdle = " + numIdle);
        DataItem dataItem1 = (DataItem) dataItemPool.borrowObject();
        float value = dataItem1.getValue();
        System.out.println("value = " + value);
    }
}
