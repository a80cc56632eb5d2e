// Stand-in for the Weibo SDK's com.sina.weibo.sdk.common.UiError (plain stand-in: the real SDK is served, but its registerApp needs native libraries the JVM can't load).
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
