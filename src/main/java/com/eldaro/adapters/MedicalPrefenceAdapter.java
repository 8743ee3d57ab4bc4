/*
 * Lists preference names, each with a switch that starts off when the name appears, ignoring case,
 * in mPrefList, and on otherwise. Turning a switch reports the name and its new state to the
 * fragment. notifyAdapter replaces both lists and rebinds.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.fragments.MedicalPrefrencesFragment;

import java.util.ArrayList;

public class MedicalPrefenceAdapter extends BaseAdapter {
    private MedicalPrefrencesFragment fragment;
    private ArrayList<String> mMedicalPrefList = new ArrayList<String>();
    /**
     * Scratch value recomputed on every bind.
     */
    private boolean mchecked = true;
    /**
     * Names whose switch should show as off.
     */
    private  ArrayList<String> mPrefList = new ArrayList<String>();

    public MedicalPrefenceAdapter(MedicalPrefrencesFragment fragment,ArrayList<String> mMedicalPrefList,ArrayList<String> mPrefList) {
        this.fragment = fragment;
        this.mMedicalPrefList = mMedicalPrefList;
        this.mPrefList = mPrefList;
    }


    @Override
    public int getCount() {
        return mMedicalPrefList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMedicalPrefList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_medical_preference, null);
            viewHolder = new ViewHolder();
            viewHolder.mComponentName = convertView.findViewById(R.id.tv_comp_name);
            viewHolder.mComponentSwitch = convertView.findViewById(R.id.sw_component);
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.mComponentName.setText(mMedicalPrefList.get(position));

            // Stops at the first case-insensitive match and sets false; without a match the last
            // iteration leaves true. For "Diet" with ["diet", "x"] the result is false, and an
            // empty list gives true.
            if(mPrefList.size() != 0) {
                for (int i = 0; i < mPrefList.size(); i++) {
                    if (mMedicalPrefList.get(position).equalsIgnoreCase(mPrefList.get(i))) {
                        mchecked = false;
                        break;
                    } else {
                        mchecked = true;
                    }
                }
            }
            else{
                mchecked = true;
            }

            // Detach the recycled row's listener so binding does not report a change
            viewHolder.mComponentSwitch.setOnCheckedChangeListener(null);
            if (mchecked) {
                viewHolder.mComponentSwitch.setChecked(true);
            } else {
                viewHolder.mComponentSwitch.setChecked(false);
            }

        // Attached after setChecked, so the state set during binding is not sent to the fragment.
        viewHolder.mComponentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the position captured for this bind.
                fragment.sendCheckdValueOnServer(mMedicalPrefList.get(position), isChecked);
            }
        });

        return convertView;
    }

    /**
     * The preference list comes first and the names second, the reverse of the constructor's
     * order.
     */
    public void notifyAdapter(ArrayList<String> mPrefList, ArrayList<String> mMedicalPrefList) {
        this.mPrefList = mPrefList;
        this.mMedicalPrefList = mMedicalPrefList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView mComponentName;
        private Switch mComponentSwitch;
    }
}
