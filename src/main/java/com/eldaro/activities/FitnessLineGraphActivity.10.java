package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.TemperatureTable;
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
 * Activity for a fitness line graph. The method shown fills two parallel outputs: the returned
 * list of header and day rows for display, and dataGraphValueList with one point per day for the
 * chart.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
    /**
     * Filter value for the "source" column. Every temperature query in this class matches on it
     * together with the current user id.
     */
    private String source = "";
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    /**
     * Day boundaries in milliseconds, treated as newest first. Index 0 is labelled today, and day
     * i covers creationDate from datesList[i] up to but not including datesList[i - 1].
     */
    private ArrayList<Long> datesList;
    /**
     * Entries are consumed while rows are built. While it still has entries, the block after the
     * first week is labelled as last week with weekday names. Once it is empty, later blocks get
     * date-range headers.
     */
    private ArrayList<Integer> weekDayList;


    // Builds the list of temperature graph entries for the days and weeks in the selected range.
    private ArrayList<FitnessGraphValueBean> getDataForTemperature(Realm realm) {
        // Requires dataGraphValueList and weekDayList to be non-null, since both are used without
        // checks. Each day adds one row here and one point to dataGraphValueList, but headers go
        // only here, so indexes in the two lists differ.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Sorted newest first, so last() below is the oldest reading and sets how far back the
        // date range reaches.
        RealmResults<TemperatureTable> realmResults = realm.where(TemperatureTable.class).
                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                greaterThan("temperature", 0.0).
                findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // If the oldest reading has no positive creationDate, datesList keeps whatever value
            // it already had.
            if ((realmResults.last()).realmGet$creationDate() > 0)
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), (realmResults.last()).realmGet$creationDate());
        } else {
            // With no readings at all, a one-year range is still built so the list shows empty
            // days.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }


        // The outer loop handles one week block per pass. The inner loops advance i themselves and
        // step it back by one at the end, so the outer i++ lands on the first date not yet shown.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // These calendars only carry millisecond values into queries, so the GMT zone does
                // not shift any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. It is read from the
                // current time, not from the date at index i.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                if (i != 0) {
                    if (weekDayList.size() > 0) {
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int size;

                        // Blocks span seven dates, clamped at the oldest. For example, with 10
                        // dates and i = 7, i + 6 = 13 is past index 9, so the block covers indexes
                        // 7 to 9.
                        if ((i + 6) <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        if (i > 0) {
                            // The block's upper bound is exclusive and is the start of the newer
                            // day at i - 1. For i = 3, the header average covers creationDate from
                            // datesList[9] up to datesList[2].
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        // A non-positive average is shown as N/A rather than as a number.
                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        // j and i move together, so this runs size - previousI + 1 times, at most
                        // seven.
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                // i changes every pass, so the upper bound is reset to the start
                                // of the day just after the current one.
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }

                            dataBean.setHeader(false);

                            RealmResults<TemperatureTable> oneDayResult = null;
                            double totalAverage = 0.0;

                            // All but the oldest date use a one-day window.
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            } else if (i == datesList.size() - 1) {
                                // The oldest date has no lower bound, so it collects every reading
                                // earlier than the day after it.
                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {


                                    // A single reading is shown as is. Several readings show their
                                    // average and also get a per-reading list.
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                        dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                    } else {
                                        dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                        // Locale.US keeps the decimal separator a point, so
                                        // Float.valueOf can parse the rounded text in any device
                                        // locale. For example, an average of 36.66 becomes "36.7".
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                        // Follows the query's descending order, so the newest
                                        // reading of the day comes first.
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                            oneDayList.add(oneDayBean);
                                        }

                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    // An empty day still gets a graph point at 0, so every date
                                    // has one.
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);

                            if (weekDayList.size() > 0) {
                                // One weekday entry is consumed per day shown. When the list runs
                                // out, the next block switches to date-range headers.
                                weekDayList.remove(0);
                            }

                            i++;
                            tempArrayList.add(dataBean);
                        }

                        // Undo the last i++ so the outer loop's increment resumes at the next
                        // unshown date.
                        i--;
                    } else {


                        // This local-time calendar only feeds the header label. It is repointed at
                        // the query bound below.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        int previousI = i;

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);

                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);


                        int size;

                        if ((i + 6) <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            // A block that starts at the oldest date shows a single date in its
                            // header instead of a range.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven dates remain, so the block and its header end at
                            // the oldest date.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }

                        if (i > 0) {
                            // After the label, the calendar becomes the exclusive upper bound, the
                            // start of the day at i - 1.
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));

                            dataBean.setHeader(false);

                            RealmResults<TemperatureTable> oneDayResult = null;
                            double totalAverage = 0.0;

                            // Same windows as in the last-week block: one day normally, open-ended
                            // for the oldest date.
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        findAllSorted("creationDate", Sort.DESCENDING);

                                totalAverage = realm.where(TemperatureTable.class).
                                        lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                        equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                        greaterThan("temperature", 0.0).
                                        average("temperature");
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {

                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                        dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                    } else {
                                        dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                            oneDayList.add(oneDayBean);
                                        }

                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);

                            i++;
                            tempArrayList.add(dataBean);
                        }

                        // Same step back as after the last-week block.
                        i--;
                    }
                } else {

                    // Runs only for i == 0 and covers the current week back to Monday.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);


                    // Monday to Saturday. On a Wednesday, weekDay is 4. The header average starts
                    // at datesList[2], and the loop below runs for j = 3, 2, 1, giving today,
                    // yesterday and the day before.
                    if (weekDay > 1) {

                        // If fewer dates exist than days elapsed this week, the average starts at
                        // the oldest date.
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = (weekDay - 1); j > 0; j--) {
                            // Stops adding rows once dates run out. The loop still counts j down
                            // to 0.
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                if (i != 0)
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                else
                                    dataBean.setDay(getString(R.string.text_today));

                                dataBean.setHeader(false);

                                RealmResults<TemperatureTable> oneDayResult = null;
                                double totalAverage = 0.0;

                                // Today has only a lower bound, so readings stamped after now are
                                // counted too.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            average("temperature");
                                } else {

                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {

                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                            dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                        } else {


                                            dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // Removes by index j, not by value, and only when the list is long
                                // enough.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }

                                tempArrayList.add(dataBean);
                            }
                        }

                        // Same step back, so the next outer pass starts after the last day of this
                        // week.
                        i--;
                    } else {

                        // Sunday. weekDay is 1, so index 6 is the Monday six days back, and up to
                        // seven rows follow.
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        double average = 0.0;
                        average = realm.where(TemperatureTable.class).
                                greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).
                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                average("temperature");

                        headerBean.setTotal(average > 0 ? getUnit(average) : "N/A");

                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);

                                RealmResults<TemperatureTable> oneDayResult = null;
                                double totalAverage = 0.0;

                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            findAllSorted("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(TemperatureTable.class).
                                            greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).
                                            equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                            greaterThan("temperature", 0.0).
                                            average("temperature");
                                } else {

                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(TemperatureTable.class).
                                                lessThan("creationDate", dayValueCalendar.getTimeInMillis()).
                                                equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).
                                                greaterThan("temperature", 0.0).
                                                average("temperature");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {

                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$temperature()))));

                                            dataBean.setValue(oneDayResult.get(0).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(0).realmGet$temperature()) : "N/A");

                                        } else {
                                            dataBean.setValue(totalAverage > 0 ? getUnit(totalAverage) : "N/A");
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();

                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                oneDayBean.setValue(oneDayResult.get(k).realmGet$temperature() > 0 ? getUnit(oneDayResult.get(k).realmGet$temperature()) : "N/A");
                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // On Sunday the whole list is cleared, so no last-week block
                                // follows and the next block gets a date-range header.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }

                        i--;
                    }

                }
            }
        }

        return tempArrayList;
    }
}
