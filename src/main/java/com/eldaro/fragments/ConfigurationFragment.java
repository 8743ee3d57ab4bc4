/*
 * Shows four switches for the self care, care, research and community categories and mirrors them
 * to boolean preferences. setToggleData reads each preference with true as the default, so with
 * nothing stored all four start on. The parent wizard calls updateData when Next is pressed.
 * updateData checks the switches and then writes all four preferences back.
 */
package com.eldaro.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

public class ConfigurationFragment extends BaseFragment {

    /**
     * Set only by the one-argument constructor, which the parent fragment uses. It is the context
     * passed to the validation toast.
     */
    Context context;

    public ConfigurationFragment(){}

    @SuppressLint("ValidFragment")
    public ConfigurationFragment(Context context) {
         this.context = context;
    }

    private Switch sbSelfCare,sbCare,sbResearch,sbCommunity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_customize, container, false);

        // initViews must run first, since setToggleData writes to the switches it finds.
        initViews(view);
        setToggleData();

        return view;
    }

    private void initViews(View view){
        sbSelfCare = view.findViewById(R.id.toggle_self_care);
        sbCare = view.findViewById(R.id.toggle_care);
        sbResearch = view.findViewById(R.id.toggle_research);
        sbCommunity = view.findViewById(R.id.toggle_community);
    }

    private void setToggleData(){

        if(App.getBoolean(App.PREF.FIRST_SELFCARE,true))
            sbSelfCare.setChecked(true);
        else
            sbSelfCare.setChecked(false);

        if(App.getBoolean(App.PREF.FIRST_CARE,true))
            sbCare.setChecked(true);
        else
            sbCare.setChecked(false);

        if(App.getBoolean(App.PREF.FIRST_RESEARCH,true))
            sbResearch.setChecked(true);
        else
            sbResearch.setChecked(false);

        if(App.getBoolean(App.PREF.FIRST_COMMUNITY,true))
            sbCommunity.setChecked(true);
        else
            sbCommunity.setChecked(false);
    }

    /**
     * Returns false and saves nothing when self care, care and research are all off; community is
     * not part of the check. Example: with only community on, the result is false and the stored
     * values stay as they were. Otherwise all four switches are written, so every preference
     * matches the screen.
     */
    public Boolean updateData(){
        if((!sbSelfCare.isChecked())&&(!sbCare.isChecked())&&(!sbResearch.isChecked())){
           Utils.showToast(context,"At least one category of Self Care, Care, or Research must remain On.");
            return false;
        }
        else {
            if (sbSelfCare.isChecked())
                App.putBoolean(App.PREF.FIRST_SELFCARE, true);
            else
                App.putBoolean(App.PREF.FIRST_SELFCARE, false);

            if (sbCare.isChecked())
                App.putBoolean(App.PREF.FIRST_CARE, true);
            else
                App.putBoolean(App.PREF.FIRST_CARE, false);

            if (sbResearch.isChecked())
                App.putBoolean(App.PREF.FIRST_RESEARCH, true);
            else
                App.putBoolean(App.PREF.FIRST_RESEARCH, false);

            if (sbCommunity.isChecked())
                App.putBoolean(App.PREF.FIRST_COMMUNITY, true);
            else
                App.putBoolean(App.PREF.FIRST_COMMUNITY, false);
        }
        return true;
    }
}
