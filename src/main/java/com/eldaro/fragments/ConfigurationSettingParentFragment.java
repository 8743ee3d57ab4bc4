/*
 * Runs a two-step settings wizard inside the content_frame child container: ConfigurationFragment
 * first, then ConfigurationDetailsFragment. Each step replaces the previous child and relabels the
 * Skip and Next buttons. On the second step, Skip acts as a back button. Next asks the current
 * child to save: the first step advances only when its updateData returns true, and the second
 * step shows a saved message.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;

public class ConfigurationSettingParentFragment extends BaseFragment {

    private TextView tvSkip,tvNext;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_configuration_setting, container, false);

        // The child constructors need activity, and loadCustomizeFragment needs the buttons, so
        // these two lines must come before that call.
        activity = getActivity();
        initViews(view);
        loadCustomizeFragment();

        // Skip is visible only on the second step, where it shows the previous label. It returns
        // to the first step without calling the second step's updateData.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCustomizeFragment();
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up whichever child currently fills content_frame to decide which step Next
                // belongs to.
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content_frame);
                if(fragment instanceof ConfigurationFragment){
                    Boolean isOk = ((ConfigurationFragment) fragment).updateData();
                    if(isOk)
                    loadCustomizeDetailsFragment();
                }
                else if(fragment instanceof ConfigurationDetailsFragment){
                    ((ConfigurationDetailsFragment) fragment).updateData();
                    Toast.makeText(getActivity(),"Your settings has been saved.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    private void initViews(View view) {
        tvSkip = view.findViewById(R.id.tv_skip);
        tvNext = view.findViewById(R.id.tv_next);
    }

    public void loadCustomizeFragment(){
        tvSkip.setVisibility(View.GONE);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(getResources().getString(R.string.next));

        ConfigurationFragment customizeFrag = new ConfigurationFragment(activity);
        // replace removes the current child, so only one step is in the container at a time.
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame, customizeFrag, "current").commit();
    }

    public void loadCustomizeDetailsFragment(){
        tvSkip.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.VISIBLE);
        tvSkip.setText(getResources().getString(R.string.prev));
        tvNext.setText(getResources().getString(R.string.save));

        ConfigurationDetailsFragment customizeFrag = new ConfigurationDetailsFragment(activity);
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame, customizeFrag, "current").commit();
    }
}
