package com.eldaro.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldaro.AsynkTask.HumanApiAsynkTask;
import com.eldaro.R;

import org.json.JSONObject;

/**
 * Human API connect screen. The WebView loads the connect page at the "auth_url" extra with the
 * caller's extras (client_id, client_user_id, user_id, language, mode, public_token) and the two
 * addresses the page ends on. When the page reaches FINISH_URL, the human_id and session_token it
 * carries are sent back to auth_url, which finishes the authorisation for the user; the caller's
 * onActivityResult then gets RESULT_OK. Closing the page, or a failed authorisation, gives
 * RESULT_CANCELED.
 */
public class ConnectActivity extends AppCompatActivity {

    private static final String FINISH_URL = "https://connect.humanapi.co/blank/hc-finish";
    private static final String CLOSE_URL = "https://connect.humanapi.co/blank/hc-close";

    private String clientId;
    private String authUrl;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Bundle extras = getIntent().getExtras();
        clientId = extras.getString("client_id");
        authUrl = extras.getString("auth_url");
        userId = extras.getString("user_id");

        // e.g. <auth_url>?client_id=..&client_user_id=a%40b.com&user_id=42&language=en&mode=medical
        // &finish_url=..&close_url=..; mode and public_token only when the caller put them.
        Uri.Builder connectUrl = Uri.parse(authUrl).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("client_user_id", extras.getString("client_user_id"))
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("language", extras.getString("language"));
        if (extras.containsKey("mode")) {
            connectUrl.appendQueryParameter("mode", extras.getString("mode"));
        }
        if (extras.containsKey("public_token")) {
            connectUrl.appendQueryParameter("public_token", extras.getString("public_token"));
        }
        connectUrl.appendQueryParameter("finish_url", FINISH_URL)
                .appendQueryParameter("close_url", CLOSE_URL);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(FINISH_URL)) {
                    finishConnect(Uri.parse(url));
                    return true;
                } else if (url.startsWith(CLOSE_URL)) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(connectUrl.build().toString());
    }

    /**
     * Sends the finished connection to auth_url as a GET; HumanApiAsynkTask appends the
     * service_key and calls sendResponse with the reply.
     */
    private void finishConnect(Uri finishUri) {
        Uri authRequest = Uri.parse(authUrl).buildUpon()
                .appendQueryParameter("client_id", clientId)
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("human_id", finishUri.getQueryParameter("human_id"))
                .appendQueryParameter("session_token", finishUri.getQueryParameter("session_token"))
                .build();
        // A GET has no body, so no request JSON is passed.
        new HumanApiAsynkTask(this, authRequest.toString(), null, 2).execute();
    }

    /**
     * Reply of the authorisation: success 1 ends the screen with RESULT_OK; anything else, or no
     * reply, shows the server's errstr (or the connection error) and ends with RESULT_CANCELED.
     */
    public void sendResponse(JSONObject response) {
        if (response != null && response.optInt("success") == 1) {
            setResult(RESULT_OK);
        } else {
            Toast.makeText(this, response != null ? response.optString("errstr") : getString(R.string.connection_error),
                    Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
