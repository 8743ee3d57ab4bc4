package com.eldaro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.R;

/**
 * Shows a web page or a description in a WebView. With the "url" extra the page is loaded (a
 * domain page with "is_from_domain" and its "subdomain" as title, or a study / assessment link);
 * with the "description" extra that text is shown as HTML. When opened from a study list
 * ("is_from_study"), it returns RESULT_OK so the list reloads.
 */
public class HistoryDescription extends AppCompatActivity {
    private WebView webview;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_description);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A domain page is titled with its subdomain; every other page keeps an empty title.
            if (getIntent().getBooleanExtra("is_from_domain", false)) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("subdomain"));
            } else {
                getSupportActionBar().setTitle("");
            }
        }

        mProgressBar = findViewById(R.id.progressbar);
        webview = findViewById(R.id.wb_description);

        // The study lists only reload on RESULT_OK, so it is set up front: leaving by back or by
        // up both report it.
        if (getIntent().hasExtra("is_from_study")) {
            setResult(RESULT_OK);
        }

        if (getIntent().hasExtra("url")) {
            openWebView(getIntent().getStringExtra("url"));
        } else if (getIntent().hasExtra("description")) {
            mProgressBar.setVisibility(View.GONE);
            webview.loadDataWithBaseURL(null, getIntent().getStringExtra("description"), "text/html", "utf-8", null);
        }
    }

    /**
     * Loads the given url in the webview. Followed links stay in this WebView, and the progress bar
     * shows until the page has finished.
     */
    private void openWebView(String url) {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setPadding(0, 0, 0, 0);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Built once and reused by every load error on this page.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryDescription.this);
                builder.setTitle("Security Exception");
                builder.setMessage("There is Security exception with this link."
                        + "You want to proceed");
                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!HistoryDescription.this.isFinishing()) {
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText(HistoryDescription.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage(description);
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        mProgressBar.setVisibility(View.VISIBLE);
        webview.loadUrl(url.trim());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
