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

/**
 * Hosts one graph fragment full screen. The graph is chosen by the "fragments_id_key" extra.
 */
public class FullGraphActivity extends AppCompatActivity {

    /**
     * Maps graph ids to fragments. Unlisted ids, such as 0, 10 to 15, 17 and 18, fall back to
     * HeightNWeight. A missing extra therefore defaults to 0 and shows that graph.
     */
    private Fragment getfragment(int fragmentid) {
        Fragment frag;
        switch (fragmentid) {
            case 1:
                frag = new BloodPressure();
                break;
            case 2:
                frag = new BloodGlucose();
                break;
            case 3:
                frag = new HeightNWeight();
                break;
            case 4:
                frag = new Steps();
                break;
            case 5:
                frag = new Temprature();
                break;
            case 6:
                frag = new Cholesterol();
                break;
            case 7:
                frag = new Physicalactivity();
                break;
            case 8:
                frag = new WeightNFood();
                break;
            case 9:
                frag = new FoodNCalories();
                break;
            case 16:
                frag = new FoodNActivity();
                break;
            case 19:
                frag = new Sleep();
                break;
            case 20:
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
        // The starting intent must carry extras, because getExtras() is used without a null check.
        Fragment fr = getfragment(getIntent().getExtras().getInt("fragments_id_key", 0));
        Bundle bundle = new Bundle();
        // Argument keys are spelled as they stand, "clicable" included. Both flags are fixed to
        // false in this activity.
        bundle.putBoolean("clicable", false);
        bundle.putString("source", getIntent().getExtras().getString("source", ""));
        bundle.putString("source_name", getIntent().getExtras().getString("source_name", ""));
        bundle.putString("filter", getIntent().getExtras().getString("filter", ""));
        bundle.putBoolean("reload", false);
        fr.setArguments(bundle);
        // The series key is copied only when the starting intent has it.
        if (getIntent().hasExtra("fragments_seriese_key")) {
            bundle.putString("fragments_seriese_key", getIntent().getStringExtra("fragments_seriese_key"));
        }
        // The fragment is placed into the R.id.fragment container of activity_full_graph.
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
