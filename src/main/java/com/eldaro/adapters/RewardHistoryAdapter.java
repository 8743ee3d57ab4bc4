/*
 * Backs a ListView of reward history entries stored as string maps. Each row shows the amount,
 * order id and points read from the keys "amount", "order_id" and "points". getView reuses rows
 * through a tag-stored holder, whose constructor looks up the views, and setDataOnView then copies
 * the map values into them. A missing key gives null, which a TextView shows as empty. setListData
 * swaps the backing list, and the change appears only after the caller calls notifyDataSetChanged.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardHistoryAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    boolean isMoreItem;
    ArrayList<HashMap<String, String>> listData;

    /**
     * Views are looked up once, when a row is inflated; recycled rows reuse the same lookups
     * through the tag.
     */
    private class MyViewHolder {
        TextView amount;
        TextView ordderId;
        TextView points;
        RelativeLayout parent;
        ProgressBar progressBar;

        private MyViewHolder(View view) {
            amount = view.findViewById(R.id.txt_amount);
            ordderId = view.findViewById(R.id.txt_orderid);
            points = view.findViewById(R.id.txt_pointss);
            parent = view.findViewById(R.id.parent_layouot);
            progressBar = view.findViewById(R.id.progresBar);
        }
    }

    /**
     * The list is held by reference, so edits the caller makes to it show after
     * notifyDataSetChanged.
     */
    public RewardHistoryAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        listData = list;
    }

    public void setListData(ArrayList<HashMap<String, String>> listData) {
        this.listData = listData;
    }

    public ArrayList<HashMap<String, String>> getListData() {
        return listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyViewHolder holder;
        // Only a new row is inflated and tagged; a recycled row gets its holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.reward_history_list_item, null);
            holder = new MyViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        setDataOnView(holder, listData.get(position), position);
        return view;
    }

    /**
     * Each value is set on every bind, so a recycled row never keeps an earlier entry's text.
     */
    private void setDataOnView(MyViewHolder holder, HashMap<String, String> hs, int index) {
        holder.amount.setText(hs.get("amount"));
        holder.ordderId.setText(hs.get("order_id"));
        holder.points.setText(hs.get("points"));
    }
}
