/*
 * Shows a full-screen splash, records an app-open analytics event and clears the launcher badge,
 * then after SPLASH_TIME_OUT milliseconds starts the next screen and finishes. Logged-in users go
 * to NavigationActivity, others to PreLoginPage. For a VIEW intent, a base64 "type" query
 * parameter picks extras for the next screen, and type "11" also decodes a base64 "url" parameter
 * into a url extra. A VIEW link with no "type" is kept whole in url and reopened by its own VIEW
 * intent right after the next screen starts.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.FragIDs;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.taptwo.android.widget.viewflow.example.PreLoginPage;

public class SplashScrActivity extends Activity {
	/**
	 * Delay in milliseconds passed to postDelayed.
	 */
	static int SPLASH_TIME_OUT = 2000;

	Context ctx;
	private String url;
    private MixpanelAPI mixpanel;



	/**
	 * Decoded "type" parameter; stays empty when the launch carries no type.
	 */
	private String decodedValue = "";

	/**
	 * Set only when a VIEW intent has data but no "type" parameter.
	 */
	private Boolean isOpenUrl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscr);

		App.trackEventUsingMixPanel(this,SplashScrActivity.class.getName(),"AppOpen");
        // Badge calls throw on launchers without badge support; the exception is logged and
        // startup continues.
        try {
            Badges.removeBadge(SplashScrActivity.this);
            Badges.setBadge(SplashScrActivity.this, 0);
        }catch (BadgesNotSupportedException badgesNotSupportedException) {
            Log.d("Navigation Activity", badgesNotSupportedException.getMessage());
        }
		ctx = this;
		showNextScreen();

	}

	private void showNextScreen() {
		// The Handler is created in onCreate on the main thread, so run() executes on the UI
		// thread once the delay passes.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				Intent intent = null;
				// Logged-in users get every type mapping below; logged-out users only get type
				// "11".
				if (App.getBoolean(App.PREF.IS_LOGEDIN, false)) {
					intent = new Intent(SplashScrActivity.this,
							NavigationActivity.class);


					if (getIntent() != null
							&& getIntent().getAction() != null
							&& getIntent().getAction().equals(
									"android.intent.action.VIEW")) {
						try {
							if (getIntent().getData() != null) {
								String encodedType = getIntent().getData()
										.getQueryParameter("type");

								if (encodedType != null) {
									// Invalid base64 throws IllegalArgumentException, which the
									// catch below absorbs, so NavigationActivity still starts,
									// only without deep-link extras.
									byte[] data = Base64.decode(encodedType,
											Base64.DEFAULT);
									decodedValue = new String(data, "UTF-8");

									// map the deep link type to a target screen
									String destination = "";

									// Two-step mapping: decoded type to a destination name, then
									// name to extras; an unmatched value leaves destination empty,
									// so neither switch adds anything.
									switch (decodedValue) {

									case "1": {
										destination = "fitliving";
									}
										break;

									case "2": {
										destination = "fitmedicine";
									}
										break;
										
									case "3": {
										destination = "survey";
									}
										break;
										
									case "4": {
										destination = "challenge";
									}
										break;
										
									case "5": {
										destination = "referafriend";
									}
										break;	
										
									case "6": {
										destination = "trackflick";
									}
										break;		
										
									case "7": {
										destination = "addBeacon";
									}
										break;		
									case "11": {
										destination = "openLink";
									}
										break;																																
									}

									switch (destination) {

									case "fitliving": {
										intent.putExtra("fragment_id", FragIDs.STUDY_FRAG_ID);
									}
										break;

									case "fitmedicine": {
										intent.putExtra("fragment_id", FragIDs.INTERVENTION_STUDY_FRAG_ID);
									}
										break;
										
									case "survey": {
										intent.putExtra("fragment_id", FragIDs.EVENT_BASED_STUDY_FRAG_ID);
									}
										break;	
										
									case "challenge": {
										intent.putExtra("fragment_id", FragIDs.TRIGGER_BASED_FRAGMENT);
									}
										break;	
										
									case "referafriend": {
										intent.putExtra("fragment_id", FragIDs.PEOPLE_FRAG_ID);
									}
										break;	
										
									case "trackflick": {
										intent.putExtra("fragment_id", FragIDs.CAREGIVER_FRAG_ID);
									}
										break;	
									case "addBeacon": {
										intent.putExtra("fragment_id", FragIDs.BEACON_FRAGMENT);
										// addBeacon also marks the intent with type add_new_beacon
										// and copies a non-empty beacon_name query parameter.
										intent.putExtra("type","add_new_beacon");
										String beaconName = getIntent().getData()
												.getQueryParameter("beacon_name");
										if(beaconName!=null && beaconName.length()>0)
										{
											intent.putExtra("beacon_name",beaconName);
										}

									}
										break;
										
										
										
									case "openLink": {
										
										String encodedUrl = getIntent().getData()
												.getQueryParameter("url");
										// A missing url parameter makes decoding throw; the catch
										// leaves the intent without a url but it is still started.
										byte[] link = Base64.decode(encodedUrl,
												Base64.DEFAULT);																

						
										String linkUrl= new String(link, "UTF-8");
											
										if(linkUrl!=null && linkUrl.length()>0)
										{
											intent.putExtra("url",linkUrl);
										}
									}
										break;									

									}

								}

								else {
									// The whole data URI is kept so it can be reopened after the
									// next screen starts.
									url = String.valueOf(getIntent().getData());
									isOpenUrl = true;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} else {
					intent = new Intent(SplashScrActivity.this, PreLoginPage.class);
					if (getIntent() != null) {
					if (getIntent().getAction() != null
							&& getIntent().getAction().equals(
									"android.intent.action.VIEW")) {
						if (getIntent().getData() != null) {
							String encodedType = getIntent().getData()
									.getQueryParameter("type");
							if (encodedType != null) {
								try {
									byte[] data = Base64.decode(encodedType,
											Base64.DEFAULT);
									decodedValue = new String(data, "UTF-8");
									
									// Any other decoded type is ignored here and PreLoginPage
									// opens without extras.
									if(decodedValue.equals("11")) {
										
										
		                                String encodedUrl = getIntent().getData()
												.getQueryParameter("url");
		                                byte[] link = Base64.decode(encodedUrl,
												Base64.DEFAULT);
		                                
		                                String linkUrl= new String(link, "UTF-8");
		                                
		                                if(linkUrl!=null && linkUrl.length()>0)
										{
											intent.putExtra("url",linkUrl);
										}
									}	

								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							else {
								url = String.valueOf(getIntent().getData());
								isOpenUrl = true;
							}
						}
					}
				}
				}
				// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the
				// target in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				// Started after the main screen, so the link opens on top of it.
				if (isOpenUrl) {
					Intent openUrl = new Intent(Intent.ACTION_VIEW);
					openUrl.setData(Uri.parse(url));
					startActivity(openUrl);
				}

				// Finishing removes the splash so pressing back does not return to it.
				finish();
			}
		}, SPLASH_TIME_OUT);

	}

}
