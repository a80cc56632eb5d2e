/*
 * Applies one set of WebView settings: JavaScript and DOM storage on, pages fitted to the screen
 * through a wide viewport with overview mode, UTF-8 as the default encoding, and normal cache use.
 */
package com.priratec.letukoo.utlis;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 协议、通知等网页的 WebView 设置
 */
public class WebViewHelper {

    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
