/*
 * Any overload a subclass leaves alone swallows its call silently, so calling the wrong arity
 * gives no error.
 */
package com.selvenor.interfaces;

/**
 * IDataChangeListener 的空实现，子类只重写需要的方法
 */
public abstract class DataChangeListener implements IDataChangeListener {

    @Override
    public void onDataChange(Object data) {
    }

    @Override
    public void onDataChange(Object data, Object data2) {
    }

    @Override
    public void onDataChange(Object data, Object data2, Object data3) {
    }
}
