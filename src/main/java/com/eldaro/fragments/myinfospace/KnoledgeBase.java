/*
 * Shows a web page inside the fragment, loading the "url" argument or WebUtils.CHECKUP_BASE when
 * there is none. setWebViewSettings then enables JavaScript and zoom, sends every link back into
 * the same view, and shows page progress in a ProgressDialog and the activity title. onBackPress
 * walks the WebView history before the host handles back, and onDestroyView detaches the progress
 * callback and dismisses the dialog.
 */
package com.eldaro.fragments.myinfospace;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldaro.R;
import com.eldaro.fragments.ABSFragment;
import com.eldaro.utils.WebUtils;

public class KnoledgeBase extends ABSFragment {
	WebView webview;
	ProgressDialog pd;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onViewCreated(this);
		final View root = inflater.inflate(R.layout.web_layout, container, false);
		webview = root.findViewById(R.id.my_web);
		// A Bundle that exists but has no "url" entry also falls back to CHECKUP_BASE.
		if(getArguments()!=null)
		webview.loadUrl(getArguments().getString("url", WebUtils.CHECKUP_BASE));
		else
			webview.loadUrl(WebUtils.CHECKUP_BASE);
		setWebViewSettings();
		 return root;
	}

	protected void setWebViewSettings() {

		pd = new ProgressDialog(getActivity());
		pd.setCancelable(true);
		pd.setMessage("Loading...");
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setInitialScale(150);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(!url.startsWith("http")){
					// strip any prefix in front of the embedded http url
					int start = url.indexOf("http");
					if (start >= 0) {
						view.loadUrl(url.substring(start));
					}
				}else{
					view.loadUrl(url);
				}
				
				return true;
			}


		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activities and WebViews measure progress with different
				// scales.

				if (getActivity() != null) {
					pd.show();
					getActivity().setTitle("Loading...");
					// For example, WebView progress 50 becomes 5000 on the activity's 0 to 10000
					// scale.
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
	public boolean onBackPress() {
		// Go back in the web history if there is any
		if ((webview).canGoBack()) {
			webview.goBack();
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		// Detaching the client stops later progress callbacks from showing the dialog after the
		// view is gone.
		webview.setWebChromeClient(null);
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroyView();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

}}
