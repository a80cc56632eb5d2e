// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory (plain stand-in: the real SDK is served,
// but its registerApp needs native libraries the JVM can't load). It posts nothing by itself: shareMessage asks the
// Weibo app (an activity started for result); the answer is the result Intent handed to doResultIntent.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    /** Request code of the share activity; result extras: _weibo_resp_errcode 0 ok, 1 cancel, 2 fail; _weibo_resp_errstr. */
    private static final int REQUEST_SHARE = 10001;

    public static IWBAPI createWBAPI(final Context context) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context ctx, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                if (!(context instanceof Activity) || authInfo == null) {
                    return;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage("com.sina.weibo")
                    .putExtra("_weibo_appKey", authInfo.getAppKey());
                if (message.textObject != null) intent.putExtra("text", message.textObject.text);
                if (message.imageObject != null) intent.putExtra("imagePath", message.imageObject.imagePath);
                if (message.mediaObject != null) intent.putExtra("actionUrl", message.mediaObject.actionUrl);
                // clientOnly is ignored: with no Weibo app nothing is posted, while the Weibo SDK
                // given false shares through its web page instead.
                try {
                    ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
                } catch (ActivityNotFoundException ignored) {
                    // no Weibo app: nothing is posted
                }
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (data == null || callback == null || !data.hasExtra("_weibo_resp_errcode")) {
                    return;  // not an answer from Weibo
                }
                int code = data.getIntExtra("_weibo_resp_errcode", 2);
                if (code == 0) {
                    callback.onComplete();
                } else if (code == 1) {
                    callback.onCancel();
                } else {
                    callback.onError(new UiError(code, data.getStringExtra("_weibo_resp_errstr"), null));
                }
            }
        };
    }
}
