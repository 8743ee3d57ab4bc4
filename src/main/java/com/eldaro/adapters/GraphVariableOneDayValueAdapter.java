/*
 * Shows one row per FitnessGraphOneDayBean in a RecyclerView, each with a day label and a value,
 * and handles no clicks. When the title given at construction is Physical, Mental or Overall,
 * onBindViewHolder colors the value by matching it against five localized rating labels. Any other
 * title, or a value of N/A, uses color_tab_selected. A divider view under each row is hidden only
 * on the last row.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.R;

import java.util.ArrayList;

public class GraphVariableOneDayValueAdapter extends RecyclerView.Adapter<GraphVariableOneDayValueAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the mType passed to the constructor. It is compared case-sensitively with the three
     * literal category names, so it must be non-null whenever context is non-null.
     */
    private String mTitle;
    private ArrayList<FitnessGraphOneDayBean> valueList;

    /**
     * Stores the list reference as given. getItemCount and binding read it directly, so later
     * changes to that list show only after the adapter is notified.
     */
    public GraphVariableOneDayValueAdapter(Context context, String mType, ArrayList<FitnessGraphOneDayBean> valueList) {
        this.context = context;
        this.valueList = valueList;
        this.mTitle = mType;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        final View view = LayoutInflater.from(context).inflate(R.layout.row_list_fitness_graph_value, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder != null) {
            holder.tvDay.setText(valueList.get(position).getDay());
            holder.tvValue.setText(valueList.get(position).getValue());

            // With a null context no color is set, so the text keeps whatever color the reused
            // view last had.
            if (context != null) {
                if (mTitle.equals("Physical") || mTitle.equals("Mental") || mTitle.equals("Overall")) {
                    // Set color of text according to values....
                    if (!valueList.get(position).getValue().equalsIgnoreCase("N/A")) {
                        // Ratings are compared with exact equals against the localized labels. A
                        // value that matches none of the five uses color_tab_selected, so a
                        // recycled row does not keep its previous color. getValue must not be null.
                        if (valueList.get(position).getValue().equals(context.getString(R.string.text_poor))) {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_poor));
                        } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_fair))) {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_fair));
                        } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_good))) {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_good));
                        } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_very_good))) {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_very_good));
                        } else if (valueList.get(position).getValue().equals(context.getString(R.string.text_excellent))) {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_excellent));
                        } else {
                            holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected));
                        }
                    } else {
                        holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected));
                    }
                } else {
                    holder.tvValue.setTextColor(ContextCompat.getColor(context, R.color.color_tab_selected));
                }
            }

            // Hide the divider below the last row
            if (position == valueList.size() - 1) {
                // Holders are recycled, so both branches are needed. With seven rows, position 6
                // hides its divider; if that holder later binds position 2, the divider must be
                // shown again.
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return valueList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDay, tvValue;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder. view is the divider that is toggled per row.
            tvDay = itemView.findViewById(R.id.tv_day);
            tvValue = itemView.findViewById(R.id.tv_value);
            view = itemView.findViewById(R.id.view);
        }
    }
}
