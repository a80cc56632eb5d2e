/*
 * Displays a web page whose URL comes from the intent extra "url", in a WebView that is built in
 * code and added to a layout container. Each page title reported by the WebChromeClient is passed
 * to setTitle2. The back key steps through the WebView's history before it leaves the screen.
 * onDestroy empties, detaches and destroys the WebView. initData loads the URL into the webView
 * created by initView, so initView must run first.
 */
package com.priratec.letukoo.activity.login;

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

public class XieyiActivity extends AbsBaseActivity {
    private LinearLayout container;//容器
    private WebView webView;
    private CustomWebViewClient webClient;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing "url" extra loads an empty string.
            String url = getIntent().getExtras().getString("url", "");
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xieyi;
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.xieyi_root);
        // The view is created from the application context and fills the container.
        webView = new WebView(BaseApplication.getAppContext());
        container.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebViewHelper.configure(webView);
        webClient = new CustomWebViewClient();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The screen title follows the title of each loaded page.
                setTitle2(title);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is blanked, removed from its parent, stopped, stripped of JavaScript,
            // history and clients, and only then destroyed. This order keeps destroy() from
            // running while the view is still attached.
            webView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            // Anything thrown by destroy() is swallowed. In that case webView keeps its reference.
            try {
                webView.destroy();
                webView = null;
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
        // The container is emptied after super.onDestroy().
        container.removeAllViews();
        container = null;
        webClient = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history. Otherwise the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Going back prefers a cached copy of the page and fetches from the network only when
            // no cached copy exists.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.goBack();//返回上个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
