/*
 * Subclasses the JPush JCommonService without adding any behavior.
 */
package com.priratec.letukoo.services;

import cn.jpush.android.service.JCommonService;

public class LtkJPushService extends JCommonService {}
