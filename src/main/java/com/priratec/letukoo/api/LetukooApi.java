/*
 * Wraps each server endpoint of the app in a static method. Each method builds a URL under
 * BASE_URL and hands the HttpClient singleton a request-type code plus an HttpCallback; the
 * outcome comes back as one ResultCallback.onResult(success, url, value) call. Responses are JSON
 * envelopes with rspCode, msg and data. Most handlers pass the body to parseResponse, which
 * returns the data text, successMarker for an empty payload, or null after it has already reported
 * the failure. The login handlers read the envelope themselves and copy the token response header
 * into AppConstants.token, the client's token header and preferences. AppConstants.imgUrlConfig,
 * imgToken and videoToken are also filled here for other code to read.
 */
package com.priratec.letukoo.api;

import app.res.util.DeviceInfo;
import app.res.util.Logger;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.http.HttpCallback;
import app.http.HttpClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.bean.ClubBean;
import com.priratec.letukoo.bean.CommentBean;
import com.priratec.letukoo.bean.ImgUrlBean;
import com.priratec.letukoo.bean.MarkBean;
import com.priratec.letukoo.bean.RecommendBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.bean.response.ClubResponse;
import com.priratec.letukoo.bean.response.CommentResponse;
import com.priratec.letukoo.bean.response.DiscoverResponse;
import com.priratec.letukoo.bean.response.MarkResponse;
import com.priratec.letukoo.bean.response.MsgLoveResponse;
import com.priratec.letukoo.bean.response.MsgNotificationResponse;
import com.priratec.letukoo.bean.response.MsgUnReadSummaryResponse;
import com.priratec.letukoo.bean.response.RecommendResponse;
import com.priratec.letukoo.bean.response.SponsorSummaryRespone;
import com.priratec.letukoo.bean.response.UserResponse;
import com.priratec.letukoo.bean.response.VersionInfoResponse;
import com.priratec.letukoo.network.configInfo.ConfigInfoResponse;
import com.priratec.letukoo.network.fetchMineInfo.FetchMineInfoResponse;
import com.priratec.letukoo.network.wxpay.WxPayResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no per-instance state. The shared Gson, the
 * HttpClient headers and the AppConstants fields it writes are process-wide and shared by all
 * callers. The value handed to ResultCallback.onResult varies by method: a Boolean, the raw data
 * text, a bound bean or list, a Long, a reflective Type, or null. Callers must know which form
 * their method delivers.
 */
public class LetukooApi {

    /**
     * Base of every endpoint URL built below. The letukoo.baseUrl system property overrides the
     * built-in default. The value is read once, when the class initialises, so setting the
     * property later has no effect on this field.
     */
    private static final String BASE_URL = System.getProperty("letukoo.baseUrl", "https://app-server.example");
    /**
     * Public so other code can build file addresses. Like BASE_URL, it is read from its system
     * property, letukoo.filesUrl, once at class initialisation.
     */
    public static final String FILES_URL = System.getProperty("letukoo.filesUrl", "http://files.service.example");

    /**
     * One Gson instance shared by all handlers to bind the data text onto the response beans.
     * Gson.fromJson returns null for an empty string, and several handlers below rely on that to
     * produce a null value.
     */
    private static Gson gson = new Gson();
    /**
     * parseResponse returns this when rspCode is 0 but data is missing or empty, so handlers can
     * tell "succeeded with nothing" apart from a real payload. A payload that is literally this
     * text would take the same "no data" branch in every handler that compares against it.
     */
    private static String successMarker="success";



//    ================================ helper method ================================

    private static String parseResponse(String url, String bodyStr, ResultCallback callback){
        // Result contract: non-null means success and is either the data text or successMarker.
        // Null means the callback, if one was given, has already received onResult(false, url,
        // reason), so the caller must simply stop. data stays null on every non-zero code, on a
        // missing rspCode and on any exception. Handlers that call this therefore need no failure
        // branch of their own.
        String data=null;
        try {
            // Throws JSONException when the body is not a JSON object, for example an HTML error
            // page or an empty body. That lands in the catch below, which logs the URL and the raw
            // body.
            JSONObject body = new JSONObject(bodyStr);
            Logger.debug("请求地址：" + url);
            Logger.debug("返回结果：" + body);
            // An envelope without rspCode is treated as a failure with a fixed message rather than
            // guessed at. The URL and the full body have already been logged above, so the raw
            // response can be inspected in debug output.
            if (body.has("rspCode")) {
                // optInt falls back to 0 when the value is not numeric, so such an rspCode is read
                // as success.
                int rspCode = body.optInt("rspCode");
                if (rspCode == 0) {
                    // optString hands back a nested object or array as its JSON text, which the
                    // handlers later feed to Gson or JSONObject. For example, data {"userInfo":{}}
                    // comes back as that text. A missing key or an empty string becomes "", which
                    // is replaced by successMarker just below.
                    data = body.optString("data", "");
                    if (data.isEmpty()){
                        data = successMarker;
                    }
                } else if (rspCode == 401) {
                    // rspCode 401 also notifies the rest of the app through a local broadcast with
                    // action com.ltk.action.401. The broadcast is sent even when no callback was
                    // given, and it needs the application context from BaseApplication. The caller
                    // then still receives the server msg as a failure.
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                            .sendBroadcast(new Intent("com.ltk.action.401"));
                    if (callback != null) {
                        // The reason passed on is the server's msg. If msg is absent, optString
                        // supplies an empty string.
                        callback.onResult(false, url, body.optString("msg"));
                    }
                } else {
                    if (callback != null) {
                        // Every other non-zero code is reported the same way, with the server msg,
                        // but without the broadcast.
                        callback.onResult(false, url, body.optString("msg"));
                    }
                }
            } else {
                if (callback != null) {
                    // The reason here is a fixed string rather than the server msg, because an
                    // envelope without rspCode carries no status at all.
                    callback.onResult(false, url, "找不到状态码");
                }
            }
        } catch (Exception e) {
            // Any exception in the block, including one from JSONObject construction, ends here.
            // It is printed and logged with the URL and the unparsed body.
            e.printStackTrace();
            Logger.debug("数据解析错误 url = "+url);
            Logger.debug("数据解析错误 bodyStr = "+bodyStr);

            if (callback!=null){
                // The reason is the exception message, or a fixed fallback text when the exception
                // has none, so this path never passes a null reason.
                callback.onResult(false,url,e.getMessage()!=null?e.getMessage():"数据异常！");
            }
        }
        return data;
    }

    /**
     * Builds the device headers and registers them on the shared HttpClient, which uses them for
     * later requests. Content-Type is always declared as JSON. A fresh random L-UUID value is
     * generated on each call. The IMSI and IMEI are read through DeviceInfo with the application
     * context, so BaseApplication must already have its context when this runs.
     */
    public static void setCommonHeaders(){
        Map<String,String> headers=new HashMap<>();
        headers.put("Content-Type","application/json");
        headers.put("L-UUID", UUID.randomUUID().toString());
        headers.put("L-IMSI", DeviceInfo.getImsi(BaseApplication.getAppContext()));
        headers.put("L-IMEI", DeviceInfo.getImei(BaseApplication.getAppContext()));
        HttpClient.getInstance().addHeaders(headers);
    }
    
    /**
     * Copies the current AppConstants.token into the client's token header. The field is read at
     * call time, so it must be assigned first, as the login handlers below do before they call
     * this.
     */
    public static void setTokenHeader(){
        HttpClient.getInstance().addHeader("token", AppConstants.token);
    }
    
    /**
     * Removes the token header from the shared client. The login handlers call this immediately
     * before setTokenHeader, so the header is rebuilt from the token they just received.
     */
    public static void clearTokenHeader(){
        HttpClient.getInstance().removeHeader("token");
    }



//    ============================= global =============================

//    通过sms发验证码
    public static void sendSmsCode(String phone, String useType, ResultCallback callback) {
        // phone and useType are concatenated straight into the query string. The handler parses
        // the body itself instead of using parseResponse. As a result, rspCode 401 produces no
        // broadcast here, and success delivers the server's msg text rather than data.
        String url = BASE_URL + "/api/user/fetchSmsCode?phone=" + phone + "&useType=" + useType;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failure path shared by every method in this class: the callback receives false,
                // the request URL and the exception message, which may be null. Nothing is logged
                // or broadcast on this path.
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                // With no callback the body is not even parsed, since nothing would receive the
                // result.
                if (callback != null) {
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        Logger.debug("注册验证码：" + body);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                // On rspCode 0 the value is msg, not data. A missing msg yields
                                // optString's empty string, so callers should not rely on the text
                                // to confirm success.
                                callback.onResult(true, call.request().url().toString(), body.optString("msg"));
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that is not JSON reaches the callback as false with the JSON
                        // parser's message.
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    通过手机号登录
    public static void loginWithSmsCode(HashMap<String, Object> params, ResultCallback callback) {
        // Posts the params map. On rspCode 0 the callback receives true plus a Boolean saying
        // whether the user still lacks interest tags. Any other code yields false with the server
        // msg. The envelope is read here rather than in parseResponse, so a 401 code sends no
        // broadcast.
        String url = BASE_URL + "/api/user/loginWithSmsCode";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                // Everything below, storing the token included, runs only when a callback was
                // passed. A call with null sends the request but keeps no token.
                if (callback != null) {
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        Logger.debug("手机号登录：" + body);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                //登录成功，保存token
                                AppConstants.token = headers.get("token");
                                // The header and the stored preference are refreshed only for a
                                // non-empty token, so memory, the client header and preferences
                                // all change together.
                                if (!TextUtils.isEmpty(AppConstants.token)) {
                                    clearTokenHeader();
                                    setTokenHeader();
                                    //保存token
                                    PreferenceManager.getInstance().putString("token", AppConstants.token);
                                }
                                // data is bound to UserResponse. An absent data key gives an empty
                                // string, which Gson turns into null. data {} gives a bean with no
                                // userInfo. Both cases fall through to the else branch and report
                                // true, true.
                                UserResponse userResponse = gson.fromJson(body.optString("data"), UserResponse.class);
                                if (userResponse != null && userResponse.getUserInfo() != null) {
//                                    返回是否还需要设置兴趣标签
                                    callback.onResult(true, call.request().url().toString(), !userResponse.getUserInfo().isHasSetInterestTag());
                                } else {
                                    callback.onResult(true, call.request().url().toString(), true);
                                }
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    设置密码
    public static void setPassword(final boolean fromLogin, HashMap<String, Object> params, ResultCallback callback) {
        // Runs through parseResponse, so unlike the other login paths a 401 code here does
        // broadcast. The token response header is read only when fromLogin is set. Either way the
        // callback gets the data text or successMarker once parsing succeeds.
        String url = BASE_URL + "/api/user/setPassword";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                // Token storage happens only inside this check, so it is skipped both on failure
                // and when no callback is given.
                if (data != null && callback!=null) {
                    if (fromLogin){
                        //登录成功，保存token
                        AppConstants.token = headers.get("token");
                        if (!TextUtils.isEmpty(AppConstants.token)) {
                            clearTokenHeader();
                            setTokenHeader();
                            //保存token
                            PreferenceManager.getInstance().putString("token", AppConstants.token);
                        }
                    }
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    密码登录
    public static void loginWithPassword(HashMap<String, Object> params, ResultCallback callback) {
        // Password login with the same envelope handling and result as loginWithSmsCode. On
        // rspCode 0 the callback gets true plus the "still lacks interest tags" flag; otherwise it
        // gets false plus msg. Everything is parsed here without parseResponse.
        String url = BASE_URL + "/api/user/login";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                // As in loginWithSmsCode, all the work, including storing the token, sits inside
                // this check, so a call with a null callback stores nothing.
                if (callback != null) {
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        Logger.debug("密码登录登录：" + body);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                //登录成功，保存token
                                AppConstants.token = headers.get("token");
                                if (!TextUtils.isEmpty(AppConstants.token)) {
                                    clearTokenHeader();
                                    setTokenHeader();
                                    //保存token
                                    PreferenceManager.getInstance().putString("token", AppConstants.token);
                                }
                                // Missing or empty user info is again treated as still needing
                                // tags, giving true, true.
                                UserResponse userResponse = gson.fromJson(body.optString("data"), UserResponse.class);
                                if (userResponse != null && userResponse.getUserInfo()!=null) {
//                                    返回是否还需要设置兴趣标签
                                    callback.onResult(true, call.request().url().toString(), !userResponse.getUserInfo().isHasSetInterestTag());
                                }else {
                                    callback.onResult(true, call.request().url().toString(), true);
                                }
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    =================================== mine ===================================

//    获取配置信息
    public static void fetchConfigInfo(ResultCallback callback) {
        // String.format is given no arguments here, so the path is used as written. The data text
        // is bound to ConfigInfoResponse, and only its nested config info is handed on; callers
        // never see the wrapper.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/configInfo");
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    ConfigInfoResponse response = gson.fromJson(data, ConfigInfoResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getConfigInfo());
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }
    
//    获取自己的信息
    public static void fetchMineInfo(ResultCallback callback) {
        // Besides returning the user info, this can fill AppConstants.imgUrlConfig with the image
        // and video server settings carried in the same response. fetchRecommendFeeds does the
        // same, and whichever response is handled first sets the values that later calls keep.
        String url = BASE_URL + "/api/user/fetchMineInfo";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    FetchMineInfoResponse infoResponse = gson.fromJson(data, FetchMineInfoResponse.class);
                    // The null check makes the config write-once. Later responses with different
                    // server values do not replace it unless other code clears the field.
                    if (AppConstants.imgUrlConfig == null) {
                        AppConstants.imgUrlConfig = new ImgUrlBean();
                        AppConstants.imgUrlConfig.setImageSvr(infoResponse.getImageSvr());
                        AppConstants.imgUrlConfig.setVideoSvr(infoResponse.getVideoSvr());
                        AppConstants.imgUrlConfig.setStyleSpliter(infoResponse.getStyleSpliter());
                        AppConstants.imgUrlConfig.setImgStyleList(infoResponse.getImgStyleList());
                    }
                    // Only the nested user info is passed to the callback. The media settings are
                    // reachable only through AppConstants.
                    callback.onResult(true, call.request().url().toString(), infoResponse.getUserInfo());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    获取某个人的信息
    public static void fetchOthersInfo(long userHashId, ResultCallback callback) {
        // Uses the same response bean as fetchMineInfo but leaves AppConstants.imgUrlConfig alone
        // and passes on only the user info. The id is appended as a path segment; for example, 42
        // gives /api/user/fetchOthersInfo/42.
        String url = BASE_URL + "/api/user/fetchOthersInfo/" + userHashId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    FetchMineInfoResponse response = gson.fromJson(data, FetchMineInfoResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getUserInfo());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    通过QQ第三方来登录
    public static void loginWithQq(Map<String, Object> params, ResultCallback callback) {
        // QQ login: posts params, logs the URL and raw body before parsing, then stores the token
        // and reports the interest-tag flag the same way loginWithSmsCode does. Parsing happens
        // here, so a 401 code sends no broadcast.
        String url = BASE_URL + "/api/user/openplatform/qq/login";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                // As in the other login handlers, a null callback means the body is never parsed
                // and the token is never stored.
                if (callback != null) {
                    try {
                        Logger.debug("QQ登录");
                        Logger.debug("请求地址：" + call.request().url().toString());
                        Logger.debug("返回结果：" + bodyStr);
                        JSONObject body = new JSONObject(bodyStr);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                //登录成功，保存token
                                AppConstants.token = headers.get("token");
                                if (!TextUtils.isEmpty(AppConstants.token)) {
                                    clearTokenHeader();
                                    setTokenHeader();
                                    //保存token
                                    PreferenceManager.getInstance().putString("token", AppConstants.token);
                                }
                                // The same UserResponse binding and tag-flag rule as the SMS and
                                // password logins.
                                UserResponse userResponse = gson.fromJson(body.optString("data"), UserResponse.class);
                                if (userResponse != null && userResponse.getUserInfo() != null) {
//                                    返回是否还需要设置兴趣标签
                                    callback.onResult(true, call.request().url().toString(), !userResponse.getUserInfo().isHasSetInterestTag());
                                } else {
                                    callback.onResult(true, call.request().url().toString(), true);
                                }
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    通过微信登录
    public static void loginWithWechat(Map<String, Object> params, ResultCallback callback) {
        // WeChat login with the same envelope, token and tag-flag handling as loginWithQq and
        // loginWithSmsCode. The body is logged once it has been parsed into a JSONObject.
        String url = BASE_URL + "/api/user/openplatform/wechat/login";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                // Same null-callback rule as the other login handlers: no callback means no token
                // is kept.
                if (callback != null) {
                    try {
                        JSONObject body = new JSONObject(bodyStr);
                        Logger.debug("微信登录:" + body);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                //登录成功，保存token
                                AppConstants.token = headers.get("token");
                                if (!TextUtils.isEmpty(AppConstants.token)) {
                                    clearTokenHeader();
                                    setTokenHeader();
                                    //保存token
                                    PreferenceManager.getInstance().putString("token", AppConstants.token);
                                }
                                UserResponse userResponse = gson.fromJson(body.optString("data"), UserResponse.class);
                                if (userResponse != null && userResponse.getUserInfo() != null) {
//                                    返回是否还需要设置兴趣标签
                                    callback.onResult(true, call.request().url().toString(), !userResponse.getUserInfo().isHasSetInterestTag());
                                } else {
                                    callback.onResult(true, call.request().url().toString(), true);
                                }
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    unbind Qq
    public static void unbindQq(ResultCallback callback) {
        // Sends no body. The callback gets the data text or successMarker, so callers treat any
        // success value as "unbound".
        String url = BASE_URL + "/api/user/openplatform/qq/unbind";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    unbind wechat
    public static void unbindWechat(ResultCallback callback) {
        // Same shape as unbindQq, for WeChat. The last path segment is spelled unBind with a
        // capital B.
        String url = BASE_URL + "/api/user/openplatform/wechat/unBind";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    bind Qq
    public static void bindQq(Map<String, Object> params, ResultCallback callback) {
        // Binding reuses the login token handling. On rspCode 0, a non-empty token response header
        // replaces AppConstants.token, the client header and the stored preference. The callback
        // receives msg rather than data. As with the logins, nothing is parsed or stored without a
        // callback.
        String url = BASE_URL + "/api/user/openplatform/qq/bind";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                if (callback != null) {
                    try {
                        Logger.debug("QQ登录");
                        Logger.debug("请求地址：" + call.request().url().toString());
                        Logger.debug("返回结果：" + bodyStr);
                        JSONObject body = new JSONObject(bodyStr);
                        if (body.has("rspCode")) {
                            int rspCode = body.optInt("rspCode");
                            if (rspCode == 0) {
                                //绑定成功，保存token
                                AppConstants.token = headers.get("token");
                                if (!TextUtils.isEmpty(AppConstants.token)) {
                                    clearTokenHeader();
                                    setTokenHeader();
                                    //保存token
                                    PreferenceManager.getInstance().putString("token", AppConstants.token);
                                }
                                // Success carries msg because nothing in data is read here.
                                callback.onResult(true, call.request().url().toString(), body.optString("msg"));
                            } else {
                                callback.onResult(false, call.request().url().toString(), body.optString("msg"));
                            }
                        } else {
                            callback.onResult(false, call.request().url().toString(), "找不到状态码");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(false, call.request().url().toString(), e.getMessage());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    switch wechat bind
    public static void switchWechatBind(Map<String, Object> params, ResultCallback callback) {
        // Posts params through parseResponse. Unlike bindQq it stores no token, so the session
        // header stays as it was.
        String url = BASE_URL + "/api/user/openplatform/wechat/switchBind";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    logout
    public static void logout(ResultCallback callback) {
        // Only notifies the server. AppConstants.token, the stored preference and the client
        // header are left unchanged here; clearTokenHeader is the method in this class that drops
        // the header.
        String url = BASE_URL + "/api/user/logout";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    bind phone
    public static void bindPhone(HashMap<String, Object> params, ResultCallback callback) {
        // Posts the phone-binding params. The result is the data text or successMarker, and
        // failures go through parseResponse, including the 401 broadcast.
        String url = BASE_URL + "/api/user/bindPhone";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    update user info
    public static void updateUserInfo(HashMap<String, Object> params, ResultCallback callback) {
        // The path ends with a slash, which is sent as written. The params map is the update and
        // the data text is returned unchanged.
        String url = BASE_URL + "/api/user/updateInfo/";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    update config
    public static void updateConfig(HashMap<String, Object> params, ResultCallback callback) {
        // Same handling as updateUserInfo, for the config endpoint; the params map is the body.
        String url = BASE_URL + "/api/user/updateConfig/";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    set interest tags
    public static void setInterestTags(HashMap<String, Object> params, ResultCallback callback) {
        // Callers get Boolean true on success, never the data, so whatever the server returns in
        // data is discarded.
        String url = BASE_URL + "/api/user/setInterestTags";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    fetch followed users
    public static void fetchFollowedUsers(long hashId, int pageNo, ResultCallback callback) {
        // Page size is fixed at 20. For example, hashId 7 and pageNo 2 give
        // /api/user/followUserList/7?pageNo=2&pageSize=20.
        String url = BASE_URL + "/api/user/followUserList/" + hashId + "?pageNo=" + pageNo + "&pageSize=20";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    // With no data, Gson turns the empty string into null, so the callback
                    // receives true with a null value rather than an empty list; callers must
                    // handle null.
                    if (successMarker.equals(data)) {
                        MsgUnReadSummaryResponse.MsgSummary s=gson.fromJson("",MsgUnReadSummaryResponse.MsgSummary.class);
                        callback.onResult(true, call.request().url().toString(), s);
                    }else {
                        // Otherwise only the user list from the wrapper is passed on.
                        UserResponse response = gson.fromJson(data, UserResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUserList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch wallet
    public static void fetchWallet(ResultCallback callback) {
        // The raw data text is passed on; callers parse the wallet themselves.
        String url = BASE_URL + "/api/user/wallet";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch wallet transaction
    public static void fetchWalletTransactions(int pageNo, ResultCallback callback) {
        // Page size is fixed at 10 and filled by positional format specifiers. For example, pageNo
        // 3 gives .../detail?pageNo=3&pageSize=10.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/wallet/transactions/detail?pageNo=%1$d&pageSize=%2$d", pageNo, 10);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    withdraw money
    public static void withdrawMoney(int money, ResultCallback callback) {
        // money is an int formatted with %d into the query, so 500 gives ?money=500. The raw data
        // text is returned.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/wallet/withdraw?money=%d", money);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch withdraw history
    public static void fetchWithdrawHistory(int pageNo, ResultCallback callback) {
        // Same paging as fetchWalletTransactions, size 10, with the raw data text returned.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/wallet/withdrawHistory?pageNo=%1$d&pageSize=%2$d", pageNo, 10);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch user collected feeds
    public static void fetchCollectedFeeds(long userId, int pageNo, ResultCallback callback) {
        // Three positional arguments fill the user id, the page and a fixed size of 20. For
        // example, user 5 page 1 gives /api/user/feed/collect/list/5?pageNo=1&pageSize=20.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/feed/collect/list/%1$d?pageNo=%2$d&pageSize=%3$d", userId, pageNo, 20);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    set showcase feed
    public static void setShowcase(long feedId, ResultCallback callback) {
        // No body; the feed id is the last path segment. Success passes data or successMarker.
        String url = BASE_URL + "/api/user/feed/setShowcase/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }
    
//    fetch user's feeds
    public static void fetchFeedList(long userId, int pageNo, int pageSize, String resType, ResultCallback callback) {
        // resType is inserted with %4$s exactly as given, and the caller chooses the page size. An
        // empty payload is reported as failure with a null value, so callers read false both as an
        // error and as "no feeds".
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/feed/list/%1$d?pageNo=%2$d&pageSize=%3$d&resType=%4$s", userId, pageNo, pageSize, resType);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (callback != null) {
                    if (data != null) {
                        if (successMarker.equals(data)) {
                            callback.onResult(false, call.request().url().toString(), null);
                        } else {
                            callback.onResult(true, call.request().url().toString(), data);
                        }
                    } else {
                        callback.onResult(false, call.request().url().toString(), "找不到状态码");
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    upload feed
    public static void postFeed(HashMap<String, Object> params, ResultCallback callback) {
        // Posts the feed params. Success is Boolean true regardless of what data holds.
        String url = BASE_URL + "/api/user/feed";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }
    
//    fetch upload token
    public static void fetchUploadToken(ResultCallback callback) {
        // The tokens are not passed to the callback. They are stored in AppConstants.imgToken and
        // videoToken, each defaulting to an empty string when its key is missing, and the callback
        // then gets true with null. Callers must read AppConstants after success.
        String url = BASE_URL + "/api/user/feed/upload/token";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    // No data counts as failure here, because there are no tokens to store.
                    if (successMarker.equals(data)) {
                        callback.onResult(false, call.request().url().toString(), null);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(data);
                            AppConstants.imgToken = obj.optString("imgToken", "");
                            AppConstants.videoToken = obj.optString("videoToken", "");
                            callback.onResult(true, call.request().url().toString(), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }
    
//    share the feed
    public static void shareFeed(long feedId, HashMap<String, Object> params, ResultCallback callback) {
        // Posts share params against the feed-id path; the data text is returned as is.
        String url = BASE_URL + "/api/user/feed/share/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    report the feed
    public static void reportFeed(long feedId, HashMap<String, Object> params, ResultCallback callback) {
        // The report goes under /api/feed/ rather than /api/user/feed/. The params form the body
        // and the data text is returned.
        String url = BASE_URL + "/api/feed/report/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    reward the feed
    public static void rewardFeed(long feedId, HashMap<String, Object> params, ResultCallback callback) {
        // A payload is bound to WxPayResponse, and only its app-pay info is passed on. No payload
        // gives true with null, so callers must check for null before using it.
        String url = BASE_URL + "/api/user/feed/reward/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        callback.onResult(true, call.request().url().toString(), null);
                    } else {
                        WxPayResponse response = gson.fromJson(data, WxPayResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getCallAppPayInfo());
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    dislike the feed
    public static void dislikeFeed(long feedId, ResultCallback callback) {
        // No body; the feed id is in the path. Returns data or successMarker.
        String url = BASE_URL + "/api/feed/dislike/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    fetch unread msg summary
    public static void fetchUnreadSummary(ResultCallback callback) {
        // An empty payload gives true with null, because the summary is bound from an empty
        // string. Otherwise only the unread summary object is passed on.
        String url = BASE_URL + "/api/user/msg/unReadSummary";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        MsgUnReadSummaryResponse.MsgSummary s=gson.fromJson("",MsgUnReadSummaryResponse.MsgSummary.class);
                        callback.onResult(true, call.request().url().toString(), s);
                    }else {
                        MsgUnReadSummaryResponse response = gson.fromJson(data, MsgUnReadSummaryResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUnReadMsgSummary());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    recommend feeds
    public static void fetchRecommendFeeds(int pageNo, ResultCallback callback) {
        // Page size 20, with pageNo last in the query, e.g. pageNo 4 gives ?pageSize=20&pageNo=4.
        String url = BASE_URL + "/api/feed/recommend/list?pageSize=" + 20 + "&pageNo=" + pageNo;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    // No feeds is reported as false, and the value is the reflective Type of
                    // ArrayList<RecommendBean>, not a list. Callers must check the flag before
                    // casting the value.
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<RecommendBean>> token = new TypeToken<ArrayList<RecommendBean>>(){};
                        callback.onResult(false, call.request().url().toString(), token.getType());
                    }else {
                        RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                        // Like fetchMineInfo, this fills AppConstants.imgUrlConfig only if nothing
                        // has set it yet, using the media settings that accompany the feed list.
                        if (AppConstants.imgUrlConfig == null) {
                            AppConstants.imgUrlConfig = new ImgUrlBean();
                            AppConstants.imgUrlConfig.setImageSvr(response.getImageSvr());
                            AppConstants.imgUrlConfig.setVideoSvr(response.getVideoSvr());
                            AppConstants.imgUrlConfig.setStyleSpliter(response.getStyleSpliter());
                            AppConstants.imgUrlConfig.setImgStyleList(response.getImgStyleList());
                        }
                        callback.onResult(true, call.request().url().toString(), response.getFeedList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    关注的Feed列表
    public static void fetchFollowingFeeds(int pageNo, ResultCallback callback) {
        // Feeds from followed users, page size 20. No media config is stored here.
        String url = BASE_URL + "/api/user/feed/follow?pageSize=" + 20 + "&pageNo=" + pageNo;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    // Gson returns null for the empty string, so an empty page arrives as false
                    // with null.
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<RecommendBean>> token = new TypeToken<ArrayList<RecommendBean>>(){};
                        callback.onResult(false, call.request().url().toString(), gson.fromJson("", token.getType()));
                    }else {
                        RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getFeedList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch comment msgs
    public static void fetchCommentMessages(int pageNo, ResultCallback callback) {
        // Comment messages, page size 20.
        String url = BASE_URL + "/api/user/msg/beCommentsMsg?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    // An empty page gives true with null, since the CommentBean is bound from an
                    // empty string. Otherwise the message list from CommentResponse is passed on.
                    if (successMarker.equals(data)) {
                        CommentBean b=gson.fromJson("",CommentBean.class);
                        callback.onResult(true, call.request().url().toString(), b);
                    }else {
                        CommentResponse response = gson.fromJson(data, CommentResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getMsgList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch like msgs
    public static void fetchLikeMessages(int pageNo, ResultCallback callback) {
        // Like messages, page size 20. An empty page gives true with null; otherwise the callback
        // gets the message list from MsgLoveResponse.
        String url = BASE_URL + "/api/user/msg/beLikeMsg?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        MsgUnReadSummaryResponse.MsgSummary s=gson.fromJson("",MsgUnReadSummaryResponse.MsgSummary.class);
                        callback.onResult(true, call.request().url().toString(), s);
                    }else {
                        MsgLoveResponse response = gson.fromJson(data, MsgLoveResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getMsgList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch notification msg list
    public static void fetchNotificationMessages(int pageNo, ResultCallback callback) {
        // Notification messages, page size 20, with the same empty-page rule as fetchLikeMessages,
        // using MsgNotificationResponse for the list.
        String url = BASE_URL + "/api/user/msg/notificationMsg?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        MsgUnReadSummaryResponse.MsgSummary s=gson.fromJson("",MsgUnReadSummaryResponse.MsgSummary.class);
                        callback.onResult(true, call.request().url().toString(), s);
                    }else {
                        MsgNotificationResponse response = gson.fromJson(data, MsgNotificationResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getMsgList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch fans
    public static void fetchFans(long hashId, int pageNo, ResultCallback callback) {
        // Fans of the given user, page size 20. An empty page gives true with null; otherwise the
        // callback gets the user list.
        String url = BASE_URL + "/api/user/fansUserList/" + hashId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        MsgUnReadSummaryResponse.MsgSummary s=gson.fromJson("",MsgUnReadSummaryResponse.MsgSummary.class);
                        callback.onResult(true, call.request().url().toString(),s);
                    }else {
                        UserResponse response = gson.fromJson(data, UserResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUserList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    热搜用户
    public static void fetchHotSearchUsers(int pageNo, ResultCallback callback) {
        // Timestamps are logged before the request and again when the response arrives, so the two
        // debug lines give the round trip in milliseconds.
        Logger.debug("热搜用户开始请求="+System.currentTimeMillis());
        // Page size 20. An empty page gives true with null; otherwise the callback gets the user
        // list from UserResponse.
        String url = BASE_URL + "/api/user/hotSearchList?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                Logger.debug("热搜用户返回请求="+System.currentTimeMillis());
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        CommentBean s=gson.fromJson("",CommentBean.class);
                        callback.onResult(true, call.request().url().toString(),s);
                    } else {
                        UserResponse response = gson.fromJson(data, UserResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUserList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch hot groups
    public static void fetchHotGroups(int pageNo, ResultCallback callback) {
        // Hot groups, page size 20. An empty page is false with null.
        String url = BASE_URL + "/api/feed/group/hotList?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<ClubBean>> token = new TypeToken<ArrayList<ClubBean>>(){};
                        callback.onResult(false, call.request().url().toString(), gson.fromJson("", token.getType()));
                    }else {
                        try {
                            // The data is first parsed into a JSONObject and re-serialised before
                            // Gson binds it. A JSONException here is printed.
                            JSONObject object = new JSONObject(data);
                            ClubResponse response = gson.fromJson(object.toString(), ClubResponse.class);
                            callback.onResult(true, call.request().url().toString(), response.getHotGroupList());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch all groups
    public static void fetchAllGroups(int pageNo, ResultCallback callback) {
        // Same handling as fetchHotGroups with a page size of 30, also reading the hot-group list
        // field.
        String url = BASE_URL + "/api/feed/group/all?pageNo=" + pageNo + "&pageSize=" + 30;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<ClubBean>> token = new TypeToken<ArrayList<ClubBean>>(){};
                        callback.onResult(false, call.request().url().toString(), gson.fromJson("", token.getType()));
                    } else {
                        try {
                            JSONObject object = new JSONObject(data);
                            ClubResponse response = gson.fromJson(object.toString(), ClubResponse.class);
                            callback.onResult(true, call.request().url().toString(), response.getHotGroupList());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch followed group list
    public static void fetchFollowedGroups(long hashId, int pageNo, ResultCallback callback) {
        // Groups followed by a user, page size 20. Here the groupList field is read, not
        // hotGroupList, and an empty page is false with null.
        String url = BASE_URL + "/api/user/followGroupList/" + hashId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<ClubBean>> token = new TypeToken<ArrayList<ClubBean>>(){};
                        callback.onResult(false, call.request().url().toString(), gson.fromJson("", token.getType()));
                    }else {
                        try {
                            JSONObject object = new JSONObject(data);
                            ClubResponse response = gson.fromJson(object.toString(), ClubResponse.class);
                            callback.onResult(true, call.request().url().toString(), response.getGroupList());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch followed group list
    public static void fetchFollowedGroupsRaw(long hashId, int pageNo, ResultCallback callback) {
        // Same endpoint as fetchFollowedGroups, but with page size 10, and the raw data text is
        // passed on for the caller to parse.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/followGroupList/%1$d?pageNo=%2$d&pageSize=%3$d", hashId, pageNo, 10);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    follow the group
    public static void followGroup(long groupId, boolean follow, ResultCallback callback) {
        // One URL serves both actions: follow selects request code 4 and unfollow code 2. Success
        // is Boolean true.
        String url = BASE_URL + "/api/feed/group/follow/" + groupId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().request(url, follow ? 4 : 2, httpCallback);
    }

//    fetch group detail
    public static void fetchGroupDetail(long groupId, ResultCallback callback) {
        // Detail of one group, taken from the ClubResponse detail field.
        String url = BASE_URL + "/api/feed/group/detail/" + groupId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    ClubResponse response = gson.fromJson(data, ClubResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getDetail());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch group hot feeds
    public static void fetchGroupHotFeeds(long groupId, int pageNo, ResultCallback callback) {
        // Hot feeds inside a group, page size 20. The feed list is bound from RecommendResponse.
        String url = BASE_URL + "/api/feed/group/hotFeedList/" + groupId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getFeedList());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch group recommend feeds
    public static void fetchGroupRecommendFeeds(long groupId, int pageNo, ResultCallback callback) {
        // Recommended feeds in a group, with the same handling as fetchGroupHotFeeds.
        String url = BASE_URL + "/api/feed/group/recommendFeedList/" + groupId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getFeedList());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    search the group
    public static void searchGroups(String keyWords, int page, ResultCallback callback) {
        // keyWords goes into the query as given. An empty result is true with an empty list parsed
        // from "[]", so callers get a list either way.
        String url = BASE_URL + "/api/feed/group/search/list?keyword=" + keyWords + "&pageNo=" + page + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<ClubBean>> token = new TypeToken<ArrayList<ClubBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        ClubResponse response = gson.fromJson(data, ClubResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getHotGroupList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    search the user
    public static void searchUsers(String keyWords, int page, ResultCallback callback) {
        // User search with the same rules: true with an empty ArrayList<UserBean> when nothing is
        // found.
        String url = BASE_URL + "/api/user/search?keyword=" + keyWords + "&pageNo=" + page + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<UserBean>> token = new TypeToken<ArrayList<UserBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        UserResponse response = gson.fromJson(data, UserResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUserList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    search the feeds
    public static void searchFeeds(String keyWords, String resType, int page, ResultCallback callback) {
        // Feed search. resType sits between the keyword and the paging, and no hits give true with
        // an empty list.
        String url = BASE_URL + "/api/feed/search/list?keyword=" + keyWords + "&resType=" + resType + "&pageNo=" + page + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<RecommendBean>> token = new TypeToken<ArrayList<RecommendBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getFeedList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch the comments
    public static void fetchComments(int pageNo, long feedId, ResultCallback callback) {
        // feedId fills the path through %d, then pageNo and a fixed page size of 100 are appended.
        // For example, feed 9 page 1 gives /api/feed/comments/9/list?pageNo=1&pageSize=100.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/feed/comments/%d/list", feedId) + "?pageNo=" + pageNo + "&pageSize=" + 100;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
//                        没有数据时返回空列表
                        TypeToken<ArrayList<CommentBean>> token = new TypeToken<ArrayList<CommentBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        CommentResponse response = gson.fromJson(data, CommentResponse.class);
                        // Otherwise the comments list from CommentResponse is passed on.
                        callback.onResult(true, call.request().url().toString(), response.getCommentsList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    post the comment to feed
    public static void postComment(long feedId, HashMap<String, Object> params, ResultCallback callback) {
        // Posts the comment body for the feed. On success only the new comment id is returned, as
        // a long.
        String url = BASE_URL + "/api/user/feed/comments/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // optLong yields 0 when commentsId is missing, so 0 means the server sent
                        // no id.
                        callback.onResult(true, call.request().url().toString(), object.optLong("commentsId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    like the comment
    public static void likeComment(long feedId, long commentId, boolean isLike, ResultCallback callback) {
        // The path carries both ids. isLike picks request code 4, otherwise 2. Both branches below
        // report true, so the result carries no data.
        String url = BASE_URL + "/api/feed/comments/like/" + feedId + "/" + commentId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        callback.onResult(true, call.request().url().toString(), true);
                    } else {
                        callback.onResult(true, call.request().url().toString(), true);
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, isLike ? 4 : 2, httpCallback);
    }

//    fetch common and recommend tags
    public static void fetchCommonAndRecommendTags(ResultCallback callback) {
        // Fixed first page of 40 tags. An empty payload yields false with null; otherwise the
        // whole MarkResponse is passed on.
        String url = BASE_URL + "/api/feed/tag/commonAndRecommendList?pageSize=" + 40 + "&pageNo=" + 1;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        TypeToken<ArrayList<MarkBean>> token = new TypeToken<ArrayList<MarkBean>>(){};
                        callback.onResult(false, call.request().url().toString(), gson.fromJson("", token.getType()));
                    }else {
                        MarkResponse response = gson.fromJson(data, MarkResponse.class);
                        callback.onResult(true, call.request().url().toString(), response);
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    follow the tag
    public static void followTag(HashMap<String, Object> params, boolean isFollowTag, ResultCallback callback) {
        // The params name the tag. isFollowTag chooses request code 4, otherwise 2, and success is
        // Boolean true.
        String url = BASE_URL + "/api/feed/tag/follow";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, isFollowTag ? 4 : 2, params, httpCallback);
    }
    
//    fetch tag recommend feeds
    public static void fetchTagRecommendFeeds(long tagId, int pageNo, ResultCallback callback) {
        // Recommended feeds for a tag, page size 20; only the feed list is passed on.
        String url = BASE_URL + "/api/feed/tag/recommendFeedList/" + tagId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getFeedList());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch tag hot feeds
    public static void fetchHotTagFeeds(long tagId, int pageNo, ResultCallback callback) {
        // Hot feeds for a tag, with the same handling as fetchTagRecommendFeeds.
        String url = BASE_URL + "/api/feed/tag/hotFeedList/" + tagId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getFeedList());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch tag detail
    public static void fetchTagDetail(long tagId, ResultCallback callback) {
        // Tag detail, taken from the MarkResponse detail field.
        String url = BASE_URL + "/api/feed/tag/detail/" + tagId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    MarkResponse response = gson.fromJson(data, MarkResponse.class);
                    callback.onResult(true, call.request().url().toString(), response.getDetail());
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch discovery page
    public static void fetchDiscover(ResultCallback callback) {
        // No data gives true with null, since Gson binds an empty string to null. Otherwise the
        // whole DiscoverResponse is passed on.
        String url = BASE_URL + "/api/discover";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        DiscoverResponse response = gson.fromJson("", DiscoverResponse.class);
                        callback.onResult(true, call.request().url().toString(), response);
                    }else {
                        DiscoverResponse response = gson.fromJson(data, DiscoverResponse.class);
                        callback.onResult(true, call.request().url().toString(), response);
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch checkin info
    public static void fetchCheckinDetail(ResultCallback callback) {
        // Check-in detail as the raw data text.
        String url = BASE_URL + "/api/user/checkin/detail";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch sponsor summaries
    public static void fetchRewardSummary(long feedId, ResultCallback callback) {
        // Sponsor summary for a feed, requested with code 2. No data gives true with null;
        // otherwise the bound SponsorSummaryRespone.
        String url = BASE_URL + "/api/feed/rewardUserSummary/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        callback.onResult(true, call.request().url().toString(), null);
                    } else {
                        SponsorSummaryRespone summaryRespone = gson.fromJson(data, SponsorSummaryRespone.class);
                        callback.onResult(true, call.request().url().toString(), summaryRespone);
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    follow other people
    public static void followUser(long hashId, boolean isFollow, ResultCallback callback) {
        // Follows or unfollows a user by hash id. isFollow picks code 4, otherwise 2, and success
        // is Boolean true.
        String url = BASE_URL + "/api/user/follow/" + hashId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().request(url, isFollow ? 4 : 2, httpCallback);
    }

//    like the feed/cancel like
    public static void likeFeed(long feedId, int requestType, ResultCallback callback) {
        // The caller supplies the request code, so the same URL serves both like and unlike.
        // Success is Boolean true.
        String url = BASE_URL + "/api/user/feed/like/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().request(url, requestType, httpCallback);
    }

//    collect the feed
    public static void collectFeed(HashMap<String, Object> params, int requestType, ResultCallback callback) {
        // The caller supplies both the params and the request code. The data text is returned.
        String url = BASE_URL + "/api/user/feed/collect";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, requestType, params, httpCallback);
    }
    
//    fetch likes
    public static void fetchFeedLikeList(long hashId, int pageNo, ResultCallback callback) {
        // Liked feeds of a user, page size 10, returned as the raw data text.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/feed/like/list/%1$d?pageNo=%2$d&pageSize=%3$d", hashId, pageNo, 10);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch users who liked the feed
    public static void fetchFeedLikeUsers(long feedId, int pageNo, ResultCallback callback) {
        // Users who liked a feed, page size 20. An empty page gives an empty ArrayList<UserBean>.
        String url = BASE_URL + "/api/feed/likeUserList/" + feedId + "?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
//                        没有数据时返回空列表
                        TypeToken<ArrayList<UserBean>> token = new TypeToken<ArrayList<UserBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        UserResponse response = gson.fromJson(data, UserResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getUserList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    record the feed browse
    public static void recordFeedBrowse(long feedId, ResultCallback callback) {
        // Sent with code 2 and no body to record a view. The result is data or successMarker.
        String url = BASE_URL + "/api/feed/browse/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }

//    fetch the feed detail
    public static void fetchFeedDetail(long feedId, ResultCallback callback) {
        // Feed detail as the raw data text. An empty payload counts as failure with null.
        String url = BASE_URL + "/api/feed/detail/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null) {
                    if (callback!=null) {
                        if (successMarker.equals(data)) {
                            callback.onResult(false, call.request().url().toString(), null);
                        } else {
                            callback.onResult(true, call.request().url().toString(), data);
                        }
                    }
                } else {
                    if (callback!=null) {
                        callback.onResult(false, call.request().url().toString(), "找不到状态码");
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    fetch feed detail details list
    public static void fetchFeedDetailList(String direction, long feedId, int from, String filter, ResultCallback callback) {
        // The URL is concatenated in the order direction, feedId, page size 20, from, filter.
        // filter follows the from value directly, so it must start with & or be empty. For
        // example, direction "next", feed 5, from 40 and filter "&x=1" give
        // /api/feed/detail/next/5?pageSize=20&from=40&x=1.
        String url = BASE_URL + "/api/feed/detail/" + direction + "/" + feedId + "?pageSize=" + 20 + "&from=" + from + filter;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    if (successMarker.equals(data)) {
                        // An empty page returns an empty list. Its declared element type is
                        // CommentBean, but parsing "[]" yields no elements, so the type never
                        // surfaces.
                        TypeToken<ArrayList<CommentBean>> token = new TypeToken<ArrayList<CommentBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getFeedList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    download the feed
    public static void downloadFeed(long feedId, HashMap<String, Object> params, ResultCallback callback) {
        // Records a download for the feed, with the params as the body. The data text is returned.
        String url = BASE_URL + "/api/user/feed/download/" + feedId;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), data);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, params, httpCallback);
    }

//    check the app version
    public static void checkAppVersion(int localVer, String versionName, ResultCallback callback) {
        // localVer and versionName go into the query. Only the version info object is passed on.
        String url = BASE_URL + "/api/app/checkVer?localVer=" + localVer + "&versionName=" + versionName;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null) {
                    // Parsing runs even without a callback, since the callback check comes after
                    // it.
                    VersionInfoResponse infoResponse = gson.fromJson(data, VersionInfoResponse.class);
                    if (callback != null) {
                        callback.onResult(true, call.request().url().toString(), infoResponse.getVersionInfo());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

//    提交意见反馈
    public static void submitFeedback(HashMap<String, Object> body, ResultCallback callback) {
        // The feedback map is posted as the body. Success is Boolean true.
        String url = BASE_URL + "/api/service/feedback";
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null && callback != null) {
                    callback.onResult(true, call.request().url().toString(), true);
                }
            }
        };
        HttpClient.getInstance().requestWithParams(url, 2, body, httpCallback);
    }

//    开通vip
    public static void chargeVip(String vipType, ResultCallback callback) {
        // vipType is formatted into the query with %1$s, and the raw data text is returned.
        String url = BASE_URL + String.format(Locale.getDefault(), "/api/user/chargeVip?vipType=%1$s", vipType);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false, call.request().url().toString(), e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data != null) {
                    if (callback != null) {
                        callback.onResult(true, call.request().url().toString(), data);
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 2, httpCallback);
    }


//    fetch video list
    public static void fetchVideoList(int pageNo, ResultCallback callback){
        // Video list for the discover page, page size 20. An empty page gives an empty list;
        // otherwise the callback gets the feed list from RecommendResponse.
        String url = BASE_URL + "/api/discover/videoList?pageNo=" + pageNo + "&pageSize=" + 20;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback!=null){
                    callback.onResult(false,call.request().url().toString(),e.getMessage());
                }
            }

            @Override
            public void onSuccess(Call call, String bodyStr, Headers headers) {
                String data = parseResponse(call.request().url().toString(), bodyStr, callback);
                if (data!=null && callback!=null){
                    if (successMarker.equals(data)){
                        TypeToken<ArrayList<CommentBean>> token = new TypeToken<ArrayList<CommentBean>>(){};
                        callback.onResult(true, call.request().url().toString(), gson.fromJson("[]", token.getType()));
                    }else {
                        RecommendResponse response = gson.fromJson(data, RecommendResponse.class);
                        callback.onResult(true, call.request().url().toString(), response.getFeedList());
                    }
                }
            }
        };
        HttpClient.getInstance().request(url, 1, httpCallback);
    }

}
