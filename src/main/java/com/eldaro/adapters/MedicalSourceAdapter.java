/*
 * Shows connected sources, each with its name and a "Disconnect" label that calls the fragment's
 * disconnectSource. notifyAdapter replaces the source list and rebinds.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.R;
import com.eldaro.fragments.MedicalSourcesFragment;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.ValDeviceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicalSourceAdapter extends BaseAdapter {


    public ImageLoader imageLoader;
    private MedicalSourcesFragment fragment;
    private ArrayList<ConnectedSourceBean> sourceList = new ArrayList<ConnectedSourceBean>();
    private List<ValDeviceList> mItems = new ArrayList<ValDeviceList>();
    private ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
    private LayoutInflater inflater;


    public MedicalSourceAdapter(MedicalSourcesFragment fragment, ArrayList<ConnectedSourceBean> sourceList) {
        this.fragment = fragment;
        this.sourceList = sourceList;
        // The inflater is obtained only while the fragment has an activity, and getView depends on
        // it.
        if (fragment.getActivity() != null)
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder = null;
        if (convertView == null) {
            // Inflates and caches the row views only when no recycled view is given.
            convertView = inflater.inflate(R.layout.connected_sources_item_row, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.mSource = convertView.findViewById(R.id.tv_source);
            mViewHolder.mStatus = convertView.findViewById(R.id.tv_status);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        mViewHolder.mSource.setText(sourceList.get(position).getSource());
        // The status text is always "Disconnect", whatever the source.
        mViewHolder.mStatus.setText("Disconnect");
        mViewHolder.mStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disconnectSource takes no argument, so the click does not say which row was
                // tapped.
                fragment.disconnectSource();
            }
        });

        return convertView;
    }


    public void setStatusList(ArrayList<HashMap<String, String>> arr) {
        this.arr = arr;
    }

    private class MyViewHolder {
        TextView mSource;
        TextView mStatus;
    }

    /**
     * Replaces the list reference rather than copying into the old list.
     */
    public void notifyAdapter(ArrayList<ConnectedSourceBean> sourceList) {
        this.sourceList = sourceList;
        notifyDataSetChanged();
    }
}
