/*
 * Renders MessagePreviewBean conditions in a RecyclerView, one row per bean, and each row can be
 * expanded or collapsed. onCreateViewHolder inflates row_message_preview, and MyViewHolder looks
 * up its views once and registers itself as the row's click handler. onBindViewHolder then sets
 * visibility from the bean: the opened flag shows or hides the details block and swaps the arrow
 * icon, and each optional field hides its line when null. A click passes only the adapter position
 * to the RecyclerViewClickListener, so the adapter never changes isOpened itself; the caller has
 * to update the bean and notify the adapter before the row redraws.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaro.Bean.MessagePreviewBean;
import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class MessagePreviewAdapter extends RecyclerView.Adapter<MessagePreviewAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * caller notifies the adapter.
     */
    private ArrayList<MessagePreviewBean> workFlowConditionList;
    private RecyclerViewClickListener clickListener;

    public MessagePreviewAdapter(Context context, ArrayList<MessagePreviewBean> workFlowConditionList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.workFlowConditionList = workFlowConditionList;
        this.clickListener = clickListener;
    }

    @Override
    public MessagePreviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so its layout params apply to the row's root.
        View v = LayoutInflater.from(context).inflate(R.layout.row_message_preview, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder != null) {
            // Each field sets both states explicitly because holders are recycled: without the
            // else branch, a block hidden for an earlier item would stay hidden when the holder is
            // bound to a new one.
            if (workFlowConditionList.get(position).isOpened()) {
                holder.llWorkflowConditions.setVisibility(View.VISIBLE);
                holder.ivShow.setImageResource(R.drawable.ic_down_arrow);
            } else {
                holder.llWorkflowConditions.setVisibility(View.GONE);
                holder.ivShow.setImageResource(R.drawable.ic_arrow);
            }

            holder.tvConditionName.setText(workFlowConditionList.get(position).getConditionName());

            // Only null hides the line. A null measure hides both the row and its divider view,
            // but an empty string still counts as present and shows an empty line.
            if (workFlowConditionList.get(position).getMeasure() != null) {
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.viewMeasure.setVisibility(View.VISIBLE);
                holder.tvMeasure.setText(workFlowConditionList.get(position).getMeasure());
            } else {
                holder.llMeasure.setVisibility(View.GONE);
                holder.viewMeasure.setVisibility(View.GONE);
            }

            if (workFlowConditionList.get(position).getDataSource() != null) {
                holder.llDataSources.setVisibility(View.VISIBLE);
                holder.viewDataSources.setVisibility(View.VISIBLE);
                holder.tvDataSource.setText(workFlowConditionList.get(position).getDataSource());
            } else {
                holder.llDataSources.setVisibility(View.GONE);
                holder.viewDataSources.setVisibility(View.GONE);
            }

            if (workFlowConditionList.get(position).getValue() != null) {
                holder.llValue.setVisibility(View.VISIBLE);
                holder.viewValue.setVisibility(View.VISIBLE);
                holder.tvValue.setText(workFlowConditionList.get(position).getValue());
            } else {
                holder.llValue.setVisibility(View.GONE);
                holder.viewValue.setVisibility(View.GONE);
            }

            // Unlike measure, data source and value, the time interval has no divider view to
            // toggle, so only its row is shown or hidden.
            if (workFlowConditionList.get(position).getTimeInterval() != null) {
                holder.llTimeInterval.setVisibility(View.VISIBLE);
                holder.tvTimeInterval.setText(workFlowConditionList.get(position).getTimeInterval());
            } else {
                holder.llTimeInterval.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return workFlowConditionList.size();
    }

    /**
     * A non-static inner class, so onClick can reach the adapter's clickListener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvConditionName, tvMeasure, tvDataSource, tvValue, tvTimeInterval;
        LinearLayout llWorkflowConditions, llMeasure, llDataSources, llValue, llTimeInterval;
        ImageView ivShow;
        View viewMeasure, viewDataSources, viewValue;

        public MyViewHolder(View view) {
            super(view);
            tvConditionName = view.findViewById(R.id.tv_condition_name);
            tvMeasure = view.findViewById(R.id.tv_measure);
            tvDataSource = view.findViewById(R.id.tv_datatype);
            tvValue = view.findViewById(R.id.tv_value);
            tvTimeInterval = view.findViewById(R.id.tv_time_interval);
            llWorkflowConditions = view.findViewById(R.id.ll_workflow_condition);
            llMeasure = view.findViewById(R.id.ll_measure);
            llDataSources = view.findViewById(R.id.ll_data_type);
            llValue = view.findViewById(R.id.ll_value);
            llTimeInterval = view.findViewById(R.id.ll_time_interval);
            viewMeasure = view.findViewById(R.id.view_measure);
            viewDataSources = view.findViewById(R.id.view_data_sources);
            viewValue = view.findViewById(R.id.view_value);
            ivShow = view.findViewById(R.id.iv_show);
            // The whole row is the click target, so a tap anywhere on it reaches onClick.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition takes pending adapter updates into account. It can return
            // RecyclerView.NO_POSITION (-1) for a row that is being removed, and the listener
            // receives that value unchanged.
            clickListener.onRecyclerItemClick(getAdapterPosition());
        }
    }
}
