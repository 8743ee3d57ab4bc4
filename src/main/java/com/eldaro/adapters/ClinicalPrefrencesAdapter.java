/*
 * Shows one switch row per clinical component and reports each user toggle to the owning
 * ClinicalPrefrencesFragment. A component whose name appears in mPrefList, compared ignoring case,
 * is shown switched off, and every other one switched on. mToggle caches that state per position
 * and is recomputed in each getView. notifyAdapter swaps in new lists and redraws.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalManualDataBean;
import com.eldaro.R;
import com.eldaro.fragments.ClinicalPrefrencesFragment;

import java.util.ArrayList;

public class ClinicalPrefrencesAdapter extends BaseAdapter {
  private ArrayList<ClinicalManualDataBean> mClinicalPrefList;
  private boolean mchecked = true;
  private ArrayList<String> mPrefList;
  /**
   * Seeded true for each starting position; getView always writes a position's entry before
   * reading it, so positions added after notifyAdapter are covered too.
   */
  private SparseArray<Boolean> mToggle = new SparseArray<Boolean>();
  private ClinicalPrefrencesFragment fragment;

  public ClinicalPrefrencesAdapter(ClinicalPrefrencesFragment fragment,
      ArrayList<ClinicalManualDataBean> mClinicalPrefList, ArrayList<String> mPrefList) {
    super();
    this.fragment = fragment;
    this.mClinicalPrefList = mClinicalPrefList;
    this.mPrefList = mPrefList;
    for (int i = 0; i < mClinicalPrefList.size(); i++) {
      mToggle.put(i, true);
    }

  }


  @Override
  public int getCount() {
    return mClinicalPrefList.size();
  }

  @Override
  public Object getItem(int position) {
    return mClinicalPrefList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    if (convertView == null) {
      // Needs the fragment to be attached, since the inflater comes from its activity.
      LayoutInflater inflater =
          (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.row_clinical_prefrences, null);
      viewHolder = new ViewHolder();
      viewHolder.mComponentName = convertView.findViewById(R.id.tv_comp_name);
      viewHolder.mComponentSwitch = convertView.findViewById(R.id.sw_component);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // The listener is removed before setChecked so that restoring the state of a recycled row does
    // not send a change to the server.
    viewHolder.mComponentSwitch.setOnCheckedChangeListener(null);
    // A component listed in mPrefList is shown as switched off
    if (mPrefList.size() != 0) {
      // The break keeps a match from being overwritten by later entries, e.g. with the list
      // "pulse", "weight", a component named "Pulse" stays off instead of being reset to on at
      // "weight".
      for (int i = 0; i < mPrefList.size(); i++) {
        if (mClinicalPrefList.get(position).getName().equalsIgnoreCase(mPrefList.get(i))) {
          mToggle.put(position, false);
          break;
        } else {
          mToggle.put(position, true);
        }
      }
    } else {
      mToggle.put(position, true);
    }
    if (mToggle.get(position)) {
      viewHolder.mComponentSwitch.setChecked(true);
    } else {
      viewHolder.mComponentSwitch.setChecked(false);
    }
    viewHolder.mComponentName.setText(mClinicalPrefList.get(position).getName());
    viewHolder.mComponentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user changes reach here; the new state is sent with the component's name, not its
        // position.
        fragment.sendCheckdValueOnServer(mClinicalPrefList.get(position).getName(), isChecked);

      }
    });
    return convertView;
  }
  
  /**
   * Replaces both lists; switch states follow from the new mPrefList on the next getView.
   */
  public void notifyAdapter(ArrayList<String> mPrefList, ArrayList<ClinicalManualDataBean> mClinicalPrefList){
    this.mPrefList=mPrefList;
    this.mClinicalPrefList=mClinicalPrefList;
    notifyDataSetChanged();
  }

  private class ViewHolder {
    private TextView mComponentName;
    private Switch mComponentSwitch;
  }



}
