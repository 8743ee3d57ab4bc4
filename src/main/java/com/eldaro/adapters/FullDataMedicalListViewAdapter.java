/*
 * Binds named medication groups to list rows. Each row has a header with the group's name and,
 * below it, one bullet-and-text line per entry in the group's data list, built in code on each
 * bind. getView recycles rows through a ViewHolder, clears lines left from an earlier row and
 * rebuilds them. Tapping a line passes text from that entry to the hosting AllDataActivity's
 * openWebView, cut according to the group's name.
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

import com.eldaro.Bean.MedicalListViewDataBean;
import com.eldaro.R;
import com.eldaro.activities.AllDataActivity;
import com.eldaro.customviews.TextviewFont;

import java.util.ArrayList;

public class FullDataMedicalListViewAdapter extends BaseAdapter {

    private ArrayList<MedicalListViewDataBean> mList;
    private Context context;
    /**
     * Holds the data list of the row last bound. Click handlers re-read entries through mList by
     * position, because this field changes as other rows bind.
     */
    private ArrayList<String> mSubList;
    LayoutInflater inflater;
    /**
     * Loaded once per adapter from the app's assets, then set on every line view.
     */
    private Typeface mTypeface;

    public FullDataMedicalListViewAdapter(Context context, ArrayList<MedicalListViewDataBean> mList) {
        this.context = context;
        this.mList = mList;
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
            convertView = inflater.inflate(R.layout.full_data_medical_list_row, null);
            viewHolder = new ViewHolder();
            viewHolder.mMedicationName = convertView.findViewById(R.id.tv_medication_name);
            viewHolder.mSubListLayout = convertView.findViewById(R.id.ll_sub_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        mSubList = mList.get(position).getMedicationDataList();

        // Cleared first because a recycled view still holds the lines and header added for its
        // previous row.
        viewHolder.mSubListLayout.removeAllViews();
        // Hidden by default, so rows with a null or empty list, or an empty first entry, keep the
        // header hidden.
        viewHolder.mMedicationName.setVisibility(View.GONE);

        if ((mSubList != null) && mSubList.size() > 0) {
            if (!mSubList.get(0).equals("")) {

                // Sets the header from the group name, but the loop below can still change its
                // visibility.
                if (!mList.get(position).getMedicationName().equals("")) {
                    viewHolder.mMedicationName.setVisibility(View.VISIBLE);
                    viewHolder.mMedicationName.setText(mList.get(position).getMedicationName());
                } else {
                    viewHolder.mMedicationName.setVisibility(View.GONE);
                }

                for (int i = 0; i < mSubList.size(); i++) {

                    final int finalI = i;

                    LinearLayout linearLayout = new LinearLayout(context);
                    // Padding is in pixels. Each line is a horizontal LinearLayout with the bullet
                    // before the text.
                    linearLayout.setPadding(20, 0, 20, 20);

                    ImageView imgView = new ImageView(context);
                    imgView.setPadding(0, 12, 5, 0);
                    imgView.setImageResource(R.drawable.dashboard_circle);

                    TextviewFont mName = new TextviewFont(context);
                    mName.setTextSize(15);
                    mName.setTypeface(mTypeface);

                    if (!mSubList.get(i).equals("")) {
                        SpannableString content = new SpannableString(mSubList.get(i));
                        content.setSpan(new UnderlineSpan(), 0, mSubList.get(i).length(), 0);
                        mName.setText(content);
                        mName.setVisibility(View.VISIBLE);
                        // Each line also sets the header's visibility, so the last entry decides.
                        // With ["Aspirin", ""] the header ends hidden, and with a non-empty last
                        // entry it ends shown even when the name branch above hid it.
                        viewHolder.mMedicationName.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.VISIBLE);
                    } else {
                        mName.setVisibility(View.GONE);
                        viewHolder.mMedicationName.setVisibility(View.GONE);
                        imgView.setVisibility(View.GONE);
                    }

                    // position and finalI are captured so that each tap re-reads its own entry
                    // from mList rather than from the shared mSubList.
                    mName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The group name here plays the role that the title plays in
                            // FullDataMedicalAdapter. A "Vitals" group opens the text before the
                            // first "-", a "Medications" group opens the text before the first
                            // space, and any other group opens the whole entry.
                            if (mList.get(position).getMedicationName().equals("Vitals")) {
                                String splittedString = mList.get(position).getMedicationDataList().get(finalI);
                                String[] splittedArray = splittedString.split("-");
                                if (splittedArray.length > 0) {
                                    ((AllDataActivity)context).openWebView(splittedArray[0]);
                                }
                            } else if (mList.get(position).getMedicationName().equals("Medications")) {
                                String splittedString = mList.get(position).getMedicationDataList().get(finalI);
                                String[] splittedArray = splittedString.split(" ");
                                if (splittedArray.length > 0) {
                                    ((AllDataActivity)context).openWebView(splittedArray[0]);
                                }
                            } else {
                                String splittedString = mList.get(position).getMedicationDataList().get(finalI);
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
        private TextView mMedicationName;
        private LinearLayout mSubListLayout;
    }

}
