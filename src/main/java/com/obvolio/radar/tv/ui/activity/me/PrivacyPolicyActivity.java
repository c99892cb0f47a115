/*
 * Shows the privacy policy page in a WebView with the navigation bar hidden and a progress bar
 * that tracks loading. mailto links go to the system through ACTION_VIEW, and other links load in
 * the WebView.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class PrivacyPolicyActivity extends BaseActivity {

    private NavigationView navigationView;

    private WebView webView;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.webview);
        // Color 0 is fully transparent, so the layout background shows through.
        webView.setBackgroundColor(0);
        String url = "http://www.app.example/mobile/privacy_policy.html";
        webView.loadUrl(url);
        // The bar hides at 100 and reappears for any later load below 100, for example when a link
        // inside the page is followed.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });


        webView.setWebViewClient(new PolicyWebViewClient());
    }


    private class PolicyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            try {
                // mailto 链接交给系统处理
                if (url.toLowerCase().startsWith("mailto")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
