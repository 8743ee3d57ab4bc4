/*
 * Turns a list of dated medication records into list rows that show the date and a preview of at
 * most two medication groups, each with its name and up to two trimmed entries. getView reads the
 * MedicalListViewBean at the position, stores its group list in the shared mSubList field, and
 * from the number of groups and entries decides which rows and sub-rows are visible. The view-more
 * button hands that date and its full group list to the fragment's showFullClinicalData.
 * notifyAdapter swaps the backing list and asks the list to redraw.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.MedicalListViewBean;
import com.eldaro.Bean.MedicalListViewDataBean;
import com.eldaro.R;
import com.eldaro.fragments.MedicalFragment;

import java.util.ArrayList;

/**
 * 
 * @desc this class provide Medical data in list format.
 * 
 */
public class MedicalListViewAdapter extends BaseAdapter {

	/**
	 * The owning fragment serves two purposes: its activity supplies the layout inflater, and its
	 * showFullClinicalData receives view-more clicks.
	 */
	private MedicalFragment fragment;
	/**
	 * Scratch field that getView overwrites on every call with the group list of the row being
	 * bound, so it only ever holds the last bound row's groups.
	 */
	private ArrayList<MedicalListViewDataBean> mSubList;
	private ArrayList<MedicalListViewBean> mMedicalList;
	private boolean mChecked = true;

	public MedicalListViewAdapter(MedicalFragment fragment, ArrayList<MedicalListViewBean> mMedicalList) {
		this.fragment = fragment;
		this.mMedicalList = mMedicalList;
	}

	@Override
	public int getCount() {
		return mMedicalList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMedicalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once and cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.medical_list_view_row, null);
			mHolder = new ViewHolder();
			mHolder.mDate = convertView.findViewById(R.id.tv_date);
			mHolder.mRow1 = convertView.findViewById(R.id.rl_row1);
			mHolder.mRow2 = convertView.findViewById(R.id.rl_row2);

			// Row1 sub rows
			mHolder.mSubRow1_1 = convertView.findViewById(R.id.rl_sub_row1_1);
			mHolder.mSubRow1_2 = convertView.findViewById(R.id.rl_sub_row1_2);

			// Row2 sub rows
			mHolder.mSubRow2_1 = convertView.findViewById(R.id.rl_sub_row2_1);
			mHolder.mSubRow2_2 = convertView.findViewById(R.id.rl_sub_row2_2);

			mHolder.mMediction1 = convertView.findViewById(R.id.tv_medication1);
			mHolder.mMediction2 = convertView.findViewById(R.id.tv_medication2);

			mHolder.mValue1_1 = convertView.findViewById(R.id.tv_sub_value1_1);
			mHolder.mValue1_2 = convertView.findViewById(R.id.tv_sub_value1_2);

			mHolder.mValue2_1 = convertView.findViewById(R.id.tv_sub_value2_1);
			mHolder.mValue2_2 = convertView.findViewById(R.id.tv_sub_value2_2);

			mHolder.mViewMore = convertView.findViewById(R.id.btn_view_more);
			convertView.setTag(mHolder);

		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled and an earlier binding may have hidden these views, so they are made
		// visible again before the branches below decide what to show.
		mHolder.mDate.setVisibility(View.VISIBLE);
		mHolder.mViewMore.setVisibility(View.VISIBLE);

		mSubList = mMedicalList.get(position).getMedicalFinalList();
		mHolder.mDate.setText(mMedicalList.get(position).getMedicationDate());

		// A null group list and an empty one are treated the same way: the row hides its date,
		// both preview rows and the button.
		if (mSubList != null) {
			if (mSubList.size() >= 2) {
				// This is set only when both groups have non-null, empty entry lists, and it makes
				// the two blocks below hide both rows.
				boolean bothEmpty = false;
				if (mSubList.get(0).getMedicationDataList() != null
						&& mSubList.get(1).getMedicationDataList() != null) {
					if (mSubList.get(0).getMedicationDataList().size() == 0
							&& mSubList.get(1).getMedicationDataList().size() == 0) {
						mHolder.mRow1.setVisibility(View.GONE);
						mHolder.mRow2.setVisibility(View.GONE);
						mHolder.mViewMore.setVisibility(View.GONE);
						bothEmpty = true;
					} else {
						mHolder.mViewMore.setVisibility(View.VISIBLE);
					}
				} else {
					// If either group's entry list is null the button starts hidden, but the row-1
					// block below turns it visible again whenever group 0's list is non-null.
					mHolder.mViewMore.setVisibility(View.GONE);
				}

				if (!bothEmpty && mSubList.get(0).getMedicationDataList() != null) {
					mHolder.mRow1.setVisibility(View.VISIBLE);
					mHolder.mViewMore.setVisibility(View.VISIBLE);
					// Only the first two entries are previewed. For example, a group with three
					// entries fills mValue1_1 and mValue1_2, and the third entry can be seen only
					// through view-more.
					if (mSubList.get(0).getMedicationDataList().size() >= 2) {
						mHolder.mSubRow1_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow1_2.setVisibility(View.VISIBLE);

						mHolder.mValue1_1.setText(mSubList.get(0).getMedicationDataList().get(0).trim());
						mHolder.mValue1_2.setText(mSubList.get(0).getMedicationDataList().get(1).trim());
						mHolder.mMediction1.setText(mSubList.get(0).getMedicationName());

					} else if (mSubList.get(0).getMedicationDataList().size() == 1) {
						mHolder.mSubRow1_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow1_2.setVisibility(View.GONE);
						mHolder.mValue1_1.setText(mSubList.get(0).getMedicationDataList().get(0).trim());
						mHolder.mMediction1.setText(mSubList.get(0).getMedicationName());

					} else if (mSubList.get(0).getMedicationDataList().size() == 0) {
						mHolder.mSubRow1_1.setVisibility(View.GONE);
						mHolder.mSubRow1_2.setVisibility(View.GONE);
					}
				} else {
					mHolder.mRow1.setVisibility(View.GONE);
				}
				// Unlike the row-1 block, this one does not change the view-more button, so group
				// 1 on its own never makes the button visible.
				if (!bothEmpty && mSubList.get(1).getMedicationDataList() != null) {
					mHolder.mRow2.setVisibility(View.VISIBLE);
					if (mSubList.get(1).getMedicationDataList().size() >= 2) {
						mHolder.mSubRow2_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow2_2.setVisibility(View.VISIBLE);

						mHolder.mValue2_1.setText(mSubList.get(1).getMedicationDataList().get(0).trim());
						mHolder.mValue2_2.setText(mSubList.get(1).getMedicationDataList().get(1).trim());
						mHolder.mMediction2.setText(mSubList.get(1).getMedicationName());

					} else if (mSubList.get(1).getMedicationDataList().size() == 1) {
						mHolder.mSubRow2_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow2_2.setVisibility(View.GONE);
						mHolder.mValue2_1.setText(mSubList.get(1).getMedicationDataList().get(0).trim());
						mHolder.mMediction2.setText(mSubList.get(1).getMedicationName());

					} else if (mSubList.get(1).getMedicationDataList().size() == 0) {
						mHolder.mSubRow2_1.setVisibility(View.GONE);
						mHolder.mSubRow2_2.setVisibility(View.GONE);
					}
				} else {
					mHolder.mRow2.setVisibility(View.GONE);
				}
			} else if (mSubList.size() == 1) {
				mHolder.mRow2.setVisibility(View.GONE);
				if (mSubList.get(0).getMedicationDataList() != null
						&& mSubList.get(0).getMedicationDataList().size() > 0) {
					mHolder.mRow1.setVisibility(View.VISIBLE);
					mHolder.mViewMore.setVisibility(View.VISIBLE);
					if (mSubList.get(0).getMedicationDataList().size() >= 2) {
						mHolder.mSubRow1_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow1_2.setVisibility(View.VISIBLE);
						mHolder.mValue1_1.setText(mSubList.get(0).getMedicationDataList().get(0).trim());
						mHolder.mValue1_2.setText(mSubList.get(0).getMedicationDataList().get(1).trim());
						mHolder.mMediction1.setText(mSubList.get(0).getMedicationName());

					} else if (mSubList.get(0).getMedicationDataList().size() == 1) {
						mHolder.mSubRow1_1.setVisibility(View.VISIBLE);
						mHolder.mSubRow1_2.setVisibility(View.GONE);
						mHolder.mValue1_1.setText(mSubList.get(0).getMedicationDataList().get(0).trim());
						mHolder.mMediction1.setText(mSubList.get(0).getMedicationName());

					} else if (mSubList.get(0).getMedicationDataList().size() == 0) {
						mHolder.mSubRow1_1.setVisibility(View.GONE);
						mHolder.mSubRow1_2.setVisibility(View.GONE);
					}
				} else {
					mHolder.mRow1.setVisibility(View.GONE);
					mHolder.mViewMore.setVisibility(View.GONE);
				}
			} else if (mSubList.size() == 0) {
				mHolder.mDate.setVisibility(View.GONE);
				mHolder.mRow1.setVisibility(View.GONE);
				mHolder.mRow2.setVisibility(View.GONE);
				mHolder.mViewMore.setVisibility(View.GONE);
			}
		} else {
			mHolder.mDate.setVisibility(View.GONE);
			mHolder.mViewMore.setVisibility(View.GONE);
			mHolder.mRow1.setVisibility(View.GONE);
			mHolder.mRow2.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so that a recycled row always reports its
		// current position rather than the one it was first created for.
		mHolder.mViewMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.showFullClinicalData(mMedicalList.get(position).getMedicationDate(),
						mMedicalList.get(position).getMedicalFinalList());

			}
		});

		return convertView;
	}

	/**
	 * Caches child view lookups for one inflated row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {
		private TextView mDate, mValue1_1, mValue1_2, mValue2_1, mValue2_2, mMediction1, mMediction2;
		private RelativeLayout mRow1, mRow2, mSubRow1_1, mSubRow1_2, mSubRow2_1, mSubRow2_2;
		private Button mViewMore;
		private ImageView mPoint1_1, mPoint1_2, mPoint2_1, mPoint2_2;
	}

	/**
	 * Replaces the list reference instead of copying it, so later changes the caller makes to that
	 * list appear on the next redraw.
	 */
	public void notifyAdapter(ArrayList<MedicalListViewBean> medicalList) {
		this.mMedicalList = medicalList;
		notifyDataSetChanged();
	}

}
