/*
 * Shows a fixed web page inside a WebView with JavaScript and zoom enabled, and keeps every
 * followed link inside the same view. While a page loads, the progress callback shows a dialog and
 * a "Loading..." title, and both are reset once progress reaches 100. Back presses step through
 * the WebView history before the host handles them.
 */
package com.eldaro.fragments.studyntrial;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.eldaro.R;
import com.eldaro.fragments.ABSFragment;

public class QuizzifyFragment  extends ABSFragment{
	   Button btnSearch;
	   String url="https://app.example/quiz/";
	EditText edtSearch;

	private WebView webview;
	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);

		/* Inflate the fragment layout */
		View view = inflater.inflate(R.layout.web_layout, container, false);
		webview=view.findViewById(R.id.my_web);

        webview.loadUrl(url);
	  setWebViewSettings();
		return view;
	}

	protected void setWebViewSettings() {
		pd = new ProgressDialog(getActivity());
		pd.setCancelable(true);
		pd.setMessage("Loading...");
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setInitialScale(150);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Strip any prefix before the embedded http(s) address
				if(!url.startsWith("http")){
					int start = url.indexOf("http");
					if(start < 0)
						return true;
					url = url.substring(start);
					view.loadUrl(url);
				}
				else
				view.loadUrl(url);
				return true;
			}

		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, final int progress) {

				if(getActivity() != null) {
					pd.show();
					getActivity().setTitle("Loading...");
					// Scales the 0-100 page progress to the window's 0-10000 range, so 40 becomes
					// 4000.
					getActivity().setProgress(progress * 100);
					if (progress == 100) {
						pd.dismiss();
						getActivity().setTitle(R.string.app_name);
					}

				}
			}

		});
	}

	@Override
	public void onDestroyView() {
		// Detaching the chrome client stops late progress callbacks from showing the dialog again
		// after the view is gone.
		webview.setWebChromeClient(null);
		pd.dismiss();
		super.onDestroyView();
	}

	@Override
	public boolean onBackPress() {
		if(webview.canGoBack()){

			webview.goBack();
			return true;
		}
		return false;
	}

}
