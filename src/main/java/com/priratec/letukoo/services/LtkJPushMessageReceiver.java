package com.priratec.letukoo.services;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * 极光推送广播接收
 */
public class LtkJPushMessageReceiver extends JPushMessageReceiver {}
