/*
 * Backs a ListView of self-assessments. Each row shows the assessment name, its status text, an
 * action label and an optional image. getView inflates assessment_list_item for new rows, styles
 * the action label there once with a green background and white text, and caches the views in a
 * tag-stored holder. Every bind then sets the label to "Feedback" when the part status is "0" and
 * to "Participate" otherwise, and shows the image only when its URL is not empty. Only the
 * two-argument constructor sets up the inflater and ImageLoader that getView uses.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.SelfAssessment;

import java.util.ArrayList;
import java.util.List;

public class SelfAssessAdapter extends BaseAdapter {
    Context context;
    public ImageLoader imageLoader;
    LayoutInflater inflater;
    private List<SelfAssessment> mItems = new ArrayList<>();

    /**
     * With this constructor mItems stays the empty list, so getCount returns 0.
     */
    public SelfAssessAdapter() {
    }

    /**
     * The data list is held by reference, not copied.
     */
    public SelfAssessAdapter(Context context, List<SelfAssessment> dataItem) {
        this.context = context;
        mItems = dataItem;
        imageLoader = new ImageLoader(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MyViewHolder mViewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.assessment_list_item, null);
            mViewHolder = new MyViewHolder();
            mViewHolder.device_name = view.findViewById(R.id.assess_name);
            mViewHolder.device_image = view.findViewById(R.id.device_image);
            mViewHolder.connected = view.findViewById(R.id.sync_status);
            mViewHolder.assess_status = view.findViewById(R.id.assess_status);
            // Styling is applied only when a row is inflated, because it is the same for every
            // item and survives recycling.
            mViewHolder.connected.setBackgroundColor(Color.parseColor("#3e802f"));
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            mViewHolder.connected.setTextColor(-1);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }
        // The status is compared as a case-insensitive string, so any value other than "0", such
        // as "1", shows "Participate".
        if (mItems.get(position).getPart_status().equalsIgnoreCase("0")) {
            mViewHolder.connected.setText("Feedback");
        } else {
            mViewHolder.connected.setText("Participate");
        }
        mViewHolder.device_name.setText(mItems.get(position).getAss_name());
        mViewHolder.assess_status.setText(mItems.get(position).getPart_status_text());
        // An empty URL hides the image view; otherwise the view is shown and the loader fills it.
        // Both states are set because rows are recycled.
        if (!mItems.get(position).getAssessment_image().equals("")) {
            mViewHolder.device_image.setVisibility(View.VISIBLE);
            imageLoader.DisplayImage(mItems.get(position).getAssessment_image(), mViewHolder.device_image);
        } else {
            mViewHolder.device_image.setVisibility(View.GONE);
        }

        return view;
    }

    private class MyViewHolder {
        TextView assess_status;
        TextView connected;
        ImageView device_image;
        TextView device_name;

        private MyViewHolder() {
        }
    }
}
