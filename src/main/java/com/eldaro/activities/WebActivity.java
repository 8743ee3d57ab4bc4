package com.eldaro.activities;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base for screens that show a page in a WebView. The subclass finds the WebView in its layout,
 * stores it in webview and then calls setWebViewSettings().
 */
public abstract class WebActivity extends AppCompatActivity {

    protected WebView webview;

    /**
     * Turns on JavaScript and keeps followed links inside this WebView instead of handing them to
     * a browser.
     */
    protected void setWebViewSettings() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
