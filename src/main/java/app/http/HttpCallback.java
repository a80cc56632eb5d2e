/*
 * Defines the result contract for HttpClient requests; HttpClient invokes both methods on the main
 * thread.
 */
package app.http;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * 网络请求回调(OKHTTP)
 */
public abstract class HttpCallback {

    public abstract void onFailure(Call call, Exception e);

    public abstract void onSuccess(Call call, String response, Headers headers);
}
