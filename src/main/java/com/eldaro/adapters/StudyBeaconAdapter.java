/*
 * Feeds a ListView with one text line per StudyBeaconBean, showing its beacon title. Rows are
 * recycled through a ViewHolder stored as the view's tag. The list is kept as the same object the
 * caller passed in, so later changes to it show only after notifyDataSetChanged.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldaro.Bean.StudyBeaconBean;
import com.eldaro.R;

import java.util.ArrayList;

public class StudyBeaconAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<StudyBeaconBean> studyBeaconList;


    public StudyBeaconAdapter(Context context, ArrayList<StudyBeaconBean> studyBeaconList) {
        this.context = context;
        this.studyBeaconList = studyBeaconList;
    }

    @Override
    public int getCount() {
        return studyBeaconList.size();
    }

    @Override
    public Object getItem(int position) {
        return studyBeaconList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root means any layout params on the row layout's root element are ignored.
            convertView = inflater.inflate(R.layout.row_study_beacons, null);
            viewHolder = new ViewHolder();
            viewHolder.tvStudyBeacon = convertView.findViewById(R.id.tv_study_beacon);

            convertView.setTag(viewHolder);
        } else {
            // The tag is set only when this adapter inflates a row, so any convertView handed back
            // must be one it created.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The title is written on every call so a recycled row never keeps the previous item's
        // text.
        viewHolder.tvStudyBeacon.setText(studyBeaconList.get(position).getBeaconTitle());

        return convertView;
    }

    private class ViewHolder {
        private TextView tvStudyBeacon;
    }

}
