/*
 * Shows a screen with login and signup buttons and opens a separate activity for each tap. Before
 * that, if the launching intent carries a "url" extra, it tries to open that address in Chrome.
 * onCreate registers this activity as the click listener for both buttons, and onClick picks the
 * target by the clicked view's id.
 */
package org.taptwo.android.widget.viewflow.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.eldaro.R;
import com.eldaro.activities.LoginScrActivity;
import com.eldaro.activities.SignupScrActivity;
import com.eldaro.utils.App;

public class PreLoginPage extends Activity implements View.OnClickListener {
	private Button login_btn;
	private Button signup_btn;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.new_sign_in_layout);
		// Open a URL passed in the launching intent in Chrome
		if (getIntent() != null) {
			if (getIntent().hasExtra("url")) {
				// If Chrome is absent or the URL can't be handled, the exception is only logged,
				// so the screen still loads.
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW);
					browserIntent.setData(Uri.parse(getIntent().getStringExtra("url")));
					browserIntent.setPackage("com.android.chrome");
					startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		login_btn = findViewById(R.id.main_login_btn);
		signup_btn = findViewById(R.id.main_signup_btn);

		login_btn.setOnClickListener(this);
		signup_btn.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.main_signup_btn:
			// Stores "app" as the signup type before signup opens; the login path leaves this
			// preference unchanged.
			App.putString(App.PREF.SIGNUPTYPE,"app");
			Intent intent_signup = new Intent(PreLoginPage.this, SignupScrActivity.class);
			startActivity(intent_signup);

			break;

		case R.id.main_login_btn:
			Intent intent_login = new Intent(PreLoginPage.this, LoginScrActivity.class);
			startActivity(intent_login);

			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}

	}

}
