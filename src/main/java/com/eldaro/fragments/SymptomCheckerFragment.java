/*
 * Hosts a WebView showing an external symptom checker page, with JavaScript, zoom and a wide
 * viewport enabled. Its WebViewClient keeps navigation inside the view. Its WebChromeClient drives
 * a progress dialog and the activity title, and back presses step through the WebView history
 * before being passed on.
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

public class SymptomCheckerFragment extends ABSFragment
{
	String url="https://my.quantextualhealth.com/symptomchecker/";
	private ProgressDialog pd;
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.web_layout, container,false);
		webview=view.findViewById(R.id.my_web);
		webview.loadUrl(url);
		setWebViewSettings();
		return view;

	}


	protected void setWebViewSettings()
	{
		pd=new ProgressDialog(getActivity());
		pd.setCancelable(true);
		pd.setMessage("Loading...");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setInitialScale(150);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setUseWideViewPort(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// For a non-http URL, everything from its first "http" onward is loaded; if there
				// is none, nothing is loaded. Returning true keeps the WebView from also loading
				// the original URL.
				if(!url.startsWith("http"))
				{
					// Load the http link embedded in a non-http url, if any
					int start = url.indexOf("http");
					if (start >= 0)
					{
						String	newUrl = url.substring(start);
						view.loadUrl(newUrl);
					}

				}
				else
					view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			// WebView progress runs from 0 to 100 and is scaled by 100 to the activity's 0–10000
			// progress range. At 100 the dialog is dismissed and the app title restored. Updates
			// are skipped once the fragment is detached.
			public void onProgressChanged(WebView view, int progress) {

				if(getActivity()!=null)
				{
					pd.show();
					getActivity().setTitle("Loading...");
					getActivity().setProgress(progress * 100);
					if (progress == 100)
					{
						pd.dismiss();
						getActivity().setTitle(R.string.app_name);
					}
				}
			}
		});


	}


	/**
	 * Removes the chrome client and dismisses a showing dialog, so no later progress callback
	 * reaches the dialog or activity after the view is gone.
	 */
	@Override
	public void onDestroyView()
	{
		webview.stopLoading();
		webview.setWebChromeClient(null);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroyView();
	}

	/**
	 * Returns true only when the WebView had a page to go back to.
	 */
	@Override
	public boolean onBackPress()
	{
		if (webview.canGoBack())
		{
			webview.goBack();
			return true;
		}
		return false;
	}

}
