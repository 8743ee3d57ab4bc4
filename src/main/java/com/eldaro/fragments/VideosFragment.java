/*
 * Shows a web page of videos in a WebView and hands the page's full-screen video requests to the
 * NavigationActivity that hosts the fragment. onCreateView inflates the layout, configures the
 * WebView through setWebViewSettings, and only then loads WebUtils.VIDEOS_URL, so the clients and
 * settings are in place before the first request. Links the page opens load in the same WebView.
 * onBackPress walks back through that history before it lets the back press go elsewhere.
 */
package com.eldaro.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.utils.WebUtils;

public class VideosFragment extends ABSFragment
{
    EditText edtSearch;
    Button btnSearch;
    private RelativeLayout mContentView;

    private ProgressDialog pd;

    private FrameLayout mCustomViewContainer;
    private MyWebChromeClient mWebChromeClient = null;
    private View mCustomView;

    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private WebView webview;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.web_layout, container, false);
        mContentView = view.findViewById(R.id.activity_main);
        webview = view.findViewById(R.id.my_web);
        // Settings must be applied before loadUrl so that the first page load already has
        // JavaScript enabled and uses the URL handling below.
        setWebViewSettings();
        webview.loadUrl(WebUtils.VIDEOS_URL);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled") protected void setWebViewSettings()
    {
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage("Loading...");
        mWebChromeClient = new MyWebChromeClient();
        webview.setWebChromeClient(mWebChromeClient);
        webview.setWebViewClient(new WebViewClient()
        {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }
        });
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Strip any prefix in front of an embedded http(s) address
                if (!url.startsWith("http"))
                {
                    int start = url.indexOf("http");
                    if (start < 0)
                    {
                        return true;
                    }
                    view.loadUrl(url.substring(start));
                }
                else
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // The page opens at 150 percent scale.
        webview.setInitialScale(150);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setUseWideViewPort(true);
    }

    /**
     * Returns true when the press was used here by going back in the WebView history. Returns
     * false when there is no history, so the caller handles the press.
     */
    @Override
    public boolean onBackPress()
    {
        if (mCustomViewContainer != null) mWebChromeClient.onHideCustomView();
        else if (webview.canGoBack()) webview.goBack();
        else return false;
        return true;
    }

    /**
     * Passes the page's full-screen video show and hide requests up to the host activity. The host
     * must be a NavigationActivity or the cast throws. A missing or finishing activity drops the
     * request.
     */
    public class MyWebChromeClient extends WebChromeClient
    {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            if(getActivity()!=null  && !getActivity().isFinishing())
            ((NavigationActivity) getActivity()).onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView()
        {
            if(getActivity()!=null  && !getActivity().isFinishing())
            ((NavigationActivity) getActivity()).onHideCustomView();
        }
    }
}
