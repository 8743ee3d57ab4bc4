/*
 * Feeds a ListView with fitness data sources, each row showing a source name and a circular image
 * fetched with Glide. Rows are recycled through a ViewHolder kept in the view's tag. The item at
 * position 0 is still counted and returned by getItem, but its row shows neither name nor image,
 * so real sources start at index 1.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eldaro.Bean.FitnessDashboardDataBean;
import com.eldaro.R;
import com.eldaro.fragments.FitnessFragment;
import com.eldaro.lazyloading.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SourceAdapter extends BaseAdapter {

	private ArrayList<FitnessDashboardDataBean> fitnessSourceList;
	private FitnessFragment fragment;
	private ImageLoader imageLoader;

	public SourceAdapter(FitnessFragment fragment, ArrayList<FitnessDashboardDataBean> fitnessSourceList) {
		this.fragment = fragment;
		this.fitnessSourceList = fitnessSourceList;
		imageLoader = new ImageLoader(fragment.getActivity());
	}

	@Override
	public int getCount() {
		return fitnessSourceList.size();
	}

	@Override
	public Object getItem(int position) {
		return fitnessSourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so IDs shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null root drops any layout params declared on the row layout's root
			// element.
			convertView = inflater.inflate(R.layout.sourcedata_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tvSourceName = convertView.findViewById(R.id.name);
			viewHolder.tvSourceImage = convertView.findViewById(R.id.source);
			viewHolder.rlRow = convertView.findViewById(R.id.rl_row);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first row carries no source and stays hidden
		if (position != 0) {
			// Visibility is restored here because a recycled view may come from position 0, where
			// both views were set to GONE.
			viewHolder.tvSourceImage.setVisibility(View.VISIBLE);
			viewHolder.tvSourceName.setVisibility(View.VISIBLE);
			viewHolder.tvSourceName.setText(fitnessSourceList.get(position).getSourceName());

			// The load runs asynchronously; a newer into() call on the same recycled image view
			// replaces the pending request, so a stale image does not land in a reused row.
			Glide.with(fragment.getActivity())
					.load(fitnessSourceList.get(position).getSourceImage())
					.asBitmap()
					.into(viewHolder.tvSourceImage);
		}else {


			// Only the children are hidden; the row view itself is still returned and keeps
			// whatever size its layout gives it.
			viewHolder.tvSourceImage.setVisibility(View.GONE);
			viewHolder.tvSourceName.setVisibility(View.GONE);

		}

		if(fitnessSourceList.size()>0){
			
			if(position == fitnessSourceList.size()-1){
			}
			
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvSourceName;
		private CircleImageView tvSourceImage;
		private RelativeLayout rlRow;
	}

}
