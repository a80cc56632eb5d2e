// Stand-in for the QQ connect SDK's com.tencent.tauth.Tencent (plain stand-in: the real SDK is not served by any registry here).
// It signs in and shares nothing by itself: each call asks the QQ app (an activity started for result) and keeps
// the app's listener; the answer is the result Intent handed to onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The listener of the last call still waiting for QQ's answer. */
    private static IUiListener waiting;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return ask(activity, "action_login", params, Constants.REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, "action_share", params, Constants.REQUEST_QQ_SHARE, listener);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Stand-in only: keeps the listener of a request QQ answers later (used by com.tencent.connect.UserInfo). */
    public static void waitForAnswer(IUiListener listener) {
        waiting = listener;
    }

    /**
     * Hands QQ's answer to the listener (or, when null, to the one still waiting): a cancelled result or no Intent
     * is onCancel; a non-zero key_error_code is onError; else the key_response JSON is onComplete.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener target = listener != null ? listener : waiting;
        waiting = null;
        if (target == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            target.onCancel();
            return true;
        }
        int code = data.getIntExtra(Constants.KEY_ERROR_CODE, 0);
        if (code != 0) {
            target.onError(new UiError(code, data.getStringExtra(Constants.KEY_ERROR_MSG),
                data.getStringExtra(Constants.KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(Constants.KEY_RESPONSE);
        try {
            target.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            target.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    private int ask(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
            .putExtra("key_action", action).putExtra("client_id", token.getAppId()).putExtras(params);
        waiting = listener;
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            waiting = null;
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
    }
}
