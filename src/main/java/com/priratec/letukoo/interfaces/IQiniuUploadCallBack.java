/*
 * Receives upload progress by key, then either a completion or a failure with the response info
 * and JSON body.
 */
package com.priratec.letukoo.interfaces;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface IQiniuUploadCallBack {
    void onProgress(String key, int percent);
    void complete(String url, ResponseInfo info, JSONObject response);
    void error(String url, ResponseInfo info, JSONObject response);
}
