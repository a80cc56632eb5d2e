/*
 * Changes the account's phone number in two steps hosted in one container. The input fragment
 * reports the new number through the two-argument onDataChange, which stores it in newPhone and
 * shows the verify fragment. The one-argument onDataChange treats its value as the SMS code and
 * sends it with newPhone to bindPhone. Back, whether the on-screen control or the system key,
 * returns from verification to input and otherwise closes. A successful rebind broadcasts
 * ACTION_ACCOUNT_SECURITY_REFRESH with the new number.
 */
package com.priratec.letukoo.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvenor.interfaces.IDataChangeListener;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.BaseFragment;
import com.priratec.letukoo.Main2Activity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class UpdatePhoneActivity extends AbsBaseActivity implements IDataChangeListener {

    private UpdatePhoneInputPhoneFragment inputPhoneFragment;
    private UpdatePhoneVerifyPhoneFragment verifyPhoneFragment;
    /**
     * Fragment now shown in update_phone_container; both show methods compare against it, so
     * showing the current fragment again does nothing.
     */
    private BaseFragment currentFragment;

    private String newPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void initView() {
        setTitleLayoutVisibility(View.GONE);
        setRootBackground(R.mipmap.login_bg);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showInputPhoneFragment();
    }

    /**
     * Every click, not just back, is then forwarded to currentFragment.handleClick, so fragments
     * must filter by id. After a back switch, the same click goes to the input fragment that has
     * just become current.
     */
    @Override
    public void btnClick(View view) {
        super.btnClick(view);
        if (view.getId() == R.id.update_phone_back) {
            if (currentFragment == verifyPhoneFragment) {
                showInputPhoneFragment();
            } else {
                closePage();
            }
        }
        if (currentFragment != null) {
            currentFragment.handleClick(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment == verifyPhoneFragment) {
            showInputPhoneFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDataChange(Object data1, Object data2) {
        // data2 is not read; data1 must be a String or the cast throws.
        newPhone = (String) data1;
        showVerifyPhoneFragment();
    }

    @Override
    public void onDataChange(Object data1, Object data2, Object data3) {
    }

    @Override
    public void onDataChange(Object data) {
        onPhoneChanged((String) data);
    }

    /**
     * Created once and reused; each switch is preceded by beginFragmentTransaction, and
     * switchFragment returns the new current fragment.
     */
    private void showInputPhoneFragment() {
        if (inputPhoneFragment == null) {
            inputPhoneFragment = UpdatePhoneInputPhoneFragment.newInstance();
        }
        if (currentFragment == inputPhoneFragment) {
            return;
        }
        beginFragmentTransaction();
        currentFragment = switchFragment(R.id.update_phone_container, currentFragment, inputPhoneFragment);
    }

    private void showVerifyPhoneFragment() {
        // 返回后换了号码：去掉旧号码的验证页，按新号码重建
        if (verifyPhoneFragment != null && !newPhone.equals(verifyPhoneFragment.getArguments().getString("phone"))) {
            getSupportFragmentManager().beginTransaction().remove(verifyPhoneFragment).commitAllowingStateLoss();
            verifyPhoneFragment = null;
        }
        if (verifyPhoneFragment == null) {
            verifyPhoneFragment = UpdatePhoneVerifyPhoneFragment.newInstance(newPhone);
        }
        if (currentFragment == verifyPhoneFragment) {
            return;
        }
        beginFragmentTransaction();
        currentFragment = switchFragment(R.id.update_phone_container, currentFragment, verifyPhoneFragment);
    }

    private ResultCallback apiCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSucceed, String requestUri, Object result) {
            showLoading(false);
            if (isSucceed) {
                // After registration succeeds, the main screen is started and this one stays open.
                if (requestUri.contains("/api/public/regist")) {
                    startActivity(new Intent(BaseApplication.getAppContext(), Main2Activity.class));
                } else if (requestUri.contains("/api/user/bindPhone")) {
                    MiscUtils.showToast("修改成功！");
                    Intent intent = new Intent(AppConstants.ACTION_ACCOUNT_SECURITY_REFRESH);
                    intent.putExtra("phone", newPhone);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).sendBroadcast(intent);
                    closePage();
                }
            }
            else {
                MiscUtils.showToast(result.toString());
            }
        }
    };

    /** 新手机号（newPhone）+ 验证码：服务器上换绑为新号码 */
    private void onPhoneChanged(String smsCode) {
        showLoading(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", newPhone);
        params.put("smsCode", smsCode);
        LetukooApi.bindPhone(params, apiCallback);
    }
}
