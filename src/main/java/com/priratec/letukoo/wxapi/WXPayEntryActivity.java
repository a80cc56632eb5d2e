/*
 * Receives WeChat Open SDK responses and, for responses of type 5, reports the outcome with a
 * toast and a local broadcast, then closes. The intent from onCreate or onNewIntent is passed to
 * the IWXAPI, which calls onResp. Error codes 0, -1 and -2 each select the success, error or
 * cancel action from AppConstants.
 */
package com.priratec.letukoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priratec.letukoo.utlis.AppConstants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private String appId = "YOUR_WECHAT_APP_ID";
    /**
     * Built in onCreate; onNewIntent reuses it.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // Any other response type is ignored, and the activity stays open.
        if (resp.getType() == 5) {
            // One intent serves every case; only its action differs.
            Intent intent = new Intent();
            switch (resp.errCode) {
                case 0:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    Log.d("WXPayEntryActivity", "onResp: resp.errCode = 0   支付成功");
                    intent.setAction(AppConstants.ACTION_WXPAY_SUCCESS);
                    break;
                case -1:
                    Toast.makeText(this, "支付错误" + resp.errCode, Toast.LENGTH_SHORT).show();
                    Log.d("WXPayEntryActivity", "onResp: resp.errCode = -1  支付错误");
                    intent.setAction(AppConstants.ACTION_WXPAY_ERROR);
                    break;
                case -2:
                    Log.d("WXPayEntryActivity", "onResp: resp.errCode = -2  用户取消");
                    Toast.makeText(this, "用户取消" + resp.errCode, Toast.LENGTH_SHORT).show();
                    intent.setAction(AppConstants.ACTION_WXPAY_CANCEL);
                    break;
            }
            // An error code other than 0, -1 or -2 sets no action, yet that intent is still
            // broadcast before finish.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }

    }
}
