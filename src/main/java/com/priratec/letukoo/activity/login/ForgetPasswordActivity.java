/*
 * Runs a two-step password reset. A verify-phone fragment collects the phone and SMS code, a
 * set-password fragment then collects the new password, and the activity posts all three to the
 * setPassword endpoint. The fragments report back through the IDataChangeListener overloads: two
 * values mean the phone step is done, one value is the password, and three values signal a back
 * action. Clicks are forwarded to whichever fragment is current. A successful reset opens the
 * password login screen and closes this one.
 */
package com.priratec.letukoo.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.MiscUtils;

import java.util.HashMap;

/**
 * 介绍：忘记密码主页面
 */
public class ForgetPasswordActivity extends AbsBaseActivity
        implements IDataChangeListener {

    /**
     * The fragment now on screen; the show methods compare against it to skip a redundant switch,
     * and back handling and click forwarding both depend on it.
     */
    private BaseFragment currentFragment;

    // 验证手机号界面
    private ForgetVerifyPhoneFragment verifyPhoneFragment;
    // 设置密码界面
    private ForgetSetPasswordFragment setPasswordFragment;

    /**
     * Kept from the verify step so the final request can send them together with the password.
     */
    private String phoneNumber;
    private String smsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initData(Bundle arguments) {
        showVerifyPhoneFragment();
    }

    @Override
    public void btnClick(View clickView) {
        // The base class handles the click first, then the current fragment matches the view id
        // against its own buttons.
        super.btnClick(clickView);
        if (currentFragment != null) {
            currentFragment.handleClick(clickView);
        }
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);
    }

    /**
     * 显示【验证手机号】界面
     */
    private void showVerifyPhoneFragment() {
        if (verifyPhoneFragment == null) {
            verifyPhoneFragment = ForgetVerifyPhoneFragment.newInstance();
        }
        if (currentFragment == verifyPhoneFragment) {
            return;
        }
        // beginFragmentTransaction is called before every switchFragment in this class.
        beginFragmentTransaction();
        currentFragment = switchFragment(R.id.forget_password_container, currentFragment, verifyPhoneFragment);
    }

    /**
     * 显示【设置密码】界面
     */
    private void showSetPasswordFragment() {
        if (setPasswordFragment == null) {
            setPasswordFragment = ForgetSetPasswordFragment.newInstance();
        }
        if (currentFragment == setPasswordFragment) {
            return;
        }
        beginFragmentTransaction();
        currentFragment = switchFragment(R.id.forget_password_container, currentFragment, setPasswordFragment);
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(String password) {
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("smsCode", smsCode);
        params.put("password", password);
        LetukooApi.setPassword(false, params, apiCallback);
    }

    @Override
    public void onBackPressed() {
        // System back from the password step returns to phone verification instead of leaving the
        // page.
        if (currentFragment == setPasswordFragment) {
            showVerifyPhoneFragment();
        } else {
            super.onBackPressed();
        }
    }

    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object content) {
            showLoading(false);
            if (success) {
                // Only the setPassword URL is acted on; success replaces this page with the
                // password login screen.
                if (url.contains("/api/user/setPassword")) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), LoginByPwdActivity.class);
                    startActivity(intent);
                    closePage();
                }
            } else {
                MiscUtils.showToast(content.toString());
            }
        }
    };

    /**
     * 子fragment的数据回传
     */
    @Override
    public void onDataChange(Object first, Object second, Object third) {
        // The first value is a step code. The verify fragment's back button sends 1, which closes
        // the page, and the set-password fragment's back button sends 3, which returns to
        // verification; other values are ignored.
        int step = (Integer) first;
        if (step == 1) {
            closePage();
        } else if (step == 3) {
            showVerifyPhoneFragment();
        }
    }

    @Override
    public void onDataChange(Object phone, Object code) {
        phoneNumber = (String) phone;
        smsCode = (String) code;
        showSetPasswordFragment();
    }

    @Override
    public void onDataChange(Object password) {
        submitNewPassword((String) password);
    }
}
