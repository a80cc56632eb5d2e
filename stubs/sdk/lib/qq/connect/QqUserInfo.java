// Stand-in for the QQ connect SDK's user-info call (com.tencent.connect.UserInfo, here lib.qq.connect.QqUserInfo):
// a plain stand-in, the real SDK is not served by any registry here. It asks nothing by itself: a request with a
// valid token waits for QQ's answer, handed in through Tencent.onActivityResultData(..., null).
package lib.qq.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QqUserInfo {
    private final QQToken token;

    public QqUserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void requestUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "token invalid", null));
            return;
        }
        Tencent.waitForAnswer(listener);
    }
}
