/*
 * Shows one full-screen graph fragment, picked by the integer extra "fragments_id_key". onCreate
 * maps that id to a fragment through getfragment. It then fills an argument bundle from the
 * intent's extras and adds the fragment to the R.id.fragment container. The options menu and back
 * handling add nothing beyond inflating the menu and delegating to the superclass.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.eldaro.R;
import com.eldaro.fragments.graphs.BloodGlucose;
import com.eldaro.fragments.graphs.BloodPressure;
import com.eldaro.fragments.graphs.Cholesterol;
import com.eldaro.fragments.graphs.FoodNActivity;
import com.eldaro.fragments.graphs.FoodNCalories;
import com.eldaro.fragments.graphs.HeightNWeight;
import com.eldaro.fragments.graphs.MyMood;
import com.eldaro.fragments.graphs.Physicalactivity;
import com.eldaro.fragments.graphs.Sleep;
import com.eldaro.fragments.graphs.Steps;
import com.eldaro.fragments.graphs.Temprature;
import com.eldaro.fragments.graphs.WeightNFood;
import com.eldaro.utils.FragIDs;

public class FullGraphActivity extends AppCompatActivity {

    /**
     * Returns a new fragment for each call, chosen by the FragIDs constant. Any id matching no
     * case gets a HeightNWeight fragment.
     */
    private Fragment getfragment(int fragmentid) {
        Fragment frag;
        switch (fragmentid) {
            case FragIDs.BLOOD_PRESSURE_ID:
                frag = new BloodPressure();
                break;
            case FragIDs.BLOOD_GLUCOSE_ID:
                frag = new BloodGlucose();
                break;
            case FragIDs.HEIGHT_WEIGHT_ID:
                frag = new HeightNWeight();
                break;
            case FragIDs.STEPS_ID:
                frag = new Steps();
                break;
            case FragIDs.TEMPRATURE_ID:
                frag = new Temprature();
                break;
            case FragIDs.CHOLESTROL_ID:
                frag = new Cholesterol();
                break;
            case FragIDs.PHYSICAL_ACTIVITY_ID:
                frag = new Physicalactivity();
                break;
            case FragIDs.WEIGHT_FOOD_ID:
                frag = new WeightNFood();
                break;
            case FragIDs.FOOD_CAL_ID:
                frag = new FoodNCalories();
                break;
            case FragIDs.FOOD_ACT_ID:
                frag = new FoodNActivity();
                break;
            case FragIDs.SLEEP_ID:
                frag = new Sleep();
                break;
            case FragIDs.MOOD_ID:
                frag = new MyMood();
                break;
            default:
                frag = new HeightNWeight();
        }
        return frag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_graph);
        FragmentManager fm = getSupportFragmentManager();
        // The intent must carry extras, because getExtras() returns null when there are none. A
        // missing id is read as 0.
        Fragment fr = getfragment(getIntent().getExtras().getInt("fragments_id_key", 0));
        Bundle bundle = new Bundle();
        // "clicable" and "reload" are always false here. The string extras fall back to "" when
        // absent.
        bundle.putBoolean("clicable", false);
        bundle.putString("source", getIntent().getExtras().getString("source", ""));
        bundle.putString("source_name", getIntent().getExtras().getString("source_name", ""));
        bundle.putString("filter", getIntent().getExtras().getString("filter", ""));
        bundle.putBoolean("reload", false);
        fr.setArguments(bundle);
        // The series key is added only when the intent has it. It goes into the same bundle object
        // that was handed to setArguments.
        if (getIntent().hasExtra("fragments_seriese_key")) {
            bundle.putString("fragments_seriese_key", getIntent().getStringExtra("fragments_seriese_key"));
        }
        // The fragment goes into the R.id.fragment container. commit runs the transaction
        // asynchronously on the main thread.
        fm.beginTransaction().add(R.id.fragment, fr).commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_full_graph, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
