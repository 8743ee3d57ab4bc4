/*
 * Binds a list of clinical test results to list rows, each showing an underlined test name, its
 * value, a comparison arrow and a graph icon. getView inflates or recycles a row, resets it, and
 * then colors the value in one of two ways: from the row's flag, or, when the flag is empty,
 * through checkRefRange, which parses the reference range text. Both methods write through the
 * shared viewHolder field, so checkRefRange acts on whichever row getView bound last and has to be
 * called only during that binding. Tapping a test name passes the name to the hosting
 * AllDataActivity to open a web view.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalListViewDataBean;
import com.eldaro.R;
import com.eldaro.activities.AllDataActivity;

import java.util.ArrayList;

public class FullDataClinicalListViewAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and read directly by getCount, getItem and every row binding.
     * Each bean's name, value, flag and refrange must be non-null, because the binding calls
     * equals on each of them.
     */
    private ArrayList<ClinicalListViewDataBean> mClinicalComponentList;
    /**
     * Holder of the row currently being bound. getView sets it and checkRefRange reads it, which
     * is the only way checkRefRange reaches the row's views.
     */
    private ViewHolder viewHolder;
    /**
     * Used for inflation and color lookups. The name click casts it to AllDataActivity, so the
     * adapter has to be created with that activity.
     */
    private Context context;

    public FullDataClinicalListViewAdapter(Context context,ArrayList<ClinicalListViewDataBean> mClinicalComponentList) {
        this.context = context;
        this.mClinicalComponentList = mClinicalComponentList;
    }

    @Override
    public int getCount() {
        return mClinicalComponentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mClinicalComponentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The first use of a row inflates the layout and caches its four child views in a
        // ViewHolder stored as the view's tag, so later recycles skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.full_data_clinical_list_row, null);

            viewHolder = new ViewHolder();
            viewHolder.mTestName = convertView.findViewById(R.id.tv_test_name);
            viewHolder.mValue = convertView.findViewById(R.id.tv_value);
            viewHolder.mComparison = convertView.findViewById(R.id.iv_comparison);
            viewHolder.mGraph = convertView.findViewById(R.id.iv_graph);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A recycled view may still show an earlier row's name, value, color and arrow, or have
        // the arrow hidden, so all are reset before this row decides.
        viewHolder.mTestName.setText("");
        viewHolder.mValue.setText("");
        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
        viewHolder.mComparison.setImageDrawable(null);
        viewHolder.mComparison.setVisibility(View.VISIBLE);
        // The graph icon depends on the name alone, so a row with a name but an empty value still
        // shows it.
        if(!mClinicalComponentList.get(position).getName().equals("")){
            viewHolder.mGraph.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mGraph.setVisibility(View.GONE);
        }

        // When the name or the value is empty, the row keeps the empty text, default color and no
        // arrow set above.
        if(!mClinicalComponentList.get(position).getName().equals("") && !mClinicalComponentList.get(position).getValue().equals("")) {

            // The span runs from index 0 to the name's length, so the whole name is underlined as
            // a tappable link.
            SpannableString content = new SpannableString(mClinicalComponentList.get(position).getName());
            content.setSpan(new UnderlineSpan(), 0, mClinicalComponentList.get(position).getName().length(), 0);

            viewHolder.mTestName.setText(content);
            viewHolder.mValue.setText(mClinicalComponentList.get(position).getValue());

            // A non-empty flag always wins over the reference range. "N" hides the arrow, "H"
            // shows the up arrow and "L" the down arrow. Any other flag keeps the default color
            // and no arrow.
            String flag = mClinicalComponentList.get(position).getFlag();
            if (flag.equals("")) {
                String refrange = mClinicalComponentList.get(position).getRefrange();
                checkRefRange(refrange, position);
            } else {
                if (flag.equals("N")){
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
        }

        // A new listener is set on each bind and replaces the one a recycled view carried, so a
        // tap always uses this row's position. The name is passed even when it is empty.
        viewHolder.mTestName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AllDataActivity)context).openWebView(mClinicalComponentList.get(position).getName());
            }
        });

        return convertView;
    }

    // Colors the value and sets the comparison arrow from the reference range when no flag is given.
    public void checkRefRange(String refrange, int position) {
        if(!refrange.equals("")){
            // Only whole non-negative numbers are compared. A value such as "5.5" or "-3" fails
            // the [0-9]+ test and takes the outer else branch, which uses the default color and
            // hides the arrow.
            boolean digitsOnly = (mClinicalComponentList.get(position).getValue().matches("[0-9]+"));
            if (digitsOnly) {
                // Expects the first whitespace token to look like "<=X". For example, "<=200
                // mg/dL" gives X = 200: a value of 180 gets the normal color, and 220 gets the
                // highlight color plus an arrow. "<200" has no "=", so nothing is set.
                if ((refrange.substring(0,1).equals("<"))) {
                    String[] array = refrange.split("\\s+");
                    String smaller = array[0].toString();
                    String splicedSmallerArray[] = smaller.split("=");
                    String smallerString = splicedSmallerArray.length > 1 ? splicedSmallerArray[1].toString() : "";
                    if(!smallerString.equals("")){
                        if(Float.parseFloat(mClinicalComponentList.get(position).getValue()) <= Float.parseFloat(smallerString)) {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                            viewHolder.mComparison.setVisibility(View.GONE);
                        } else {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                            viewHolder.mComparison.setImageResource(R.drawable.dashboard_up);
                        }
                    }
                }
                else if(refrange.substring(0,1).equals(">")){
                    String[] array = refrange.split("\\s+");
                    String greter = array[0].toString();
                    String splicedGrtArray[] = greter.split("=");
                    String greterString = splicedGrtArray.length > 1 ? splicedGrtArray[1].toString() : "";
                    if(!greterString.equals("")){
                        if(Float.parseFloat(mClinicalComponentList.get(position).getValue()) >= Float.parseFloat(greterString)) {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                            viewHolder.mComparison.setVisibility(View.GONE);
                        } else {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                            viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
                        }
                    }
                }
                else if(refrange.equalsIgnoreCase("Clear")){
                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                    viewHolder.mComparison.setVisibility(View.GONE);
                }
                else if(refrange.equalsIgnoreCase("Yellow")){
                    viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                    viewHolder.mComparison.setVisibility(View.GONE);
                }
                else if(refrange.substring(0,1).matches("[A-Z]+") || refrange.substring(0,1).matches("[a-z]+")) {
                    String array[] = refrange.split(" ");
                    if(array[0].toString().equalsIgnoreCase("Negative")){
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    }
                    else if(array[0].toString().equalsIgnoreCase("Positive")){
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    }
                    else if(array[0].toString().equalsIgnoreCase("Nonreactive")){
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    }
                    else if(array[0].toString().equalsIgnoreCase("reactive")){
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    } else {
                        viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                        viewHolder.mComparison.setVisibility(View.GONE);
                    }
                }
                else if(refrange.substring(0,1).matches("[0-9]+")){
                    String[] splitEqvalent = refrange.split("\\s+");

                    // For "1+", a value of 1 or more counts as normal, and 0 gets the highlight
                    // color with a down arrow.
                    if(splitEqvalent[0].toString().equals("1+")){
                        if(Float.valueOf(mClinicalComponentList.get(position).getValue().trim()) >= 1){
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                            viewHolder.mComparison.setVisibility(View.GONE);
                        } else {
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                            viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
                        }
                    } else{
                        // Splitting "70-100" on "-" gives low 70 and high 100. A value of 85 is in
                        // range, 65 gets the down arrow and 120 gets the up arrow. Both bounds are
                        // inclusive, so 70 and 100 are normal. A token with no "-", such as "5",
                        // leaves the high bound empty and falls to the default color with no
                        // arrow.
                        String refArray[] = splitEqvalent[0].toString().split("-");
                        String lowValue = refArray[0].toString();
                        String highValue = refArray.length > 1 ? refArray[1].toString() : "";
                        Log.e("low", lowValue);
                        Log.e("high", highValue);
                        if(!lowValue.equals("") && !highValue.equals("")) {
                            if (Float.valueOf(lowValue.trim()) <= Float.valueOf(mClinicalComponentList.get(position).getValue().trim()) && Float.parseFloat(highValue) >= Float.valueOf(mClinicalComponentList.get(position).getValue().trim())) {
                                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.gplus_color_1));
                                viewHolder.mComparison.setVisibility(View.GONE);
                            } else if (Float.valueOf(mClinicalComponentList.get(position).getValue().trim()) < Float.valueOf(lowValue.trim())) {
                                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                viewHolder.mComparison.setImageResource(R.drawable.dashboard_down);
                            } else if (Float.valueOf(mClinicalComponentList.get(position).getValue().trim()) > Float.valueOf(highValue.trim())) {
                                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_border));
                                viewHolder.mComparison.setImageResource(R.drawable.dashboard_up);
                            } else {
                                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                                viewHolder.mComparison.setVisibility(View.GONE);
                            }
                        } else{
                            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                            viewHolder.mComparison.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
                viewHolder.mComparison.setVisibility(View.GONE);
            }
        } else{
            viewHolder.mValue.setTextColor(ContextCompat.getColor(context, R.color.day_color_app));
            viewHolder.mComparison.setVisibility(View.GONE);
        }

    }

    /**
     * Caches a row's four views and is stored as the row's tag, so recycled rows reuse the same
     * lookups.
     */
    private class ViewHolder {
        private TextView mTestName, mValue;
        private ImageView mComparison,mGraph;
    }

}
