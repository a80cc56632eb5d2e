/*
 * Holds the payment request values: app ID, partner ID, prepay ID, package, nonce, timestamp and
 * signature. All are private strings with getters only, so callers cannot change them through this
 * class.
 */
package com.priratec.letukoo.bean;

/**
 * 微信支付参数（WxPayResponse 的 callAppPayInfo），填入 PayReq
 */
public class WxPayBean {
    private String appId;
    private String partnerId;
    private String prepayid;
    private String appPackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
