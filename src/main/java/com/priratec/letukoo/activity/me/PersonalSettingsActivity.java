/*
 * Shows the settings menu with the bound phone number and WeChat account, and opens each setting
 * page on tap. Every server call uses one callback that tells replies apart by url. An own-info
 * reply refreshes the two labels, a logout reply clears the token everywhere and restarts at the
 * login page, and any other success fetches own info again. A local receiver reloads own info on
 * the account-security broadcast. On the WeChat switch broadcast, it sends the code that broadcast
 * carries to the server.
 */
package com.priratec.letukoo.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.R;
import com.priratec.letukoo.activity.login.BindPhoneActivity;
import com.priratec.letukoo.activity.login.LoginActivity;
import com.priratec.letukoo.activity.login.UpdatePasswordActivity;
import com.priratec.letukoo.activity.login.UpdatePhoneActivity;
import com.priratec.letukoo.activity.me.blacklist.BlackListActivity;
import com.priratec.letukoo.activity.me.personinfo.PersonalInfoActivity;
import com.priratec.letukoo.activity.me.privacy.PrivacyActivity;
import com.priratec.letukoo.activity.me.pushset.PushSettingActivity;
import com.priratec.letukoo.activity.me.saleagreement.SaleagreementActivity;
import com.priratec.letukoo.activity.me.useragreement.UseragreementActivity;
import com.priratec.letukoo.activity.me.wallpaper.WallPaperActivity;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.utlis.PreferenceManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 设置：个人资料、账号安全（手机号、密码、微信）、推送、壁纸、黑名单、隐私与协议、退出登录
 */
public class PersonalSettingsActivity extends AbsBaseActivity {
    private TextView phoneText;
    private TextView wechatText;
    /**
     * Set from the latest own-info reply; it is null until the first reply, and the phone row then
     * treats the user as having no phone.
     */
    private MyInfoBean myInfo;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's code extra is the only request parameter; the callback closes the
            // loading dialog again.
            if (AppConstants.ACTION_WEIXIN_SWITCH.equals(intent.getAction())) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("code", intent.getStringExtra("code"));
                showLoading(true);
                LetukooApi.switchWechatBind(params, callback);
            } else {
                // The remaining registered action, the account-security refresh, only reloads own
                // info.
                LetukooApi.fetchMineInfo(callback);
            }
        }
    };

    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(boolean success, String url, Object data) {
            // Runs on every reply, including requests that never showed the dialog.
            showLoading(false);
            if (!success) {
                // On failure, data is shown as text; String.valueOf prints "null" when data is
                // null.
                MiscUtils.showToast(String.valueOf(data));
            } else if (url.contains("/api/user/fetchMineInfo")) {
                // The assignment inside the call sets myInfo to the singleton before the fields
                // are copied into it, so the labels below read the fresh values.
                AppHelper.copyUserToMyInfo(myInfo = MyInfoBean.getInstance(), (UserBean) data);
                // A null or empty phone shows "未绑定" (not bound); the WeChat label shows the
                // nickname only while an account is bound.
                phoneText.setText(TextUtils.isEmpty(myInfo.getPhone()) ? "未绑定" : myInfo.getPhone());
                wechatText.setText(myInfo.isBindWeChat() ? myInfo.getWechatNickName() : "未绑定");
            } else if (url.contains("/api/user/logout")) {
                LetukooApi.clearTokenHeader();
                AppConstants.token = "";
                PreferenceManager.getInstance().putString("token", "");
                Intent intent = new Intent(PersonalSettingsActivity.this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so back
                // from login cannot return to a signed-in page; closePage finishes this one as
                // well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                closePage();
            } else {
                // Any other successful url, such as the WeChat switch, reloads own info; this
                // refers to the callback itself.
                LetukooApi.fetchMineInfo(this);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Runs from the base onCreate before inflation, so the root background is set as a side
        // effect of asking for the layout.
        setRootBackground(R.color.white);
        return R.layout.activity_personal_settings;
    }

    @Override
    protected void initView() {
        setTitle2("设置");
        phoneText = findViewById(R.id.settings_phone_text);
        wechatText = findViewById(R.id.settings_wechat_text);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        IntentFilter filter = new IntentFilter(AppConstants.ACTION_ACCOUNT_SECURITY_REFRESH);
        filter.addAction(AppConstants.ACTION_WEIXIN_SWITCH);
        // Registered before the first fetch; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        LetukooApi.fetchMineInfo(callback);
    }

    @Override
    public void btnClick(View view) {
        int id = view.getId();
        if (id == R.id.settings_info) {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        } else if (id == R.id.settings_phone) {
            // Uses the last loaded info: with a phone the change-phone page opens, otherwise the
            // bind page; before the first reply the user counts as having no phone.
            boolean hasPhone = myInfo != null && !TextUtils.isEmpty(myInfo.getPhone());
            startActivity(new Intent(this, hasPhone ? UpdatePhoneActivity.class : BindPhoneActivity.class));
        } else if (id == R.id.settings_password) {
            startActivity(new Intent(this, UpdatePasswordActivity.class));
        } else if (id == R.id.settings_wechat) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // Without the WeChat client installed, nothing is sent and a toast is shown.
            if (!wxApi.isWXAppInstalled()) {
                MiscUtils.showToast("您还未安装微信客户端");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = AppConstants.SCOPE_USERINFO;
            req.state = AppConstants.wxState;
            // The current time makes each transaction id unique; state is the fixed value from
            // AppConstants, which WeChat returns unchanged with the reply.
            req.transaction = "ltk_switchWX" + System.currentTimeMillis();
            wxApi.sendReq(req);
        } else if (id == R.id.settings_push) {
            startActivity(new Intent(this, PushSettingActivity.class));
        } else if (id == R.id.settings_wallpaper) {
            startActivity(new Intent(this, WallPaperActivity.class));
        } else if (id == R.id.settings_blacklist) {
            startActivity(new Intent(this, BlackListActivity.class));
        } else if (id == R.id.settings_privacy) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (id == R.id.settings_useragreement) {
            startActivity(new Intent(this, UseragreementActivity.class));
        } else if (id == R.id.settings_saleagreement) {
            startActivity(new Intent(this, SaleagreementActivity.class));
        } else if (id == R.id.settings_logout) {
            // The dialog stays until the logout reply; on success the callback clears the token
            // and opens login.
            showLoading(true);
            LetukooApi.logout(callback);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
