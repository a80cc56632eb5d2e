/*
 * Wraps the WxPayBean named callAppPayInfo, which is read and replaced through a getter and
 * setter.
 */
package com.priratec.letukoo.network.wxpay;

import com.priratec.letukoo.bean.WxPayBean;

public class WxPayResponse {
    WxPayBean callAppPayInfo;

    public WxPayBean getCallAppPayInfo() {
        return callAppPayInfo;
    }

    public void setCallAppPayInfo(WxPayBean callAppPayInfo) {
        this.callAppPayInfo = callAppPayInfo;
    }
}
