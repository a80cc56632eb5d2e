/*
 * Withdraws money to the user's WeChat account. The screen shows the balance passed in by the
 * starting intent, then either the bound WeChat profile or a bind prompt, and submits the amount
 * the user types. Tapping the bind prompt or the change-account text sends a WeChat authorization
 * request; the result arrives as a local broadcast, which loginReceiver turns into a
 * switchWechatBind call. A successful reply copies the new user into the shared MyInfoBean and
 * redraws the bound-account views. initView must run before initData, which fills the views
 * initView finds and reads the myInfo it sets, and the receiver registered in initData is
 * unregistered in onDestroy.
 */
package com.priratec.letukoo.activity.me.income;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.api.LetukooApi;
import com.priratec.letukoo.api.ResultCallback;
import com.priratec.letukoo.bean.MyInfoBean;
import com.priratec.letukoo.bean.UserBean;
import com.priratec.letukoo.network.fetchMineInfo.FetchMineInfoResponse;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.AppHelper;
import com.priratec.letukoo.utlis.MiscUtils;
import com.priratec.letukoo.view.WithdrawInfoDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class CashOutActivity extends AbsBaseActivity implements View.OnClickListener {

    RelativeLayout bindWxLayout;
    LinearLayout unBindWxLayout;
    TextView userNameText;
    TextView accountInfoText;
    EditText cashValueEdit;
    TextView balanceText;
    TextView accountChangeText;
    ImageView headImageView;
    TextView commitText;
    /**
     * Glide options built once in initView and reused for both avatar loads: center crop,
     * ARGB_8888, full disk caching and high priority, with a placeholder colour and an error
     * image.
     */
    RequestOptions requestOptions;
    /**
     * Shared MyInfoBean instance; its isBindWeChat flag decides which layout is shown and whether
     * a withdrawal may be submitted.
     */
    MyInfoBean myInfo;
    private IWXAPI wxApi;
    private UserBean user;
    /**
     * Created on the first successful withdrawal and reused for later ones.
     */
    WithdrawInfoDialog withdrawInfoDialog;

    /**
     * Registered on the application-context LocalBroadcastManager in initData and unregistered in
     * onDestroy; the filter and the action check both name only the switch action.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收微信登陆事件
            if (AppConstants.ACTION_WEIXIN_IS_SWITCH.equals(intent.getAction())) {
                updateWxBinding(intent);
            }
        }
    };


    /**
     * Callback for withdrawMoney. It hides the loading indicator first for both outcomes. On
     * success with a non-null result it opens the withdraw info dialog; on failure it shows the
     * result object's text as a toast.
     */
    ResultCallback cashOutCallback = new ResultCallback() {

        @Override
        public void onResult(boolean success, String message, Object resultObj) {
            showLoading(false);
            if (success) {
                if (resultObj != null) {
                    String json = resultObj.toString();
                    showWithdrawInfo();
                }
            } else {
                MiscUtils.showToast(resultObj.toString());
            }

        }
    };

    private void submitCashOut() {

        // Empty input is sent as 0; otherwise the text is parsed as a whole number, so "50" sends
        // 50.
        int value = cashValueEdit.getText().toString().length() > 0 ? Integer.parseInt(cashValueEdit.getText().toString()) : 0;
        LetukooApi.withdrawMoney(value, cashOutCallback);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData and uses the same application-context manager,
        // so the receiver gets no broadcasts after the activity is gone.
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    private void showWithdrawInfo(){
        if (withdrawInfoDialog == null) {
            withdrawInfoDialog = new WithdrawInfoDialog(this);
        }
        withdrawInfoDialog.show();
    }

    @Override
    protected int getLayoutId() {
        setRootBackground(R.color.white);
        return  R.layout.activity_cash_out;
    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.cashout));
        setRightVisible(true);
        setRightText(getString(R.string.cashouthistroy));
        // The title bar's right-hand text opens the withdrawal history screen.
        getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CashOutActivity.this, CashOutHistroyActivity.class);
                startActivity(intent);
            }
        });
        bindWxLayout = (RelativeLayout) findViewById(R.id.bindWxLay);
        unBindWxLayout = (LinearLayout) findViewById(R.id.unBindWxLay);
        unBindWxLayout.setOnClickListener(this);
        myInfo = MyInfoBean.getInstance();

        requestOptions = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.main_bg)
                .error(R.mipmap.default_img);
        requestOptions = requestOptions.priority(Priority.HIGH);

        accountChangeText = (TextView) findViewById(R.id.txtAccoutChange);
        accountChangeText.setOnClickListener(this);
        commitText = (TextView) findViewById(R.id.txtCommit);
        commitText.setOnClickListener(this);
        headImageView = (ImageView) findViewById(R.id.imgUserHead);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        cashValueEdit = (EditText) findViewById(R.id.edtCashOutValue);
        balanceText = (TextView) findViewById(R.id.txtBalanceValue);
        accountInfoText = (TextView) findViewById(R.id.txtAccoutInfo);
    }

    @Override
    public void onClick(View v) {
        // Both bind entry points share the authorization path. A submit is refused with a toast
        // until WeChat is bound.
        switch (v.getId()) {
            case R.id.unBindWxLay:
            case R.id.txtAccoutChange:{
                requestWxAuth();
            }break;
            case R.id.txtCommit:{
                if (myInfo.isBindWeChat()){
                    // The loading indicator shown here is hidden in cashOutCallback, whatever the
                    // outcome.
                    showLoading(true);
                    submitCashOut();
                } else {
                    MiscUtils.showToast("请先绑定微信!");
                }
            }
        }
    }

    private void requestWxAuth() {
        // The WeChat API object is created and registered on the first request only and is reused
        // after that.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // When WeChat is not installed, no request is sent and a toast explains why.
        if (!wxApi.isWXAppInstalled()) {
            MiscUtils.showToast("请先安装微信应用");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AppConstants.SCOPE_USERINFO;
        req.state = AppConstants.wxState;
        // The current time in milliseconds is appended, so requests sent in different milliseconds
        // carry different transaction tags.
        req.transaction = "ltk_IsSwitchWX" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.ACTION_WEIXIN_IS_SWITCH);
        LocalBroadcastManager.getInstance(BaseApplication.getAppContext()).registerReceiver(loginReceiver, filter);

        // Precondition: the starting intent carries extras with a "balance" string, which is shown
        // unchanged.
        Bundle bundle = getIntent().getExtras();
        String balanceValue = bundle.getString("balance");
        balanceText.setText(balanceValue);




        // If WeChat is bound, the nickname, the avatar and the bound-account text are shown;
        // otherwise only the bind prompt is visible.
        if (myInfo.isBindWeChat()) {
            accountInfoText.setText(getString(R.string.bindWx));
            userNameText.setText(myInfo.getWechatNickName());
            Glide.with(BaseApplication.getAppContext()).load(myInfo.getWechatAvatar()).apply(requestOptions).into(headImageView);
            bindWxLayout.setVisibility(View.VISIBLE);
            unBindWxLayout.setVisibility(View.GONE);
        } else {
            bindWxLayout.setVisibility(View.GONE);
            unBindWxLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sends the authorization code from the broadcast with isSwitch set to "true". On success it
     * parses the reply as FetchMineInfoResponse, copies its user into myInfo and refreshes the
     * bound views the same way initData does for an already-bound user.
     */
    private void updateWxBinding(Intent intent) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", intent.getStringExtra("code"));
        params.put("isSwitch", "true");
        LetukooApi.switchWechatBind(params, new ResultCallback() {

            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    String json = data.toString();
                    FetchMineInfoResponse response = null;
                    // When gson is null, parsing is skipped and response stays null, so no view is
                    // updated and no toast is shown.
                    if (gson != null) {
                        response = gson.fromJson(json, FetchMineInfoResponse.class);
                    }
                    if (response != null) {
                        user = response.getUserInfo();
                        AppHelper.copyUserToMyInfo(myInfo, user);
                        accountInfoText.setText(getString(R.string.bindWx));
                        userNameText.setText(myInfo.getWechatNickName());
                        Glide.with(BaseApplication.getAppContext()).load(myInfo.getWechatAvatar()).apply(requestOptions).into(headImageView);
                        bindWxLayout.setVisibility(View.VISIBLE);
                        unBindWxLayout.setVisibility(View.GONE);
                        MiscUtils.showToast("更换成功!");
                    }
                } else {
                    // A failure shows the data object's text as a toast.
                    MiscUtils.showToast(data.toString());
                }
            }
        });
    }
}
