/*
 * Backs a search dropdown for the ClinicalManualData activity that hosts it. Each filter pass
 * re-reads the activity's list on Filter's worker thread and keeps name matches, or a single "No
 * results found" placeholder when none match. publishResults then installs that result as the
 * displayed list. Tapping a real row sends its name, unit, reference range and id back to the
 * activity, saves the visible rows for getListValue, and empties the dropdown. getView, the filter
 * and the tap handler all share mFilteredList, which publishResults replaces and hideList or a tap
 * clears.
 */
package com.eldaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.eldaro.Bean.ClinicalManualDataBean;
import com.eldaro.R;
import com.eldaro.activities.ClinicalManualData;
import com.eldaro.utils.App;

import java.util.ArrayList;
import java.util.Locale;

public class ManualSearchAdapter extends BaseAdapter implements Filterable {

    private ArrayList<ClinicalManualDataBean> mClinicalManualList;
    /**
     * Rows currently displayed. It starts empty, so getCount is 0 until a filter result is
     * published.
     */
    private ArrayList<ClinicalManualDataBean> mFilteredList = new ArrayList<>();
    /**
     * Copies of the rows that were visible at each tap. Entries are only ever added here, and
     * getListValue is the only reader.
     */
    private ArrayList<ClinicalManualDataBean> mTemporaryFilterList = new ArrayList<>();
    private Context context;
    private ValueFilter valueFilter;

    /**
     * The context must be a ClinicalManualData instance, because both the tap handler and
     * performFiltering cast it to that type.
     */
    public ManualSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFilteredList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.clinical_manual_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mComponentName = view.findViewById(R.id.tv_component);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.mComponentName.setText(mFilteredList.get(position).getName());
        // Row 0 is the placeholder only when nothing matched, since performFiltering adds it alone
        // in that case. Those rows get no click action, and the null listener clears one left on a
        // recycled view.
        if (!mFilteredList.get(0).getName().equals("No results found")) {
            viewHolder.mComponentName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClinicalManualData) context).setValuesToSearchBox(mFilteredList.get(position).getName(), mFilteredList.get(position).getUnit(), mFilteredList.get(position).getRefrange(), mFilteredList.get(position).getId());
                    // The shown rows are saved before clearing so a later getListValue call can
                    // confirm that the search box text is a picked name. Clearing them hides the
                    // dropdown.
                    mTemporaryFilterList.addAll(mFilteredList);
                    mFilteredList.clear();
                    notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.mComponentName.setOnClickListener(null);
        }
        return view;
    }

    private class ViewHolder {
        private TextView mComponentName;
    }

    public void hideList() {
        mFilteredList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as a saved row's trimmed name exactly equals valueString, with case
     * counted. For example, a saved "Glucose " with input "Glucose" gives true. It returns false
     * when nothing has been saved yet.
     */
    public boolean getListValue(String valueString) {
        boolean value = false;
        if (mTemporaryFilterList.size() > 0) {

            for (int i = 0; i < mTemporaryFilterList.size(); i++) {
                if (mTemporaryFilterList.get(i).getName().trim().equals(valueString)) {
                    value = true;
                    break;
                } else {
                    value = false;
                }
            }

        } else {
            value = false;
        }
        return value;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request, and the same instance is returned on every later call.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence chars) {
            FilterResults results = new FilterResults();
            ArrayList<ClinicalManualDataBean> filteredList = new ArrayList<>();
            // The source list is fetched fresh on every pass, so changes made in the activity show
            // up on the next filter.
            mClinicalManualList = ((ClinicalManualData) context).getList();
            // For a null or empty query, results.values stays null, and publishResults then
            // installs an empty list that hides all rows.
            if (chars != null && chars.length() > 0) {
                filteredList.clear();
                for (int i = 0; i < mClinicalManualList.size(); i++) {
                    // Only the name is lowercased, with the default locale; the query is compared
                    // as given. For example, "Hemoglobin" matches the query "glob".
                    if (mClinicalManualList.get(i).getName().toLowerCase(Locale.getDefault()).contains(chars)) {
                        // Matches are copied into new beans with the same four fields, rather than
                        // shared with the activity's list.
                        ClinicalManualDataBean clinicalManualBean = new ClinicalManualDataBean();
                        clinicalManualBean.setId(mClinicalManualList.get(i).getId());
                        clinicalManualBean.setName(mClinicalManualList.get(i).getName());
                        clinicalManualBean.setRefrange(mClinicalManualList.get(i).getRefrange());
                        clinicalManualBean.setUnit(mClinicalManualList.get(i).getUnit());
                        filteredList.add(clinicalManualBean);
                    }
                }
                // The NORESULT preference records whether this non-empty query found nothing: true
                // when the placeholder is added, false otherwise.
                if (filteredList.size() == 0) {
                    ClinicalManualDataBean clinicalManualBean = new ClinicalManualDataBean();
                    clinicalManualBean.setId("");
                    clinicalManualBean.setName("No results found");
                    clinicalManualBean.setRefrange("");
                    clinicalManualBean.setUnit("");
                    filteredList.add(clinicalManualBean);
                    App.putBoolean(App.PREF.NORESULT, true);
                } else {
                    App.putBoolean(App.PREF.NORESULT, false);
                }
                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                filteredList.clear();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence chars, FilterResults filterResults) {
            // The list built in performFiltering is swapped in here on the UI thread, then the
            // view is refreshed.
            mFilteredList = filterResults.values != null
                    ? (ArrayList<ClinicalManualDataBean>) filterResults.values
                    : new ArrayList<ClinicalManualDataBean>();
            if (mFilteredList != null) {
                notifyDataSetChanged();
            }
        }
    }


}
