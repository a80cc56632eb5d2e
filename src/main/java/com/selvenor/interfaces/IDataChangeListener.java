/*
 * The three overloads differ only in argument count, and implementers must supply all three.
 */
package com.selvenor.interfaces;

/**
 * 数据变化（列表项点击、选择等）的回调，参数的含义由各调用处约定
 */
public interface IDataChangeListener {

    void onDataChange(Object data);

    void onDataChange(Object data, Object data2);

    void onDataChange(Object data, Object data2, Object data3);
}
