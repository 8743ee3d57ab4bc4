/*
 * Lets the user choose between logging a new reading and setting a goal, then opens
 * ManageDataLogActivity with "entry_type" 1 for a log entry or 2 for a goal. The toolbar back
 * arrow closes this screen.
 */
package com.eldaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eldaro.R;

public class ChooseManualEntryTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private TextView tvActionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_manual_entry_type);
        mToolbar = findViewById(R.id.toolbar);
        tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);

        }
        // The title is shown in the toolbar's own TextView; the action bar title is blanked below.
        if (getSupportActionBar() != null) {
            tvActionBarTitle.setText(R.string.select_your_option);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // This block runs after the one above, so showing home ends up enabled and the up arrow is
        // shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }

        // Set after setSupportActionBar so the custom arrow replaces the default up icon.
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);

        setListeners();
    }

    private void setListeners() {
        findViewById(R.id.tv_manual_entry).setOnClickListener(this);
        findViewById(R.id.tv_goal_entry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manual_entry:
                openManualEntryActivity(1);
                break;
            case R.id.tv_goal_entry:
                openManualEntryActivity(2);
                break;
            default:
                break;
        }
    }

    /**
     * The value passed here decides which mode the opened screen starts in.
     */
    private void openManualEntryActivity(int entryType) {
        startActivity(new Intent(this, ManageDataLogActivity.class)
                .putExtra("entry_type", entryType));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // android.R.id.home is the id of the toolbar's up or back arrow, so tapping it closes this
        // screen.
        if (id == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
