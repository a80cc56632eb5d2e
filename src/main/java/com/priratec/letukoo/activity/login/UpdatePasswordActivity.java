/*
 * Sets a new password for an account verified by SMS code. requestSmsCode asks for a code under
 * the "SET_PASSWORD" tag, and submitNewPassword sends phone, code and password together. Both
 * replies come back to apiCallback. A code reply starts the resend countdown; a saved password
 * broadcasts ACTION_ACCOUNT_SECURITY_REFRESH and closes the screen. A checkbox switches the
 * password field between masked and plain text.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

public class UpdatePasswordActivity extends AbsBaseActivity {

    /**
     * Value shown on the resend button; it counts down from 120 and is reset to 120 at the end.
     */
    private int countdownSeconds = 120;

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;

    private TextView sendCodeButton;
    private CheckBox showPasswordCheck;

    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);

        phoneInput = findViewById(R.id.update_password_phone);
        codeInput = findViewById(R.id.update_password_code);
        passwordInput = findViewById(R.id.update_password_password);
        sendCodeButton = findViewById(R.id.update_password_get_code);
        showPasswordCheck = findViewById(R.id.update_password_password_scan);
        showPasswordCheck.setOnCheckedChangeListener(passwordVisibilityListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void btnClick(View v) {
        int id = v.getId();
        if (id == R.id.update_password_back) {
            closePage();
        }
        else if (id == R.id.update_password_get_code) {
            requestSmsCode();
        }
        else if (id == R.id.update_password_commit) {
            submitNewPassword();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued countdown ticks before the handler is dropped, so no tick runs after the
        // screen is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        apiCallback = null;
    }

    /**
     * Checked shows the password as plain text and unchecked masks it again; the view check limits
     * the listener to showPasswordCheck.
     */
    private CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == showPasswordCheck) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
    };

    /**
     * A blank trimmed phone number stops with a toast before any request is made.
     */
    private void requestSmsCode() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        showLoading(true);
        LetukooApi.sendSmsCode(phoneInput.getText().toString().trim(), "SET_PASSWORD", apiCallback);
    }

    /**
     * Sends the three trimmed fields with no local checks, so empty fields reach the server as
     * empty strings and any rejection comes back as the failure toast.
     */
    private void submitNewPassword() {
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneInput.getText().toString().trim());
        params.put("smsCode", codeInput.getText().toString().trim());
        params.put("password", passwordInput.getText().toString().trim());
        LetukooApi.setPassword(true, params, apiCallback);
    }

    /**
     * Every reply hides the loading indicator. A fetchSmsCode success disables the button and
     * starts the countdown. A setPassword success toasts, broadcasts the refresh action with extra
     * "pwd" set to "1" through LocalBroadcastManager, then closes.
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
                }
                else if (requestUri.contains("/api/user/setPassword")) {
                    MiscUtils.showToast("修改成功！");
                    Intent intent = new Intent(AppConstants.ACTION_ACCOUNT_SECURITY_REFRESH);
                    intent.putExtra("pwd", "1");
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                        .sendBroadcast(intent);
                    closePage();
                }
            }
            else {
                MiscUtils.showToast(result.toString());
            }
        }
    };

    /**
     * Shows the count, then decrements it. Ticks one second apart show 120, 119 and so on. The
     * tick that shows 1 takes the count to 0, restores the send label, re-enables the button and
     * resets to 120 without posting another tick.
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
