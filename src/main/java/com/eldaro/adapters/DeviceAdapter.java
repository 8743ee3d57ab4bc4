/*
 * Feeds a ListView with rows for a list of ConnectedSourceBean entries, each showing the source
 * name and a Disconnect label that calls back into the owning DeviceFragment when tapped. The
 * fragment constructor supplies the list, and notifyAdapter swaps in a new one and asks the list
 * to redraw. Rows are recycled through a holder kept in each view's tag, so child views are looked
 * up once per inflated row.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.ConnectedSourceBean;
import com.eldaro.R;
import com.eldaro.fragments.mysetting.DeviceFragment;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.ValDeviceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> arr = new ArrayList<>();
    public ImageLoader imageLoader;
    private List<ValDeviceList> mItems = new ArrayList<ValDeviceList>();
    private DeviceFragment fragment;
    private ArrayList<ConnectedSourceBean> sourceList;

    public DeviceAdapter() {
        super();
    }

    public DeviceAdapter(Context context, List<ValDeviceList> devices, ArrayList<HashMap<String, String>> arr) {
        mItems = devices;
        this.arr = arr;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The fragment must already be attached to an activity, since the inflater is taken from
     * getActivity().
     */
    public DeviceAdapter(DeviceFragment deviceFragment, ArrayList<ConnectedSourceBean> sourceList) {
        this.fragment = deviceFragment;
        this.sourceList = sourceList;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Row count follows sourceList, so that list must be set, through this constructor or
     * notifyAdapter, before the list view asks for rows.
     */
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

        MyViewHolder mViewHolder;


        // A null convertView means no recycled row is available, so one is inflated and its child
        // views cached in a holder stored as the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.connected_sources_item_row, null);
            mViewHolder = new MyViewHolder();


            mViewHolder.mSource = convertView.findViewById(R.id.tv_source);
            mViewHolder.mStatus = convertView.findViewById(R.id.tv_status);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();

        }

        mViewHolder.mSource.setText(sourceList.get(position).getSource());
        mViewHolder.mStatus.setText("Disconnect");

        // The listener is reset on each bind; it ignores the position and only asks the fragment
        // to disconnect.
        mViewHolder.mStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.disconnectSource();
            }
        });

        return convertView;
    }

    public void setStatusList(ArrayList<HashMap<String, String>> arr) {
        this.arr = arr;
    }


    private class MyViewHolder {
        ImageView device_image;
        TextView mSource;
        TextView mStatus;
    }


    /**
     * Stores the given list reference and triggers a redraw, so the new list's size and entries
     * drive the next layout pass.
     */
    public void notifyAdapter(ArrayList<ConnectedSourceBean> sourceList) {
        this.sourceList = sourceList;
        notifyDataSetChanged();

    }
}
