package com.eldaro.utils;

import android.os.Bundle;
import android.webkit.WebView;

import com.eldaro.R;
import com.eldaro.activities.WebActivity;

/**
 * Shows a web page full screen: a device sync or unsync page (extra "url") or a study page (extra
 * "stydyurl").
 */
public class WebViewActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        webview = findViewById(R.id.my_web);
        setWebViewSettings();
        String url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : getIntent().getStringExtra("stydyurl");
        webview.loadUrl(url);
        // The page reports nothing back, so leaving it counts as done: a caller waiting for a
        // result (DeviceFragment) then reloads the device status from the server.
        setResult(RESULT_OK);
    }
}
