/*
 * Runs a three-step setup wizard in the content_frame container, with fixed Skip and Next buttons.
 * Next checks which fragment is current: the first step moves to ConfigurationFragment, that step
 * moves on only if its updateData returns true, and the details step saves and then opens
 * NavigationActivity. Skip opens NavigationActivity from any step.
 */
package com.eldaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.fragments.ConfigurationDetailsFragment;
import com.eldaro.fragments.ConfigurationFirstFragment;
import com.eldaro.fragments.ConfigurationFragment;

public class ConfigurationActivity extends AppCompatActivity {

    private TextView tvSkip, tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration);

        initViews();

        loadCustomizeFirstFragment();

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConfigurationActivity.this, NavigationActivity.class);
                // NEW_TASK together with CLEAR_TASK starts NavigationActivity as the root of a
                // fresh task, so Back cannot return to the wizard.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fr = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // The current step is found by checking the fragment's type, so the button's
                // action always follows whichever fragment is in content_frame.
                if (fr instanceof ConfigurationFirstFragment) {
                    loadCustomizeFragment();
                } else if (fr instanceof ConfigurationFragment) {
                    Boolean isOk = ((ConfigurationFragment) fr).updateData();

                    // When updateData returns false, the step stays on screen and the button keeps
                    // its "next" label.
                    if (isOk)
                        loadCustomizeDetailsFragment();

                } else if (fr instanceof ConfigurationDetailsFragment) {

                    ((ConfigurationDetailsFragment) fr).updateData();

                    Intent intent = new Intent(ConfigurationActivity.this, NavigationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }

        });
    }

    private void initViews() {
        tvSkip = findViewById(R.id.tv_skip);
        tvNext = findViewById(R.id.tv_next);
    }

    public void loadCustomizeFirstFragment() {

        ConfigurationFirstFragment customizeFrag = new ConfigurationFirstFragment(this);
        // Each step replaces the previous fragment under the tag "current" without adding to the
        // back stack, so Back leaves the activity instead of returning to an earlier step; this
        // first step keeps the layout's original button label.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, customizeFrag, "current").commit();
    }

    public void loadCustomizeFragment() {
        tvNext.setText(getResources().getString(R.string.next));

        ConfigurationFragment customizeFrag = new ConfigurationFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, customizeFrag, "current").commit();
    }

    public void loadCustomizeDetailsFragment() {
        tvNext.setText(getResources().getString(R.string.finish));

        ConfigurationDetailsFragment customizeFrag = new ConfigurationDetailsFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, customizeFrag, "current").commit();
    }
}
