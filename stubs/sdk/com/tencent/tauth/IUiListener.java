// Stand-in for the QQ connect SDK's com.tencent.tauth.IUiListener (plain stand-in: the real SDK is not served by any registry here).
package com.tencent.tauth;

/** What a QQ call answers with: the app's listener. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
