/*
 * Signs a user in by one of three routes: phone number plus SMS code, WeChat authorization or QQ
 * authorization. It also links to password login and to the agreement pages. Every server request
 * reports back through the shared apiCallback, which tells replies apart by a substring of the
 * request URI. After an SMS code is sent, apiCallback starts the resend countdown; after a login,
 * it hands the result to AppHelper.handleLoginSuccess. The WeChat code arrives as a local
 * broadcast registered in initData, while the QQ result arrives through onActivityResult and then
 * a second SDK call for the profile.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.Logger;
import app.res.util.StringUtils;
import com.tencent.connect.UserInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AbsBaseActivity {

    /**
     * Value shown on sendCodeButton during the resend countdown; each tick decrements it, and it
     * is set back to 120 when the countdown ends.
     */
    private int countdownSeconds = 120;

    private EditText phoneInput;
    private EditText codeInput;

    private TextView sendCodeButton;
    private CheckBox agreementCheck;

    /**
     * Drives countdownRunnable; onDestroy clears its queue and sets it to null, which is why
     * apiCallback checks it before posting.
     */
    private Handler handler = new Handler();
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private IUiListener qqLoginListener;
    private IUiListener qqUserInfoListener;
    private UserInfo qqUserInfo;
    /**
     * Written by qqLoginListener and read later by qqUserInfoListener, which sends it with the
     * profile fields.
     */
    private String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);

        phoneInput = findViewById(R.id.login_phone);
        codeInput = findViewById(R.id.login_code);
        agreementCheck = findViewById(R.id.login_xieyi_check);
        sendCodeButton = findViewById(R.id.login_code_get);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_WEIXIN_LOGIN);
        // The WeChat authorization code reaches this screen only through this ACTION_WEIXIN_LOGIN
        // receiver, which stays registered until onDestroy.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(loginCodeReceiver, intentFilter);
    }

    /**
     * Dispatches taps by view id. Direct actions call a method; navigation builds an intent that
     * is started at the end. Only the password-login route sets finishActivity, so that screen
     * replaces this one, while the agreement and privacy pages open on top of it.
     */
    @Override
    public void btnClick(View v) {
        boolean finishActivity = false;
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.login_commit) {
            loginWithSmsCode();
        } else if (id == R.id.login_code_get) {
            requestSmsCode();
        } else if (id == R.id.login_by_wx) {
            loginWithWeChat();
        } else if (id == R.id.login_by_qq) {
            loginWithQq();
        } else if (id == R.id.login_by_password) {
            finishActivity = true;
            intent = new Intent(BaseApplication.getAppContext(), LoginByPwdActivity.class);
        } else if (id == R.id.login_look_around) {
            closePage();
        } else if (id == R.id.login_xieyi) {
            intent = new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
            // XieyiActivity receives the page to show under the "url" extra, built from
            // LetukooApi.FILES_URL.
            intent.putExtra("url", LetukooApi.FILES_URL + "/userAgreement.html");
        } else if (id == R.id.login_yszc) {
            intent = new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
            intent.putExtra("url", LetukooApi.FILES_URL + "/privacyPolicy.html");
        }
        if (intent != null) {
            startActivity(intent);
            if (finishActivity) {
                closePage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the QQ login request code goes to the Tencent SDK, which parses the result and
        // calls qqLoginListener; super still sees every result.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
            .unregisterReceiver(loginCodeReceiver);

        if (handler != null) {
            // Drops any queued countdown tick so none runs against the destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        apiCallback = null;
        qqLoginListener = null;
        qqUserInfoListener = null;
        qqUserInfo = null;
    }

    private void requestSmsCode() {
        // A blank trimmed phone number stops with a toast; otherwise a code is requested under the
        // "LOGIN" tag, and apiCallback starts the countdown on success.
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        showLoading(true);
        LetukooApi.sendSmsCode(phoneInput.getText().toString().trim(), "LOGIN", apiCallback);
    }

    /**
     * Checks run in the order phone, code, agreement box; the first failure toasts and nothing is
     * sent.
     */
    private void loginWithSmsCode() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_code));
            return;
        }
        if (! agreementCheck.isChecked()) {
            MiscUtils.showToast("APP需要同意协议才能登录！");
            return;
        }
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString().trim());
        params.put("smsCode", codeInput.getText().toString().trim());
        LetukooApi.loginWithSmsCode(params, apiCallback);
    }

    /**
     * The SDK object and both listeners are built once and reused on later taps. tencentApi.login
     * opens QQ, and the result returns via onActivityResult to qqLoginListener. That listener
     * stores the token and requests the profile, and qqUserInfoListener then posts openId plus
     * profile fields to the server.
     */
    private void loginWithQq() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }

        if (qqLoginListener == null) {
            qqLoginListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // A missing openid, access_token or expires_in throws JSONException, which is
                    // only printed, so the flow stops without a toast.
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        openId = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        String expiresIn = jsonObject.getString("expires_in");
                        tencentApi.setOpenId(openId);
                        tencentApi.setAccessToken(accessToken, expiresIn);
                        // UserInfo is built from the token just set on tencentApi, so setOpenId
                        // and setAccessToken must run first.
                        qqUserInfo = new UserInfo(LoginActivity.this, tencentApi.getQQToken());
                        qqUserInfo.getUserInfo(qqUserInfoListener);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    MiscUtils.showToast("登录失败，" + uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    MiscUtils.showToast("取消登录");
                }
            };
        }
        if (qqUserInfoListener == null) {
            qqUserInfoListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        return;
                    }
                    try {
                        Logger.debug("用户信息：" + response.toString());
                        JSONObject jsonObject = (JSONObject) response;
                        // figureurl_qq_1 is preferred; if it is empty or absent, figureurl_1 is
                        // used, and if both are missing an empty string is sent.
                        String avatar = jsonObject.optString("figureurl_qq_1", "");
                        String bigAvatar = jsonObject.optString("figureurl_1", "");
                        if (TextUtils.isEmpty(avatar)) {
                            avatar = bigAvatar;
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("openId", openId);
                        params.put("avatar", avatar);
                        params.put("province", jsonObject.optString("province", ""));
                        params.put("city", jsonObject.optString("city", ""));
                        params.put("nickName", jsonObject.optString("nickname", ""));
                        params.put("sex", jsonObject.optString("gender", ""));

                        LetukooApi.loginWithQq(params, apiCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        tencentApi.login(this, AppConstants.SCOPE_SIMPLE_USERINFO,
            qqLoginListener);
    }

    private void loginWithWeChat() {
        if (wxApi == null) {
            // Created and registered on first use, then reused.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Without the WeChat app installed, no request is sent.
        if (! wxApi.isWXAppInstalled()) {
            MiscUtils.showToast("请先安装微信应用");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AppConstants.SCOPE_USERINFO;
        req.state = AppConstants.wxState;
        wxApi.sendReq(req);
    }

    private BroadcastReceiver loginCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.ACTION_WEIXIN_LOGIN.equals(intent.getAction())) {
                onLoginCodeReceived(intent);
            }
        }
    };

    /**
     * Sends the "code" extra from the broadcast, or null if the extra is absent; the reply reaches
     * apiCallback.
     */
    private void onLoginCodeReceived(Intent intent) {
        showLoading(true);
        Map<String, Object> params = new HashMap<>();
        params.put("code", intent.getStringExtra("code"));
        LetukooApi.loginWithWechat(params, apiCallback);
    }

    /**
     * Shared reply handler. It hides the loading indicator first, then branches on a substring of
     * requestUri. A fetchSmsCode reply disables the button and starts the countdown. Each login
     * reply passes result to handleLoginSuccess and records the sign-in under the tag WeiXin, Code
     * or QQ. On the login branches result must be a Boolean, or the cast throws. Any failure shows
     * result's text as a toast.
     */
    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSucceed, String requestUri, Object result) {
            showLoading(false);
            if (isSucceed) {
                if (requestUri.contains("/api/user/fetchSmsCode")) {
                    sendCodeButton.setEnabled(false);
                    if (handler != null) {
                        handler.post(countdownRunnable);
                    }
                } else if (requestUri.contains("/api/user/openplatform/wechat/login")) {
                    AppHelper.handleLoginSuccess((boolean) result, LoginActivity.this);
                    MobclickAgent.onProfileSignIn("WeiXin", String.valueOf(AppConstants.loginUserId));
                } else if (requestUri.contains("/api/user/loginWithSmsCode")) {
                    AppHelper.handleLoginSuccess((boolean) result, LoginActivity.this);
                    MobclickAgent.onProfileSignIn("Code", String.valueOf(AppConstants.loginUserId));
                } else if (requestUri.contains("/api/user/openplatform/qq/login")) {
                    AppHelper.handleLoginSuccess((boolean) result, LoginActivity.this);
                    MobclickAgent.onProfileSignIn("QQ", String.valueOf(AppConstants.loginUserId));
                }
            } else {
                MiscUtils.showToast(result.toString());
            }
        }
    };

    /**
     * One tick shows the count, subtracts one, then either reschedules after 1000 ms or finishes.
     * From 120, the first tick shows 120 and leaves 119. The tick about 119 seconds later shows 1,
     * drops the count to 0, and at once restores the send label, re-enables the button and resets
     * the count to 120.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            sendCodeButton.setText(String.format(getResources().getString(R.string.login_code_time), countdownSeconds));
            countdownSeconds = countdownSeconds - 1;
            if (countdownSeconds <= 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getResources().getString(R.string.login_code_send));
                countdownSeconds = 120;
            } else {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

}
