/*
 * Shows the page at WebUtils.KNOWLEDGE_BASE in a WebView, with a progress dialog while pages load,
 * and lets back presses walk the page history before the host handles them.
 */
package com.eldaro.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldaro.R;
import com.eldaro.utils.WebUtils;

/**
 * The Class BodySystemFragment.
 */
public class BodySystemFragment extends ABSFragment {

    /**
     * The webview.
     */
    private WebView webview;

    /*
         * (non-Javadoc)
         *
         * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,android.view.ViewGroup, android.os.Bundle)
         */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.web_layout, container, false);

        webview = view.findViewById(R.id.my_web);
        webview.loadUrl(this.url);
        setWebViewSettings();
        return view;

    }

    /**
     * The url.
     */
    String url = WebUtils.KNOWLEDGE_BASE;

    /**
     * Sets the web view settings.
     */
    protected void setWebViewSettings() {
        // The dialog is created once here and reused for every page load; onDestroyView dismisses
        // it.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(true);
        pd.setMessage("Loading...");
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setInitialScale(150);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("http")) {
                    int start = url.indexOf("http");
                    if (start < 0) {
                        return true;
                    }
                    view.loadUrl(url.substring(start));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            // The dialog is shown on each update until progress reaches 100; back cancels it.
            public void onProgressChanged(WebView view, int progress) {
                if (getActivity() != null) {
                    pd.show();
                    getActivity().setTitle("Loading...");
                    // Activity progress runs from 0 to 10000, so page progress 0 to 100 is scaled
                    // by 100.
                    getActivity().setProgress(progress * 100);
                    if (progress == 100) {
                        pd.dismiss();
                        getActivity().setTitle(R.string.app_name);
                    }
                }
            }

        });
    }

    /**
     * The pd.
     */
    private ProgressDialog pd;

    @Override
    public void onDestroyView() {
        // Detaching the chrome client first stops late progress callbacks from showing the dialog
        // again after it is dismissed.
        webview.setWebChromeClient(null);
        pd.dismiss();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPress() {
        boolean performBackPress = false;
        // Returns true only when the WebView had history to go back to; false lets the host handle
        // back.
        if (webview.canGoBack()) {
            performBackPress = true;
            webview.goBack();
        }

        return performBackPress;
    }
}
