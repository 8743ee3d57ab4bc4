/*
 * Binds a list of dated clinical test groups to list rows, showing for each group its date and up
 * to two results, each with a name, unit, value, colour and up/down arrow, plus a "view more"
 * button when more than two exist. getView decides each result's colour from its flag ("N", "H",
 * "L"); an empty flag hands off to checkRefRange, which parses the reference range text instead.
 * checkRefRange reads the shared viewHolder and mClinicalComponentList fields that getView has
 * just set for the row, so it only gives correct output when called during that row's bind. Row
 * and button clicks work out a graph period with checkGraphFilter and pass it, with the test data,
 * back to the hosting fragment.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalListViewBean;
import com.eldaro.Bean.ClinicalListViewDataBean;
import com.eldaro.R;
import com.eldaro.fragments.ClinicalFragment;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ClinicalListViewMainAdapter extends BaseAdapter {

    /**
     * Holds the holder of whichever row getView is binding right now; it is overwritten on every
     * bind, and checkRefRange colours whatever views it points to at call time.
     */
    private ViewHolder viewHolder;
    private ClinicalFragment fragment;
    private ArrayList<ClinicalListViewBean> mClinicalList;
    /**
     * Set to the current row's result list during getView and again in the "view more" click, and
     * read by checkRefRange at indexes 0 and 1, so its contents belong to the most recent row
     * touched.
     */
    private ArrayList<ClinicalListViewDataBean> mClinicalComponentList;
    /**
     * Last graph period computed by a click handler; each click overwrites it before passing it
     * on, so earlier values are never reused.
     */
    String filter;

    /**
     * Taken once, when the adapter is created; checkGraphFilter measures days against this moment,
     * not the moment of the click.
     */
    Calendar c = Calendar.getInstance();
    private Date currentDate = c.getTime();


    /**
     * Keeps a reference to the given list rather than a copy, and uses the fragment both for the
     * activity context (inflater, colours) and as the target of click callbacks.
     */
    public ClinicalListViewMainAdapter(ClinicalFragment fragment, ArrayList<ClinicalListViewBean> mClinicalList) {
        this.fragment = fragment;
        this.mClinicalList = mClinicalList;
    }

    @Override
    public int getCount() {
        // The list must not be null; the constructor and notifyAdapter store whatever they are
        // given.
        return mClinicalList.size();
    }

    @Override
    public Object getItem(int position) {
        return mClinicalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // Inflates and looks up the child views only when no recycled view is offered; the holder
        // goes into the view's tag so later binds skip the lookups.
        if (v == null) {

            LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.clinical_list_view_main_row, null);

            viewHolder = new ViewHolder();

            viewHolder.mDate = v.findViewById(R.id.tv_date);
            viewHolder.mTestName1 = v.findViewById(R.id.tv_test_name1);
            viewHolder.mTestName2 = v.findViewById(R.id.tv_test_name2);
            viewHolder.mValue1 = v.findViewById(R.id.tv_value1);
            viewHolder.mValue2 = v.findViewById(R.id.tv_value2);
            viewHolder.mCompare1 = v.findViewById(R.id.iv_comparison1);
            viewHolder.mCompare2 = v.findViewById(R.id.iv_comparison2);
            viewHolder.mGraph1 = v.findViewById(R.id.iv_graph1);
            viewHolder.mGraph2 = v.findViewById(R.id.iv_graph2);
            viewHolder.mViewMore = v.findViewById(R.id.btn_view_more);
            viewHolder.mRow1 = v.findViewById(R.id.rl_row1);
            viewHolder.mRow2 = v.findViewById(R.id.rl_row2);

            v.setTag(viewHolder);

        } else {
            // A recycled row keeps the previous item's visibility, text, colours and arrow images
            // unless a branch below sets them again.
            viewHolder = (ViewHolder) v.getTag();
        }

        // An empty test date hides the date, both result rows and the button; getTestDate must not
        // return null or equals throws.
        if (!mClinicalList.get(position).getTestDate().equals("")) {

            // Arrows start visible; an "N" flag or an in-range result from checkRefRange hides
            // them again further down.
            viewHolder.mCompare1.setVisibility(View.VISIBLE);
            viewHolder.mCompare2.setVisibility(View.VISIBLE);
            mClinicalComponentList = mClinicalList.get(position).getClinicalFinalList();

            if (mClinicalComponentList != null && mClinicalComponentList.size() > 0) {

                viewHolder.mDate.setVisibility(View.VISIBLE);
                viewHolder.mDate.setText(mClinicalList.get(position).getTestDate());

                // Two results are shown inline, so the button appears only when there is at least
                // a third to reveal; for example 3 results show it and 2 hide it.
                if (mClinicalComponentList.size() > 2) {
                    viewHolder.mViewMore.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mViewMore.setVisibility(View.GONE);
                }

                if (mClinicalComponentList.size() >= 2) {

                    viewHolder.mCompare1.setVisibility(View.VISIBLE);
                    viewHolder.mCompare2.setVisibility(View.VISIBLE);

                    // A result row is shown only when both its name and value are non-empty; name
                    // and value must not be null.
                    if (!mClinicalComponentList.get(0).getName().equals("") && !mClinicalComponentList.get(0).getValue().equals("")) {
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                        viewHolder.mTestName1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mRow1.setVisibility(View.GONE);
                        viewHolder.mTestName1.setVisibility(View.GONE);
                    }

                    if (!mClinicalComponentList.get(1).getName().equals("") && !mClinicalComponentList.get(1).getValue().equals("")) {
                        viewHolder.mRow2.setVisibility(View.VISIBLE);
                        viewHolder.mTestName2.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mRow2.setVisibility(View.GONE);
                        viewHolder.mTestName2.setVisibility(View.VISIBLE);
                    }

                    // The unit is appended in brackets unless it is empty or "1"; for example name
                    // "Glucose" with unit "mg/dL" shows "Glucose(mg/dL)", while unit "1" shows
                    // just "Glucose". Units must not be null.
                    String mUnit1 = mClinicalComponentList.get(0).getUnit();
                    String mUnit2 = mClinicalComponentList.get(1).getUnit();

                    if (mUnit1.equals("") || mUnit1.equals("1")) {
                        viewHolder.mTestName1.setText(mClinicalComponentList.get(0).getName());
                    } else {
                        viewHolder.mTestName1.setText(mClinicalComponentList.get(0).getName() + "(" + mUnit1 + ")");
                    }

                    if (mUnit2.equals("") || mUnit2.equals("1")) {
                        viewHolder.mTestName2.setText(mClinicalComponentList.get(1).getName());
                    } else {
                        viewHolder.mTestName2.setText(mClinicalComponentList.get(1).getName() + "(" + mUnit2 + ")");
                    }
                    viewHolder.mValue1.setText(mClinicalComponentList.get(0).getValue());
                    viewHolder.mValue2.setText(mClinicalComponentList.get(1).getValue());

                    // Flag "N" means in range (in-range colour, arrow hidden), "H" means high
                    // (out-of-range colour, up arrow), "L" means low (out-of-range colour, down
                    // arrow); an empty flag falls back to the reference range, and any other value
                    // changes nothing, leaving the recycled row's colour and arrow as they were.
                    String mFlag1 = mClinicalComponentList.get(0).getFlag();
                    String mFlag2 = mClinicalComponentList.get(1).getFlag();

                    if (mFlag1.equals("")) {

                        // Relies on mClinicalComponentList and viewHolder having been set for this
                        // row a few lines above.
                        checkRefRange(mClinicalComponentList.get(0).getRefrange(), 0);

                    } else if (mFlag1.equals("N")) {
                        //in range
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);
                    } else if (mFlag1.equals("H")) {
                        //Out of range High
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                    } else if (mFlag1.equals("L")) {
                        //Out of range Low
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                    }
                    if (mFlag2.equals("")) {

                        // Same fallback for the second result; index 1 exists because this branch
                        // requires at least two results.
                        checkRefRange(mClinicalComponentList.get(1).getRefrange(), 1);


                    } else if (mFlag2.equals("N")) {
                        //in range
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare2.setVisibility(View.GONE);
                    } else if (mFlag2.equals("H")) {
                        //Out of range High
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);

                    } else if (mFlag2.equals("L")) {
                        //Out of range Low
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                    }
                } else if (mClinicalComponentList.size() == 0) {
                    viewHolder.mRow1.setVisibility(View.GONE);
                    viewHolder.mRow2.setVisibility(View.GONE);
                } else if (mClinicalComponentList.size() == 1) {
                    viewHolder.mCompare1.setVisibility(View.VISIBLE);

                    if (!mClinicalComponentList.get(0).getName().equals("") && !mClinicalComponentList.get(0).getValue().equals("")) {
                        viewHolder.mTestName1.setVisibility(View.VISIBLE);
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mRow1.setVisibility(View.GONE);
                        viewHolder.mTestName1.setVisibility(View.GONE);
                    }
                    viewHolder.mRow2.setVisibility(View.GONE);

                    String mUnit1 = mClinicalComponentList.get(0).getUnit();

                    if (mUnit1.equals("") || mUnit1.equals("1")) {
                        viewHolder.mTestName1.setText(mClinicalComponentList.get(0).getName());
                    } else {
                        viewHolder.mTestName1.setText(mClinicalComponentList.get(0).getName() + "(" + mUnit1 + ")");
                    }
                    viewHolder.mValue1.setText(mClinicalComponentList.get(0).getValue());

                    String mFlag1 = mClinicalComponentList.get(0).getFlag();

                    if (mFlag1.equals("")) {

                        checkRefRange(mClinicalComponentList.get(0).getRefrange(), 0);


                    } else if (mFlag1.equals("N")) {
                        //in range
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);

                    } else if (mFlag1.equals("H")) {
                        //Out of range High
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);

                    } else if (mFlag1.equals("L")) {
                        //Out of range Low
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                    }

                }
            } else {
                // A date with no results shows nothing at all for that item, not even the date.
                viewHolder.mDate.setVisibility(View.GONE);
                viewHolder.mRow1.setVisibility(View.GONE);
                viewHolder.mRow2.setVisibility(View.GONE);
                viewHolder.mViewMore.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mDate.setVisibility(View.GONE);
            viewHolder.mRow1.setVisibility(View.GONE);
            viewHolder.mRow2.setVisibility(View.GONE);
            viewHolder.mViewMore.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so they capture this item's position; setting them
        // replaces those left on a recycled view from an earlier item.
        viewHolder.mViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the list for this position because the shared field may since have been
                // overwritten by binds of other rows.
                mClinicalComponentList = mClinicalList.get(position).getClinicalFinalList();

                filter = checkGraphFilter(mClinicalList.get(position).getTestDate());

                // Hands the fragment every result for the date, not just the two shown, along with
                // the date and the computed period.
                fragment.showFullDataForClinicalList(mClinicalComponentList, mClinicalList.get(position).getTestDate(), filter);
            }
        });

        // Row 1 always stands for result 0; the graph request carries that result's name and the
        // period for the item's date.
        viewHolder.mRow1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filter = checkGraphFilter(mClinicalList.get(position).getTestDate());
                fragment.sendGraphValueToFragment(mClinicalList.get(position).getClinicalFinalList().get(0).getName(), filter);

            }
        });

        // Row 2 is made visible only in the two-or-more branch, so a click here finds a result at
        // index 1 as long as the list has not changed since the bind.
        viewHolder.mRow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filter = checkGraphFilter(mClinicalList.get(position).getTestDate());
                fragment.sendGraphValueToFragment(mClinicalList.get(position).getClinicalFinalList().get(1).getName(), filter);
            }
        });


        return v;
    }

    // Chooses the graph period from the number of days between the test date and today
    private String checkGraphFilter(String testDate) {

        // Every possible day count falls into one of the branches below, so this starting value is
        // always replaced.
        String selectFilter = "oneweek";

        // The converted string is read by fixed positions: month from characters 0 to 2, day from
        // 3 to 5 and year from 7 to 11, with the month passed on less one. A string shorter than
        // 11 characters throws StringIndexOutOfBoundsException, and non-digits there throw
        // NumberFormatException.
        String mParseFormatedDate = App.getApp().convertDateForClinicalGraph(testDate);

        Date newDate = App.getDate(Integer.parseInt(mParseFormatedDate.substring(7, 11)), Integer.parseInt(mParseFormatedDate.substring(0, 2)) - 1, Integer.parseInt(mParseFormatedDate.substring(3, 5)));

        // toDays truncates, so anything under 24 hours counts as 0 days, and a date later than
        // currentDate gives a negative count.
        long diff = currentDate.getTime() - newDate.getTime();

        long days = TimeUnit.MILLISECONDS.toDays(diff);

        // For example 0 days gives "oneday", 5 "oneweek", 10 "twoweek", 26 "fourweek", 27 through
        // 90 "threemonth", 91 through 180 "sixmonth" and 181 or more "oneyear"; a negative count
        // falls into "oneweek".
        if (days == 0) {
            selectFilter = "oneday";

        } else if (days < 7) {
            selectFilter = "oneweek";

        } else if (days < 14) {
            selectFilter = "twoweek";

        } else if (days < 27) {
            selectFilter = "fourweek";

        } else if (days <= 90) {
            selectFilter = "threemonth";

        } else if (days <= 180) {
            selectFilter = "sixmonth";
        } else if (days > 180) {
            selectFilter = "oneyear";
        }
        return selectFilter;
    }


    // Colours the value of row 1 (rowIndex 0) or row 2 (rowIndex 1) by comparing it with its reference range
    public void checkRefRange(String refRange, int rowIndex) {


        // Uses the shared viewHolder and mClinicalComponentList, so the caller must have bound
        // them for this row first. A rowIndex other than 0 or 1 changes nothing.
        if (rowIndex == 0) {

            // No reference range leaves nothing to compare with, so the value gets the neutral
            // colour and no arrow.
            if (!refRange.equals("")) {

                // The value must be digits only, so "5.6", "-3" or " 5" take the neutral colour
                // below; this also means the value always parses in the numeric branches that
                // follow.
                if (mClinicalComponentList.get(0).getValue().matches("[0-9]+")) {

                    // The limit is the text after the first "=" of the first whitespace-separated
                    // token. For example, "<=5 mg/dL" gives "5", and "<5" has no "=", so nothing
                    // is set.
                    if (refRange.substring(0, 1).equals("<")) {
                        String[] checkrefrangeFirst = refRange.split("\\s+");
                        String[] checkrefrangeSecondry = checkrefrangeFirst[0].toString().split("=");
                        String checkrefrangevalue = checkrefrangeSecondry.length > 1 ? checkrefrangeSecondry[1].toString() : "";

                        if (!checkrefrangevalue.equals("")) {

                            // The value is in range when it is at or under the limit; for example
                            // value "7" against "<=5" gets the out-of-range colour and an up
                            // arrow, while "4" gets the in-range colour. A limit that is not a
                            // number, such as "5mg", makes parseFloat throw NumberFormatException.
                            if (Float.parseFloat(mClinicalComponentList.get(0).getValue()) <= Float.parseFloat(checkrefrangevalue)) {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            } else {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                            }

                        }

                    } else if (refRange.substring(0, 1).equals(">")) {
                        // Mirror of the "<" case with the comparison reversed; for example ">=40"
                        // with value "35" is low and gets a down arrow, and "45" is in range.
                        String[] checkrefrangeFirst = refRange.split("\\s+");
                        String[] checkrefrangeSecondry = checkrefrangeFirst[0].toString().split("=");
                        String checkrefrangevalue = checkrefrangeSecondry.length > 1 ? checkrefrangeSecondry[1].toString() : "";

                        if (!checkrefrangevalue.equals("")) {

                            if (Float.parseFloat(mClinicalComponentList.get(0).getValue()) >= Float.parseFloat(checkrefrangevalue)) {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            } else {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                            }

                        }
                    } else if (refRange.equalsIgnoreCase("Clear")) {

                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);

                    } else if (refRange.equalsIgnoreCase("Yellow")) {

                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);

                    } else if (refRange.substring(0, 1).matches("[A-Z]+") || refRange.substring(0, 1).matches("[a-z]+")) {

                        // Only the first space-separated word decides; for example "Negative
                        // (normal)" matches "Negative" and gets the in-range colour.
                        String[] alphaNumericValue = refRange.split(" ");

                        if (alphaNumericValue[0].toString().equalsIgnoreCase("Negative")) {
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("Positive")) {
                            // Positive and reactive results get the out-of-range colour but never
                            // an arrow, since neither direction applies.
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("Nonreactive")) {
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("reactive")) {
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        } else {
                            // Any other word gives no way to judge the value, so it takes the
                            // neutral colour.
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        }


                    } else if (refRange.substring(0, 1).matches("[0-9]+")) {

                        String[] checkRangeValue = refRange.split("\\s+");

                        // A "1+" range counts any value of 1 or more as in range; for example
                        // value "0" gets a down arrow.
                        if (checkRangeValue[0].toString().equals("1+")) {
                            if (Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) >= 1) {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            } else {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                            }
                        } else {

                            // For example, "70-110 mg/dL" gives a low of "70" and a high of "110". A
                            // token without "-" has no high and gets the neutral colour.
                            String[] refRangeValue = checkRangeValue[0].toString().split("-");

                            String low = refRangeValue[0].toString();
                            String high = refRangeValue.length > 1 ? refRangeValue[1].toString() : "";

                            // Logs both bounds at error level on every bind of a row that reaches
                            // this point.
                            Log.e("low", low);
                            Log.e("high", high);

                            // A range written with spaces, such as "70 - 110", gives a first token
                            // "70" without "-", so high is empty and the value gets the neutral
                            // colour.
                            if (!low.equals("") && !high.equals("")) {

                                // With "70-110", value "95" is in range, "60" is below low and
                                // gets a down arrow, and "120" is above high and gets an up arrow;
                                // decimal bounds such as "3.5-5.0" also work since both sides
                                // parse as floats.
                                if (Float.valueOf(low.trim()) <= Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) && Float.parseFloat(high) >= Float.valueOf(mClinicalComponentList.get(0).getValue().trim())) {
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                    viewHolder.mCompare1.setVisibility(View.GONE);
                                } else if (Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) < Float.valueOf(low.trim())) {
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);

                                } else if (Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) > Float.valueOf(high.trim())) {
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                                } else {

                                    // Reached only when none of the three comparisons above holds.
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                    viewHolder.mCompare1.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A value with anything besides digits, such as "5.6" or "Positive", is not
                    // judged and takes the neutral colour.
                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                    viewHolder.mCompare1.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                viewHolder.mCompare1.setVisibility(View.GONE);
            }

        } else if (rowIndex == 1) {

            // Same rules as rowIndex 0, applied to component 1 and the second row's views.
            if (!refRange.equals("")) {

                // Index 1 exists only because getView calls this branch from its two-or-more case.
                if (mClinicalComponentList.get(1).getValue().matches("[0-9]+")) {

                    if (refRange.substring(0, 1).equals("<")) {
                        String[] checkrefrangeFirst = refRange.split("\\s+");
                        String[] checkrefrangeSecondry = checkrefrangeFirst[0].toString().split("=");

                        String checkrefrangevalue = checkrefrangeSecondry.length > 1 ? checkrefrangeSecondry[1].toString() : "";

                        if (!checkrefrangevalue.equals("")) {

                            // Same test as row 0, but both sides are trimmed before parsing here.
                            if (Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) <= Float.valueOf(checkrefrangevalue.trim())) {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            } else {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);
                            }

                        }

                    } else if (refRange.substring(0, 1).equals(">")) {
                        String[] checkrefrangeFirst = refRange.split("\\s+");
                        String[] checkrefrangeSecondry = checkrefrangeFirst[0].toString().split("=");

                        String checkrefrangevalue = checkrefrangeSecondry.length > 1 ? checkrefrangeSecondry[1].toString() : "";

                        if (!checkrefrangevalue.equals("")) {

                            if (Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) >= Float.valueOf(checkrefrangevalue.trim())) {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare2.setVisibility(View.GONE);

                            } else {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                            }
                        }
                    } else if (refRange.equalsIgnoreCase("Clear")) {

                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare2.setVisibility(View.GONE);

                    } else if (refRange.equalsIgnoreCase("Yellow")) {

                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare2.setVisibility(View.GONE);

                    } else if (refRange.substring(0, 1).matches("[A-Z]+") || refRange.substring(0, 1).matches("[a-z]+")) {

                        String[] alphaNumericValue = refRange.split(" ");

                        if (alphaNumericValue[0].toString().equalsIgnoreCase("Negative")) {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("Positive")) {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("Nonreactive")) {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        } else if (alphaNumericValue[0].toString().equalsIgnoreCase("reactive")) {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        } else {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        }


                    } else if (refRange.substring(0, 1).matches("[0-9]+")) {

                        String[] checkRangeValue = refRange.split("\\s+");

                        if (checkRangeValue[0].toString().equals("1+")) {
                            if (Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) >= 1) {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            } else {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                            }
                        } else {

                            String[] refRangeValue = checkRangeValue[0].toString().split("-");

                            String low = refRangeValue[0].toString();
                            String high = refRangeValue.length > 1 ? refRangeValue[1].toString() : "";

                            Log.e("low", low);
                            Log.e("high", high);

                            if (!low.equals("") && !high.equals("")) {

                                if (Float.valueOf(low.trim()) <= Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) && Float.parseFloat(high) >= Float.valueOf(mClinicalComponentList.get(1).getValue().trim())) {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                    viewHolder.mCompare2.setVisibility(View.GONE);
                                } else if (Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) < Float.valueOf(low.trim())) {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                                } else if (Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) > Float.valueOf(high.trim())) {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);
                                } else {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                    viewHolder.mCompare2.setVisibility(View.GONE);
                                }
                            } else {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            }
                        }

                    }
                } else {
                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                    viewHolder.mCompare2.setVisibility(View.GONE);
                }

            } else {
                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                viewHolder.mCompare2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the looked-up views of one row so a recycled row reuses them through its tag.
     */
    private class ViewHolder {

        private TextView mDate;
        private TextView mTestName1;
        private TextView mTestName2;
        private TextView mValue1;
        private TextView mValue2;
        private ImageView mCompare1;
        private ImageView mCompare2;
        private Button mViewMore;
        private ImageView mGraph1;
        private ImageView mGraph2;

        private RelativeLayout mRow1;
        private RelativeLayout mRow2;

    }

    /**
     * Replaces the list reference and asks the list view to rebind; currentDate is not refreshed,
     * so day counts still run from the adapter's creation.
     */
    public void notifyAdapter(ArrayList<ClinicalListViewBean> mClinicalList) {
        this.mClinicalList = mClinicalList;
        notifyDataSetChanged();
    }

}
