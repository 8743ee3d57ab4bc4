/*
 * Binds a list of workflow entries to rows showing the name and message, plus the user name,
 * university and category when they are present. When isDelete is set at construction, each row
 * also gets a delete icon and a play/pause status icon. Taps on those icons go to the hosting
 * fragment, chosen by its concrete type, together with the workflow id and the row position. A tap
 * elsewhere on the row goes to the RecyclerViewClickListener with the holder's adapter position.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.WorkFlowListBean;
import com.eldaro.R;
import com.eldaro.fragments.BehavioralFragment;
import com.eldaro.fragments.ChronicFragment;
import com.eldaro.fragments.workflow.WorkFlowListFragment;
import com.eldaro.interfaces.RecyclerViewClickListener;

import java.util.ArrayList;

public class WorkFlowListAdapter extends RecyclerView.Adapter<WorkFlowListAdapter.MyViewHolder> {

    private RecyclerViewClickListener clickListener;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; it decides whether rows show and wire the delete and
     * status icons or hide both.
     */
    private boolean isDelete;
    private ArrayList<WorkFlowListBean> workFlowList;
    /**
     * Host fragment used only to route icon taps; its runtime type decides which showDeletePopup
     * or hitPlayPauseWorkFlow is called.
     */
    private Fragment fragment;

    public WorkFlowListAdapter(Context context, Fragment fragment, ArrayList<WorkFlowListBean> workFlowList, RecyclerViewClickListener clickListener, boolean isDelete) {
        this.context = context;
        this.fragment = fragment;
        this.workFlowList = workFlowList;
        this.clickListener = clickListener;
        this.isDelete = isDelete;
    }


    @Override
    public WorkFlowListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_workflow_list, parent, false);

        return new WorkFlowListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WorkFlowListAdapter.MyViewHolder holder, final int position) {
        if (holder != null) {
            // Each of these three views is decided again below. It is shown with its text only for
            // a non-null, non-empty value and set to GONE otherwise, so a recycled holder does not
            // keep the previous row's fields.
            holder.tvUserName.setVisibility(View.VISIBLE);
            holder.tvUniversity.setVisibility(View.VISIBLE);
            holder.tvCategory.setVisibility(View.VISIBLE);
            holder.tvWorkFlowName.setText(workFlowList.get(position).getWorkFlowName());
            holder.tvMessage.setText(workFlowList.get(position).getMessage());

            if (workFlowList.get(position).getUserName() != null
                    && workFlowList.get(position).getUserName().length() > 0) {
                holder.tvUserName.setVisibility(View.VISIBLE);
                holder.tvUserName.setText(workFlowList.get(position).getUserName());
            } else {
                holder.tvUserName.setVisibility(View.GONE);
            }

            if (workFlowList.get(position).getUniversity() != null
                    && workFlowList.get(position).getUniversity().length() > 0) {
                holder.tvUniversity.setVisibility(View.VISIBLE);
                holder.tvUniversity.setText(workFlowList.get(position).getUniversity());
            } else {
                holder.tvUniversity.setVisibility(View.GONE);
            }

            if (workFlowList.get(position).getCategory() != null
                    && workFlowList.get(position).getCategory().length() > 0) {
                holder.tvCategory.setVisibility(View.VISIBLE);
                holder.tvCategory.setText(workFlowList.get(position).getCategory());
            } else {
                holder.tvCategory.setVisibility(View.GONE);
            }

            if (isDelete) {
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.ivWorkFlowStatus.setVisibility(View.VISIBLE);
                // Status "1" shows the pause image and "0" shows the play image; a null, empty or
                // other status sets no image here.
                if (workFlowList.get(position).getWorkFlowStatus() != null
                        && workFlowList.get(position).getWorkFlowStatus().length() > 0){
                    if(workFlowList.get(position).getWorkFlowStatus().equals("1")){
                        holder.ivWorkFlowStatus.setImageResource(R.drawable.ic_workflow_pause);
                    } else if(workFlowList.get(position).getWorkFlowStatus().equals("0")){
                        holder.ivWorkFlowStatus.setImageResource(R.drawable.ic_workflow_play);
                    }
                }
                // Listeners are set again on every bind and capture the bind-time position, which
                // is passed to the host along with the workflow id.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only ChronicFragment, BehavioralFragment and WorkFlowListFragment hosts
                        // get the delete callback. With any other host the tap does nothing.
                        if(fragment != null && fragment instanceof ChronicFragment){
                            ((ChronicFragment)fragment).showDeletePopup(workFlowList.get(position).getWorkFlowId(),position);
                        } else if(fragment != null && fragment instanceof BehavioralFragment){
                            ((BehavioralFragment)fragment).showDeletePopup(workFlowList.get(position).getWorkFlowId(),position);
                        } else if(fragment instanceof WorkFlowListFragment){
                            ((WorkFlowListFragment)fragment).showDeletePopup(workFlowList.get(position).getWorkFlowId(),position);
                        }

                    }
                });

                // A status of "0" calls the host with "2", and a status of "1" calls it with "3".
                // Any other status, or a host of another type, makes the tap do nothing. The
                // status is read at tap time, so it reflects any change made to the bean since
                // binding.
                holder.ivWorkFlowStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(fragment != null && fragment instanceof ChronicFragment){
                            if ("0".equals(workFlowList.get(position).getWorkFlowStatus())) {
                                ((ChronicFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"2");

                            }else if("1".equals(workFlowList.get(position).getWorkFlowStatus())){
                                ((ChronicFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"3");
                            }
                        } else if(fragment != null && fragment instanceof BehavioralFragment){
                            if ("0".equals(workFlowList.get(position).getWorkFlowStatus())) {
                                ((BehavioralFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"2");

                            }else if("1".equals(workFlowList.get(position).getWorkFlowStatus())){
                                ((BehavioralFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"3");
                            }
                        } else if(fragment instanceof WorkFlowListFragment){
                            if ("0".equals(workFlowList.get(position).getWorkFlowStatus())) {
                                ((WorkFlowListFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"2");
                            }else if("1".equals(workFlowList.get(position).getWorkFlowStatus())){
                                ((WorkFlowListFragment)fragment).hitPlayPauseWorkFlow(workFlowList.get(position).getWorkFlowId(),position,"3");
                            }
                        }
                    }
                });

            } else {
                // Both icons are hidden when deletion is off, and no listeners are set on them in
                // this case.
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivWorkFlowStatus.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {

        // The row count follows the list's current size, so the caller must notify the adapter
        // after adding or removing beans.
        return workFlowList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvWorkFlowName, tvUserName, tvUniversity, tvCategory, tvMessage;
        ImageView ivDelete, ivWorkFlowStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvWorkFlowName = itemView.findViewById(R.id.tv_workflow_name);
            tvUserName = itemView.findViewById(R.id.tv_name);
            tvUniversity = itemView.findViewById(R.id.tv_university);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvMessage = itemView.findViewById(R.id.tv_message);
            ivDelete = itemView.findViewById(R.id.iv_workflow_delete);
            ivWorkFlowStatus = itemView.findViewById(R.id.iv_workflow_status);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item's
            // position is not settled, and that value is passed on unchanged. clickListener must
            // be non-null by the time rows are tapped.
            clickListener.onRecyclerItemClick(getAdapterPosition());

        }
    }
}
