/*
 * Turns a list of clinical tests into list rows, each with an underlined title and up to two
 * results showing date, value, a value colour and an arrow icon. getView reuses or inflates a row
 * through a ViewHolder, lays it out by how many components the test has, then styles each shown
 * result from its flag, or, when the flag is empty, through checkRefRange, which parses the
 * reference-range text and compares the value against it. The viewHolder and
 * mClinicalComponentList fields are set by getView and read by checkRefRange, so checkRefRange
 * only works right after getView has bound the same row. Clicks on the title, view-more button and
 * graph call back into the fragment, and notifyAdapter swaps in a new list and triggers a rebind.
 */
package com.eldaro.adapters;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.ClinicalDataComponentBean;
import com.eldaro.R;
import com.eldaro.fragments.ClinicalFragment;

import java.util.ArrayList;

public class ClinicalAdapter extends BaseAdapter
{
    /**
     * Holder of the row most recently bound in getView, not of any fixed row. checkRefRange writes
     * its colours and icons through this field, so it must run while getView is still binding that
     * row.
     */
    private ViewHolder viewHolder;
    /**
     * Supplies the activity used for the inflater and colour lookups, and receives every click
     * callback from the rows.
     */
    private ClinicalFragment fragment;
    /**
     * Backing list for the rows. The constructor and notifyAdapter store the caller's reference
     * here, and each row position indexes straight into it.
     */
    private ArrayList<ClinicalBean> mClinicalList;
    /**
     * Components of whichever row was bound or clicked last. getView sets it before calling
     * checkRefRange, which reads entries 0 and 1 from it.
     */
    private ArrayList<ClinicalDataComponentBean> mClinicalComponentList = new ArrayList<>();

    /**
     * Only stores its arguments. The first row is inflated and bound later, when the list calls
     * getView.
     */
    public ClinicalAdapter(ClinicalFragment fragment, ArrayList<ClinicalBean> mClinicalList)
    {
        this.fragment = fragment;
        this.mClinicalList = mClinicalList;
    }

    @Override
    public int getCount()
    {
        // Row count equals the number of tests, so the list must not be null when the adapter is
        // first asked for rows.
        return mClinicalList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mClinicalList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so ids are not stable across a list swap in
        // notifyAdapter.
        return i;
    }

    /**
     * Binds the test at position into a new or recycled row. Every visibility that any branch can
     * hide has to be set again on each call, because a recycled view keeps its earlier state. The
     * click listeners are attached here for the same reason.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        // A null view means there is no row to recycle, so a layout is inflated and its child
        // views are cached once in a new holder.
        if (view == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters on the item's root come from the
            // list rather than from a parent group.
            view = layoutInflater.inflate(R.layout.clinical_list_item_layout, null);

            viewHolder = new ClinicalAdapter.ViewHolder();
            viewHolder.mTitle = view.findViewById(R.id.tv_title);
            viewHolder.mDate1 = view.findViewById(R.id.tv_date1);
            viewHolder.mDate2 = view.findViewById(R.id.tv_date2);
            viewHolder.mValue1 = view.findViewById(R.id.tv_value1);
            viewHolder.mValue2 = view.findViewById(R.id.tv_value2);
            viewHolder.mGraph = view.findViewById(R.id.iv_graph_view);
            viewHolder.mCompare1 = view.findViewById(R.id.iv_comparison1);
            viewHolder.mCompare2 = view.findViewById(R.id.iv_comparison2);
            viewHolder.mCalendar1 = view.findViewById(R.id.iv_calendar1);
            viewHolder.mCalendar2 = view.findViewById(R.id.iv_calendar2);
            viewHolder.mViewMore = view.findViewById(R.id.btn_view_more);
            viewHolder.mGraphLayout = view.findViewById(R.id.rl_data_layout);
            viewHolder.mRow1 = view.findViewById(R.id.rl_row1);
            viewHolder.mRow2 = view.findViewById(R.id.rl_row2);
            // Storing the holder in the tag lets later calls for a recycled view skip every
            // findViewById lookup.
            view.setTag(viewHolder);
        }
        else
        {
            // A recycled row brings its cached holder back, which also repoints the shared
            // viewHolder field at this row.
            viewHolder = (ClinicalAdapter.ViewHolder) view.getTag();
        }

        // An empty test name hides the whole row content in the else branch. Only a named test
        // gets a title, result rows and click targets that mean anything.
        if(!mClinicalList.get(position).getTestName().equals(""))
        {
            // Reset to visible first because an empty test name hides the title and an "N" flag or
            // a normal reference-range result hides these icons, and a recycled view would
            // otherwise keep them hidden.
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            viewHolder.mCompare1.setVisibility(View.VISIBLE);
            viewHolder.mCompare2.setVisibility(View.VISIBLE);
            // Caches this test's components in the shared field so that checkRefRange, called
            // below, reads the same list.
            mClinicalComponentList = mClinicalList.get(position).getClinicalFinalList();

            // A null or empty component list goes to the else branch, which hides both result rows
            // and the view-more button.
            if(mClinicalComponentList != null && mClinicalComponentList.size() > 0)
            {
                // The unit comes from the first component only. The unit "" and the unit "1" both
                // leave the title without a suffix.
                String unit = mClinicalList.get(position).getClinicalFinalList().get(0).getUnit();

                if(unit.equals("") || unit.equals("1"))
                {
                    // The underline spans the whole test name, from index 0 to its length.
                    SpannableString content = new SpannableString(mClinicalList.get(position).getTestName());
                    content.setSpan(new UnderlineSpan(), 0, mClinicalList.get(position).getTestName().length(), 0);
                    viewHolder.mTitle.setText(content);
                }

                else
                {
                    // Example: test name "Glucose" with unit "mg/dL" gives the title
                    // "Glucose(mg/dL)", underlined across all 14 characters.
                    SpannableString content = new SpannableString(mClinicalList.get(position).getTestName() + "(" + unit + ")");
                    content.setSpan(new UnderlineSpan(), 0, (mClinicalList.get(position).getTestName() + "(" + unit + ")").length(), 0);
                    viewHolder.mTitle.setText(content);
                }

                // Only two result rows exist, so view-more appears once a third component exists.
                // Size 3 shows it, while sizes 1 and 2 hide it.
                if (mClinicalComponentList.size() > 2)
                {
                    viewHolder.mViewMore.setVisibility(View.VISIBLE);
                }

                else
                {
                    viewHolder.mViewMore.setVisibility(View.GONE);
                }

                // With two or more components, rows 1 and 2 show components 0 and 1, and any
                // further components are reached only through view-more.
                if (mClinicalComponentList.size() >= 2)
                {
                    viewHolder.mCompare1.setVisibility(View.VISIBLE);
                    viewHolder.mCompare2.setVisibility(View.VISIBLE);

                    // A row shows only when both its date and its value are non-empty. If either
                    // is blank, the row, the date and the calendar icon are all hidden.
                    if (!mClinicalComponentList.get(0).getResultDateTime().equals("") && !mClinicalComponentList.get(0).getValue().equals(""))
                    {
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                        viewHolder.mDate1.setVisibility(View.VISIBLE);
                        viewHolder.mCalendar1.setVisibility(View.VISIBLE);
                    }

                    else
                    {
                        viewHolder.mRow1.setVisibility(View.GONE);
                        viewHolder.mDate1.setVisibility(View.GONE);
                        viewHolder.mCalendar1.setVisibility(View.GONE);
                    }

                    // Same rule as for the first row, applied to component 1 and the second row.
                    if (!mClinicalComponentList.get(1).getResultDateTime().equals("") && !mClinicalComponentList.get(1).getValue().equals(""))
                    {
                        viewHolder.mRow2.setVisibility(View.VISIBLE);
                        viewHolder.mDate2.setVisibility(View.VISIBLE);
                        viewHolder.mCalendar2.setVisibility(View.VISIBLE);
                    }

                    else
                    {
                        viewHolder.mRow2.setVisibility(View.GONE);
                        viewHolder.mDate2.setVisibility(View.GONE);
                        viewHolder.mCalendar2.setVisibility(View.GONE);
                    }

                    // Texts are set even for hidden rows, so they are current if the row is shown
                    // again.
                    viewHolder.mDate1.setText(mClinicalComponentList.get(0).getResultDateTime());
                    viewHolder.mDate2.setText(mClinicalComponentList.get(1).getResultDateTime());
                    viewHolder.mValue1.setText(mClinicalComponentList.get(0).getValue());
                    viewHolder.mValue2.setText(mClinicalComponentList.get(1).getValue());

                    // Flags are compared exactly: "" defers to the reference range, "N" gets
                    // gplus_color_1 with no icon, and "H" or "L" get day_color_border with
                    // dashboard_up or dashboard_down.
                    String flag1 = mClinicalComponentList.get(0).getFlag();
                    String flag2 = mClinicalComponentList.get(1).getFlag();

                    if (flag1.equals(""))
                    {
                        // Row index 0 tells checkRefRange to read component 0 and style mValue1
                        // and mCompare1.
                        checkRefRange(mClinicalComponentList.get(0).getRefrange(), 0);
                    }

                    else if (flag1.equals("N"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);
                    }

                    else if (flag1.equals("H"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                    }

                    else if (flag1.equals("L"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                    }

                    if (flag2.equals(""))
                    {
                        // Row index 1 makes checkRefRange read component 1 and style the second
                        // row's views.
                        checkRefRange(mClinicalComponentList.get(1).getRefrange(), 1);
                    }

                    else if (flag2.equals("N"))
                    {
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare2.setVisibility(View.GONE);
                    }

                    else if (flag2.equals("H"))
                    {
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);
                    }

                    else if (flag2.equals("L"))
                    {
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                    }
                }

                else if (mClinicalComponentList.size() == 0)
                {
                    // Never reached, because the enclosing check already requires at least one
                    // component.
                    viewHolder.mRow1.setVisibility(View.GONE);
                    viewHolder.mRow2.setVisibility(View.GONE);
                }

                else if (mClinicalComponentList.size() == 1)
                {
                    // A single component fills row 1 only. The second compare icon is left as it
                    // was, while row 2 itself is hidden below.
                    viewHolder.mCompare1.setVisibility(View.VISIBLE);

                    if (!mClinicalComponentList.get(0).getResultDateTime().equals("") && !mClinicalComponentList.get(0).getValue().equals(""))
                    {
                        viewHolder.mDate1.setVisibility(View.VISIBLE);
                        viewHolder.mRow1.setVisibility(View.VISIBLE);
                        viewHolder.mCalendar1.setVisibility(View.VISIBLE);
                    }

                    else
                    {
                        viewHolder.mRow1.setVisibility(View.GONE);
                        viewHolder.mDate1.setVisibility(View.GONE);
                        viewHolder.mCalendar1.setVisibility(View.GONE);
                    }

                    // Row 2 is hidden outright so that a recycled view does not keep showing
                    // another test's second result.
                    viewHolder.mRow2.setVisibility(View.GONE);

                    viewHolder.mDate1.setText(mClinicalComponentList.get(0).getResultDateTime());
                    viewHolder.mValue1.setText(mClinicalComponentList.get(0).getValue());

                    // The same flag mapping as in the two-component case, applied to the first row
                    // only.
                    String flag = mClinicalComponentList.get(0).getFlag();

                    if (flag.equals(""))
                    {
                        checkRefRange(mClinicalComponentList.get(0).getRefrange(), 0);
                    }

                    else if (flag.equals("N"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                        viewHolder.mCompare1.setVisibility(View.GONE);
                    }

                    else if (flag.equals("H"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                    }

                    else if (flag.equals("L"))
                    {
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                    }
                }
            }

            else
            {
                // No components means nothing to show under the title, so both rows and view-more
                // are hidden.
                viewHolder.mRow1.setVisibility(View.GONE);
                viewHolder.mRow2.setVisibility(View.GONE);
                viewHolder.mViewMore.setVisibility(View.GONE);
            }
        }

        else
        {
           // Hides the title and every result area. A recycled row keeps its old texts, but none
           // of them are visible.
           viewHolder.mTitle.setVisibility(View.GONE);
           viewHolder.mRow1.setVisibility(View.GONE);
           viewHolder.mRow2.setVisibility(View.GONE);
           viewHolder.mViewMore.setVisibility(View.GONE);
        }


        // Listeners are replaced on each bind and capture the final position, so a recycled view
        // always opens the test it currently shows.
        viewHolder.mTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends the test name to the fragment's web view on a title tap.
                fragment.openWebView(mClinicalList.get(position).getTestName());
            }
        });

        viewHolder.mViewMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The list is looked up again by position because the shared field may hold
                // another row's components by the time of the click.
                mClinicalComponentList = mClinicalList.get(position).getClinicalFinalList();

                // The fragment gets the full component list, the test name and the fixed string
                // "oneweek".
                fragment.showFullData(mClinicalComponentList, mClinicalList.get(position).getTestName(), "oneweek");
            }
        });

        viewHolder.mGraph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Sends only the test name and "oneweek" to the fragment, without the component
                // list.
                fragment.sendGraphValueToFragment(mClinicalList.get(position).getTestName(), "oneweek");
            }
        });

        // Returns the bound row, whether it was inflated or recycled.
        return view;
    }

    // Colours the value of row 0 or row 1 according to its reference range
    public void checkRefRange(String refrange, int rowIndex)
    {
        // Any NumberFormatException from a float parse, or an index error from a short split,
        // lands in the catch below. The row then keeps whatever colour and icon were set before
        // the failure.
        try
        {
            // Row 0 and row 1 run the same rules. Row 0 uses component 0, mValue1 and mCompare1,
            // and row 1 uses component 1, mValue2 and mCompare2; any other index changes nothing.
            if(rowIndex == 0)
            {
                // An empty reference range gives day_color_app and no arrow, as the final else
                // shows.
                if(!refrange.equals(""))
                {
                    // Only a value made entirely of digits is compared. "7" passes, while "7.2",
                    // "-3" or "" skip all parsing and get day_color_app with no icon.
                    if ((mClinicalComponentList.get(0).getValue().matches("[0-9]+")))
                    {
                        // The first character picks the parser. The range is non-empty here, so
                        // taking index 0 to 1 is in bounds.
                        if (refrange.substring(0, 1).equals("<"))
                        {
                            // Example: "<=5 mg/dL" splits on whitespace to "<=5", then on "=" to
                            // ["<", "5"]. A range without "=" such as "<5" gives one element, and
                            // the row is left unchanged.
                            String []secondySplit = refrange.split("\\s+")[0].toString().split("=");

                            if(secondySplit.length > 1)
                            {
                                String smallerSubstring = secondySplit[1].toString();

                                if(!smallerSubstring.equals(""))
                                {
                                    // The bound is inclusive. A value of 5 against "<=5" counts as
                                    // normal, while 6 gets day_color_border and the up arrow.
                                    if(Float.parseFloat(mClinicalComponentList.get(0).getValue()) <= Float.parseFloat(smallerSubstring))
                                    {
                                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                        viewHolder.mCompare1.setVisibility(View.GONE);
                                    }

                                    else
                                    {
                                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                                    }
                                }
                            }
                        }

                        else if (refrange.substring(0, 1).equals(">"))
                        {
                            // Example: ">=40 mg/dL" yields the bound "40". A value of 40 or more
                            // is normal, and anything lower gets day_color_border and the down
                            // arrow.
                            String []secondySplit = refrange.split("\\s+")[0].toString().split("=");

                            if(secondySplit.length > 1)
                            {
                                String greterSubstring = secondySplit[1].toString();

                                if(!greterSubstring.equals(""))
                                {
                                    // The bound is inclusive, so a value equal to it is treated as
                                    // within range.
                                    if(Float.parseFloat(mClinicalComponentList.get(0).getValue()) >= Float.parseFloat(greterSubstring))
                                    {
                                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                        viewHolder.mCompare1.setVisibility(View.GONE);
                                    }

                                    else
                                    {
                                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                                    }
                                }
                            }
                        }

                        else if (refrange.equalsIgnoreCase("Clear"))
                        {
                            // "Clear" and "Yellow" must be the whole range text, ignoring case.
                            // Each gets gplus_color_1 and no arrow.
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        }

                        else if(refrange.equalsIgnoreCase("Yellow"))
                        {
                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare1.setVisibility(View.GONE);
                        }

                        else if (refrange.substring(0, 1).matches("[A-Z]+") || refrange.substring(0, 1).matches("[a-z]+"))
                        {
                            // Only the first space-separated word is compared. For example,
                            // "Negative (neg)" gives "Negative".
                            String []subString = refrange.split(" ");

                            // Each named word hides the arrow. Negative and Nonreactive get
                            // gplus_color_1, while Positive and reactive get day_color_border.
                            if (subString[0].toString().equalsIgnoreCase("Negative"))
                            {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("Positive"))
                            {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("Nonreactive"))
                            {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("reactive"))
                            {
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare1.setVisibility(View.GONE);

                            }

                            else
                            {
                                // Any other leading word, such as "Trace", gets day_color_app with
                                // the arrow hidden.
                                viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                viewHolder.mCompare1.setVisibility(View.GONE);
                            }
                        }

                        else if (refrange.substring(0, 1).matches("[0-9]+"))
                        {
                            // A range that starts with a digit is either the token "1+" or a
                            // "low-high" pair, and only the first whitespace-separated token is
                            // used.
                            String []integerArray = refrange.split("\\s+");

                            // With "1+", any value of 1 or more is normal, while 0 gets
                            // day_color_border and the down arrow.
                            if (integerArray[0].toString().equals("1+"))
                            {
                                if(Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) >= 1)
                                {
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                    viewHolder.mCompare1.setVisibility(View.GONE);
                                }

                                else
                                {
                                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                                }
                            }

                            else
                            {
                                // Example: "70-110 mg/dL" gives the token "70-110", which splits
                                // into low "70" and high "110". A token with no dash, such as "5",
                                // gives one element, so nothing is changed.
                                String []secondySplit = integerArray[0].toString().split("-");

                                if(secondySplit.length >= 2)
                                {
                                    String low = secondySplit[0].toString();
                                    String high = secondySplit[1].toString();

                                    Log.e("low", low);
                                    Log.e("high", high);

                                    // Example: "70--110" splits into ["70", "", "110"], so high is
                                    // empty and the else branch gives day_color_app.
                                    if(!low.equals("") && !high.equals(""))
                                    {
                                        // Both ends are inclusive. With 70-110, a value of 90 is
                                        // normal, 65 gets the down arrow and 120 gets the up
                                        // arrow.
                                        if(Float.valueOf(low.trim()) <= Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) && Float.parseFloat(high) >= Float.valueOf(mClinicalComponentList.get(0).getValue().trim()))
                                        {
                                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                            viewHolder.mCompare1.setVisibility(View.GONE);
                                        }

                                        else if(Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) < Float.valueOf(low.trim()))
                                        {
                                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                            viewHolder.mCompare1.setImageResource(R.drawable.dashboard_down);
                                        }

                                        else if(Float.valueOf(mClinicalComponentList.get(0).getValue().trim()) > Float.valueOf(high.trim()))
                                        {
                                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                            viewHolder.mCompare1.setImageResource(R.drawable.dashboard_up);
                                        }

                                        else
                                        {
                                            // The in-range, below and above tests cover every
                                            // parsed number, so this branch only runs if a
                                            // comparison fails for every case.
                                            viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                            viewHolder.mCompare1.setVisibility(View.GONE);
                                        }

                                    }

                                    else
                                    {
                                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                        viewHolder.mCompare1.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }

                    else
                    {
                        // A value that is not all digits is never compared, so it gets the neutral
                        // day_color_app and no icon.
                        viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                        viewHolder.mCompare1.setVisibility(View.GONE);
                    }
                }

                else
                {
                    viewHolder.mValue1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                    viewHolder.mCompare1.setVisibility(View.GONE);
                }
            }

            else if(rowIndex == 1)
            {
                // Second row. The same sequence runs as for row 0, but it reads component 1 and
                // writes to mValue2 and mCompare2.
                if(!refrange.equals(""))
                {
                    if ((mClinicalComponentList.get(1).getValue().matches("[0-9]+")))
                    {
                        if (refrange.substring(0, 1).equals("<"))
                        {
                            String []secondySplit = refrange.split("\\s+")[0].toString().split("=");

                            if(secondySplit.length > 1)
                            {
                                String smallerSubstring = secondySplit[1].toString();

                                if(!smallerSubstring.equals(""))
                                {
                                    // Uses valueOf with trim where row 0 uses parseFloat. For the
                                    // digit-only values that reach this line, the result is the
                                    // same.
                                    if(Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) <= Float.valueOf(smallerSubstring.trim()))
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                        viewHolder.mCompare2.setVisibility(View.GONE);
                                    }

                                    else
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);
                                    }
                                }
                            }
                        }

                        else if (refrange.substring(0, 1).equals(">"))
                        {
                            String []secondySplit = refrange.split("\\s+")[0].toString().split("=");

                            if(secondySplit.length > 1)
                            {
                                String greterSubstring = secondySplit[1].toString();

                                if(!greterSubstring.equals(""))
                                {
                                    // The lower bound is inclusive, matching row 0. Below it gets
                                    // the down arrow.
                                    if(Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) >= Float.valueOf(greterSubstring.trim()))
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                        viewHolder.mCompare2.setVisibility(View.GONE);
                                    }

                                    else
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                                    }
                                }
                            }
                        }

                        else if (refrange.equalsIgnoreCase("Clear"))
                        {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        }

                        else if(refrange.equalsIgnoreCase("Yellow"))
                        {
                            viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                            viewHolder.mCompare2.setVisibility(View.GONE);
                        }

                        else if (refrange.substring(0, 1).matches("[A-Z]+") || refrange.substring(0, 1).matches("[a-z]+"))
                        {
                            // The same first-word mapping as in row 0.
                            String []subString = refrange.split(" ");

                            if (subString[0].toString().equalsIgnoreCase("Negative"))
                            {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("Positive"))
                            {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("Nonreactive"))
                            {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            }

                            else if (subString[0].toString().equalsIgnoreCase("reactive"))
                            {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                viewHolder.mCompare2.setVisibility(View.GONE);

                            }

                            else
                            {
                                viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                viewHolder.mCompare2.setVisibility(View.GONE);
                            }
                        }

                        else if (refrange.substring(0, 1).matches("[0-9]+"))
                        {
                            String []integerArray = refrange.split("\\s+");

                            // The "1+" rule is the same as in row 0, using the second value.
                            if (integerArray[0].toString().equals("1+"))
                            {
                                if(Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) >= 1)
                                {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                    viewHolder.mCompare2.setVisibility(View.GONE);
                                }

                                else
                                {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                    viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                                }
                            }

                            else
                            {
                                // Unlike row 0, there is no length check before indexing. A token
                                // without a dash throws here and is handled by the catch below,
                                // which leaves the row unchanged.
                                String []secondySplit = integerArray[0].toString().split("-");
                                String low = secondySplit[0].toString();
                                String high = secondySplit[1].toString();

                                Log.e("low", low);
                                Log.e("high", high);

                                if(!low.equals("") && !high.equals(""))
                                {
                                    // Inclusive range test, as in row 0. For example, with "3-7",
                                    // a value of 7 is normal and 8 gets the up arrow.
                                    if(Float.valueOf(low.trim()) <= Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) && Float.parseFloat(high) >= Float.valueOf(mClinicalComponentList.get(1).getValue().trim()))
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.gplus_color_1));
                                        viewHolder.mCompare2.setVisibility(View.GONE);
                                    }

                                    else if(Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) < Float.valueOf(low.trim()))
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_down);
                                    }

                                    else if(Float.valueOf(mClinicalComponentList.get(1).getValue().trim()) > Float.valueOf(high.trim()))
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_border));
                                        viewHolder.mCompare2.setImageResource(R.drawable.dashboard_up);
                                    }

                                    else
                                    {
                                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                        viewHolder.mCompare2.setVisibility(View.GONE);
                                    }

                                }

                                else
                                {
                                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                                    viewHolder.mCompare2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    else
                    {
                        viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                        viewHolder.mCompare2.setVisibility(View.GONE);
                    }
                }

                else
                {
                    viewHolder.mValue2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.day_color_app));
                    viewHolder.mCompare2.setVisibility(View.GONE);
                }
            }
        }

        catch (Exception e)
        {
            // The stack trace is printed and binding carries on, so one badly formatted range
            // never stops the row from being returned.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list reference and asks the list to rebind, which calls getCount and getView
     * again for the new data.
     */
    public void notifyAdapter(ArrayList<ClinicalBean> mClinicalList)
    {
        this.mClinicalList = mClinicalList;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views. Rows use two fixed result slots, so the "1" and "2" views
     * match components 0 and 1.
     */
    private class ViewHolder
    {
        private TextView mTitle, mDate1, mDate2, mValue1, mValue2;
        private ImageView mGraph, mCompare1, mCompare2, mCalendar1, mCalendar2;
        private Button mViewMore;
        private RelativeLayout mGraphLayout, mRow1, mRow2;
    }
}
