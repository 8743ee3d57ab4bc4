/*
 * Shows one of two row kinds in a list, chosen once per adapter by adaptertype. Type 1 shows
 * beacon entries from beaconItems, while the other constructor feeds caregiver entries in mItems,
 * shown with a checkbox when the type is 2. getCount and getItem read beaconItems for type 1 and
 * mItems otherwise, and getView inflates and binds the matching layout. Button taps on beacon rows
 * go to the OnButtonClick callback with the row position, and checkbox taps on caregiver rows
 * write the new state straight into the tagged CareGiverList.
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
import com.eldaro.pojo.BeaconList;
import com.eldaro.pojo.CareGiverList;

import java.util.ArrayList;
import java.util.List;

public class BeaconAdapter extends BaseAdapter {
  /**
   * Read only when adaptertype is 1; filled by the constructor that takes the list first.
   */
  private List<BeaconList> beaconItems = new ArrayList<BeaconList>();
  private List<CareGiverList> mItems = new ArrayList<CareGiverList>();
  LayoutInflater inflater;
  Context context;
  int adaptertype;
  /**
   * Must be set through setOnButtonClick before beacon-row buttons are tapped; the click handlers
   * call it without a null check.
   */
  OnButtonClick onButtonClick;

  public void setOnButtonClick(OnButtonClick onButtonClick) {
    this.onButtonClick = onButtonClick;
  }

  /**
   * Loads each caregiver's image into giver_image when rows are bound.
   */
  public ImageLoader imageLoader;

  public BeaconAdapter(Context context, List<CareGiverList> items, int adaptertype) {

    this.context = context;
    this.mItems = items;
    this.adaptertype = adaptertype;
    imageLoader = new ImageLoader(context);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public BeaconAdapter(List<BeaconList> items, Context context, int adaptertype) {

    this.context = context;
    this.beaconItems = items;
    this.adaptertype = adaptertype;
    imageLoader = new ImageLoader(context);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount() {
    return (adaptertype == 1) ? beaconItems.size() : mItems.size();
  }

  public Object getItem(int position) {
    return (adaptertype == 1) ? beaconItems.get(position) : mItems.get(position);
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {

    MyViewHolder mViewHolder;
    if (convertView == null) {

      // The layout follows adaptertype, which is fixed per adapter, so a recycled view always
      // carries the holder fields that the bind step below reads.
      if (adaptertype == 1) {
        convertView = inflater.inflate(R.layout.caregiver_listitem, null);
        mViewHolder = new MyViewHolder();
        mViewHolder.care_name = convertView.findViewById(R.id.caregiver_name);
        mViewHolder.no_of_beacons = convertView.findViewById(R.id.conn_beacons);
        mViewHolder.status = convertView.findViewById(R.id.status);
        mViewHolder.add_caregiver = convertView.findViewById(R.id.add_caregiver);
        mViewHolder.no_of_caregiver = convertView.findViewById(R.id.no_of_caregiver);
        mViewHolder.no_of_beacons.setBackground(null);
      } else {
        convertView = inflater.inflate(R.layout.assossiated_beacon_listitem, null);

        mViewHolder = new MyViewHolder();
        mViewHolder.care_name = convertView.findViewById(R.id.caregiver_name);
        mViewHolder.giver_image = convertView.findViewById(R.id.caregiver_image);
        mViewHolder.no_of_beacons = convertView.findViewById(R.id.conn_beacons);
        mViewHolder.checkBox = convertView.findViewById(R.id.CheckBox01);
        mViewHolder.no_of_beacons.setBackground(null);
        // The listener is attached once per inflated view, so it reads the item from the checkbox
        // tag set during binding rather than from position, which changes when the view is
        // recycled.
        final MyViewHolder holder = mViewHolder;
        mViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CheckBox cb = (CheckBox) v;

            CareGiverList careGiverList = (CareGiverList) holder.checkBox.getTag();
            careGiverList.setChecked(cb.isChecked());
          }
        });

      }

      convertView.setTag(mViewHolder);
    } else {
      mViewHolder = (MyViewHolder) convertView.getTag();
    }
    // The checkbox uses a click listener, so setChecked here restores the stored state without
    // writing it back to the item.
    if (adaptertype == 2) {
      mViewHolder.care_name.setText(mItems.get(position).getFirstName() + " "
          + mItems.get(position).getLastName());
      imageLoader.DisplayImage(mItems.get(position).getImage(), mViewHolder.giver_image);
      mViewHolder.no_of_beacons.setText(mItems.get(position).getCountry_name() + " | "
          + mItems.get(position).getState_name());
      mViewHolder.checkBox.setTag(mItems.get(position));
      mViewHolder.checkBox.setChecked(mItems.get(position).isChecked());
    } else {
      mViewHolder.care_name.setText(beaconItems.get(position).getBeacon_title() + " "
          + beaconItems.get(position).getBeacon_id());
      mViewHolder.no_of_beacons.setText(beaconItems.get(position).getFactory_id());
      mViewHolder.no_of_caregiver.setText(beaconItems.get(position).getTotal_caregiver());

      // Listeners are replaced on every bind so the captured position matches the row the recycled
      // view now shows.
      mViewHolder.add_caregiver.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          onButtonClick.onButtonClick1(position, null);

        }
      });
      mViewHolder.status.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          onButtonClick.onButtonClick2(position, null);

        }
      });
    }
    return convertView;
  }

  public static class MyViewHolder {
    TextView care_name, no_of_caregiver;
    TextView no_of_beacons;
    ImageView giver_image;
    TextView status;
    TextView add_caregiver;
    CheckBox checkBox;

    public CheckBox getCheckBox() {
      return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
      this.checkBox = checkBox;
    }
  }

}
