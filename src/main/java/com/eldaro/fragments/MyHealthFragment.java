/*
 * Fetches the address of the user's health report page and loads it in the WebView. onCreateView
 * stores the activity, WebView and progress bar, then hitGetMyHealthUrl sends a "myhealthreport"
 * request through the activity's LoaderManager. onCreateLoader shows the progress bar and builds a
 * NetworkLoader from the request bundle; onLoadFinished hides it and passes a usable url to
 * openWebView. The fields are assigned before the request starts, because the callbacks use the
 * progress bar and WebView without null checks.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My Health" tab of the reports: fetches the user's health report page URL from the server and
 * shows it in the fragment's WebView (the layout ComparisonFragment shares).
 */
public class MyHealthFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject> {

    private AppCompatActivity mActivity;
    private WebView mWebView;
    private ProgressBar pbLoading;
    /**
     * Loader id; onLoadFinished compares it with loader.getId() and ignores any other loader's
     * result.
     */
    private static final int MY_HEALTH_URL = 101;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_my_health, container, false);
        mActivity = (AppCompatActivity) getActivity();
        mWebView = view.findViewById(R.id.wb_report);
        pbLoading = view.findViewById(R.id.progressbar);
        hitGetMyHealthUrl();
        return view;
    }

    private void hitGetMyHealthUrl() {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Without a network the user gets a toast, no loader starts and the progress bar stays
            // hidden.
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("method", "myhealthreport");
                    JSONObject jsonParams = new JSONObject();
                    // Missing preferences give empty ids, and the request is still sent with them.
                    jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
                    jsonParams.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                    jsonObject.put("params", jsonParams);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.ASSESSMENT);
                    bundle.putString("json_req_str", jsonObject.toString());
                    // restartLoader drops a previous loader with this id and calls onCreateLoader,
                    // so each new view makes a fresh request.
                    mActivity.getSupportLoaderManager().restartLoader(MY_HEALTH_URL, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        pbLoading.setVisibility(View.VISIBLE);
        // An absent "json_req_str" gives an empty request body.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        pbLoading.setVisibility(View.GONE);
        // A null response, a success other than 1 or an empty url leaves the WebView blank.
        if (data != null && loader.getId() == MY_HEALTH_URL) {
            try {
                // With {"success":0} the && stops before "url" is read, so nothing loads; a
                // missing or non-numeric "success" or a missing "url" throws and lands in the
                // catch below.
                if (data.getInt("success") == 1 && data.getString("url").length() > 0) {
                    openWebView(data.getString("url"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing from the result is held, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Loads the report page; links stay in this WebView and pages with an invalid certificate are
     * not loaded.
     */
    private void openWebView(String url) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // One dialog per openWebView call; every later error in this page reuses it with a new
            // title and message.
            final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
            mWebView.setPadding(0, 0, 0, 0);
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The callback can fire after the user has left, and showing a dialog on a
                    // finishing activity fails.
                    if (!mActivity.isFinishing()) {
                        Toast.makeText(mActivity, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                        alertDialog.setTitle("Error");
                        alertDialog.setMessage(description);
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                }

                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            // Surrounding whitespace in the server's url is removed before loading.
            mWebView.loadUrl(url.trim());
        }
    }
}
