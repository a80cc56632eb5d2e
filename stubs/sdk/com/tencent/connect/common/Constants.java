// Stand-in for the QQ connect SDK's com.tencent.connect.common.Constants (plain stand-in: the real SDK is not served by any registry here).
package com.tencent.connect.common;

/** Request codes of the QQ activities, and the keys of the result Intent QQ answers with. */
public class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";
}
