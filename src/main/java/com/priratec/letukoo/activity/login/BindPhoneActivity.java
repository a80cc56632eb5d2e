/*
 * Links a phone number to the current account. The user requests an SMS code, enters it with a
 * password, and submits all three to the bind endpoint. One shared ResultCallback handles both
 * server calls and tells them apart by the response URL. A successful code request disables the
 * get-code label and starts a once-per-second countdown on the handler, and a successful bind
 * broadcasts the new phone locally and closes the page. onDestroy clears the handler so that no
 * countdown step runs after the screen is gone.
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
import com.priratec.letukoo.activity.me.opinion.OpinionActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

/**
 * 介绍：绑定手机号
 */
public class BindPhoneActivity extends AbsBaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView getCodeView;
    private CheckBox passwordScanBox;

    /**
     * Seconds left before another code may be requested; the countdown task shows it, decrements
     * it, and restores 120 when it runs out, so the next request starts from the full period.
     */
    private int countdownSeconds = 120;
    /**
     * Main-thread handler that drives the countdown; it is set to null in onDestroy, after which
     * the null check in apiCallback skips starting a countdown.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    /**
     * Checked shows the password as plain text and unchecked masks it again; the identity check
     * ignores any other button this listener might be attached to.
     */
    private CompoundButton.OnCheckedChangeListener passwordToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
            if (compoundButton == passwordScanBox) {
                if (check) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
    };

    /**
     * 提交绑定
     */
    private void submitBind() {
        // Sends the trimmed phone, code and password with no local checks; apiCallback hides the
        // spinner whatever the outcome.
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneEdit.getText().toString().trim());
        params.put("smsCode", codeEdit.getText().toString().trim());
        params.put("password", passwordEdit.getText().toString().trim());
        LetukooApi.bindPhone(params, apiCallback);
    }

    private void requestSmsCode() {
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        showLoading(true);
        // The code purpose sent here is BIND_OPENID, unlike the SET_PASSWORD purpose used by the
        // forgot-password flow.
        LetukooApi.sendSmsCode(phoneEdit.getText().toString().trim(), "BIND_OPENID", apiCallback);
    }

    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            showLoading(false);
            if (success) {
                if (url.contains("/api/user/fetchSmsCode")) {
                    // Disabling the label blocks repeat requests until the countdown re-enables
                    // it.
                    getCodeView.setEnabled(false);
                    if (handler != null) handler.post(countdownTask);
                } else if (url.contains("/api/user/bindPhone")) {
                    MiscUtils.showToast("绑定成功！");
                    Intent intent = new Intent(AppConstants.ACTION_ACCOUNT_SECURITY_REFRESH);
                    // The phone extra is read again from the field at the moment of success,
                    // trimmed.
                    intent.putExtra("phone", phoneEdit.getText().toString().trim());
                    //通过LocalBroadcastManager 的 sendBroadcast方法来发送广播，
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    closePage();
                }
            } else {
                MiscUtils.showToast(content.toString());
            }
        }
    };

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The value is shown before the decrement. Starting at 120 the label reads 120, 119 …
            // 2. The run that shows 1 drops the count to 0 and at once swaps in the send text, so
            // the label is re-enabled about 119 seconds after the first run.
            getCodeView.setText(String.format(getResources().getString(R.string.login_code_time), countdownSeconds));
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                getCodeView.setEnabled(true);
                getCodeView.setText(getResources().getString(R.string.login_code_send));
                countdownSeconds = 120;
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    @Override
    public void btnClick(View clickView) {
        // Only the question, agreement and privacy cases create an intent; the others act directly
        // and leave it null, so startActivity runs only for those three.
        Intent intent = null;
        switch (clickView.getId()) {
            case R.id.bind_phone_back:
                closePage();
                break;

            case R.id.bind_phone_get_code:
                requestSmsCode();
                break;

            case R.id.bind_phone_commit:
                submitBind();
                break;

            case R.id.bind_phone_question:
                intent = new Intent(BaseApplication.getAppContext(), OpinionActivity.class);
                break;

            case R.id.bind_phone_xieyi:
                intent = new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
                intent.putExtra("url", LetukooApi.FILES_URL + "/userAgreement.html");
                break;

            case R.id.bind_phone_yszc:
                intent = new Intent(BaseApplication.getAppContext(), XieyiActivity.class);
                intent.putExtra("url", LetukooApi.FILES_URL + "/privacyPolicy.html");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);
        phoneEdit = findViewById(R.id.bind_phone_phone);
        codeEdit = findViewById(R.id.bind_phone_code);
        passwordEdit = findViewById(R.id.bind_phone_password);
        getCodeView = findViewById(R.id.bind_phone_get_code);
        passwordScanBox = findViewById(R.id.bind_phone_password_scan);
        passwordScanBox.setOnCheckedChangeListener(passwordToggleListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown chain, which reposts itself each
        // second.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        apiCallback = null;
    }
}
