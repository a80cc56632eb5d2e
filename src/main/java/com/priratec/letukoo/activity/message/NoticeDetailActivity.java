package com.priratec.letukoo.activity.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.priratec.letukoo.AbsBaseActivity;
import com.priratec.letukoo.BaseApplication;
import com.priratec.letukoo.R;
import com.priratec.letukoo.utlis.CustomWebViewClient;
import com.priratec.letukoo.utlis.WebViewHelper;

public class NoticeDetailActivity extends AbsBaseActivity{

    private CustomWebViewClient webViewClient;
    private WebView webView;
    private LinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            webView.loadUrl(getIntent().getExtras().getString("url", ""));
        }
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.notice_detail_root);
        webView = new WebView(BaseApplication.getAppContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, params);
        WebViewHelper.configure(webView);

        webViewClient = new CustomWebViewClient();
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitle2(title);
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);

            try {
                webView.destroy();
                webView = null;
            } catch (Throwable ignored) { ; }
        }
        super.onDestroy();
        rootLayout.removeAllViews();
        rootLayout = null;
        webViewClient = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // 返回上一页，优先使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
