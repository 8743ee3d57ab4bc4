/*
 * Binds workflow messages to rows showing the message text and its time, and tints unread rows. A
 * tap goes to the RecyclerViewClickListener and a long press goes to the host fragment's
 * onLongClick, both with the holder's adapter position.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.WorkFlowMessageListBean;
import com.eldaro.R;
import com.eldaro.fragments.AlertsFragment;
import com.eldaro.fragments.workflow.WOrkFlowMessageListFragment;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class WorkFlowMessageAdapter extends RecyclerView.Adapter<WorkFlowMessageAdapter.MyViewHolder> {


    private RecyclerViewClickListener clickListener;
    private Context context;
    private ArrayList<WorkFlowMessageListBean> workFlowMessageList;
    /**
     * Host used only for long presses; only WOrkFlowMessageListFragment and AlertsFragment hosts
     * receive them.
     */
    private Fragment fragment;

    public WorkFlowMessageAdapter(Context context, Fragment fragment, ArrayList<WorkFlowMessageListBean> workFlowList, RecyclerViewClickListener clickListener) {
        this.context = context;
        this.fragment = fragment;
        this.workFlowMessageList = workFlowList;
        this.clickListener = clickListener;
    }


    @Override
    public WorkFlowMessageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_workflow_message_list, parent, false);
        return new WorkFlowMessageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WorkFlowMessageAdapter.MyViewHolder holder, int position) {

        if (holder != null) {
            holder.tvMessage.setText(workFlowMessageList.get(position).getMessage());
            holder.tvTime.setText(workFlowMessageList.get(position).getFinalTime());



            // The background is set only when a context is present. Read flag "0" gives the
            // color_workflow_unselected color, "1" gives a transparent one, and any other value
            // leaves the background as it was. getIsRead must not be null, since equals is called
            // on it.
            if (context != null) {
                if (workFlowMessageList.get(position).getIsRead().equals("0")) {
                    holder.rlMessage.setBackgroundColor(ContextCompat.getColor(context, R.color.color_workflow_unselected));
                } else if (workFlowMessageList.get(position).getIsRead().equals("1")) {
                    holder.rlMessage.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            }


        }

    }

    @Override
    public int getItemCount() {
        return workFlowMessageList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTime, tvMessage;
        View view;
        RelativeLayout rlMessage;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMessage = itemView.findViewById(R.id.tv_message);
            rlMessage = itemView.findViewById(R.id.rl_message);
            view = itemView.findViewById(R.id.view);

            itemView.setOnClickListener(this);

            // Returning true consumes the long press even when the host is of neither type, so the
            // ordinary click listener does not also fire for it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(fragment != null && fragment instanceof WOrkFlowMessageListFragment){
                        ((WOrkFlowMessageListFragment)fragment).onLongClick(getAdapterPosition());
                    } else if(fragment != null && fragment instanceof AlertsFragment){
                        ((AlertsFragment)fragment).onLongClick(getAdapterPosition());
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View view) {
            // Passes the current adapter position, which may be RecyclerView.NO_POSITION while the
            // item's position is pending.
            clickListener.onRecyclerItemClick(getAdapterPosition());

        }
    }
}
