/*
 * Shows the phone number passed in through the arguments, requests an SMS code for it, and passes
 * the code the user types to the hosting activity. A tap on the fetch button calls sendCode. On
 * success, its callback disables the button and posts countdownTask, which reposts itself once a
 * second until the count runs out and the button is enabled again. Commit checks that the code
 * field is not blank and hands the trimmed code to the host's single-argument onDataChange.
 * onDetach drops pending ticks and nulls the handler, so a result that arrives later no longer
 * starts the countdown.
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

public class UpdatePhoneVerifyPhoneFragment extends AbsBaseFragment {
    private IDataChangeListener listener;
    private TextView phoneInput;
    private EditText codeInput;
    private TextView codeButton;

    /**
     * Seconds left before the fetch button is enabled again. It is reset to 120 when a run ends,
     * so the next send starts from the full count.
     */
    private int countdown = 120;
    private Handler handler = new Handler();

    /**
     * Stores the number under "phone", the key that initData reads back into the phone field.
     */
    public static UpdatePhoneVerifyPhoneFragment newInstance(String phone) {
        UpdatePhoneVerifyPhoneFragment fragment = new UpdatePhoneVerifyPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // A null token removes every pending countdown tick, so countdownTask cannot run
            // against a detached fragment.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        countdownTask = null;
        sendCodeCallback = null;
    }

    /**
     * Each tick shows the current value and then decrements it. Starting from 120, the ticks show
     * 120 down to 1. At 1 the value drops to 0, so the button is enabled and relabelled instead of
     * another tick being posted.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            codeButton.setText(String.format(getResources().getString(R.string.login_code_time), countdown));
            countdown--;
            if (countdown <= 0) {
                codeButton.setEnabled(true);
                codeButton.setText(getResources().getString(R.string.login_code_send));
                countdown = 120;
            } else {
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    private ResultCallback sendCodeCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object statusDesc) {
            showLoading(false);
            if (success) {
                // Only a successful result whose URL contains the SMS-code path starts the
                // countdown. A successful result for any other URL changes nothing.
                if (url.contains("/api/user/fetchSmsCode")) {
                    // Disabled before the first tick so that repeated taps cannot request another
                    // code until the countdown ends.
                    codeButton.setEnabled(false);
                    if (handler != null) {
                        handler.post(countdownTask);
                    }
                }
            } else {
                // On failure the third callback argument is shown as the toast text.
                MiscUtils.showToast(statusDesc.toString());
            }
        }
    };

    @Override
    public void initView(View v) {
        phoneInput = v.findViewById(R.id.verifyphone_new);
        codeInput = v.findViewById(R.id.verifyphone_code);
        codeButton = v.findViewById(R.id.verifyphone_code_get);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The host activity must implement IDataChangeListener for this cast to succeed.
        listener = (IDataChangeListener) activity;
        if (getArguments() != null) {
            // A missing "phone" key falls back to an empty string, which sendCode then rejects as
            // blank.
            String phone = getArguments().getString("phone", "");
            phoneInput.setText(phone);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_updatephone_verifyphone;
    }

    private void sendCode() {
        // A blank or whitespace-only number shows the phone hint and sends no request.
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            MiscUtils.showToast(getResources().getString(R.string.hint_phone));
            return;
        }
        // sendCodeCallback hides this loading state for both success and failure results.
        showLoading(true);
        LetukooApi.sendSmsCode(phoneInput.getText().toString().trim(), "BIND_OPENID", sendCodeCallback);
    }

    @Override
    public void handleClick(View v) {
        if (v.getId() == R.id.verifyphone_code_get) {
            sendCode();
        } else if (v.getId() == R.id.verifyphone_commit) {
            // A blank code shows the code hint, and nothing is passed to the host.
            if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
                MiscUtils.showToast(getResources().getString(R.string.hint_code));
                return;
            }
            if (listener != null) {
                listener.onDataChange(codeInput.getText().toString().trim());
            }
        }
    }
}
