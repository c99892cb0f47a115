/*
 * Shows the terms-of-service web page full screen, with the navigation bar hidden. A progress bar
 * follows the page's load progress and disappears when loading reaches 100.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 服务条款
 */
public class TermsOfServiceActivity extends BaseActivity {
    private ProgressBar progressBar;
    private NavigationView navigationView;
    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private String pageName = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Color value 0 is fully transparent, so the layout's background shows behind the page.
        webView.setBackgroundColor(0); // 设置背景色
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.streamapp.example/mobile/terms_of_service.html");
        webView.setWebChromeClient(new WebChromeClient() {
            // Called as the page load progress changes
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.debug("debug_log", pageName + "-->newProgress=" + newProgress);
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else {
                    // Shows the bar again if it was hidden by an earlier load that reached 100, so
                    // later loads display progress too.
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

    }
}
