/*
 * Binds dated medical entries to list rows. Each row holds an optional date with a calendar icon
 * and, in its sub-item layout, underlined tappable lines built in code from the entry's value
 * list. getView recycles rows through a ViewHolder, clears the previous lines and then adds one
 * bullet-and-text line per list item. The title passed at construction decides how a tapped line
 * is cut down before it goes to the hosting AllDataActivity's openWebView.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldaro.Bean.MedicalDataBean;
import com.eldaro.R;
import com.eldaro.activities.AllDataActivity;
import com.eldaro.customviews.TextviewFont;

import java.util.ArrayList;

public class FullDataMedicalAdapter extends BaseAdapter {

    private ArrayList<MedicalDataBean> mList;
    private Context context;
    /**
     * Holds the value list of the row last bound. The click handlers read the list again through
     * mList by position, because this field changes as other rows bind.
     */
    private ArrayList<String> mSubList;
    LayoutInflater inflater;
    /**
     * Selects the click rule: "Vitals", "Medications" or anything else. It must be non-null,
     * because the click handler calls equals on it.
     */
    private String title;
    /**
     * Loaded once from the app's assets and shared by every line view this adapter creates.
     */
    private Typeface mTypeface;

    public FullDataMedicalAdapter(Context context, ArrayList<MedicalDataBean> mList, String title) {
        this.context = context;
        this.mList = mList;
        this.title = title;
        inflater = LayoutInflater.from(context);
        this.mTypeface = Typeface.createFromAsset(context.getAssets(), "Raleway-Medium.ttf");
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.medical_all_data_list_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mDate = convertView.findViewById(R.id.tv_date);
            viewHolder.mCalendar = convertView.findViewById(R.id.iv_calendar);
            viewHolder.mSubListLayout = convertView.findViewById(R.id.ll_sub_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mSubList = mList.get(position).getValueList();

        // Cleared first because a recycled view still holds the date and lines added for its
        // previous row.
        viewHolder.mSubListLayout.removeAllViews();
        viewHolder.mCalendar.setVisibility(View.GONE);
        viewHolder.mDate.setVisibility(View.GONE);

        // Rows whose list is null, empty or starts with an empty entry show no date and no lines.
        if ((mSubList != null) && mSubList.size() > 0) {
            // An empty first entry hides the whole row body, even if later entries have text. A
            // row with a non-empty first entry but an empty date shows its lines with no date.
            if (!mSubList.get(0).equals("")) {
                if (!mList.get(position).getDate().equals("")) {
                    viewHolder.mCalendar.setVisibility(View.VISIBLE);
                    viewHolder.mDate.setVisibility(View.VISIBLE);
                    viewHolder.mDate.setText(mList.get(position).getDate());
                } else {
                    viewHolder.mCalendar.setVisibility(View.GONE);
                    viewHolder.mDate.setVisibility(View.GONE);
                }

                for (int i = 0; i < mSubList.size(); i++) {

                    final int finalI = i;

                    // Each line is a LinearLayout, horizontal by default, with the bullet image to
                    // the left of the text. Padding values are in pixels.
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setPadding(20, 0, 20, 20);

                    ImageView imgView = new ImageView(context);
                    imgView.setPadding(0, 12, 5, 0);
                    imgView.setImageResource(R.drawable.dashboard_circle);

                    TextviewFont mName = new TextviewFont(context);
                    mName.setTextSize(15);
                    mName.setTypeface(mTypeface);

                    // Empty entries after the first still add a line, but its bullet and text are
                    // hidden.
                    if (!mSubList.get(i).equals("")) {
                        SpannableString content = new SpannableString(mSubList.get(i));
                        content.setSpan(new UnderlineSpan(), 0, mSubList.get(i).length(), 0);
                        mName.setText(content);
                        mName.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.VISIBLE);
                    } else {
                        mName.setVisibility(View.GONE);
                        imgView.setVisibility(View.GONE);
                    }

                    // finalI and position are captured so that a tap later reads this line's own
                    // entry.
                    mName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Under Vitals, "Pulse-72" opens "Pulse". Under Medications, "Aspirin
                            // 81 mg" opens "Aspirin". An entry made only of separators, such as
                            // "-", splits to an empty array and opens nothing.
                            if (title.equals("Vitals")) {
                                String splittedString = mList.get(position).getValueList().get(finalI);
                                String[] splittedArray = splittedString.split("-");
                                if (splittedArray.length > 0) {
                                    ((AllDataActivity)context).openWebView(splittedArray[0]);
                                }
                            } else if (title.equals("Medications")) {
                                String splittedString = mList.get(position).getValueList().get(finalI);
                                String[] splittedArray = splittedString.split(" ");
                                if (splittedArray.length > 0) {
                                    ((AllDataActivity)context).openWebView(splittedArray[0]);
                                }
                            } else {
                                String splittedString = mList.get(position).getValueList().get(finalI);
                                ((AllDataActivity)context).openWebView(splittedString);
                            }
                        }
                    });
                    linearLayout.addView(imgView);
                    linearLayout.addView(mName);
                    viewHolder.mSubListLayout.addView(linearLayout);
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mDate;
        private ImageView mCalendar;
        private LinearLayout mSubListLayout;
    }

}
