package com.eldaro.activities;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Web page for the medical and clinical screens. The "type" extra says what the "testname" extra
 * holds: with "info" it is the name of a lab test, vital, medication or other medical term, and
 * the health-topic search for it is shown under that name; with "sharing" it is the address of a
 * shared-data page, which is loaded as it is.
 */
public class MedicalClinicalWebViewActivity extends AppCompatActivity {

    /**
     * The knowledge-base search on the app's server; the URL-encoded test name is appended.
     */
    private static final String INFO_SEARCH_URL = WebUtils.KNOWLEDGE_BASE + "?query=";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_clinical_web_view);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        setSupportActionBar(mToolbar);
        mProgressBar = findViewById(R.id.progressbar);
        mWebView = findViewById(R.id.wv_medical_clinical);

        Intent intent = getIntent();
        String testName = intent.getStringExtra("testname");
        String type = intent.getStringExtra("type");
        String title = "";
        String url = null;
        if (type.equals("info")) {
            title = testName;
            try {
                url = INFO_SEARCH_URL + URLEncoder.encode(testName.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type.equals("sharing")) {
            url = testName;
        }

        if (getSupportActionBar() != null) {
            // The built-in title is cleared so that only the custom tv_title text shows.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tvActionBarTitle.setText(title);
            mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        }

        openWebView(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads an http or https address, trimmed; anything else leaves the page blank. Followed links
     * stay in this WebView, and the progress bar shows until the page has finished.
     */
    private void openWebView(String url) {
        if (url == null || !URLUtil.isNetworkUrl(url.trim())) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!MedicalClinicalWebViewActivity.this.isFinishing()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(MedicalClinicalWebViewActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                }
            }

            // Pages with an invalid certificate are not loaded.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(url.trim());
    }
}
