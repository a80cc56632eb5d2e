package com.selvenor.interfaces;

/**
 * DataChangeListener 的另一个名字（VideoPlayActivity 的评论监听继承它）
 */
public abstract class BaseDataChangeListener extends DataChangeListener {
}
