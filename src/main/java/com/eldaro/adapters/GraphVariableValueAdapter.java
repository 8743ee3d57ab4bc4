/*
 * Lists graph values in a RecyclerView that mixes header rows and data rows, chosen per item by
 * FitnessGraphValueBean.isHeader. getItemViewType maps each item to ROW_HEADER or ROW_DATA,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Data rows show
 * day and value, color the value for the Physical, Mental and Overall titles, and show a right
 * icon when the item has per-day data. Tapping a data row passes its adapter position to the
 * RecyclerViewClickListener; header rows take no clicks.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class GraphVariableValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType. Any code other than ROW_HEADER is inflated as a
     * data row.
     */
    private static final int ROW_HEADER = 1;
    private static final int ROW_DATA = 2;
    private Context context;
    private String mTitle;
    private ArrayList<FitnessGraphValueBean> valueList;
    /**
     * Called from MyViewHolder.onClick without a null check, so it must be non-null for data rows
     * to be tappable.
     */
    private RecyclerViewClickListener clickListener;

    public GraphVariableValueAdapter(Context context, String mType, ArrayList<FitnessGraphValueBean> valueList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.mTitle = mType;
        this.valueList = valueList;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ROW_HEADER) {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_fitness_graph_header, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(context).inflate(R.layout.row_list_fitness_graph_value, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            // Binding dispatches on the holder's class; for a given position that class follows
            // from getItemViewType. A header row shows getDay as its range text and getTotal as
            // its total, and getTotal is read only for headers.
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).tvDay.setText(valueList.get(position).getDay());
                ((MyViewHolder) holder).tvValue.setText(valueList.get(position).getValue());

                if (context != null) {
                    // Unlike the one-day adapter, a value that is not N/A and matches none of the
                    // five rating labels gets no setTextColor call here. It keeps the color the
                    // recycled view last had.
                    if (mTitle.equals("Physical") || mTitle.equals("Mental") || mTitle.equals("Overall")) {
                        // Set color of text according to values....
                        if (!valueList.get(position).getValue().equalsIgnoreCase("N/A")) {
                            if (valueList.get(position).getValue().equals(context.getString(R.string.text_poor))) {
                                ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_poor));
                            } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_fair))) {
                                ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_fair));
                            } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_good))) {
                                ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_good));
                            } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_very_good))) {
                                ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_very_good));
                            } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_excellent))) {
                                ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_excellent));
                            }
                        } else {
                            ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected));
                        }
                    } else {
                        ((MyViewHolder) holder).tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected));
                    }
                }

                // Hide the divider below the last row
                if (position == valueList.size() - 1) {
                    ((MyViewHolder) holder).view.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).view.setVisibility(View.VISIBLE);
                }

                // A null or empty per-day list hides the icon. INVISIBLE keeps the icon's layout
                // space, so the row's layout is the same with or without it.
                if (valueList.get(position).getDayDataList() != null && valueList.get(position).getDayDataList().size() > 0) {
                    ((MyViewHolder) holder).ivRightIcon.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).ivRightIcon.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).tvRange.setText(valueList.get(position).getDay());
                ((HeaderViewHolder) holder).tvTotalValue.setText(valueList.get(position).getTotal());
            }
        }
    }

    @Override
    public int getItemCount() {
        return valueList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: items [header, day, day] give types 1, 2, 2, so position 0 gets the header
        // layout.
        return (valueList.get(position).isHeader()) ? ROW_HEADER : ROW_DATA;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvDay, tvValue;
        ImageView ivRightIcon;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
            tvValue = itemView.findViewById(R.id.tv_value);
            ivRightIcon = itemView.findViewById(R.id.iv_right_icon);
            view = itemView.findViewById(R.id.view);
            // The listener is attached once per holder. onClick reads the current position rather
            // than one captured at bind time.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item's position
            // is pending, and that value is passed on unchanged.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }

    /**
     * Has no click listener, so taps on header rows reach no callback.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvRange, tvTotalValue;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvRange = itemView.findViewById(R.id.tv_range);
            tvTotalValue = itemView.findViewById(R.id.tv_total_value);
        }
    }
}
