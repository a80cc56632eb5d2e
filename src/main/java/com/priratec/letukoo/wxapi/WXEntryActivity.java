/*
 * Receives WeChat Open SDK callbacks for login, account binding and sharing, and turns each result
 * into a toast or a local broadcast before closing itself. Both onCreate and onNewIntent hand the
 * incoming intent to the IWXAPI, which calls back onResp. onResp branches first on the error code
 * and then, on success, on the transaction prefix. A successful share shows a toast, while the
 * three authorization paths forward the returned auth code to listeners through
 * LocalBroadcastManager.
 */
package com.priratec.letukoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selvenor.view.LoadingDialog;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.AppConstants;
import com.priratec.letukoo.utlis.MiscUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享到朋友、朋友圈
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        //IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);

        new LoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handed to the
        // SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        // Responses of type 5 return here with no toast and no finish; WXPayEntryActivity is the
        // handler that acts on that type.
        if (resp.getType() == 5) return;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "用户授权拒绝";
                MiscUtils.showToast(result);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "用户取消";
                MiscUtils.showToast(result);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success the transaction string picks the branch, using startsWith checks
                // tried in this order: ltk_text, ltk_link and ltk_img lead to a share toast,
                // ltk_switchWX and ltk_IsSwitchWX each get their own broadcast action, and a null
                // or unmatched transaction is treated as login.
                result = "";
                //1, 原生分享--从分享进来( 文本分享： ltk_text, 图片分享：ltk_img    , 链接分享：ltk_link)
                if (resp.transaction != null &&
                        (resp.transaction.startsWith("ltk_text")
                                || resp.transaction.startsWith("ltk_link")
                                || resp.transaction.startsWith("ltk_img"))) {
                    result = "分享成功！";
                    MiscUtils.showToast(result);
                    finish();
                } else if (resp.transaction != null && resp.transaction.startsWith("ltk_switchWX")) {
                    //2. 绑定微信，从微信号过来的信息（ltk_switchWX）
                    String code = ((SendAuth.Resp) resp).code;

                    // Each authorization branch broadcasts the same "code" extra under a different
                    // action, so receivers tell binding, bind check and login apart by the action
                    // alone.
                    Intent intent = new Intent(AppConstants.ACTION_WEIXIN_SWITCH);
                    intent.putExtra("code", code);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                            .sendBroadcast(intent);
                    finish();
                } else if (resp.transaction != null && resp.transaction.startsWith("ltk_IsSwitchWX")) {
                    //3. 判断微信号是否绑定，从微信号过来的信息（ltk_IsSwitchWX）
                    String code = ((SendAuth.Resp) resp).code;

                    Intent intent = new Intent(AppConstants.ACTION_WEIXIN_IS_SWITCH);
                    intent.putExtra("code", code);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                            .sendBroadcast(intent);
                    finish();
                } else {
                    //4. 登录用，无特殊标志的信息
                    String code = ((SendAuth.Resp) resp).code;
                    Intent intent = new Intent(AppConstants.ACTION_WEIXIN_LOGIN);
                    intent.putExtra("code", code);
                    LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
                            .sendBroadcast(intent);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_BAN:
                result = "失败,请重试";
                MiscUtils.showToast(result);
                finish();
                break;

            default:
                finish();
                break;
        }

    }
}
