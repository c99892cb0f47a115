/*
 * In-app web page screen. start and startForResult pack a title flag, a title and a URL into
 * extras, and onCreate reads them, configures the WebView and loads the URL. A chrome client
 * drives a progress bar from the load progress. A web view client decides which links leave the
 * WebView, and all other URLs load normally. The navigation bar shows the title only when the flag
 * is 1, and the WebView is destroyed together with the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * Description: 网页页面, mailto 链接交给外部应用处理
 */

public class H5Activity extends BaseActivity {

    private NavigationView navigationView;
    private ProgressBar progressBar;
    private int showTitle;
    private String title;
    private WebView webView;

    public static void start(Context context, int showTitle, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("show_title", showTitle);
        intent.putExtra("h5_title", title);
        intent.putExtra("h5_key", url);
        context.startActivity(intent);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult, with the
     * given request code.
     */
    public static void startForResult(Fragment fragment, int requestCode, int showTitle, String title, String url) {
        Intent intent = new Intent(fragment.getContext(), H5Activity.class);
        intent.putExtra("show_title", showTitle);
        intent.putExtra("h5_title", title);
        intent.putExtra("h5_key", url);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        showTitle = getIntent().getIntExtra("show_title", 0);
        title = getIntent().getStringExtra("h5_title");
        // initViews reads showTitle and title, so both must be set before it runs.
        initViews();

        String url = getIntent().getStringExtra("h5_key");
        LogUtil.debug("debug_log","H5Activity-->H5 跳转链接 =" + url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);//设置webView适应页面  设置缩小页面
        webSettings.setUseWideViewPort(true);
        // The whole user agent string is replaced with "obvolio", not appended to.
        webSettings.setUserAgentString("obvolio");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//显示缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        webSettings.setJavaScriptEnabled(true);//允许支持javascript
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value makes it visible again, so each new
                // page load brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

            }

            //H5网页标题改变动态获取
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is only logged; the navigation bar keeps the title passed in the
                // intent.
                LogUtil.info("H5Activity", "onReceivedTitle title" + title);

            }
        });
        webView.setWebViewClient(new H5WebViewClient());
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Only a flag of 1 shows the navigation bar; any other value leaves it as the layout
        // defines it.
        if (showTitle == 1) {
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setTitle(title);
        }
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The null check covers a destroy that happens before initViews has assigned the
            // WebView.
            webView.destroy();
        }

    }

    private class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.info("H5Activity", "url = " + url);
            try {
                // The check ignores case, so "MAILTO:" links are matched too. Returning true stops
                // the WebView from loading the link itself.
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
