/*
 * Signs a user in with phone number and password. A valid form sends one loginWithPassword
 * request, whose reply returns to loginCallback. That callback hands a successful Boolean result
 * to AppHelper.handleLoginSuccess or shows the error text.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

public class LoginByPwdActivity extends AbsBaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
    /**
     * Must be ticked before any login request is sent.
     */
    private CheckBox agreementCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_pwd;
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);

        phoneInput = findViewById(R.id.login_by_pwd_phone);
        passwordInput = findViewById(R.id.login_by_pwd_password);
        agreementCheck = findViewById(R.id.login_by_pwd_xieyi_check);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The back control starts LoginActivity and closes this screen, so the two login screens swap
     * instead of stacking. Forgot-password and the agreement pages open on top, and look-around
     * closes without signing in.
     */
    @Override
    public void btnClick(View v) {
        boolean finishActivity = false;
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.login_by_pwd_commit) {
            loginWithPassword();
        }
        else if (id == R.id.login_by_pwd_forget_pwd) {
            intent = new Intent(BaseApplication.getAppContext(), ForgetPasswordActivity.class);
        }
        else if (id == R.id.login_by_pwd_back) {
            finishActivity = true;
            intent = new Intent(BaseApplication.getAppContext(), LoginActivity.class);
        }
        else if (id == R.id.login_by_pwd_look_around) {
            closePage();
        }
        else if (id == R.id.login_by_pwd_xieyi) {
            intent = new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
            intent.putExtra("url", LetukooApi.FILES_URL + "/userAgreement.html");
        }
        else if (id == R.id.login_by_pwd_yszc) {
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
    protected void onDestroy() {
        super.onDestroy();
        loginCallback = null;
    }

    /**
     * Checks run in the order phone, password, agreement box, each on trimmed text; the first
     * failure toasts and returns without a request. Because of trimming, a password with leading
     * or trailing spaces is sent without them.
     */
    private void loginWithPassword() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_password));
            return;
        }
        if (! agreementCheck.isChecked()) {
            MiscUtils.showToast("APP需要同意协议才能登录！");
            return;
        }
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString().trim());
        params.put("password", passwordInput.getText().toString().trim());
        LetukooApi.loginWithPassword(params, loginCallback);
    }

    /**
     * Every reply hides the loading indicator first. On success result must be a Boolean, since it
     * is cast before handleLoginSuccess; on failure its toString is shown.
     */
    private ResultCallback loginCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSucceed, String requestUri, Object result) {
            showLoading(false);
            if (isSucceed) {
                AppHelper.handleLoginSuccess((boolean) result, LoginByPwdActivity.this);
            }
            else {
                MiscUtils.showToast(result.toString());
            }
        }
    };

}
