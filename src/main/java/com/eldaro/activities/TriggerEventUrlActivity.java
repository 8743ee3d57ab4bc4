/*
 * Shows a trigger of type "url" or "alert" as a web page inside a dimmed, untitled popup. For
 * "url" it requests the page address from the study endpoint with getTriggerStudyUrl and
 * separately reports the trigger as read with hitTriggerRead. For "alert" it loads the "url" extra
 * directly. Both requests share one set of loader callbacks: onCreateLoader shows the progress bar
 * for every request except the read report, and onLoadFinished hides the bar and passes a returned
 * address to openWebView, which sets up the WebView and loads the page.
 */
package com.eldaro.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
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
 * 
 * This activity displays the trigger event of URL type.
 *
 */
public class TriggerEventUrlActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject> {
	/**
	 * Loader id for the address request; onLoadFinished parses only results with this id.
	 */
	public static final int GET_TRIGGER_URL = 5128;
	/**
	 * A separate id lets the read report run alongside the address request without one replacing
	 * the other under restartLoader, and keeps the progress bar hidden for it.
	 */
	private static final int READ_TRIGGER_MESSAGE = 293;
	private WebView webview;
	private ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_trigger_event_url);
		setFinishOnTouchOutside(false);
		getWindow().getAttributes().dimAmount = 0.8f;
		
		mProgressBar = findViewById(R.id.progressbar);
		webview = findViewById(R.id.wb_trigger_event);
		
		
		if(getIntent() != null && getIntent().hasExtra("type")) {
			
			// Any type other than "url" or "alert" leaves the page empty.
			if(getIntent().getStringExtra("type").equals("url")) {
				
				// The address request and the read report read different extras, "triggerId" and
				// "id", and each runs only when its own extra is present.
				if(getIntent().hasExtra("triggerId")) {
					getTriggerStudyUrl(getIntent().getStringExtra("triggerId"));
				}
				
				if(getIntent().hasExtra("id")) {
					hitTriggerRead(getIntent().getStringExtra("id"));
				}				
			}
			else if(getIntent().getStringExtra("type").equals("alert")) {
				
				if(getIntent().hasExtra("url")) {
					openWebView(getIntent().getStringExtra("url"));
				}				
			}
		}
		
		findViewById(R.id.rl_cancel_popup).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * This service is used to get the trigger study url to load in the webview. 
	 */
	private void getTriggerStudyUrl(String triggerId) {
		if (ConstantUtil.isNetworkAvailable(this)) {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("method", "getloadurl");
				// Only this request carries the stored service key; the read report does not.
				jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

				JSONObject params = new JSONObject();
				params.put("user_id", App.getString(App.PREF.USERID, ""));
				params.put("trigger_id", triggerId);

				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
				bundle.putString("json_req_str", jsonobj.toString());

				getSupportLoaderManager().restartLoader(GET_TRIGGER_URL, bundle, this);

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		} else {
			// Unlike hitTriggerRead, a missing network here is reported to the user.
			Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
		}
	}
	 
	
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// Only the address request makes the user wait, so only it shows the bar.
		if (id != READ_TRIGGER_MESSAGE) {
			mProgressBar.setVisibility(View.VISIBLE);
		} 
		return new NetworkLoader(this, args.getString(WebUtils.URL_PARAM),
				args.getString("json_req_str", ""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Read-report results also arrive here and hide the bar, but the id check below ignores
		// their content.
		if (!this.isFinishing()) {
			mProgressBar.setVisibility(View.GONE);
		} 
		
		if(loader.getId() == GET_TRIGGER_URL && data != null) {
			try {
				// getInt and getString throw if "success" or "url" is missing; the exception is
				// only logged and no page loads.
				if(data.getInt("success") == 1) {
					// Both an empty url and the text "null" are skipped; org.json's getString
					// returns "null" for a JSON null value.
					if(!data.getString("url").equalsIgnoreCase("") && !data.getString("url").equalsIgnoreCase("null")) {
						openWebView(data.getString("url"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method will load the given url in the webview.
	 * @param url
	 */
	private void openWebView(String url) {
		// URLUtil.isNetworkUrl accepts only http and https addresses, so a null, blank or
		// other-scheme value leaves the WebView untouched.
		if (url == null || !URLUtil.isNetworkUrl(url.trim())) {
			return;
		}
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Created once per call and reused by onReceivedError for its error popup.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		webview.setPadding(0, 0, 0, 0);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setWebViewClient(new WebViewClient() {
			// Links keep opening inside this WebView instead of leaving the app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						TriggerEventUrlActivity.this);
				builder.setTitle("Security Exception");
				builder.setMessage("There is Security exception with this link."
						+ "You want to proceed");
				builder.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Skipped when the activity is finishing, so no dialog is shown on a closing
				// window. Otherwise the error text appears both as a toast and as a dialog whose
				// OK button closes the activity.
				if (!TriggerEventUrlActivity.this.isFinishing()) {
					Toast.makeText(TriggerEventUrlActivity.this,
							"Oh no! " + description, Toast.LENGTH_SHORT)
							.show();
					alertDialog.setTitle("Error");
					alertDialog.setMessage(description);
					alertDialog.setButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});
					alertDialog.show();
				}
			}
		});

		webview.loadUrl(url.trim());
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) { }
	
	/**
	 * This service is used to hit the read trigger request and mark the trigger notification as read.
	 */
	private void hitTriggerRead(String triggerId) {
		// With no network the read report is dropped without notice.
		if (ConstantUtil.isNetworkAvailable(this)) {
			JSONObject jsonobj = new JSONObject();

			try {
				jsonobj.put("method", "sendtoarchive");

				JSONObject params = new JSONObject();
				params.put("user_id", App.getString(App.PREF.USERID, ""));
				params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
				params.put("action", "read");
				params.put("trigger_id", triggerId);
				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.STUDY);
				bundle.putString("json_req_str", jsonobj.toString());

				// Its id makes onCreateLoader skip the progress bar, and onLoadFinished ignores
				// the result.
				getSupportLoaderManager().restartLoader(READ_TRIGGER_MESSAGE, bundle, this);

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
		}
	}
}
