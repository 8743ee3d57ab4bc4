/*
 * Hosts a data-log screen with two tab-like labels that swap a manual-entry list fragment and a
 * device fragment in the content frame, and starts an entry screen for whichever item the list
 * reports. The entry_type extra from the launching intent relabels the manual tab and is passed
 * both to the list fragment and to each started screen. toggleSelection keeps the highlight of the
 * two labels in step, and its flag flips on every call. Results from started screens are handed
 * back as this activity's own result to its caller.
 */
package com.eldaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.fragments.ManualListFrag;
import com.eldaro.fragments.mysetting.DeviceFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.Theme;

import java.util.ArrayList;

public class ManageDataLogActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener, ManualListFrag.OnFragmentInteractionListener, IMessenger {

    FrameLayout frame;
    private Toolbar mToolbar;
    private TextView mDevices, mManEntry, tvActionBarTitle;
    /**
     * Argument for the next toggleSelection call; each call stores its inverse, so repeated calls
     * alternate between highlighting the manual label and the devices label.
     */
    private boolean defaultSelected = true;
    private Theme mTheme;
    private static final int CONTENT_VIEW_ID = 10101010;
    public static final int ID = 12304;
    /**
     * Index 0 holds the manual list fragment and index 1 the device fragment; onClick swaps
     * between them by these indices.
     */
    ArrayList<Fragment> fraglist = new ArrayList<>();
    /**
     * Entry type from the launching intent, 0 when the extra is absent; passed unchanged to the
     * list fragment and to every screen started from it.
     */
    private int enrtyType;

    private void applyTheme(){
        mTheme = Theme.getInstance(ManageDataLogActivity.this);
    }

    private void findAllviews(){
        mDevices = findViewById(R.id.devices);
        mManEntry = findViewById(R.id.manual_entry);
        frame = findViewById(R.id.content_frame);

    }

    private void setListners(){
        mDevices.setOnClickListener(this);
        mManEntry.setOnClickListener(this);
    }

    /*function to select option from first TextView(selected option) and second(unselected option)*/
    private void toggleSelection(boolean _default){
        // True highlights the manual label and false the devices label, then the opposite is
        // stored. For example, true selects manual and leaves false for the next call.
        mManEntry.setSelected(_default);
        mDevices.setSelected(!_default);
        defaultSelected = !_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_data_log);

        /** Setting Custom Action Bar*/
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        /*Set Title and SetDisplayHoneEnable to set in Custom Toolbar*/

        if(mToolbar != null) setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null) {
            tvActionBarTitle.setText(R.string.manage_data_log);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        findAllviews();
        setListners();
        applyTheme();
        // Only 1 and 2 relabel the manual tab; any other value keeps the layout text but is still
        // passed on.
        if(getIntent() != null && getIntent().hasExtra("entry_type")){
            enrtyType = getIntent().getIntExtra("entry_type",0);
            if(enrtyType == 1){
                mManEntry.setText(getString(R.string.manual_entry));
            }else if(enrtyType == 2){
                mManEntry.setText(getString(R.string.goal_entry));
            }
        }
        // First call after creation: defaultSelected is true, so the manual label is highlighted
        // and the flag becomes false.
        toggleSelection(defaultSelected);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        ManualListFrag manualListFrag = new ManualListFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("entry_type",enrtyType);
        manualListFrag.setArguments(bundle);
        fraglist.add(manualListFrag);
        fraglist.add(new DeviceFragment());
        // On a fresh start the manual list is added. After recreation the fragment manager
        // restores the shown fragment itself, so only the highlight is moved, and only when that
        // fragment is the device one.
        if(savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content_frame, fraglist.get(0)).commit();

        } else if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DeviceFragment) {
            toggleSelection(defaultSelected);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow closes this screen.
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (view.getId()){
            case R.id.devices:
                // Flips the highlight only when devices is not already selected, so a repeated tap
                // leaves it in place while the fragment is still replaced.
                if(!mDevices.isSelected()) toggleSelection(defaultSelected);
                ft.replace(R.id.content_frame, fraglist.get(1)).commit();
                break;
            case R.id.manual_entry:
                if(!mManEntry.isSelected()) toggleSelection(defaultSelected);
                ft.replace(R.id.content_frame, fraglist.get(0)).commit();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        return false;
    }

    @Override
    public void onFragmentInteraction(int id) {
        Intent intent = null;
        // Maps list positions 0 to 8 to their entry screens; any other id leaves intent null and
        // starts nothing.
        switch (id){
            case 0:
                intent = new Intent(this,BodyWeightActivity.class);
                break;
            case 1:
                intent = new Intent(this,StepCommunicationActivity.class);
                break;
            case 2:
                intent = new Intent(this,PhycalActActivity.class);
                break;
            case 3:
                intent = new Intent(this,CholestrolActivity.class);
                break;
            case 4:
                intent = new Intent(this,BloodPressureActivity.class);
                break;
            case 5:
                intent = new Intent(this,FastingGlucoseActivity.class);
                break;
            case 6:
                intent = new Intent(this,TemperatureActivity.class);
                break;
            case 7:
                intent = new Intent(this,SleepActivity.class);
                break;
            case 8:
                intent = new Intent(this, MyMoodManEntryActivity.class);
                break;
        }

        if(intent != null){
            intent.putExtra("entry_type",enrtyType);
            // Request code ID routes the child's result back through onActivityResult.
            startActivityForResult(intent, ID);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child result code and its data, whatever the request code, become this activity's
        // own result, which reaches its caller once this activity finishes.
        setResult(resultCode,data);
    }
}
