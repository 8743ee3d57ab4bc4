/*
 * Shows a ClinicalGraphViewFragment for the test named in the "testName" extra, passing the filter
 * and test name on as fragment arguments with clicking and reloading turned off.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.eldaro.R;
import com.eldaro.fragments.ClinicalGraphViewFragment;

public class ClinicalFullGraphActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_graph);
        // Adds the fragment only on first creation; after recreation the FragmentManager brings
        // back the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
        FragmentManager fm = getSupportFragmentManager();
        // The launching Intent must carry extras, since getExtras() returns null without them.
        Fragment fragment= new ClinicalGraphViewFragment(getIntent().getExtras().getString("testName",""),0);
        Bundle b=new Bundle();
        b.putString("filter",getIntent().getExtras().getString("filter",""));
        b.putString("testName",getIntent().getExtras().getString("testName",""));
        b.putBoolean("clicable",false);
        b.putBoolean("reload",false);
        fragment.setArguments(b);
        if(getIntent().hasExtra("fragments_seriese_key")) {
            b.putString("fragments_seriese_key",getIntent().getStringExtra("fragments_seriese_key"));
        }
        fm.beginTransaction().add(R.id.fragment,fragment).commit();
        }
    }

}
