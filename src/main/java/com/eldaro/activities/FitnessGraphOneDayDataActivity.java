/*
 * Shows a list of one-day values passed in through the intent: the "title" extra becomes the
 * toolbar title, and a serializable list under "one_day_list" is shown in a vertical RecyclerView
 * through GraphVariableOneDayValueAdapter. onCreate creates the list before setData fills it,
 * finds the views before the title is set, and builds the adapter last so it receives the filled
 * list.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.R;
import com.eldaro.adapters.GraphVariableOneDayValueAdapter;

import java.util.ArrayList;

public class FitnessGraphOneDayDataActivity extends AppCompatActivity {

    /**
     * The rv one day.
     */
    private RecyclerView rvOneDay;

    /**
     * The LinearLayoutManager manager.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * The m one day value list.
     */
    private ArrayList<FitnessGraphOneDayBean> mOneDayValueList;

    /**
     * The graph variable one day value adapter.
     */
    private GraphVariableOneDayValueAdapter mGraphVariableOneDayValueAdapter;

    private TextView tvActionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_one_day_data);
        intitializeVariables();
        findAllViews();
        setData();
        setListeneres();
        setAdapter();
    }

    private void setListeneres() {
        // The custom back view closes the screen.
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setData() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("title")) {
                tvActionBarTitle.setText(getIntent().getStringExtra("title"));
            }

            if (getIntent().hasExtra("one_day_list")) {
                ArrayList<FitnessGraphOneDayBean> arrayList = (ArrayList<FitnessGraphOneDayBean>) getIntent().getSerializableExtra("one_day_list");
                // A null or empty list adds nothing, so the RecyclerView shows no rows.
                if (arrayList != null && arrayList.size() > 0) {
                    mOneDayValueList.addAll(arrayList);
                }

            }
        }
    }

    /**
     * Intitialize variables.
     */
    private void intitializeVariables() {
        mOneDayValueList = new ArrayList<FitnessGraphOneDayBean>();
    }

    /**
     * Find all views.
     */
    private void findAllViews() {

        tvActionBarTitle = findViewById(R.id.tv_title);

        rvOneDay = findViewById(R.id.rv_one_day);
    }


    private void setAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        rvOneDay.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the title read from the intent again, which is null when the extra is
        // absent, and the same list instance that setData filled.
        mGraphVariableOneDayValueAdapter = new GraphVariableOneDayValueAdapter(this,getIntent().getStringExtra("title"), mOneDayValueList);
        rvOneDay.setAdapter(mGraphVariableOneDayValueAdapter);
    }


}
