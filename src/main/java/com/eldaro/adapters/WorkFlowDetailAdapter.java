/*
 * Binds a list of workflow triggers as expandable rows, each showing the trigger name, a frequency
 * summary, a condition-count label and the distinct data types of its conditions.
 * onCreateViewHolder inflates a row and MyViewHolder looks up its views. onBindViewHolder then
 * fills them from the element at that position and nests a WorkFlowTriggerAdapter over that
 * element's condition list. The selected flag on each element is the shared state that decides
 * which rows are expanded. A tap on a row header flips that flag, clears it on every other
 * element, and the whole list rebinds.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.pojo.WorkFlowDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowDetailAdapter extends RecyclerView.Adapter<WorkFlowDetailAdapter.MyViewHolder> {

    @SuppressWarnings("unused")
    private RecyclerViewClickListener clickListener;
    private Context context;
    /**
     * List passed in by the caller and used as is; the adapter changes nothing in it except each
     * element's selected flag.
     */
    private List<WorkFlowDetailsResponse> workFlowConditionList;

    public WorkFlowDetailAdapter(Context context, List<WorkFlowDetailsResponse> workFlowConditionList) {
        this.context = context;
        this.workFlowConditionList = workFlowConditionList;
    }


    @Override
    public WorkFlowDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_workflow_details, parent, false);

        return new WorkFlowDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WorkFlowDetailAdapter.MyViewHolder holder, final int position) {
        if (holder != null) {


            // The selected flag drives expansion. The condition block and the nested list are
            // shown or hidden together, and the arrow image switches to match, so a recycled
            // holder never keeps the state of the row it showed before.
            if (workFlowConditionList.get(position).getSelected()) {
                holder.llWorkFlow.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.ivShow.setImageResource(R.drawable.ic_down_arrow);
            } else {
                holder.llWorkFlow.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.ivShow.setImageResource(R.drawable.ic_arrow);

            }

            holder.tvTriggerName.setText(workFlowConditionList.get(position).getTrigger_name());

            // Frequency "1" and any value other than "1" or "2" both show "One Time", while "2"
            // shows a day summary built below. getTrigger_frequency must not be null, since equals
            // is called on it.
            if (workFlowConditionList.get(position).getTrigger_frequency().equals("1")) {
                holder.tvFrequency.setText("One Time");

            } else if (workFlowConditionList.get(position).getTrigger_frequency().equals("2")) {

                // When the day list is null or empty, tvFrequency is left blank in this branch.
                holder.tvFrequency.setText("");
                if (workFlowConditionList.get(position).getWorkflow_days() != null
                        && workFlowConditionList.get(position).getWorkflow_days().length() > 0) {

                    // Each comma-separated code becomes one letter and the letters are rejoined
                    // with commas; for example "2,4,6" gives "M,W,F". Codes "1" and "7" both give
                    // "S", codes "3" and "5" both give "T", and any other token adds nothing.
                    String[] frequency = workFlowConditionList.get(position).getWorkflow_days().split(",");

                    String frequenyDays = "";

                    if (frequency.length > 0) {
                        for (int i = 0; i < frequency.length; i++) {

                            switch (frequency[i]) {

                                case "1":
                                    // A comma goes before a letter only once something has been
                                    // written, so no leading comma appears even when earlier
                                    // tokens were skipped.
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "S";
                                    } else
                                        frequenyDays = frequenyDays + "S";
                                    break;
                                case "2":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "M";
                                    } else
                                        frequenyDays = frequenyDays + "M";

                                    break;
                                case "3":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "T";
                                    } else
                                        frequenyDays = frequenyDays + "T";

                                    break;
                                case "4":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "W";
                                    } else
                                        frequenyDays = frequenyDays + "W";

                                    break;
                                case "5":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "T";
                                    } else
                                        frequenyDays = frequenyDays + "T";

                                    break;
                                case "6":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "F";
                                    } else
                                        frequenyDays = frequenyDays + "F";

                                    break;
                                case "7":
                                    if (frequenyDays.length() > 0) {
                                        frequenyDays = frequenyDays + "," + "S";
                                    } else
                                        frequenyDays = frequenyDays + "S";

                                    break;
                            }
                        }

                        holder.tvFrequency.setText(frequenyDays);
                    }

                }
            } else {

                holder.tvFrequency.setText("One Time");
            }


            // Exactly one condition gets the single-condition text; zero conditions or more than
            // one get the multiple-conditions text.
            if (workFlowConditionList.get(position).getList().size() == 1) {
                holder.tvCondition.setText(context.getResources().getString(R.string.text_single_condition));

            } else {
                holder.tvCondition.setText(context.getResources().getString(R.string.text_multiple_conditions));

            }

            ArrayList<String> mWorkFlowDataTypeList = new ArrayList<String>();
            String mWorkFlowDataTypes = "";
            // Each condition's data type code is mapped to its localized label, and codes outside
            // "1" to "5" keep their raw value. A label is added only if it is not already present,
            // so the list keeps the order of first appearance; for example codes "1","4","1" give
            // [fitness label, geofence label]. A null code would throw, since switch on a null
            // String throws NullPointerException.
            for (int i = 0; i < workFlowConditionList.get(position).getList().size(); i++) {

                String workFlowDataType = workFlowConditionList.get(position).getList().get(i).getData_type();
                switch (workFlowDataType) {
                    case "1":
                        workFlowDataType = context.getResources().getString(R.string.text_fitness);
                        break;
                    case "2":
                        workFlowDataType = context.getResources().getString(R.string.text_medical);
                        break;
                    case "3":
                        workFlowDataType = context.getResources().getString(R.string.text_labs);
                        break;
                    case "4":
                        workFlowDataType = context.getResources().getString(R.string.text_Geofence);
                        break;
                    case "5":
                        workFlowDataType = context.getResources().getString(R.string.text_beacon);
                        break;
                }

                if (!mWorkFlowDataTypeList.contains(workFlowDataType))
                    mWorkFlowDataTypeList.add(workFlowDataType);
            }

            // With no conditions the list is empty and tvDataType is left blank.
            holder.tvDataType.setText("");
            if (mWorkFlowDataTypeList != null && mWorkFlowDataTypeList.size() > 0) {
                // Joins the distinct labels with commas, with no separator before the first.
                for (int i = 0; i < mWorkFlowDataTypeList.size(); i++) {
                    if (i == 0) {
                        mWorkFlowDataTypes = mWorkFlowDataTypeList.get(i);
                    } else {
                        mWorkFlowDataTypes = mWorkFlowDataTypes + "," + mWorkFlowDataTypeList.get(i);

                    }
                }


                holder.tvDataType.setText(mWorkFlowDataTypes);

            }


            // A fresh layout manager and trigger adapter are attached on every bind, so the nested
            // list shows the conditions of the current position even when the holder is recycled.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

            WorkFlowTriggerAdapter workFlowTriggerAdapter = new WorkFlowTriggerAdapter(context, workFlowConditionList.get(position).getList());
            holder.recyclerView.setAdapter(workFlowTriggerAdapter);


            // The listener captures the bind-time position. After the loop at most one element is
            // selected, and notifyDataSetChanged rebinds every row so the expansion and arrow of
            // all rows update together. Tapping an already expanded row collapses it and leaves no
            // row selected.
            holder.rlTrigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggle the tapped trigger and collapse all others
                    for (int i = 0; i < workFlowConditionList.size(); i++) {
                        if (i == position) {
                            workFlowConditionList.get(i).setSelected(!workFlowConditionList.get(i).getSelected());
                        } else {
                            workFlowConditionList.get(i).setSelected(false);
                        }
                    }

                    WorkFlowDetailAdapter.this.notifyDataSetChanged();
                }
            });

        }

    }

    @Override
    public int getItemCount() {

        return workFlowConditionList.size();
    }

    /**
     * Holds the view lookups of one row_workflow_details row, so binding does not search the view
     * hierarchy again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTriggerName, tvCondition, tvFrequency, tvDataType, tvMessage;
        private RecyclerView recyclerView;
        private ImageView ivShow;
        private LinearLayout llWorkFlow;
        private RelativeLayout rlTrigger;


        public MyViewHolder(View itemView) {
            super(itemView);

            rlTrigger = itemView.findViewById(R.id.rl_trigger);
            llWorkFlow = itemView.findViewById(R.id.ll_workflow_condition);

            tvTriggerName = itemView.findViewById(R.id.tv_trigger_name);
            tvCondition = itemView.findViewById(R.id.tv_condition);
            tvDataType = itemView.findViewById(R.id.tv_datatype);
            tvFrequency = itemView.findViewById(R.id.tv_frequency);
            tvMessage = itemView.findViewById(R.id.tv_workflow_message);
            recyclerView = itemView.findViewById(R.id.rv_workflow_condition);
            ivShow = itemView.findViewById(R.id.iv_option);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
