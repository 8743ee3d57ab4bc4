/*
 * Lists graph variables by name and colors each row by its bean's selected flag, forwarding taps
 * to a RecyclerViewClickListener as the adapter position. The adapter never changes the selected
 * flags itself, so a highlight only changes when the list is edited elsewhere and the rows are
 * rebound.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldaro.Bean.FitnessGraphVaribaleBean;
import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class FitnessGraphVariableAdapter extends RecyclerView.Adapter<FitnessGraphVariableAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<FitnessGraphVaribaleBean> variableList;
    private RecyclerViewClickListener clickListener;

    public FitnessGraphVariableAdapter(Context context, ArrayList<FitnessGraphVaribaleBean> variableList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.variableList = variableList;
        this.clickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_fitness_graph_variable, parent, false);
        return new FitnessGraphVariableAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FitnessGraphVariableAdapter.MyViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            viewHolder.tvVariableName.setText(variableList.get(position).getVariableName());
            // Both branches set a color because holders are recycled. Setting only the selected
            // color would leave sky blue on unselected rows that reuse a holder.
            if (variableList.get(position).isSelected()) {
                viewHolder.tvVariableName.setTextColor(ContextCompat.getColor(context, R.color.color_light_sky_blue));
            } else {
                viewHolder.tvVariableName.setTextColor(ContextCompat.getColor(context, R.color.color_light_black));
            }
        }
    }

    /**
     * The count follows the live list size, so the list passed in must not be null.
     */
    @Override
    public int getItemCount() {
        return variableList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvVariableName;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvVariableName = itemView.findViewById(R.id.tv_variable_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the position read at tap time, which is RecyclerView.NO_POSITION (-1) while
            // the item is being removed or the layout is pending.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }
}
