// Stand-in for the QQ connect SDK's com.tencent.tauth.UiError (plain stand-in: the real SDK is not served by any registry here).
package com.tencent.tauth;

/** An error answered by QQ. */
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
