/*
 * Shows a full list handed over by the launching Intent, choosing one of four adapters from the
 * "type" extra and casting the serialized "arrayList" extra to the matching bean list. The
 * toolbar's own TextView shows the "title" extra. Results go back to the caller through result
 * codes: 105 with the tapped row's name and the filter when type is "clinicalList", and 101 with
 * the current title and filter when the graph menu item is picked, which is only inflated for
 * "clinical". openWebView opens MedicalClinicalWebViewActivity in "info" mode for a test name.
 */
package com.eldaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalDataComponentBean;
import com.eldaro.Bean.ClinicalListViewDataBean;
import com.eldaro.Bean.MedicalDataBean;
import com.eldaro.Bean.MedicalListViewDataBean;
import com.eldaro.R;
import com.eldaro.adapters.FullDataClinicalAdapter;
import com.eldaro.adapters.FullDataClinicalListViewAdapter;
import com.eldaro.adapters.FullDataMedicalAdapter;
import com.eldaro.adapters.FullDataMedicalListViewAdapter;
import com.eldaro.fragments.ClinicalFragment;

import java.util.ArrayList;

public class AllDataActivity extends AppCompatActivity{
    private ListView mAllData;
    private ArrayList<MedicalDataBean> mSubListMedical;
    private ArrayList<ClinicalDataComponentBean> mSubListClinical;
    private ArrayList<ClinicalListViewDataBean> mSubListClinicalListView;
    private ArrayList<MedicalListViewDataBean> mSubListMedicalListView;
    private ClinicalFragment mClinicalFragment;
    /**
     * type drives the adapter choice, the row click handling and the menu. filter is only read for
     * the three non-"medical" types and is passed back unchanged in every result.
     */
    private String type,filter,title;
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_data);
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle  = mToolbar.findViewById(R.id.tv_title);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        mAllData=findViewById(R.id.lv_full_data);

        Intent intent = getIntent();
        if (intent != null){
            type = intent.getStringExtra("type");

            // Every branch reads the same "arrayList" key but casts it to a different bean list,
            // so the sender must put the list type that matches the type string. A type matching
            // none of the four leaves the list view with no adapter.
            if (type.equals("medical")) {
                title = intent.getStringExtra("title");
                mSubListMedical = (ArrayList<MedicalDataBean>) intent.getSerializableExtra("arrayList");
                // Only the medical adapter also receives the title.
                mAllData.setAdapter(new FullDataMedicalAdapter(this,mSubListMedical, title));
            } else if (type.equals("clinical")) {
                title = intent.getStringExtra("title");
                filter = intent.getStringExtra("filter");
                mSubListClinical = (ArrayList<ClinicalDataComponentBean>) intent.getSerializableExtra("arrayList");
                mAllData.setAdapter(new FullDataClinicalAdapter(this,mSubListClinical));
            } else if (type.equals("clinicalList")) {
                title = intent.getStringExtra("title");
                filter = intent.getStringExtra("filter");
                mSubListClinicalListView = (ArrayList<ClinicalListViewDataBean>) intent.getSerializableExtra("arrayList");
                mAllData.setAdapter(new FullDataClinicalListViewAdapter(this,mSubListClinicalListView));
            }else if(type.equals("medicalList")){
                title = intent.getStringExtra("title");
                filter = intent.getStringExtra("filter");
                mSubListMedicalListView = (ArrayList<MedicalListViewDataBean>) intent.getSerializableExtra("arrayList");
                mAllData.setAdapter(new FullDataMedicalListViewAdapter(this, mSubListMedicalListView));
            }

            // The action bar's built-in title is blanked so that only the custom toolbar TextView
            // shows the title.
            if(getSupportActionBar()!=null) {
                getSupportActionBar().setTitle("");
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                tvActionBarTitle.setText(title);
                mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
            }
        }

        // Only "clinicalList" rows react to taps. For the other types the listener is cleared, so
        // tapping a row does nothing.
        if(type.equals("clinicalList")){
            mAllData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    intent.putExtra("title",mSubListClinicalListView.get(position).getName());
                    intent.putExtra("filter",filter);
                    // Result code 105 differs from the 101 sent by the graph item, so the caller
                    // can tell a row choice from a graph request. For example, tapping row 2
                    // returns that row's name as "title" along with the filter this screen was
                    // opened with.
                    setResult(105,intent);
                    finish();
                }
            });
        }else {
            mAllData.setOnItemClickListener(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only "clinical" gets the graph menu. Returning true for the other types shows an empty
        // menu.
        if (type.equals("clinical")) {
            getMenuInflater().inflate(R.menu.clinical_view_more_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // Up navigation finishes without calling setResult, so the caller receives no title or
            // filter.
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_graph:
                Intent intent = new Intent();
                intent.putExtra("title",title);
                intent.putExtra("filter",filter);
                setResult(101, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the web view in "info" mode for testName. Unlike the result paths above, this keeps
     * the current activity open underneath.
     */
    public void openWebView(String testName){
        Intent intent=new Intent(this,MedicalClinicalWebViewActivity.class);
        intent.putExtra("testname", testName);
        intent.putExtra("type", "info");
        startActivity(intent);
    }

}
