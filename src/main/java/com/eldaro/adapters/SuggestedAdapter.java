/*
 * Feeds a ListView with suggested people from ConnectedList entries, each row showing the full
 * name, a line built from age and location, a profile image loaded through ImageLoader and an
 * action button. The button's right-hand icon depends on the entry's relation, and a tap reports
 * the row position to the OnButtonClick set through setClick. The callback is dereferenced
 * directly, so setClick must be called before any row can be tapped. The delete control is hidden
 * on every row.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.ConnectedList;

import java.util.ArrayList;
import java.util.List;

public class SuggestedAdapter extends BaseAdapter {
	public OnButtonClick click;
	private List<ConnectedList> mItems = new ArrayList<ConnectedList>();
	Drawable d = null;
	Context context;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	private int adapterType;

	public SuggestedAdapter(Context context, List<ConnectedList> items, int type) {
		this.context = context;
		this.mItems = items;
		this.adapterType = type;
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once and reused for every "follow" row, while the reload icon is fetched from
		// resources on each bind.
		d = context.getResources().getDrawable(R.drawable.ic_add_person);
	}

	public OnButtonClick getClick() {
		return click;
	}

	public void setClick(OnButtonClick select) {
		this.click = select;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return mItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder ;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.suggested_list_item, null);
			mViewHolder = new MyViewHolder();
			mViewHolder.text_doc_detail = convertView.findViewById(R.id.text_name);
			mViewHolder.text_age = convertView.findViewById(R.id.text_age);
			mViewHolder.doc_image = convertView.findViewById(R.id.people_image);
			mViewHolder.edit_doc_detail = convertView.findViewById(R.id.edit_doc_detail);
			mViewHolder.delete_doc_detail = convertView.findViewById(R.id.delete_doc_detail);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}

		ConnectedList connectedList = mItems.get(position);

		mViewHolder.text_doc_detail.setText(connectedList.getFirstname() + " " + connectedList.getLastname());

		// text_age is cleared here and set in the branches below. When age is null, or unknown
		// with no location, it stays empty.
		mViewHolder.text_age.setText("");
		if (connectedList.getAge()!=null){
			// An age of "0" or one containing "-" counts as unknown, so only location is shown;
			// for example age "0" with state "Goa" and country "India" gives " From Goa, India",
			// with a leading space.
			if (connectedList.getAge().equalsIgnoreCase("0") || connectedList.getAge().contains("-")){
				// State and country must both be non-null, because equalsIgnoreCase is called on
				// them, and neither may be empty or the literal text "null" for a location to be
				// shown.
				if (!connectedList.getState_name().equalsIgnoreCase("null") && !connectedList.getState_name().equalsIgnoreCase("")
						&& !connectedList.getCountry_name().equalsIgnoreCase("null") && !connectedList.getCountry_name().equalsIgnoreCase("")){
					mViewHolder.text_age.setText(" From "+connectedList.getState_name()+", "+connectedList.getCountry_name());
				}
			}
			else{

				if (!connectedList.getState_name().equalsIgnoreCase("null") && !connectedList.getState_name().equalsIgnoreCase("")
						&& !connectedList.getCountry_name().equalsIgnoreCase("null") && !connectedList.getCountry_name().equalsIgnoreCase("")){
					// Known age with full location, for example "34 From Goa, India"; if either
					// location part is missing, the else branch shows just "34".
					mViewHolder.text_age.setText(connectedList.getAge()+" From "+connectedList.getState_name()+", "+connectedList.getCountry_name());
				}else{

					mViewHolder.text_age.setText(connectedList.getAge()+"");



				}

			}
		}


		// A relation of "follow" in any letter case gets the add-person icon and any other value
		// gets the reload icon; getRelation must not return null.
		if (connectedList.getRelation().equalsIgnoreCase("follow")) {
			mViewHolder.edit_doc_detail.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);

		} else {
			mViewHolder.edit_doc_detail.setCompoundDrawablesWithIntrinsicBounds(null, null,context.getResources().getDrawable( R.drawable.ic_reload), null);

		}
		mViewHolder.delete_doc_detail.setVisibility(View.GONE);

		// A new listener is attached on each bind and captures this call's position, so a recycled
		// row reports the item it now shows.
		mViewHolder.edit_doc_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The second argument is always null for this button.
				click.onButtonClick1(position, null);
			}
		});

		imageLoader.DisplayImage(mItems.get(position).getImage(), mViewHolder.doc_image);
		return convertView;
	}

	private class MyViewHolder {
		TextView text_doc_detail, text_age, edit_doc_detail, delete_doc_detail, resend_request;
		ImageView doc_image;
	}

}
