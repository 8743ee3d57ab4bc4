/*
 * Lists caregivers from mItems in one of two row styles fixed by adaptertype. Type 1 rows show
 * name, state and country, a photo and two buttons whose taps go to the OnButtonClick callback
 * with the row position. Type 2 rows reuse the associated-beacon layout with its checkbox hidden
 * and show country before state. getView inflates and caches a holder for each new view and
 * rebinds every field on each call, loading images through ImageLoader.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.pojo.CareGiverList;

import java.util.ArrayList;
import java.util.List;

public class CaregiverAdapter extends BaseAdapter {
  private List<CareGiverList> mItems = new ArrayList<CareGiverList>();
  LayoutInflater inflater;
  Context context;
  int adaptertype;
  /**
   * Needed for type 1 rows; set it via setOnButtonClick before the buttons can be tapped.
   */
  OnButtonClick onButtonClick;

  public void setOnButtonClick(OnButtonClick onButtonClick) {
    this.onButtonClick = onButtonClick;
  }

  public ImageLoader imageLoader;

  public CaregiverAdapter(Context context, List<CareGiverList> items, int adaptertype) {

    this.context = context;
    this.mItems = items;
    this.adaptertype = adaptertype;
    imageLoader = new ImageLoader(context);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return mItems.size();
  }

  public Object getItem(int position) {
    return mItems.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {

    MyViewHolder mViewHolder;
    if (convertView == null) {
      // Type 1 fills the holder's status and add_caregiver with the layout's edit_doc_detail and
      // delete_doc_detail views; the other layout leaves them null and fills checkBox instead.
      if (adaptertype == 1) {
        convertView = inflater.inflate(R.layout.connected_list_item, null);
        mViewHolder = new MyViewHolder();
        mViewHolder.care_name = convertView.findViewById(R.id.text_name);
        mViewHolder.no_of_beacons = convertView.findViewById(R.id.text_age);
        mViewHolder.giver_image = convertView.findViewById(R.id.people_image);
        mViewHolder.status = convertView.findViewById(R.id.edit_doc_detail);
        mViewHolder.add_caregiver = convertView.findViewById(R.id.delete_doc_detail);
        convertView.setTag(mViewHolder);
      } else {
        convertView = inflater.inflate(R.layout.assossiated_beacon_listitem, null);
        mViewHolder = new MyViewHolder();
        mViewHolder.care_name = convertView.findViewById(R.id.caregiver_name);
        mViewHolder.giver_image = convertView.findViewById(R.id.caregiver_image);
        mViewHolder.no_of_beacons = convertView.findViewById(R.id.conn_beacons);
        mViewHolder.checkBox = convertView.findViewById(R.id.CheckBox01);
        // The checkbox is hidden, so rows of this kind offer no selection.
        mViewHolder.checkBox.setVisibility(View.GONE);
        mViewHolder.no_of_beacons.setBackground(null);
        convertView.setTag(mViewHolder);
      }


    } else {
      mViewHolder = (MyViewHolder) convertView.getTag();
    }
    if (adaptertype == 2) {
      mViewHolder.care_name.setText(mItems.get(position).getFirstName() + " "
          + mItems.get(position).getLastName());
      imageLoader.DisplayImage(mItems.get(position).getImage(), mViewHolder.giver_image);
      mViewHolder.no_of_beacons.setText(mItems.get(position).getCountry_name() + " | "+mItems.get(position).getState_name());
    } else {
      // Every type other than 2 takes this branch, which relies on the status and add_caregiver
      // views that only the type-1 inflation sets. Listeners are set anew on each bind so the
      // captured position follows view recycling.
      mViewHolder.care_name.setText(mItems.get(position).getFirstName() + " "
          + mItems.get(position).getLastName());
      mViewHolder.no_of_beacons.setText(mItems.get(position).getState_name() + " | "
          + mItems.get(position).getCountry_name());
      mViewHolder.add_caregiver.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // delete_doc_detail taps report as onButtonClick1 and edit_doc_detail taps as
          // onButtonClick2; both pass null as the second argument.
          onButtonClick.onButtonClick1(position, null);

        }
      });
      mViewHolder.status.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          onButtonClick.onButtonClick2(position, null);

        }
      });
      imageLoader.DisplayImage(mItems.get(position).getImage(), mViewHolder.giver_image);
    }
    return convertView;
  }

  public static class MyViewHolder {
    TextView care_name;
    TextView no_of_beacons;
    ImageView giver_image;
    TextView status;
    TextView add_caregiver;
    CheckBox checkBox;

  }

}
