/*
 * Backs a ListView of people. Each row shows a name and a switch that mirrors the bean's status,
 * where 1 means on. getView reuses rows through a tag-stored ViewHolder and rebinds the switch on
 * every call. Toggling the switch passes the bean and the new checked state to the owning
 * PeopleSharingFragment's openPopup. The adapter never writes the status back itself.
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

import com.eldaro.Bean.PeopleSharingBean;
import com.eldaro.R;
import com.eldaro.fragments.PeopleSharingFragment;

import java.util.ArrayList;

public class PeopleSharingAdapter extends BaseAdapter {

    private PeopleSharingFragment fragment;
    private ArrayList<PeopleSharingBean> sharingList;
    private boolean mchecked = true;

    public PeopleSharingAdapter(PeopleSharingFragment fragment, ArrayList<PeopleSharingBean> sharingList) {
        this.fragment = fragment;
        this.sharingList = sharingList;
    }

    @Override
    public int getCount() {
        return sharingList.size();
    }

    @Override
    public Object getItem(int i) {
        return sharingList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // The inflater comes from the fragment's activity, so getView must only run while the
            // fragment is attached.
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_clinical_prefrences, null);
            viewHolder = new ViewHolder();
            viewHolder.mComponentName = view.findViewById(R.id.tv_comp_name);
            viewHolder.mComponentSwitch = view.findViewById(R.id.sw_component);

            view.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) view.getTag());
        }

        // The listener is cleared before setChecked so that restoring the state of a recycled row
        // does not fire openPopup for the item the row showed before.
        viewHolder.mComponentSwitch.setOnCheckedChangeListener(null);
        viewHolder.mComponentName.setText(sharingList.get(position).getName());

        // Set the switch state from the item's status
        if (sharingList.get(position).getStatus() == 1) {
            viewHolder.mComponentSwitch.setChecked(true);
        } else {
            viewHolder.mComponentSwitch.setChecked(false);
        }

        // Attached after the state is set, so it fires only on later changes. Position is captured
        // on each bind, and this new listener replaces the old one whenever the row is reused.
        viewHolder.mComponentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                fragment.openPopup(sharingList.get(position), b);
            }
        });

        return view;
    }

    private class ViewHolder {
        private TextView mComponentName;
        private Switch mComponentSwitch;
    }
}
