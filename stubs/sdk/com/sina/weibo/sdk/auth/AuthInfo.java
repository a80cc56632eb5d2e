// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (plain stand-in: the real SDK is served, but its registerApp needs native libraries the JVM can't load).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope the app registers with. */
public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
