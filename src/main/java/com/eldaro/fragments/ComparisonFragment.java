/*
 * Asks the assessment endpoint for a comparison page URL and shows that page in an embedded
 * WebView, with a help menu that opens a bundled HTML page in a dialog. onCreateView caches the
 * host activity, binds the views and starts loader 102 with a JSON request body. onLoadFinished
 * takes the "url" from a success response and hands it to openWebView, which configures the
 * WebView and loads the page. A load error shows a toast and a dialog whose OK button finishes the
 * host activity. A page with a certificate error is not loaded.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ComparisonFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger{
	
	private static final int SHOW_DIALOG = 1;
	/**
	 * Set in initializeVariables. The cast needs the host to be an AppCompatActivity, or it throws
	 * ClassCastException.
	 */
	private AppCompatActivity mActivity;
	private WebView mWebView;
	private ProgressBar pbLoading;
	/**
	 * Loader id for the URL request. onLoadFinished also checks it to route the result.
	 */
	private static final int COMPARISON_URL = 102;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());

				// The dialog is added only while the fragment is attached.
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager()
					.beginTransaction().add(df, "Msg")
					.commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(ComparisonFragment.this);
		View view=inflater.inflate(R.layout.fragment_my_health, container,false);
		// Must run before hitGetComparsionUrl, which does nothing while mActivity is null.
		initializeVariables();
		intializeView(view);
		hitGetComparsionUrl();
		return view;
	}
	
	private void intializeView(View view){
		mWebView = view.findViewById(R.id.wb_report);
		pbLoading = view.findViewById(R.id.progressbar);
	}
	
	private void initializeVariables(){
		mActivity = (AppCompatActivity) getActivity();
	}
	
	public void hitGetComparsionUrl(){
		if (mActivity!=null && !mActivity.isFinishing()) {
			if (ConstantUtil.isNetworkAvailable(mActivity)) {
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("method", "comparisonmessage");
					JSONObject jsonParams=new JSONObject();
					jsonParams.put("user_id", App.getString(App.PREF.USERID, ""));
					jsonParams.put("domain_id", App.getString(App.PREF.DOMAIN_CODE,""));
					jsonObject.put("params", jsonParams);

					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM,
							WebUtils.ASSESSMENT);
					bundle.putString("json_req_str", jsonObject.toString());

					// restartLoader replaces any request still running under COMPARISON_URL.
					if(getActivity()!=null && !getActivity().isFinishing())
						getActivity().getSupportLoaderManager().restartLoader(
								COMPARISON_URL, bundle, this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if(getActivity()!=null)
					Toast.makeText(getActivity(), R.string.connection_error,
							Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// onCreateLoader is reached only from hitGetComparsionUrl, after intializeView has bound
		// pbLoading.
		this.pbLoading.setVisibility(View.VISIBLE);
		return new NetworkLoader(getActivity(),
				bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str", ""), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		this.pbLoading.setVisibility(View.GONE);
		// A null response only hides the spinner. No message is shown.
		if (data != null)
			switch(loader.getId()){
			case COMPARISON_URL:
				try {
					int success = data.getInt("success");
					if (success == 1) {
						// getString throws when "url" is missing, and the catch below absorbs it.
						// A zero-length URL leaves the WebView untouched.
						if (data.getString("url")!=null && data.getString("url").length() > 0) {
							openWebView(data.getString("url"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
		
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		return false;
	}
	
	/********************************* Opened Web Veiw***************************/
	private void openWebView(String url) {
		if (mActivity!=null && !mActivity.isFinishing()) {
			// JavaScript is turned on before any page loads, so scripts on the comparison page can
			// run.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

			// One dialog is created per openWebView call and reused by onReceivedError for that
			// page.
			final AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
					.create();

			mWebView.setPadding(0, 0, 0, 0);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			mWebView.setWebViewClient(new WebViewClient() {
				// Every link is loaded inside this same WebView, and returning true keeps
				// navigation from leaving the app.
				public boolean shouldOverrideUrlLoading(final WebView view,
						String url) {
					Log.e("webview_download", url);
					view.loadUrl(url);

					return true;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// The dialog's OK button closes the whole host activity, not just the dialog.
					if (!mActivity.isFinishing()) {
						Toast.makeText(mActivity, "Oh no! " + description,
								Toast.LENGTH_SHORT).show();
						alertDialog.setTitle("Error");
						alertDialog.setMessage(description);
						alertDialog.setButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										mActivity.finish();
									}
								});
						alertDialog.show();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					
				}

				// cancel() stops the load instead of continuing past the certificate error.
				public void onReceivedSslError(WebView view,
						final SslErrorHandler handler, SslError error) {
					// Pages with an invalid certificate are not loaded
					handler.cancel();
				}

			});
			mWebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
				}
			});
			// trim() removes whitespace around the URL sent by the server.
			mWebView.loadUrl(url.trim());	

		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Needed so the fragment's onCreateOptionsMenu is called and the help item appears.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.history_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_help:
			// The help layout is inflated again on each tap, so each dialog gets a fresh WebView.
			LayoutInflater inflater = (LayoutInflater) getActivity()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View layout = inflater.inflate(R.layout.help_layout,
					null);
			ImageButton cross_button=layout.findViewById(R.id.cross_button);
			WebView wv =layout.findViewById(R.id.webView);
			// Loads a page bundled in the app's assets rather than one from the server.
			wv.loadUrl("file:///android_asset/report.html");
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity()).setCancelable(true);

			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(layout);
			cross_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The close button cancels this dialog only.
					alertDialog.cancel();
				}
			});
			
			alertDialog.show();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
