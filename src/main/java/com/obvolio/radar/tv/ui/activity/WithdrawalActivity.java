/*
 * Shows a web page whose URL comes from the h5_key extra, with zoom, wide viewport and JavaScript
 * enabled. A progress bar follows loading. A JavaScript bridge lets the page close this screen,
 * and mailto links are handed to an outside app. The WebView is destroyed in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class WithdrawalActivity extends AppCompatActivity {

    private NavigationView navigationView;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawal_activity_h5);

        bindViews();

        // No default is applied, so whatever the caller put under h5_key is passed straight to
        // loadUrl.
        String h5Url = getIntent().getStringExtra("h5_key");
        LogUtil.debug("debug_log", "WithdrawalActivity-->H5 跳转链接 =" + h5Url);

        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // JavaScript must be on for the page to reach the GoBackBridge registered on the next
        // line.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page reaches the bridge as the global object app_go_back, so it calls
        // app_go_back.app_go_back() to close the screen.
        webView.addJavascriptInterface(new GoBackBridge(), "app_go_back");
        webView.loadUrl(h5Url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 如果加载完毕progress = 100
                if (newProgress == 100) {
                    // 隐藏进度条
                    progressBar.setVisibility(View.GONE);
                } else {
                    // 显示进度条
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.info("WithdrawalActivity", "onReceivedTitle title" + title);
            }

        });
        webView.setWebViewClient(new MailtoWebViewClient());
    }

    private void bindViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * 供 H5 页面调用，关闭当前页面
     */
    public class GoBackBridge {
        /**
         * Only methods with this annotation are visible to page scripts, and this is the only one
         * here.
         */
        @JavascriptInterface
        public void app_go_back() {
            Toast.makeText(getApplicationContext(), "结束 退款 页面。。。。。。。。。。", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field can be null only if setContentView or bindViews failed before it was set.
        if (webView != null) {
            webView.destroy();
        }
    }

    private class MailtoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.info("WithdrawalActivity", "url = " + url);

            try {
                // The check ignores case, so MAILTO: links also match. Opening the mail app and
                // returning true stops the WebView from trying to load the link itself.
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent t_intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                    WithdrawalActivity.this.startActivity(t_intent);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
