package com.eldaro.activities;
import android.os.AsyncTask;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.adapters.GraphVariableValueAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

import io.realm.Realm;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored values of one fitness variable, chosen by mTitle, in a list, loaded from Realm
 * off the UI thread.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>,
        View.OnClickListener {
    private ProgressBar mGraphProgressBar;
    private GraphVariableValueAdapter mGraphVariableValueAdapter;
    private RecyclerView rvGraphValue;
    private ArrayList<FitnessGraphValueBean> dataList;
    private String mTitle;
    private TextView tvNoResult;

    // The goal value for each variable is stored as the first key name of its JSON object.
    private String getUnitValueForGoal() {
        // With no goals saved under FITNESS_GOALS_GRAPH the method returns "", the same as when
        // the variable has no goal.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                // Malformed JSON is caught below and also ends in "", so callers cannot tell a bad
                // preference from a missing goal.
                JSONObject mJsonObjectUnitValue = new JSONObject(App
                        .getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                JSONObject mJsonObjectValue = null;
                // mTitle must be set before this runs, since switching on a null String throws.
                // Titles with no case here, such as "Physical", "Overall" and "Mental", get "".
                switch (mTitle) {
                    case "Weight":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("weight");
                        // The value is rounded to one decimal with String.format, parsed back and
                        // formatted again with NumberFormat. This adds grouping and drops a
                        // trailing ".0". For example, 70000 * 0.00220462 = 154.3234 gives "154.3
                        // lbs", and 1234.56 would show as "1,234.6".
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            // grams to pounds
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0)) *
                                                    0.00220462))) + " lbs";
                        }
                        break;
                    // Locale.US keeps "." as the decimal mark in the formatted string, which
                    // Double.parseDouble needs on devices whose locale uses a comma. For example,
                    // 80 * 0.393701 = 31.49608 gives "31.5\"".
                    case "Waist":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("waist");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            // centimetres to inches
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0)) *
                                                    0.393701))) + "\"";
                        }
                        break;
                    // BMI and the later numeric goals are shown as stored apart from the
                    // one-decimal rounding. For example, "120" gives "120 mm Hg".
                    case "BMI":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("bmi");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " kg/m²";
                        }
                        break;
                    case "Systolic":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("systolic");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mm Hg";
                        }
                        break;
                    case "Diastolic":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("diastolic");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mm Hg";
                        }
                        break;

                    case "Pulse":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("pulse");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " bpm";
                        }
                        break;

                    case "LDL":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("ldl");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "HDL":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("hdl");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Triglycerides":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("triglycerides");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Glucose":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("bg");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " mg/dL";
                        }
                        break;

                    case "Temperature":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("temperature");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return NumberFormat.getNumberInstance(Locale.US)
                                    .format(Double.parseDouble(String.format
                                            (Locale.US, "%.1f", Double.parseDouble
                                                    (mJsonObjectValue.names().getString(0))))) + " ℉";
                        }
                        break;

                    // The minutes are cut to an int before conversion, so "450.7" is passed as
                    // 450.
                    case "Total Sleep":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("sleep");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;

                    // Height goes to Utils as the full double, with no rounding here.
                    case "Height":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("height");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertCMToFitAndInch(Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    case "Awake":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("awake");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    case "Time In Bed":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("timeinbed");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return Utils.convertMinuteToDayAndHours((int) Double.parseDouble(mJsonObjectValue
                                    .names().getString(0)));
                        }
                        break;
                    // The key is shown as it is stored, with no rounding, so "85" gives "85%" and
                    // "85.25" gives "85.25%".
                    case "Efficiency":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("efficiency");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return mJsonObjectValue.names().getString(0) + "%";
                        }
                        break;
                    // Wakeups is the only goal returned with no unit.
                    case "Wakeups":
                        mJsonObjectValue = mJsonObjectUnitValue.optJSONObject("wakeups");
                        if (mJsonObjectValue != null && mJsonObjectValue.names() != null && mJsonObjectValue
                                .names().length() > 0) {
                            return mJsonObjectValue.names().getString(0);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The params argument is never read; the task works on the fields of the enclosing activity.
     */
    private class GraphValueAsyncTask extends AsyncTask<ArrayList<FitnessGraphValueBean>, Void,
            ArrayList<FitnessGraphValueBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar is shown before the query starts and hidden again in onPostExecute.
            mGraphProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<FitnessGraphValueBean> doInBackground(ArrayList<FitnessGraphValueBean>... params) {
            // A Realm instance may only be used on the thread that opened it, so this task opens
            // its own instance and closes it below on the same thread.
            Realm mRealm = Realm.getDefaultInstance();

            // Results are added to dataList without clearing it, so running the task twice shows
            // each entry twice. A title with no case here leaves the list as it was.
            switch (mTitle) {
                case "Weight":
                    dataList.addAll(getDataForWeight(mRealm));
                    break;
                case "Waist":
                    dataList.addAll(getDataForWaist(mRealm));
                    break;
                case "BMI":
                    dataList.addAll(getDataForBMI(mRealm));
                    break;
                case "Systolic":
                    // Systolic, diastolic and pulse share one query and are told apart by the
                    // field name passed in.
                    dataList.addAll(getDataForBloodPressure("systolic", mRealm));
                    break;
                case "Diastolic":
                    dataList.addAll(getDataForBloodPressure("diastolic", mRealm));
                    break;
                case "Pulse":
                    dataList.addAll(getDataForBloodPressure("pulse", mRealm));
                    break;
                case "LDL":
                    dataList.addAll(getDataForCholesterol("ldl", mRealm));
                    break;
                case "HDL":
                    dataList.addAll(getDataForCholesterol("hdl", mRealm));
                    break;
                case "Triglycerides":
                    dataList.addAll(getDataForCholesterol("triglycerides", mRealm));
                    break;
                case "Glucose":
                    dataList.addAll(getDataForBloodGlucose(mRealm));
                    break;
                case "Temperature":
                    dataList.addAll(getDataForTemperature(mRealm));
                    break;
                case "Total Sleep":
                    // The sleep titles map to different field names: "Total Sleep" reads
                    // "timeAsleep" and "Wakeups" reads "numberOfWakeups".
                    dataList.addAll(getDataForSleep("timeAsleep", mRealm));
                    break;
                case "Height":
                    dataList.addAll(getDataForHeight(mRealm));
                    break;
                case "Awake":
                    dataList.addAll(getDataForSleep("awake", mRealm));
                    break;
                case "Time In Bed":
                    dataList.addAll(getDataForSleep("timeInBed", mRealm));
                    break;
                case "Efficiency":
                    dataList.addAll(getDataForSleep("efficiency", mRealm));
                    break;
                case "Wakeups":
                    dataList.addAll(getDataForSleep("numberOfWakeups", mRealm));
                    break;
                // The three mood titles have graph data but no goal in getUnitValueForGoal.
                case "Physical":
                    dataList.addAll(getDataForMyHealth("physicalMoodValue", mRealm));
                    break;
                case "Overall":
                    dataList.addAll(getDataForMyHealth("generalMoodValue", mRealm));
                    break;
                case "Mental":
                    dataList.addAll(getDataForMyHealth("mentalMoodValue", mRealm));
                    break;
            }
            // The instance is closed before the list is returned. The beans added to dataList are
            // read after this point.
            mRealm.close();
            // The field itself is returned, so data in onPostExecute is the same list as dataList.
            return dataList;
        }


        @Override
        protected void onPostExecute(ArrayList<FitnessGraphValueBean> data) {
            super.onPostExecute(data);
            // The bar is hidden whether or not any rows were found.
            mGraphProgressBar.setVisibility(View.GONE);
            // A null or empty result shows the no-result text and hides the list.
            if (data != null && data.size() > 0) {
                tvNoResult.setVisibility(View.GONE);
                rvGraphValue.setVisibility(View.VISIBLE);
                // With no adapter set yet, the list is made visible but nothing tells it to
                // redraw.
                if (mGraphVariableValueAdapter != null) {
                    mGraphVariableValueAdapter.notifyDataSetChanged();
                }
            } else {
                tvNoResult.setVisibility(View.VISIBLE);
                rvGraphValue.setVisibility(View.GONE);
            }
            // This runs in both branches, after visibility is set, so it also runs when the list
            // is empty.
            filterOneWeekData();
        }
    }

}
