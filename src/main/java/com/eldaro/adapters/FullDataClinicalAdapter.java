/*
 * Fills a ListView of clinical results, one ClinicalDataComponentBean per row, showing a date, a
 * value and an up or down image. The value's colour and the image tell whether the value is in
 * range. getView inflates a row or reuses one through a tagged holder and resets its views. It
 * then styles the row from the bean's flag, or, when the flag is empty, from checkRefRange parsing
 * the reference-range text. Both methods work through the shared viewHolder field, which getView
 * sets before calling checkRefRange, so checkRefRange styles whichever row getView last bound.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalDataComponentBean;
import com.eldaro.R;

import java.util.ArrayList;

public class FullDataClinicalAdapter extends BaseAdapter {
    private ArrayList<ClinicalDataComponentBean> mSubList;
    private Context context;
    /**
     * Holds the holder of the row currently being bound, not one per row. Each getView call
     * overwrites it before checkRefRange reads it.
     */
    private ViewHolder viewHolder;

    public FullDataClinicalAdapter(Context context, ArrayList<ClinicalDataComponentBean> mList) {
        this.context = context;
        this.mSubList = mList;
    }

    @Override
    public int getCount() {
        return mSubList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the inflater does not apply the layout params
            // declared on the row layout's root.
            convertView = inflater.inflate(R.layout.clinical_all_data_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mDate = convertView.findViewById(R.id.tv_date);
            viewHolder.mValue = convertView.findViewById(R.id.tv_value);
            viewHolder.mComparison = convertView.findViewById(R.id.iv_comparison);
            viewHolder.mCalendar = convertView.findViewById(R.id.iv_calendar);

            // Storing the holder as the view's tag lets later reuse of this view skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled row may still show an earlier item's text,
        // colour and arrow, or have hidden the arrow.
        viewHolder.mDate.setText("");
        viewHolder.mValue.setText("");
        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
        viewHolder.mComparison.setImageDrawable(null);
        viewHolder.mComparison.setVisibility(View.VISIBLE);

        // The date, value and flag are compared with equals, so each must be non-null here. An
        // empty date hides the calendar icon.
        if (!mSubList.get(position).getResultDateTime().equals("")) {
            viewHolder.mCalendar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCalendar.setVisibility(View.GONE);
        }

        // A row missing either the date or the value keeps the empty text, neutral colour and no
        // arrow set above.
        if (!mSubList.get(position).getResultDateTime().equals("") && !mSubList.get(position).getValue().equals("")) {
            viewHolder.mDate.setText(mSubList.get(position).getResultDateTime());

            viewHolder.mValue.setText(mSubList.get(position).getValue());

            String flag = mSubList.get(position).getFlag();
            // "N" hides the arrow, "H" shows the up image and "L" the down image. Any other
            // non-empty flag keeps the neutral colour and no arrow.
            if (flag.equals("")) {

                // Reached only when the flag is empty, so the value is judged against the range
                // text instead.
                String refrange = mSubList.get(position).getRefrange();
                checkRefRange(refrange, position);

            } else if (flag.equals("N")) {
                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                viewHolder.mComparison.setVisibility(View.GONE);
            } else if (flag.equals("H")) {
                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                viewHolder.mComparison.setImageResource(R.drawable.dashboard_up);
            } else if (flag.equals("L")) {
                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
            }
        }
        return convertView;
    }

    /**
     * Sets the current viewHolder's value colour and arrow from a reference-range string. A parse
     * failure is caught at the end, and the row keeps the reset styling from getView.
     */
    public void checkRefRange(String subStr, int position) {
        try {
            if (!subStr.equals("")) {

                // Only values made entirely of digits are compared, so "5.5" or "-1" skips every
                // range check and gets the neutral colour at the end.
                if (mSubList.get(position).getValue().matches("[0-9]+")) {
                    if (subStr.substring(0, 1).equals("<")) {

                        // "<=200 mg/dL" splits to "<=200", then to "<" and "200". A value of 180
                        // is in range, while 250 gets the out-of-range colour and the up image.
                        // "<200" has no "=", so nothing is set.
                        String[] s1 = subStr.split("\\s+");
                        String[] s2 = s1[0].toString().split("=");
                        if (s2.length > 1) {
                            String valueStr = s2[1].toString();
                            if (!valueStr.equals("")) {

                                if (Float.parseFloat(mSubList.get(position).getValue()) <= Float.parseFloat(valueStr)) {

                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                                    viewHolder.mComparison.setVisibility(View.GONE);


                                } else {
                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                    viewHolder.mComparison.setImageResource(R.drawable.dashboard_up);
                                }
                            }
                        }

                    } else if (subStr.substring(0, 1).equals(">")) {

                        // ">=60" gives 60. A value of 60 or more is in range, and less gets the
                        // down image.
                        String[] s1 = subStr.split("\\s+");
                        String[] s2 = s1[0].toString().split("=");
                        if (s2.length > 1) {
                            String valueStr = s2[1].toString();
                            if (!valueStr.equals("")) {

                                if (Float.parseFloat(mSubList.get(position).getValue()) >= Float.parseFloat(valueStr)) {

                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                                    viewHolder.mComparison.setVisibility(View.GONE);


                                } else {
                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                    viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
                                }

                            }
                        }
                    } else if (subStr.equalsIgnoreCase("Clear")) {
                        // "Clear" and "Yellow" match only as the whole range text, ignoring case,
                        // and count as in range.
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                        viewHolder.mComparison.setVisibility(View.GONE);

                    } else if (subStr.equalsIgnoreCase("Yellow")) {
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    } else if (!subStr.substring(0, 1).matches("[A-Z]+") && !subStr.substring(0, 1).matches("[a-z]+")) {
                        if (subStr.substring(0, 1).matches("[0-9]+")) {

                            String[] s1 = subStr.split("\\s+");

                            // "1+" means at least 1: a value of 0 gets the down image, and 1 or
                            // more is in range.
                            if (s1[0].toString().equals("1+")) {
                                if (Float.valueOf(mSubList.get(position).getValue().trim()) >= 1) {
                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                                    viewHolder.mComparison.setVisibility(View.GONE);
                                } else {
                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                    viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
                                }

                            } else {

                                // "70-110 mg/dL" splits on whitespace to "70-110" and then on "-"
                                // to low "70" and high "110". A value of 65 gets the down image,
                                // 120 gets the up image, and 90 is in range. If the first token
                                // has no "-", s2 has one element, reading s2[1] throws, and the
                                // catch keeps the reset styling.
                                String[] s2 = s1[0].toString().split("-");

                                String low = s2[0].toString();
                                String high = s2[1].toString();
                                Log.e("low", low);
                                Log.e("high", high);

                                // A token like "-110" splits to an empty low and "110", so it
                                // falls to the neutral colour below.
                                if (!low.equals("") && !high.equals("")) {
                                    if (Float.valueOf(low.trim()) <= Float.valueOf(mSubList.get(position).getValue().trim()) && Float.parseFloat(high.trim()) >= Float.valueOf(mSubList.get(position).getValue().trim())) {
                                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                                        viewHolder.mComparison.setVisibility(View.GONE);
                                    } else {

                                        if (Float.valueOf(mSubList.get(position).getValue().trim()) < Float.valueOf(low.trim())) {
                                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                            viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);

                                        } else if (Float.valueOf(mSubList.get(position).getValue().trim()) > Float.valueOf(high.trim())) {
                                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                            viewHolder.mComparison.setImageResource(R.drawable.dashboard_up);

                                        } else {
                                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                                            viewHolder.mComparison.setVisibility(View.GONE);

                                        }

                                    }
                                } else {
                                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                                    viewHolder.mComparison.setVisibility(View.GONE);

                                }

                            }

                        }
                    } else {

                        // The range starts with a letter and is neither Clear nor Yellow. Only its
                        // first space-separated word is compared, ignoring case, so "Negative
                        // (ref)" matches "Negative". Positive and reactive get the out-of-range
                        // colour but no arrow. Any other word gets the neutral colour.
                        String[] arr = subStr.split(" ");

                        if (arr[0].toString().equalsIgnoreCase("Negative")) {

                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                            viewHolder.mComparison.setVisibility(View.GONE);

                        } else if (arr[0].toString().equalsIgnoreCase("Positive")) {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                            viewHolder.mComparison.setVisibility(View.GONE);

                        } else if (arr[0].toString().equalsIgnoreCase("Nonreactive")) {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                            viewHolder.mComparison.setVisibility(View.GONE);

                        } else if (arr[0].toString().equalsIgnoreCase("reactive")) {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                            viewHolder.mComparison.setVisibility(View.GONE);

                        } else {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                            viewHolder.mComparison.setVisibility(View.GONE);

                        }
                    }

                } else {

                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                    viewHolder.mComparison.setVisibility(View.GONE);

                }

            } else {
                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                viewHolder.mComparison.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Filled once when a row is inflated and then kept in that row view's tag.
     */
    private class ViewHolder {
        private TextView mDate, mValue;
        private ImageView mComparison, mCalendar;

    }
}
