/*
 * Hosts an OnSiteTrialCatDes fragment in R.id.fragment_holder. It passes the launching intent's
 * extras to the fragment as its arguments and uses their "category" string as the action bar
 * title. The up button closes the screen.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.eldaro.R;
import com.eldaro.fragments.studyntrial.OnSiteTrialCatDes;

public class StudynTrialDesActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActionBar()!=null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.activity_studyn_trial_des);

        OnSiteTrialCatDes onSiteTrialCatDes = new OnSiteTrialCatDes();
        // The intent must carry extras, because when an action bar exists the next line reads
        // "category" from this Bundle.
        Bundle args = getIntent().getExtras();
        if(getActionBar()!=null) getActionBar().setTitle(args.getString("category"));
        onSiteTrialCatDes.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, onSiteTrialCatDes).commit();
    }


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_studyn_trial_des, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Up only finishes this activity, returning to whatever is below it on the back stack.
		case android.R.id.home: {
			result = true;
			this.finish();
			break;
		}

		default: {
			result = super.onOptionsItemSelected(item);
		}
		}

		return result;
	}
}
