/*
 * Renders one list row per medication. Each row shows the medication's name and at most the first
 * two dated entries from its final list, and each entry shows up to two trimmed values; when there
 * is nothing to show, a no-data label appears instead. Because row views are recycled, getView
 * sets visibility on every branch rather than trusting the view's previous state. The view-more
 * button passes the medication name and its full entry list to the fragment's showFullData.
 * notifyAdapter swaps in a new list and redraws.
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

import com.eldaro.Bean.MedicalBean;
import com.eldaro.Bean.MedicalDataBean;
import com.eldaro.R;
import com.eldaro.fragments.MedicalFragment;

import java.util.ArrayList;

public class MedicalAdapter extends BaseAdapter {

    private MedicalFragment fragment;
    /**
     * Source of the rows; notifyAdapter replaces it as a whole. Each element's getMedicalFinalList
     * supplies the dated entries for its row.
     */
    private ArrayList<MedicalBean> mMedicalList;
    /**
     * Scratch field that each getView call overwrites with the current row's entries. It is
     * meaningful only inside that call.
     */
    private ArrayList<MedicalDataBean> mSubList;
    private boolean mChecked = true;


    /**
     * The fragment must be attached while rows are drawn, because getView gets its inflater
     * through fragment.getActivity().
     */
    public MedicalAdapter(MedicalFragment fragment, ArrayList<MedicalBean> mMedicalList) {
        this.fragment = fragment;
        this.mMedicalList = mMedicalList;

    }

    @Override
    public int getCount() {
        return mMedicalList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMedicalList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view keeps the visibility and text left by whatever row it showed before.
        // This is why the code below sets each part explicitly.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.medical_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mTitle = view.findViewById(R.id.tv_title);
            viewHolder.mRow1 = view.findViewById(R.id.rl_row1);
            viewHolder.mRow2 = view.findViewById(R.id.rl_row2);
            viewHolder.mNoData = view.findViewById(R.id.rl_no_data);
            viewHolder.mSubRow1_1 = view.findViewById(R.id.rl_sub_row1_1);
            viewHolder.mSubRow1_2 = view.findViewById(R.id.rl_sub_row1_2);
            viewHolder.mSubRow2_1 = view.findViewById(R.id.rl_sub_row2_1);
            viewHolder.mSubRow2_2 = view.findViewById(R.id.rl_sub_row2_2);
            viewHolder.mDate1 = view.findViewById(R.id.tv_date1);
            viewHolder.mDate2 = view.findViewById(R.id.tv_date2);
            viewHolder.mValue1_1 = view.findViewById(R.id.tv_sub_value1_1);
            viewHolder.mValue1_2 = view.findViewById(R.id.tv_sub_value1_2);
            viewHolder.mValue2_1 = view.findViewById(R.id.tv_sub_value2_1);
            viewHolder.mValue2_2 = view.findViewById(R.id.tv_sub_value2_2);
            viewHolder.mCalendar1 = view.findViewById(R.id.iv_calendar1);
            viewHolder.mCalendar2 = view.findViewById(R.id.iv_calendar2);
            viewHolder.mViewMore = view.findViewById(R.id.btn_view_more);
            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) view.getTag();

        }

        // Both the title and the view-more button are forced visible at the start of each bind.
        // The branches below hide view-more again wherever there is no data.
        viewHolder.mTitle.setVisibility(View.VISIBLE);
        viewHolder.mViewMore.setVisibility(View.VISIBLE);
        // Only indexes 0 and 1 of this list are drawn here; any further entries are reachable only
        // through view more.
        mSubList = mMedicalList.get(position).getMedicalFinalList();

        viewHolder.mTitle.setText(mMedicalList.get(position).getMedicationName());

        // When the list is null, the row shows only the title and the no-data label.
        if (mSubList != null) {

            if (mSubList.size() > 0) {

                viewHolder.mNoData.setVisibility(View.GONE);
                // Two or more entries: each of the two rows gets its calendar icon, values and
                // date from its own entry.
                if (mSubList.size() >= 2) {

                    // The calendar icon shows only when the date is neither null nor an empty
                    // string.
                    if (mSubList.get(0).getDate() != null && !mSubList.get(0).getDate().equals("")) {
                        viewHolder.mCalendar1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mCalendar1.setVisibility(View.GONE);
                    }
                    if (mSubList.get(1).getDate() != null && !mSubList.get(1).getDate().equals("")) {
                        viewHolder.mCalendar2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mCalendar2.setVisibility(View.GONE);
                    }

                    // If either value list is null, the whole row counts as no data. If both lists
                    // are empty, the row also counts as no data. Otherwise the no-data label is
                    // hidden. For example, values ["5.1"] and [] leave the label hidden, so row 1
                    // shows one value and row 2 shows no values.
                    if (mSubList.get(0).getValueList() != null && mSubList.get(1).getValueList() != null) {
                        if (mSubList.get(0).getValueList().size() == 0 && mSubList.get(1).getValueList().size() == 0) {
                            viewHolder.mRow1.setVisibility(View.GONE);
                            viewHolder.mRow2.setVisibility(View.GONE);
                            viewHolder.mViewMore.setVisibility(View.GONE);
                            viewHolder.mNoData.setVisibility(View.VISIBLE);

                        } else {
                            viewHolder.mNoData.setVisibility(View.GONE);
                            viewHolder.mViewMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.mNoData.setVisibility(View.VISIBLE);
                        viewHolder.mViewMore.setVisibility(View.GONE);
                    }


                    // This block reads the no-data visibility set just above, so it must run after
                    // that step. Otherwise rows would be drawn for entries already judged empty.
                    if (mSubList.get(0).getValueList() != null && viewHolder.mNoData.getVisibility() != View.VISIBLE) {
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                        viewHolder.mViewMore.setVisibility(View.VISIBLE);
                        // Only the first two values are drawn, even when the list is longer. The
                        // date text is set only when at least one value exists.
                        if (mSubList.get(0).getValueList().size() >= 2) {
                            viewHolder.mSubRow1_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow1_2.setVisibility(View.VISIBLE);
                            viewHolder.mValue1_1.setText(mSubList.get(0).getValueList().get(0).trim());
                            viewHolder.mValue1_2.setText(mSubList.get(0).getValueList().get(1).trim());
                            viewHolder.mDate1.setText(mSubList.get(0).getDate());
                        } else if (mSubList.get(0).getValueList().size() == 1) {
                            viewHolder.mSubRow1_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow1_2.setVisibility(View.GONE);
                            viewHolder.mValue1_1.setText(mSubList.get(0).getValueList().get(0).trim());
                            viewHolder.mDate1.setText(mSubList.get(0).getDate());
                        } else if (mSubList.get(0).getValueList().size() == 0) {
                            viewHolder.mSubRow1_1.setVisibility(View.GONE);
                            viewHolder.mSubRow1_2.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mRow1.setVisibility(View.GONE);
                    }

                    // Mirrors the first entry's block for row 2, but leaves the view-more
                    // visibility as the earlier steps set it.
                    if (mSubList.get(1).getValueList() != null && viewHolder.mNoData.getVisibility() != View.VISIBLE) {
                        viewHolder.mRow2.setVisibility(View.VISIBLE);
                        if (mSubList.get(1).getValueList().size() >= 2) {
                            viewHolder.mSubRow2_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow2_2.setVisibility(View.VISIBLE);
                            viewHolder.mValue2_1.setText(mSubList.get(1).getValueList().get(0).trim());
                            viewHolder.mValue2_2.setText(mSubList.get(1).getValueList().get(1).trim());
                            viewHolder.mDate2.setText(mSubList.get(1).getDate());
                        } else if (mSubList.get(1).getValueList().size() == 1) {
                            viewHolder.mSubRow2_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow2_2.setVisibility(View.GONE);
                            viewHolder.mValue2_1.setText(mSubList.get(1).getValueList().get(0).trim());
                            viewHolder.mDate2.setText(mSubList.get(1).getDate());
                        } else if (mSubList.get(1).getValueList().size() == 0) {
                            viewHolder.mSubRow2_1.setVisibility(View.GONE);
                            viewHolder.mSubRow2_2.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mRow2.setVisibility(View.GONE);
                    }
                } else if (mSubList.size() == 1) {
                    if (mSubList.get(0).getDate() != null && !mSubList.get(0).getDate().equals("")) {
                        viewHolder.mCalendar1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mCalendar1.setVisibility(View.GONE);
                    }
                    viewHolder.mRow2.setVisibility(View.GONE);
                    if (mSubList.get(0).getValueList() != null && mSubList.get(0).getValueList().size() > 0) {
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                        viewHolder.mViewMore.setVisibility(View.VISIBLE);
                        viewHolder.mNoData.setVisibility(View.GONE);
                        if (mSubList.get(0).getValueList().size() >= 2) {
                            viewHolder.mSubRow1_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow1_2.setVisibility(View.VISIBLE);
                            viewHolder.mValue1_1.setText(mSubList.get(0).getValueList().get(0).trim());
                            viewHolder.mValue1_2.setText(mSubList.get(0).getValueList().get(1).trim());
                            viewHolder.mDate1.setText(mSubList.get(0).getDate());
                        } else if (mSubList.get(0).getValueList().size() == 1) {
                            viewHolder.mSubRow1_1.setVisibility(View.VISIBLE);
                            viewHolder.mSubRow1_2.setVisibility(View.GONE);
                            viewHolder.mValue1_1.setText(mSubList.get(0).getValueList().get(0).trim());
                            viewHolder.mDate1.setText(mSubList.get(0).getDate());
                        } else if (mSubList.get(0).getValueList().size() == 0) {
                            viewHolder.mSubRow1_1.setVisibility(View.GONE);
                            viewHolder.mSubRow1_2.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mRow1.setVisibility(View.GONE);
                        viewHolder.mNoData.setVisibility(View.VISIBLE);
                        viewHolder.mViewMore.setVisibility(View.GONE);
                    }
                } else if (mSubList.size() == 0) {
                    viewHolder.mNoData.setVisibility(View.VISIBLE);
                    viewHolder.mRow1.setVisibility(View.GONE);
                    viewHolder.mRow2.setVisibility(View.GONE);
                    viewHolder.mViewMore.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mNoData.setVisibility(View.VISIBLE);
                viewHolder.mViewMore.setVisibility(View.GONE);
                viewHolder.mRow1.setVisibility(View.GONE);
                viewHolder.mRow2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mNoData.setVisibility(View.VISIBLE);
            viewHolder.mViewMore.setVisibility(View.GONE);
            viewHolder.mRow1.setVisibility(View.GONE);
            viewHolder.mRow2.setVisibility(View.GONE);
        }


        // A listener is attached on every bind, replacing any left from a recycled view. It reads
        // the row's data at click time through the captured position, so after notifyAdapter the
        // click uses whatever medication is now at that index.
        viewHolder.mViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.showFullData(mMedicalList.get(position).getMedicationName(), mMedicalList.get(position).getMedicalFinalList());
            }
        });

        return view;
    }

    private class ViewHolder {
        private ImageView mPoint1_1, mPoint1_2, mPoint2_1, mPoint2_2, mCalendar1, mCalendar2;
        private TextView mTitle, mDate1, mDate2, mValue1_1, mValue1_2, mValue2_1, mValue2_2;
        private RelativeLayout mRow1, mRow2, mNoData, mSubRow1_1, mSubRow1_2, mSubRow2_1, mSubRow2_2;
        private Button mViewMore;
    }

    /**
     * Stores the caller's list reference rather than a copy. Later changes the caller makes to
     * that list appear at the next refresh.
     */
    public void notifyAdapter(ArrayList<MedicalBean> medicalFinalList) {
        this.mMedicalList = medicalFinalList;
        notifyDataSetChanged();
    }
}
