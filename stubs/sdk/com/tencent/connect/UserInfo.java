// Stand-in for the QQ connect SDK's com.tencent.connect.UserInfo (plain stand-in: the real SDK is not served by any
// registry here). It asks nothing by itself: a request with a
// valid token waits for QQ's answer, handed in through Tencent.onActivityResultData(..., null).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "token invalid", null));
            return;
        }
        Tencent.waitForAnswer(listener);
    }
}
