package com.eldaro.activities;

import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.BloodPressureTable;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONObject;

/**
 * This screen draws a line graph and a collapsible list. It also serves as its own loader callback
 * for JSONObject results and as its own click listener.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {

    /**
     * Every query filters on this value, so readings stored under another source are never
     * counted.
     */
    private String source = "";
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    /**
     * These are day starts walked newest first: index 0 is labelled today, and each later index is
     * an older day.
     */
    private ArrayList<Long> datesList;
    /**
     * Its size decides whether the group after this week is labelled as last week.
     */
    private ArrayList<Integer> weekDayList;


    /*
     * Builds the collapsible list values for the blood pressure graph, grouped by week,
     * and fills dataGraphValueList with one graph point per day.
     */

    private ArrayList<FitnessGraphValueBean> getDataForBloodPressure(String keyType, Realm realm) {
        // keyType names the numeric BloodPressureTable field being graphed. Rows where that field
        // is zero or less are left out of every per-day value.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Results are sorted newest first, so last() is the oldest matching reading for this user,
        // source and measure. Its date sets how far back the date list reaches.
        final RealmResults<BloodPressureTable> realmResults = realm.where(BloodPressureTable.class).
                equalTo("userId", App.getString(App.PREF.USERID, ""))
                .equalTo("source", source)
                .greaterThan(keyType, 0d)
                .findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // datesList is only replaced when the oldest reading has a positive date. Otherwise it
            // keeps whatever it held before this call.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, dates from one year back up to now are listed, so the list still
            // shows empty weeks.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        // With a null or empty date list nothing is added, and an empty list is returned.
        if (datesList != null && datesList.size() > 0) {
            Calendar dayValueCalendar = null;
            Calendar lastsumCalendar = null;
            Calendar lastSumValueCalendar = null;
            for (int i = 0; i < datesList.size(); i++) {

                // These calendars only carry instants for the queries. The GMT zone does not
                // change getTimeInMillis.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the device's default
                // time zone. Weeks here run Monday to Sunday. On Wednesday (4) this week shows 3
                // days, today back to Monday; on Sunday (1) it shows all 7.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if (weekDay > 1) {
                        // Index weekDay-2 is this week's Monday, e.g. 2 on Wednesday. When the
                        // date list is shorter than that, the oldest date is used instead.
                        if (weekDay - 2 <= datesList.size() - 1)
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // The header value is the average over readings from the start of this
                        // week's Monday onward.
                        double firstSumValue = realm.where(BloodPressureTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source)
                                .average(keyType);

                        // A non-positive average is shown as N/A rather than as a number.
                        String weekSum = firstSumValue > 0 ? getUnit(firstSumValue) : "N/A";
                        headerBean.setTotal(weekSum);
                        tempArrayList.add(headerBean);

                        // This counts down weekDay-1 days, adding one row and one graph point per
                        // day. The i < size check ends it early when datesList holds fewer dates
                        // than this week has days.
                        for (int j = (weekDay - 1); j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // On the first pass i is still 0, and that row is labelled today
                                // instead of with its week day name.
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<BloodPressureTable> oneDayResult = null;
                                double totalAverage = 0d;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                                    // Today's bucket has only a lower bound, so it counts every
                                    // reading from the start of today onward.
                                    oneDayResult = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .average(keyType);


                                } else {
                                    if (i > 0)
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // The bucket for date i is the half-open range from
                                        // datesList[i] up to, but not including, datesList[i-1].
                                        // Dates are walked newest first, so datesList[i-1] is the
                                        // start of the next newer day. Each reading falls into
                                        // exactly one day.
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {

                                        // The oldest date has only an upper bound. Its bucket
                                        // therefore also takes every reading older than
                                        // datesList[i], not just that one day.
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                // With one reading, its own value is shown and plotted. With
                                // several, the day's average is shown and plotted, and each
                                // reading is listed with its time, newest first.
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // Locale.US keeps '.' as the decimal separator, so
                                            // Float.parseFloat reads the string back in any device
                                            // locale. The round trip rounds to one decimal, e.g.
                                            // 120.46 becomes 120.5.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                            if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                                dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                            else
                                                dataBean.setValue("N/A");
                                        } else {

                                            // A non-positive day average is shown as N/A, but it
                                            // is still plotted.
                                            if (totalAverage > 0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            // The per-reading breakdown is attached only when a
                                            // day has two or more readings.
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                                    oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);

                                        }
                                    } else {
                                        // A day with no readings still gets a graph point at 0 and
                                        // an N/A row. This keeps one graph point per listed date.
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                                // Points are appended in the same newest-first order as the day
                                // rows. This method never clears dataGraphValueList, so any points
                                // already in it stay ahead of these.
                                dataGraphValueList.add(graphDataBean);
                                // Each inner loop moves i forward itself, one step per day it
                                // emits. The i-- after the loop takes back the last step, so the
                                // outer for's own i++ lands on the first date not yet handled.
                                i++;
                                // One entry is removed per day of this week. Whatever is left in
                                // weekDayList afterwards decides whether a last-week group
                                // follows.
                                if (weekDayList.size() > j)
                                    weekDayList.remove(j);
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This steps i back by one because the outer for adds one again. Without
                        // it, one date would be skipped between this week and the next group.
                        i--;
                    } else {
                        // On Sunday, Monday is six days back, so index weekDay+5 = 6. It is
                        // clamped to the oldest date when the list is shorter.
                        if (weekDay + 5 <= datesList.size() - 1)
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        double firstSumValue = realm.where(BloodPressureTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source)
                                .average(keyType);


                        String weekSum = firstSumValue > 0 ? getUnit(firstSumValue) : "N/A";
                        headerBean.setTotal(weekSum);
                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BloodPressureTable> oneDayResult = null;
                                double totalAverage = 0d;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                                    oneDayResult = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .findAllSorted("creationDate", Sort.DESCENDING);


                                    totalAverage = realm.where(BloodPressureTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                            .equalTo("source", source)
                                            .greaterThan(keyType, 0d)
                                            .average(keyType);

                                } else {
                                    if (i > 0)
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {

                                        oneDayResult = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .findAllSorted("creationDate", Sort.DESCENDING);


                                        totalAverage = realm.where(BloodPressureTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                                .equalTo("source", source)
                                                .greaterThan(keyType, 0d)
                                                .average(keyType);


                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                            if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                                dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                            else
                                                dataBean.setValue("N/A");
                                        } else {
                                            if (totalAverage > 0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                                    oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);

                                        }
                                    } else {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i++;
                                // After a full Sunday week the list is emptied, so the next group
                                // is labelled by date range rather than as last week.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This is the same step back as in the weekday branch, so the outer i++
                        // lands on the first date after this Sunday week.
                        i--;
                    }

                } else if (weekDayList.size() > 0) {
                    // Week days remain: the group is labelled as last week, days by week day name
                    int previousI = i;
                    // Lines up the last-week group's header, average and day rows with the same
                    // date indexes.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int size;
                    // The group spans at most seven dates, i to i+6, and stops at the last index
                    // near the end of the list. size is an inclusive index, not a count. For
                    // example, i = 3 gives dates 3 to 9.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                    }
                    if (i > 0)
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                    // The header average covers the group's dates. It runs from the start of its
                    // oldest date up to, but not including, the start of the day newer than date
                    // i.
                    double firstSumValue = realm.where(BloodPressureTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("source", source)
                            .average(keyType);

                    String weekSum = firstSumValue > 0 ? getUnit(firstSumValue) : "N/A";
                    headerBean.setTotal(weekSum);
                    tempArrayList.add(headerBean);

                    for (int j = previousI; j <= size; j++) {
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        // Rows are named by week day while weekDayList still has entries. Once it
                        // empties partway through the group, the remaining rows are labelled with
                        // their full date.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the +1. The string passed to
                            // App.returnFormatedDate holds day, month and year separated by
                            // spaces.
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);
                        RealmResults<BloodPressureTable> oneDayResult = null;
                        double totalAverage = 0d;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        } else if (i == datesList.size() - 1) {

                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                    if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                        dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                    else
                                        dataBean.setValue("N/A");
                                } else {

                                    if (totalAverage > 0)
                                        dataBean.setValue(getUnit(totalAverage));
                                    else
                                        dataBean.setValue("N/A");

                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                            oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                        else
                                            oneDayBean.setValue("N/A");
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0f);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0f);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);
                        // Each day in the last-week group takes one entry off the front of
                        // weekDayList.
                        if (weekDayList.size() > 0)
                            weekDayList.remove(0);
                        i++;
                        tempArrayList.add(dataBean);
                    }
                    // This steps i back so the outer i++ resumes at the first date after the
                    // last-week group.
                    i--;
                } else {
                    // Older weeks: the group is labelled with its date range
                    dayValueCalendar = Calendar.getInstance();
                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                    lastSumValueCalendar = Calendar.getInstance();
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setHeader(true);
                    // Zeroing the hour only affects the date fields used for the label. The millis
                    // used by the queries are set again from datesList before any query runs.
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                    int size;
                    // Older dates are cut into blocks of seven. A full block is labelled "first to
                    // last". A lone final date shows only that date. A shorter final block is
                    // labelled as a range to the oldest date, e.g. i = 14 with 18 dates covers 14
                    // to 17.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    } else if (i == datesList.size() - 1) {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 00);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    }
                    // This restores the upper bound for the header query to the start of the day
                    // newer than date i, replacing the label value set above.
                    if (i > 0)
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                    double firstSumValue = realm.where(BloodPressureTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, ""))
                            .equalTo("source", source)
                            .average(keyType);

                    String weekSum = firstSumValue > 0 ? getUnit(firstSumValue) : "N/A";
                    headerBean.setTotal(weekSum);
                    tempArrayList.add(headerBean);

                    // Walks the dates of this block from previousI to size inclusive, adding one
                    // row and one graph point for each.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        Calendar valueCalendar = Calendar.getInstance();
                        valueCalendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);
                        RealmResults<BloodPressureTable> oneDayResult = null;
                        double totalAverage = 0d;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        } else if (i == datesList.size() - 1) {

                            oneDayResult = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .findAllSorted("creationDate", Sort.DESCENDING);


                            totalAverage = realm.where(BloodPressureTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                    .equalTo("source", source)
                                    .greaterThan(keyType, 0d)
                                    .average(keyType);

                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat(String.format(Locale.US, "%.1f", getValueFromBloodPressureResult(oneDayResult.get(0))))));
                                    if (getValueFromBloodPressureResult(oneDayResult.get(0)) > 0)
                                        dataBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(0))));
                                    else
                                        dataBean.setValue("N/A");
                                } else {

                                    if (totalAverage > 0)
                                        dataBean.setValue(getUnit(totalAverage));
                                    else
                                        dataBean.setValue("N/A");

                                    graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        if (getValueFromBloodPressureResult(oneDayResult.get(k)) > 0)
                                            oneDayBean.setValue(getUnit(getValueFromBloodPressureResult(oneDayResult.get(k))));
                                        else
                                            oneDayBean.setValue("N/A");
                                        oneDayList.add(oneDayBean);
                                    }
                                    dataBean.setDayDataList(oneDayList);

                                }
                            } else {
                                graphDataBean.setValue(0.0f);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0f);
                            dataBean.setValue("N/A");
                        }
                        dataGraphValueList.add(graphDataBean);

                        i++;
                        tempArrayList.add(dataBean);
                    }
                    // This steps i back so the outer i++ resumes at the first date after this
                    // block of seven.
                    i--;
                }
            }
        }
        return tempArrayList;
    }
}
