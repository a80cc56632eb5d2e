/*
 * Wraps one OkHttpClient behind a lazily created singleton that sends asynchronous requests and
 * file downloads. All calls share a single Request.Builder, so headers, URL and HTTP method set by
 * one call stay in place for later calls until they are overwritten or removed. execute and
 * download finish that builder and enqueue the call. They hand OkHttp's background callbacks to
 * inner Callback classes, which post results to the main thread through mainHandler.
 */
package app.http;

import app.res.util.StringUtils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    private static HttpClient instance;
    /**
     * Reused by every request. header() replaces earlier values of the same name, and nothing here
     * clears headers between requests.
     */
    private Request.Builder requestBuilder;
    private OkHttpClient client;
    /**
     * Bound to the main looper; every result and failure callback is posted through it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        initClients();
    }

    /**
     * 初始化客户端以及构造Request对象
     */
    private void initClients() {
        //初始化OKHttpClient
        client = new OkHttpClient();
        requestBuilder = new Request.Builder();
    }


    /**
     * 获取单例实例
     *
     */
    public static HttpClient getInstance() {
        // Checked once without the lock and again inside it, so only callers racing on first
        // creation contend for the monitor.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) instance = new HttpClient();
            }
        }
        return instance;
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Entries with a null or empty value are skipped, which leaves any earlier value
                // of that header in place.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    requestBuilder.header(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public void setUrl(String url) {
        requestBuilder.url(url);
    }

    private RequestBody buildFormBody(Map<String, Object> map) {
        // A null map yields a null body, which a DELETE accepts as no body at all.
        if(map == null) {
            return null;
        }
        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);
        if (map != null) {
            for (String key : map.keySet()) {
                // Each value must be non-null or toString throws. OkHttp refuses to build a
                // multipart body with no parts, so an empty non-null map throws as well.
                formBuilder.addFormDataPart(key, map.get(key).toString());
            }
        }
        return formBuilder.build();
    }

    public void addHeader(String key, String value) {
        // Unlike addHeaders, a null value still sets the header, with an empty value.
        if (value == null) value = "";
        requestBuilder.header(key, value);
    }

    public void removeHeader(String key) {
        requestBuilder.removeHeader(key);
    }


    public void request(String url, int method, HttpCallback callback) {
        execute(url, method, null, null, callback);
    }

    public void requestWithParams(String url, int method, Map<String, Object> params, HttpCallback callback) {
        execute(url, method, params, null, callback);
    }
    /**
     * 带参数的请求
     * method: 1 参数拼接到url, 2/3 表单或JSON请求体, 4 multipart表单
     */
    public void execute(String url, int method, Map<String, Object> params, String body, HttpCallback callback) {
        // Codes 2 and 3 send the body from buildBody, and 4 sends a DELETE with the multipart
        // form. Any other code leaves whatever method the shared builder last held.
        switch (method) {
            case 1:
                url = appendQuery(url, params);
                requestBuilder.get();
                break;
            case 2:
                requestBuilder.post(buildBody(params, body));
                break;
            case 3:
                requestBuilder.put(buildBody(params, body));
                break;
            case 4:
                requestBuilder.delete(buildFormBody(params));
                break;
        }
        // The URL is set after the switch so the GET case can use the URL with the query appended.
        requestBuilder.url(url);//添加url
        //构建Request
        Call call = client.newCall(requestBuilder.build());
        //通过CallBack进行回调
        call.enqueue(new RequestCallback(callback));

    }

    /**
     * 下载文件
     *
     */
    public void download(String url, FileDownloadHandler fileDownloadHandler) {
        // GET is set explicitly because the shared builder may still hold a POST, PUT or DELETE
        // from an earlier execute.
        requestBuilder.get();
        requestBuilder.url(url);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new DownloadCallback(fileDownloadHandler));
    }

    class DownloadCallback implements Callback {
        final FileDownloadHandler handler;

        DownloadCallback(FileDownloadHandler fileDownloadHandler) {
            this.handler = fileDownloadHandler;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            mainHandler.post(new DownloadFailureRunnable(call, e));
        }

        class DownloadFailureRunnable implements Runnable {
            final Call call;
            final IOException exception;

            DownloadFailureRunnable(Call call, IOException exception) {
                this.call = call;
                this.exception = exception;
            }

            @Override
            public void run() {
                if (handler != null) {
                    handler.onDownloadFailure(call, exception);
                }
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            File saveFile;
            try {
                // Runs on OkHttp's callback thread, so the whole file is written there and
                // onProgress is called from there.
                saveFile = handler.saveResponse(response);
            } catch (IOException e) {
                // Reuses onFailure so that an HTTP-status or write error reaches onDownloadFailure
                // on the main thread.
                onFailure(call, e);
                return;
            }
            mainHandler.post(new DownloadSuccessRunnable(call, saveFile));
        }

        class DownloadSuccessRunnable implements Runnable {
            final Call call;
            final File file;

            DownloadSuccessRunnable(Call call, File file) {
                this.call = call;
                this.file = file;
            }

            @Override
            public void run() {
                if (handler != null) {
                    handler.onDownloadSuccess(call, file);
                }
            }
        }
    }

    class RequestCallback implements Callback {

        final HttpCallback callback;

        RequestCallback(HttpCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            mainHandler.post(new FailureRunnable(e, call));
        }

        class FailureRunnable implements Runnable {

            final IOException exception;
            final Call call;

            FailureRunnable(IOException exception, Call call) {
                this.exception = exception;
                this.call = call;
            }

            @Override
            public void run() {
                // The trace is printed on the main thread just before the callback runs.
                exception.printStackTrace();
                if (callback != null) {
                    callback.onFailure(call, exception);
                }
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                // string() reads the whole body into memory and closes it. The status code is not
                // checked here, so error responses that carry a body also reach onSuccess.
                String body = response.body().string();
                mainHandler.post(new SuccessRunnable(call, body, response));
            } catch (IOException e) {
                e.printStackTrace();

                // A read error after a response has arrived also ends in onFailure, through
                // ErrorRunnable rather than FailureRunnable.
                mainHandler.post(new ErrorRunnable(call, e));
            }
        }


        class SuccessRunnable implements Runnable {
            final Call call;
            final String body;
            /**
             * The Response is kept only for its headers, which stay readable after the body has
             * been consumed.
             */
            final Response response;


            SuccessRunnable(Call call, String body, Response response) {
                this.call = call;
                this.body = body;
                this.response = response;
            }

            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(call, body, response.headers());
                }
            }
        }

        class ErrorRunnable implements Runnable {
            final Call call;
            final IOException exception;

            ErrorRunnable(Call call, IOException exception) {
                this.call = call;
                this.exception = exception;
            }

            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(call, exception);
                }
            }
        }
    }

    private String appendQuery(String url, Map<String, Object> params) {
        if (params != null) {
            for (String key : params.keySet()) {
                // Example: "/a" with {x=1, y=2} becomes "/a?x=1&y=2", in the map's iteration
                // order. A URL that already holds "?" gets every pair joined with "&". Keys and
                // values go in as their text without encoding, and a null value appears as "null".
                if (url.contains("?")) {
                    url += "&" + key + "=" + params.get(key);
                } else {
                    url += "?" + key + "=" + params.get(key);
                }
            }
        }
        return url;
    }

    private RequestBody buildBody(Map<String, Object> params, String body) {

        // A non-empty JSON string wins and params are ignored. Otherwise params become a
        // URL-encoded form, which is empty when params is null, and each value must be non-null.
        if (!StringUtils.isEmpty(body)) {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key).toString());
            }
        }
        return builder.build();

    }
}
