package com.eldaro.activities;

import android.content.Intent;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import com.eldaro.Bean.BloodPressureTable;
import com.eldaro.Bean.CholesterolTable;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.MyHealthTable;
import com.eldaro.Bean.SleepTable;
import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one fitness metric chosen by mTitle. Every per-metric switch matches the exact English
 * titles, so an unmatched title falls back to 0, 0.0 or "".
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>,
        View.OnClickListener {

    private TextView tvVariable;
    private String mTitle;
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    private ArrayList<FitnessGraphDataBean> dataGraphTempOneWeekList;
    private ArrayList<Long> datesList;
    private String source = "";

    /**
     * Method for getting day from milliseconds
     *
     * @param creationDate long
     * @return String
     */
    private String getDayFromMilliseconds(long creationDate) {
        String title = "";
        // Uses the device's default time zone, so a timestamp near midnight can name different
        // days on different devices.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(creationDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                title = getString(R.string.text_sunday);
                break;

            case Calendar.MONDAY:
                title = getString(R.string.text_monday);
                break;

            case Calendar.TUESDAY:
                title = getString(R.string.text_tuesday);
                break;

            case Calendar.WEDNESDAY:
                title = getString(R.string.text_wednesday);
                break;

            case Calendar.THURSDAY:
                title = getString(R.string.text_thursday);
                break;

            case Calendar.FRIDAY:
                title = getString(R.string.text_friday);
                break;

            case Calendar.SATURDAY:
                title = getString(R.string.text_saturday);
                break;
        }
        return title;
    }

    /**
     * Method for getting value from the blood pressure result
     *
     * @param bloodPressureTable BloodPressureTable
     * @return Double
     */
    private Double getValueFromBloodPressureResult(BloodPressureTable bloodPressureTable) {
        // Any other title returns 0.0.
        Double result = 0.0;
        switch (mTitle) {
            case "Systolic":
                result = bloodPressureTable.getSystolic();
                break;

            case "Diastolic":
                result = bloodPressureTable.getDiastolic();
                break;

            case "Pulse":
                result = bloodPressureTable.getPulse();
                break;
        }
        return result;
    }

    /**
     * Method for getting value from the cholesterol result
     *
     * @param cholesterolTable CholesterolTable
     * @return double
     */
    private double getValueFromCholesterolResult(CholesterolTable cholesterolTable) {
        double result = 0.0;
        switch (mTitle) {
            case "LDL":
                result = cholesterolTable.getLdl();
                break;

            case "HDL":
                result = cholesterolTable.getHdl();
                break;

            case "Triglycerides":
                result = cholesterolTable.getTriglycerides();
                break;
        }
        return result;
    }

    /**
     * Method for getting value from the sleeptable result
     *
     * @param sleepTable SleepTable
     * @return double
     */
    private double getValueFromSleepResult(SleepTable sleepTable) {
        double result = 0.0;
        switch (mTitle) {
            case "Total Sleep":
                result = sleepTable.getTimeAsleep();
                break;

            case "Awake":
                result = sleepTable.getAwake();
                break;

            case "Time In Bed":
                result = sleepTable.getTimeInBed();
                break;

            case "Efficiency":
                result = sleepTable.getEfficiency();
                break;

            case "Wakeups":
                result = sleepTable.getNumberOfWakeups();
                break;
        }
        return result;
    }

    /**
     * Returns "" rather than "0" for any other title, so a caller parsing the result as a number
     * must handle the empty string.
     */
    private String getValueFromMyHealthResult(MyHealthTable myHealthTable) {
        String value = "";
        switch (mTitle) {
            case "Physical":
                value = myHealthTable.getPhysicalMoodValue() + "";
                break;

            case "Overall":
                value = myHealthTable.getGeneralMoodValue() + "";
                break;

            case "Mental":
                value = myHealthTable.getMentalMoodValue() + "";
                break;
        }
        return value;
    }

    /**
     * Method for filtering the one week data
     */
    private void filterOneWeekData() {
        // With fewer than seven dates, the list is replaced by the dates between now and seven
        // days back. The padding below reads datesList by index up to 6, so it needs seven entries
        // whenever dataGraphValueList has fewer than seven.
        if (datesList.size() < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            datesList.clear();
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis());
        }
        // Copies the first seven values and pads the rest with zero-valued entries dated from
        // datesList at the same index. With 3 values, indices 0-2 copy them and indices 3-6 take
        // datesList[3..6] with value 0.
        for (int index = 0; index < 7; index++) {
            FitnessGraphDataBean bean = new FitnessGraphDataBean();
            if (index >= dataGraphValueList.size()) {
                bean.setCreationData(datesList.get(index));
                bean.setValue(0.0f);
            } else {
                bean.setCreationData(dataGraphValueList.get(index).getCreationData());
                bean.setValue(dataGraphValueList.get(index).getValue());
            }
            // Appends without clearing, so the list must start empty for the graph to get exactly
            // seven points.
            dataGraphTempOneWeekList.add(bean);
        }
        // The reversal moves the padded zero days to the start of the graph.
        Collections.reverse(dataGraphTempOneWeekList);
        setValueToGraph(dataGraphTempOneWeekList, 7);
    }

    /**
     * Method for getting the formatted value with its unit on the basis of the selected variable
     *
     * @param value graph value of the selected variable
     * @return String
     */
    private String getUnit(double value) {
        String provideUnit = "";
        switch (mTitle) {

            case "Height":
                provideUnit = Utils.convertCMToFitAndInch(value);
                break;

            case "Weight":
                // Convert to lbs
                double weight = Double.parseDouble(String.format(Locale.US, "%.1f",
                        (0.00220462 * value)));
                // The factor converts grams to pounds: 70000 becomes 154.32, then "154.3 lbs".
                // Formatting with Locale.US keeps '.' as the separator, so parseDouble accepts the
                // rounded text under any device locale. NumberFormat adds grouping and drops a
                // trailing zero, so 1234.0 becomes "1,234".
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(weight) + " lbs";
                break;

            case "Waist":
                // Convert cm to inch
                double waist = Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                // 80 cm becomes 31.496, which rounds to 31.5 and is shown as 31.5".
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(waist) + "\"";
                break;

            case "BMI":
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " kg/m\u00B2";
                break;

            case "Systolic":

            case "Diastolic":
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " mm Hg";
                break;

            case "Pulse":
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " bpm";
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " mg/dL";
                break;

            case "Temperature":
                // The ℉ sign is appended with no conversion, so the value is shown as stored.
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + " \u2109";
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                // The cast drops fractional minutes before formatting, so 420.9 becomes 420.
                provideUnit = Utils.convertMinuteToDayAndHours((int) value);
                break;

            case "Efficiency":
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(String.format(Locale.US, "%.1f", value)))
                        + "%";
                break;
            case "Wakeups":
                // Rounds partial counts up, so 2.1 is shown as "3".
                provideUnit = NumberFormat.getNumberInstance(Locale.US).format(Math.ceil(value));
                break;
        }
        return provideUnit;
    }

    /**
     * Method for open full graph view
     *
     * @param selectedFilter int
     */
    private void openFullGraphView(int selectedFilter) {
        Intent intent = new Intent(this, FitnessLineFullGraphActivity.class);
        // Passes the label shown on screen, not mTitle.
        intent.putExtra("title", tvVariable.getText().toString());
        intent.putExtra("default_source", source);
        // The lists travel as Serializable extras, so FitnessGraphDataBean must stay serializable,
        // and long lists enlarge the Intent.
        intent.putExtra("graph_value_list", dataGraphValueList);
        intent.putExtra("selected_filter", selectedFilter);
        intent.putExtra("dates_list", datesList);
        startActivity(intent);
    }

    /**
     * Only Weight and Waist are converted, using the same factors and one-decimal rounding as
     * getUnit and getGoal so points, labels and the goal line share units. A title with no case
     * returns 0.
     */
    private float convertValueInRequiredUnitForGraph(float value) {
        float convertedValue = 0;
        switch (mTitle) {

            case "Height":
                convertedValue = value;
                break;

            case "Weight":
                // Convert to lbs

                value = (float) Double.parseDouble(String.format(Locale.US, "%.1f",
                        (0.00220462 * value)));
                convertedValue = value;
                break;

            case "Waist":
                // Convert cm to inch
                value = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                convertedValue = value;
                break;

            case "BMI":
                convertedValue = value;
                break;

            case "Systolic":

            case "Diastolic":

                convertedValue = value;
                break;

            case "Pulse":
                convertedValue = value;
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":

                convertedValue = value;
                break;

            case "Temperature":

                convertedValue = value;
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                convertedValue = value;
                break;

            case "Efficiency":

                convertedValue = value;
                break;
            case "Wakeups":

                convertedValue = value;
                break;
        }
        return convertedValue;
    }


    /**
     * Method for getting the unit text of the selected variable
     *
     * @return String
     */
    private String getUnitText() {
        // Wakeups and unknown titles get no unit text and return "".
        String provideUnit = "";
        switch (mTitle) {

            case "Height":
                provideUnit = "cm";
                break;

            case "Weight":

                provideUnit = "lbs";
                break;

            case "Waist":
                provideUnit = "inch";
                break;

            case "BMI":
                provideUnit = "kg/m" + '\u00B2';
                break;

            case "Systolic":

            case "Diastolic":

                provideUnit = "mm Hg";
                break;

            case "Pulse":

                provideUnit = "bpm";
                break;

            case "LDL":

            case "HDL":

            case "Triglycerides":

            case "Glucose":

                provideUnit = "mg/dL";
                break;

            case "Temperature":

                provideUnit = '\u2109' + "";
                break;

            case "Total Sleep":

            case "Awake":

            case "Time In Bed":
                // Sleep values are graphed as raw minutes because
                // convertValueInRequiredUnitForGraph passes them through.
                provideUnit = "min";
                break;

            case "Efficiency":

                provideUnit = "%";
                break;
        }
        return provideUnit;
    }

    /**
     * Method for get fitness goal value stored in preferences
     *
     * @return float
     */
    private float getGoal() {
        float fitnessGoalValue = 0f;
        // An empty preference skips parsing and returns 0.
        if (App.getString(App.PREF.FITNESS_GOALS_GRAPH, "").length() > 0) {
            try {
                JSONObject fitnessGoalsObject = new JSONObject(App.getString(App.PREF.FITNESS_GOALS_GRAPH, ""));
                JSONObject valueObject = null;
                switch (mTitle) {
                    case "Height":
                        valueObject = fitnessGoalsObject.optJSONObject("height");
                        // Each goal is stored as the first key name of the metric's object, not as
                        // its value. For example {"height":{"170":…}} gives 170. A missing object
                        // or one with no keys leaves the goal at 0.
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Weight":
                        valueObject = fitnessGoalsObject.optJSONObject("weight");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            // Convert to lbs
                            float value = Float.parseFloat(valueObject.names().getString(0));
                            // Uses the same factor and rounding as the plotted weights, so the
                            // goal line lines up with the points.
                            fitnessGoalValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f",
                                    (0.00220462 * value)));
                        }
                        break;
                    case "Waist":
                        valueObject = fitnessGoalsObject.optJSONObject("waist");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            // Convert cm to inch
                            float value = Float.parseFloat(valueObject.names().getString(0));
                            fitnessGoalValue = (float) Double.parseDouble(String.format(Locale.US, "%.1f", (0.393701 * value)));
                        }
                        break;
                    case "BMI":
                        // Not converting any goal unit.
                        valueObject = fitnessGoalsObject.optJSONObject("bmi");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0) {
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        }
                        break;
                    case "Systolic":
                        valueObject = fitnessGoalsObject.optJSONObject("systolic");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Diastolic":
                        valueObject = fitnessGoalsObject.optJSONObject("diastolic");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Pulse":
                        valueObject = fitnessGoalsObject.optJSONObject("pulse");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "LDL":
                        valueObject = fitnessGoalsObject.optJSONObject("ldl");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "HDL":
                        valueObject = fitnessGoalsObject.optJSONObject("hdl");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Triglycerides":
                        valueObject = fitnessGoalsObject.optJSONObject("triglycerides");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Glucose":
                        // The glucose goal is stored under the key "bg".
                        valueObject = fitnessGoalsObject.optJSONObject("bg");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Temperature":
                        valueObject = fitnessGoalsObject.optJSONObject("temperature");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Float.parseFloat(valueObject.names().getString(0));
                        break;
                    case "Total Sleep":
                        valueObject = fitnessGoalsObject.optJSONObject("sleep");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Integer.parseInt(valueObject.names().getString(0));
                        break;
                    case "Awake":
                        valueObject = fitnessGoalsObject.optJSONObject("awake");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Integer.parseInt(valueObject.names().getString(0));
                        break;
                    case "Time In Bed":
                        valueObject = fitnessGoalsObject.optJSONObject("timeinbed");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Integer.parseInt(valueObject.names().getString(0));
                        break;
                    case "Efficiency":
                        valueObject = fitnessGoalsObject.optJSONObject("efficiency");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Integer.parseInt(valueObject.names().getString(0));
                        break;
                    case "Wakeups":
                        valueObject = fitnessGoalsObject.optJSONObject("wakeups");
                        if (valueObject != null && valueObject.names() != null && valueObject.names().length() > 0)
                            fitnessGoalValue = Integer.parseInt(valueObject.names().getString(0));
                        break;
                }
            } catch (JSONException exception) {
                // Malformed goal JSON is only logged, and the goal stays 0.
                exception.printStackTrace();
            }
        }
        return fitnessGoalValue;
    }
}
