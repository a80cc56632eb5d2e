/*
 * First step of the password reset. It requests an SMS code for the entered phone with purpose
 * SET_PASSWORD, runs a countdown on the get-code label after a successful request, and passes the
 * phone and entered code to the host activity through IDataChangeListener. The handler, countdown
 * task and callback are torn down in onDetach so that no countdown step runs against a detached
 * view.
 */
package com.priratec.letukoo.activity.login;

import app.res.util.StringUtils;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.AbsBaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.MiscUtils;

/**
 * 介绍：忘记密码-验证手机号
 */
public class ForgetVerifyPhoneFragment extends AbsBaseFragment {

    private IDataChangeListener dataListener;

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;

    /**
     * Seconds left on the get-code label; reset to 120 when the countdown ends so a later request
     * starts the full period again.
     */
    private int countdownSeconds = 120;
    private Handler handler = new Handler();

    public static ForgetVerifyPhoneFragment newInstance() {
        return new ForgetVerifyPhoneFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending countdown posts are removed before the references are dropped; otherwise the
        // queued task would still run and reschedule itself.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
        countdownTask = null;
        apiCallback = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_verify_phone;
    }

    @Override
    public void initData(Bundle arguments) {
        // The host must implement IDataChangeListener or this cast throws.
        dataListener = (IDataChangeListener) activity;
    }

    @Override
    public void initView(View fragmentView) {
        phoneEdit = fragmentView.findViewById(R.id.verify_phone);
        codeEdit = fragmentView.findViewById(R.id.verify_code);
        getCodeView = fragmentView.findViewById(R.id.verify_code_get);
    }

    @Override
    public void handleClick(View clickView) {
        if (clickView.getId() == R.id.verify_code_get) {
            requestSmsCode();
        } else if (clickView.getId() == R.id.verify_commit) {
            // Only the code field is checked here; the phone is passed up trimmed as entered, and
            // the host sends both with the new password in its final request.
            if (StringUtils.isEmpty(codeEdit.getText().toString().trim())) {
                MiscUtils.showToast(getResources().getString(R.string.hint_code));
                return;
            }
            if (dataListener != null) {
                dataListener.onDataChange(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
            }

        } else if (clickView.getId() == R.id.verify_back) {
            if (dataListener != null) {
                // Three values with a leading 1 tell the host to close the page.
                dataListener.onDataChange(1, 2, 3);
            }
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The value is shown before the decrement. From 120 the label shows 120 down to 2, and
            // the run that reaches 0 at once restores the send text and re-enables the label.
            getCodeView.setText(String.format(getResources().getString(R.string.login_code_time), countdownSeconds));
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                countdownSeconds = 120;
                getCodeView.setEnabled(true);
                getCodeView.setText(getResources().getString(R.string.login_code_send));
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        showLoading(true);
        LetukooApi.sendSmsCode(phoneEdit.getText().toString().trim(), "SET_PASSWORD", apiCallback);
    }

    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            showLoading(false);
            if (success) {
                if (url.contains("/api/user/fetchSmsCode")) {
                    // The label stays disabled for the whole countdown, blocking repeated code
                    // requests.
                    getCodeView.setEnabled(false);
                    if (handler != null) handler.post(countdownTask);
                }
            } else {
                MiscUtils.showToast(content.toString());
            }
        }
    };
}
