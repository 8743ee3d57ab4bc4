/*
 * Feeds a ListView with FitnessVariableBean conditions or times by name and highlights the rows
 * whose beans are marked selected. A selected last row gets a drawable with rounded bottom
 * corners, other selected rows get a flat color, and unselected rows are transparent. Selection is
 * only read from the beans, so the caller changes isSelected and refreshes the list.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.FitnessVariableBean;
import com.eldaro.R;

import java.util.ArrayList;

public class WorkFlowChooseConditionTimeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FitnessVariableBean> conditionAndTimeList;

	public WorkFlowChooseConditionTimeAdapter(Context context, ArrayList<FitnessVariableBean> conditionAndTimeList) {
		this.context = context;
		this.conditionAndTimeList = conditionAndTimeList;
	}

	@Override
	public int getCount() {
		return conditionAndTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return conditionAndTimeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null root means the row layout's root layout params are ignored.
			convertView = inflater.inflate(R.layout.row_workflow_condition_time, null);
			viewHolder = new ViewHolder();
			viewHolder.tvConditionName = convertView.findViewById(R.id.tv_condition_name);
			viewHolder.llMain = convertView.findViewById(R.id.ll_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvConditionName.setText(conditionAndTimeList.get(position).getName());

		if (conditionAndTimeList.get(position).isSelected()) {
			// The last row gets the rounded-bottom drawable; with 3 items and item 2 selected it
			// is rounded, while with item 1 selected it gets the flat color, and in a one-item
			// list index 0 is the last row.
			if (position == conditionAndTimeList.size()-1) {
				viewHolder.llMain.setBackground(ContextCompat.getDrawable(context, R.drawable.background_with_bottom_corner_rounded));
			} else {
				viewHolder.llMain.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWorkflowDatatypeBackground));
			}
		} else {
			// Transparent is set explicitly so a recycled row that was highlighted loses its
			// background when it now shows an unselected item.
			viewHolder.llMain.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView tvConditionName;
		private RelativeLayout llMain;
	}
}
