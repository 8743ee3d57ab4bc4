/*
 * Fills a RecyclerView with one collapsible row per workflow trigger condition. Each row shows a
 * numbered title, the measured variable, its source, an operator phrase with value and unit, and a
 * time window. The list passed in is kept by reference, and its selected flags act as shared
 * expand state. onBindViewHolder reads each flag to show or hide the details and pick the arrow. A
 * title click rewrites the flags so at most one row stays expanded, then rebinds every row.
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

import com.eldaro.R;
import com.eldaro.pojo.TriggerDetailsResponse;

import java.util.List;

public class WorkFlowTriggerAdapter  extends RecyclerView.Adapter<WorkFlowTriggerAdapter.MyViewHolder> {
    /**
     * The list is held, not copied, so the selected flags toggled by row clicks are written into
     * the caller's objects, and getItemCount follows the list's current size.
     */
    private List<TriggerDetailsResponse> workFlowConditionList;
    private Context context;
    public WorkFlowTriggerAdapter(Context context, List<TriggerDetailsResponse> workFlowConditionList) {
        this.context = context;
        this.workFlowConditionList = workFlowConditionList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are inflated against the parent for layout params but not attached, because
            // RecyclerView attaches them itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.row_message_preview, viewGroup, false);
            return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WorkFlowTriggerAdapter.MyViewHolder holder, final int position) {
        if (holder != null) {
            // The selected flag alone decides expansion; since rows are recycled, both branches
            // must set visibility and arrow, or a reused row would keep the previous item's state.
            if(  workFlowConditionList.get(position).getSelected()){

                holder.llWorkflowConditions.setVisibility(View.VISIBLE);
                holder.ivShow.setImageResource(R.drawable.ic_down_arrow);
            }else{
                holder.llWorkflowConditions.setVisibility(View.GONE);
                holder.ivShow.setImageResource(R.drawable.ic_arrow);
            }
            // Titles are 1-based by position, so position 0 reads "Condition 1".
            holder.tvConditionName.setText("Condition "+(position+1));

            // The measure and data source lines, with their divider views, are hidden when the
            // value is null so no empty label is left on screen.
            if(workFlowConditionList.get(position).getData_variable_name()!=null){
                holder.llMeasure.setVisibility(View.VISIBLE);
                holder.viewMeasure.setVisibility(View.VISIBLE);
                holder.tvMeasure.setText(workFlowConditionList.get(position).getData_variable_name());
            }else{
                holder.llMeasure.setVisibility(View.GONE);
                holder.viewMeasure.setVisibility(View.GONE);
            }

            if(workFlowConditionList.get(position).getVariable_source()!=null){
                holder.llDataSources.setVisibility(View.VISIBLE);
                holder.viewDataSources.setVisibility(View.VISIBLE);
                holder.tvDataSource.setText(workFlowConditionList.get(position).getVariable_source());
            }else{

                holder.llDataSources.setVisibility(View.GONE);
                holder.viewDataSources.setVisibility(View.GONE);
            }

            String data_operator =  "";
            String data_variable_value = workFlowConditionList.get(position).getData_variable_value();
            String variable_unit = workFlowConditionList.get(position).getVariable_unit();
            if(workFlowConditionList.get(position).getData_operator()!=null){
                 data_operator = workFlowConditionList.get(position).getData_operator();


                // The operator gets a linking word to read as a phrase: operator "greater", value
                // "100" and unit "bpm" give "greater than 100 bpm". Other operators are shown as
                // received, and a null operator leaves the empty string, so the text starts with a
                // space.
                if(data_operator.equalsIgnoreCase("greater")||data_operator.equalsIgnoreCase("lower")){
                    data_operator = data_operator +" than";
                }else if(data_operator.equalsIgnoreCase("present")||data_operator.equalsIgnoreCase("not present")){
                    data_operator = data_operator +" in";
                }else if(data_operator.equalsIgnoreCase("equal")){
                    data_operator = data_operator +" to";
                }
            }

          holder.tvValue.setText(data_operator +" "+data_variable_value + " "+ variable_unit);

            String duration_type =   workFlowConditionList.get(position).getDuration_type();
            String recordTimeStart = workFlowConditionList.get(position).getStart_time();
            String recordTimeEnd = workFlowConditionList.get(position).getEnd_time();
            String data_variable_name = workFlowConditionList.get(position).getData_variable_name() != null
                    ? workFlowConditionList.get(position).getData_variable_name().toLowerCase() : "";
            String time;
            if(!data_variable_name.equalsIgnoreCase("duration")&&!data_variable_name.equalsIgnoreCase("distance")&&
                    !data_variable_name.equalsIgnoreCase("numberofsteps")&&!data_variable_name.equalsIgnoreCase("CaloriesBurned")&&!data_variable_name.equalsIgnoreCase("Vigorous")&&
                    !data_variable_name.equalsIgnoreCase("moderate")&&!data_variable_name.equalsIgnoreCase("light")&&!data_variable_name.equalsIgnoreCase("sedentary")&&
                    !data_variable_name.equalsIgnoreCase("ExerciseMinute")&&
                    !data_variable_name.equalsIgnoreCase("TimeAsleep")&&!data_variable_name.equalsIgnoreCase("NumberOfWakeups")&&!data_variable_name.equalsIgnoreCase("Awake")&&
                    !data_variable_name.equalsIgnoreCase("Efficiency")&&data_variable_name.equalsIgnoreCase("TimeInBed")){
            }

           // A start or end of "00:00:00" counts as no time set and is blanked, so the choice of
           // text further down can fall back to the other time or the duration label.
           if(recordTimeStart.equalsIgnoreCase("00:00:00")){
               recordTimeStart = "";
           }
            if(recordTimeEnd.equalsIgnoreCase("00:00:00")){
                recordTimeEnd = "";
            }
            // Duration codes "1" to "6" map to labels, for example "3" becomes "(sumORAvg) of Last
            // 12 hours". An empty code becomes "N/A", and any other code is kept unchanged.
            if(duration_type.equalsIgnoreCase("1")){
                duration_type = "Last"+" Record";
            }else if(duration_type.equalsIgnoreCase("2")){
                duration_type = "(sumORAvg) of Last 24 hours";
            }else if(duration_type.equalsIgnoreCase("3")){
                duration_type = "(sumORAvg) of Last 12 hours";
            }else if(duration_type.equalsIgnoreCase("4")){
                duration_type = "(sumORAvg) of Last 6 hours";
            }else if(duration_type.equalsIgnoreCase("5")){
                duration_type = "(sumORAvg) of Last 3 hours";
            }else if(duration_type.equalsIgnoreCase("6")){
                duration_type = "Specific Time";
            }else if(duration_type.length()==0){
                duration_type = "N/A";
            }

           // Explicit times take priority over the duration label. Start "08:00:00" with end
           // "17:00:00" gives "08:00:00-17:00:00", and start "08:00:00" with end "00:00:00" gives
           // "08:00:00". Only when both are blank is the duration label shown.
           if(recordTimeStart.length()!=0 && recordTimeEnd.length()!=0 ){
               time = recordTimeStart +"-"+recordTimeEnd;
           }else if(recordTimeStart.length()!=0 ){
               time = recordTimeStart;
           }else if(recordTimeEnd.length()!=0 ){
               time = recordTimeEnd;
           }else{
               time = duration_type;
           }
            holder.tvTimeInterval.setText(time);

            // A new listener is set on each bind and replaces the one left from the row's previous
            // item, so it captures the position this row is currently bound to.
            holder.tvConditionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a title toggles that row and clears every other flag, giving
                    // accordion behaviour; clicking an already expanded row collapses it and
                    // leaves all rows closed.
                    for(int i = 0;i<workFlowConditionList.size();i++){
                        if(i==position){
                            workFlowConditionList.get(i).setSelected((!workFlowConditionList.get(i).getSelected()));
                        }else{
                            workFlowConditionList.get(i).setSelected(false);
                        }
                    }
                    // Every row is rebound rather than just the clicked one, because the row that
                    // was expanded before, wherever it is, must also collapse.
                    notifyDataSetChanged();
                }
            });


        }}

    @Override
    public int getItemCount() {
        return workFlowConditionList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvMeasure, tvDataSource, tvValue, tvTimeInterval, tvConditionName;
        LinearLayout llMeasure, llDataSources, llValue, llTimeInterval, llWorkflowConditions;
        View viewMeasure, viewDataSources, viewValue;
        ImageView ivShow;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvConditionName = itemView.findViewById(R.id.tv_condition_name);
            tvMeasure = itemView.findViewById(R.id.tv_measure);
            tvDataSource = itemView.findViewById(R.id.tv_datatype);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvTimeInterval = itemView.findViewById(R.id.tv_time_interval);

            llWorkflowConditions = itemView.findViewById(R.id.ll_workflow_condition);
            llMeasure = itemView.findViewById(R.id.ll_measure);
            llDataSources = itemView.findViewById(R.id.ll_data_type);
            llValue = itemView.findViewById(R.id.ll_value);
            llTimeInterval = itemView.findViewById(R.id.ll_time_interval);

            viewMeasure = itemView.findViewById(R.id.view_measure);
            viewDataSources = itemView.findViewById(R.id.view_data_sources);
            viewValue = itemView.findViewById(R.id.view_value);
            ivShow = itemView.findViewById(R.id.iv_show);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
