/*
 * Backs a list of conditions. Each item is a map whose "condition_name" entry fills one row of the
 * val_dev_listitem layout. The row's image and sync-status views are hidden when the row is built,
 * and the adapter never changes them again.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConditionAdapter extends BaseAdapter {
	Context context;
	private List<HashMap<String,String>> mItems = new ArrayList<HashMap<String,String>>();

	LayoutInflater inflater;
	public ImageLoader imageLoader;


	public ConditionAdapter() {
		
	}
	
	/**
	 * Stores the item list itself without copying it, so later changes to that list show up after
	 * a notifyDataSetChanged call. The inflater comes from the given context.
	 */
	public ConditionAdapter(Context context,List<HashMap<String,String>> items) {
	
		this.context=context;
		this.mItems = items;
		imageLoader = new ImageLoader(context);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder = null;

		// A new row is built only when there is no recycled view to reuse. Its views are hidden
		// once here and kept in the tag, so a recycled row keeps the same hidden state and needs
		// only its text updated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.val_dev_listitem, null);

			mViewHolder = new MyViewHolder();
		    mViewHolder.device_name = convertView.findViewById(R.id.device_name);
		    mViewHolder.device_image = convertView.findViewById(R.id.device_image);
			mViewHolder.connected=convertView.findViewById(R.id.sync_status);
			mViewHolder.device_image.setVisibility(View.GONE);
			mViewHolder.connected.setVisibility(View.GONE);
			convertView.setTag(mViewHolder);
			
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		// An item without a "condition_name" key sets null text on the row.
		mViewHolder.device_name.setText((mItems.get(position)).get("condition_name"));
		return convertView;
	}

	private class MyViewHolder {
	    TextView device_name,connected;
		ImageView device_image;
	}
}
