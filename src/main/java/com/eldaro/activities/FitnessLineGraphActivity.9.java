package com.eldaro.activities;

import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.BloodGlucoseTable;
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

public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager
        .LoaderCallbacks<JSONObject>, View.OnClickListener {

    /**
     * Every query filters on this value together with the stored user id.
     */
    private String source = "";
    /**
     * Receives one point per listed day, in list order.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    private ArrayList<Integer> weekDayList;
    /**
     * Day boundaries in milliseconds, read newest first. Index 0 is today.
     */
    private ArrayList<Long> datesList;

    /**
     * Builds the blood glucose list entries grouped by week (this week, last week, then
     * date ranges) and fills the graph values for each day.
     */
    private ArrayList<FitnessGraphValueBean> getDataForBloodGlucose(Realm realm) {
        // Day points are appended to dataGraphValueList and entries are removed from weekDayList,
        // so both must be set before the call. Neither is cleared here, so a second call adds a
        // second set of points.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Readings of 0 or less are left out here, so they never decide how far back the date list
        // reaches.
        RealmResults<BloodGlucoseTable> realmResults = realm.where(BloodGlucoseTable
                .class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                ("source", source).greaterThan("measurement", 0.0)
                .findAllSorted("creationDate", Sort.DESCENDING);

        // realmResults is sorted newest first, so last() is the oldest reading. The date list then
        // spans from now back to that reading.
        if (realmResults != null && realmResults.size() > 0) {
            // A creation date of 0 or less leaves datesList as any earlier call left it. If it was
            // never set, nothing is built and an empty list is returned.
            if (realmResults.last().realmGet$creationDate() > 0L) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance()
                        .getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, a year of days is still listed, so the rows show N/A instead of
            // vanishing.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance()
                    .getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        if (datesList != null && datesList.size() > 0) {

            Calendar dayValueCalendar;
            Calendar lastsumCalendar;

            int weekDay;
            for (int i = 0; i < datesList.size(); i++) {
                // These calendars only carry millisecond values into queries. After
                // setTimeInMillis, the GMT zone has no effect on getTimeInMillis.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // Only read when i is 0; later passes recompute it without using it.
                weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                FitnessGraphValueBean dataBean;
                FitnessGraphValueBean headerBean;
                if (i == 0) {
                    headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if ((weekDay > 1)) {

                        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so weekDay - 2 is the
                        // number of days since Monday. With index 0 being today, that is also the
                        // index of this week's Monday: a Wednesday (4) gives index 2. When the
                        // list is shorter than that, the oldest entry is used instead.
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (datesList.size() - 1));
                        }

                        // Averages every stored reading from the start of this week's Monday
                        // onward. Realm averages to 0 when nothing matches, and that shows as N/A.
                        double average = realm.where(BloodGlucoseTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                        ("source", source)
                                .average("measurement");

                        String maxValue;
                        if (average > 0.0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }

                        headerBean.setTotal(maxValue);

                        tempArrayList.add(headerBean);


                        // Runs weekDay - 1 times, giving one row per day from today back to Monday
                        // (three rows on a Wednesday). j only counts rows and picks the
                        // weekDayList slot; the day itself comes from i.
                        for (int j = (weekDay - 1); j > 0; j--) {
                            // Stops adding rows when the list runs out before Monday, for example
                            // when the oldest reading is from today.
                            if (i < datesList.size()) {
                                dataBean = new FitnessGraphValueBean();

                                // i is 0 only on the first pass, so only the newest row is
                                // labelled as today.
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds
                                            (datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }

                                dataBean.setHeader(false);
                                RealmResults<BloodGlucoseTable> oneDayResult = null;


                                double totalAverage = 0.0;
                                // Today has no newer boundary, so this query takes every reading
                                // from the start of index 0 onward.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get
                                            (i));

                                    oneDayResult = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate",
                                                    dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .findAllSorted("creationDate",
                                                    Sort.DESCENDING);

                                    totalAverage = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .average("measurement");


                                } else {
                                    // A day row takes readings at or after datesList[i] and before
                                    // datesList[i - 1]. This relies on datesList running newest
                                    // first, so entry i - 1 is the start of the next newer day.
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get
                                                (i - 1));

                                    }

                                    // Every entry except the oldest has both bounds. The oldest
                                    // entry has no lower bound, so it also collects any reading
                                    // older than itself.
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar
                                                .getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get
                                                (i));

                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                // A single reading puts its raw measurement on the graph and gets
                                // no per-reading list. Several readings show their average, and
                                // each reading is listed with its time. No reading, or no query at
                                // all, gives 0 on the graph and N/A in the row.
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // Going through String.valueOf and Float.valueOf
                                            // narrows the double to a float, so 5.6 becomes 5.6f.
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.valueOf
                                                                    (oneDayResult.get(0)
                                                                            .realmGet$measurement()))));
                                            if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get
                                                        (0).realmGet$measurement()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                            // Locale.US keeps a dot as the decimal separator so
                                            // Float.valueOf can parse the text. Under a locale
                                            // that formats with a comma, the parse would throw
                                            // NumberFormatException. Rounds to one decimal, so
                                            // 5.66 becomes 5.7.
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.format
                                                                    (Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean>
                                                    oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new
                                                        FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils
                                                        .getTimeFromMilliseconds
                                                                (oneDayResult
                                                                        .get(k).realmGet$creationDate()));

                                                if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                                    oneDayBean.setValue
                                                            (getUnit
                                                                    (oneDayResult.get(k).realmGet$measurement()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }

                                // Exactly one graph point is added per day row, in the same order
                                // as the non-header rows of tempArrayList. Header rows get no
                                // graph point.
                                dataGraphValueList.add(graphDataBean);

                                // Moving through datesList happens here, inside the inner loop,
                                // one day per row. The i-- after the loop cancels the outer for
                                // statement's own increment, so the next group starts on the first
                                // day not yet listed.
                                i++;

                                if (weekDayList.size() > j) {
                                    // remove(int) on an ArrayList<Integer> removes by position,
                                    // not by value, so slot j goes, not the element equal to j.
                                    // The size check stops a short list from throwing.
                                    weekDayList.remove(j);
                                }

                                tempArrayList.add(dataBean);
                            }
                        }
                        // Undoes the outer loop's i++. On a Wednesday this group adds indices 0..2
                        // and leaves i at 3. It drops to 2 here, and the for statement brings it
                        // back to 3.
                        i--;

                    } else {


                        // Sunday is 1, so the current week began six days earlier. Index weekDay +
                        // 5 = 6 is that Monday, and the loop below then covers seven rows.
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get
                                    (datesList.size() - 1));
                        }

                        // Same header average as on other days, but measured from the Monday six
                        // days back.
                        double average = realm.where(BloodGlucoseTable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                        ("source", source)
                                .average("measurement");

                        String maxValue;
                        if (average > 0.0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }

                        headerBean.setTotal(maxValue);

                        tempArrayList.add(headerBean);


                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BloodGlucoseTable> oneDayResult = null;


                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get
                                            (i));

                                    oneDayResult = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate",
                                                    dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement",
                                                    0.0).findAllSorted
                                                    ("creationDate",
                                                            Sort.DESCENDING);

                                    totalAverage = realm.where(BloodGlucoseTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                    ("source", source)
                                            .greaterThan("measurement", 0.0)
                                            .average("measurement");


                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get
                                                (i - 1));

                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar
                                                .getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get
                                                (i));

                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .findAllSorted("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(BloodGlucoseTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                                        ("source", source)
                                                .greaterThan("measurement", 0.0)
                                                .average("measurement");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.valueOf
                                                                    (oneDayResult.get(0)
                                                                            .realmGet$measurement()))));
                                            if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get
                                                        (0).realmGet$measurement()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                            graphDataBean.setValue
                                                    (convertValueInRequiredUnitForGraph
                                                            (Float.valueOf(String.format
                                                                    (Locale.US, "%.1f", totalAverage))));
                                            ArrayList<FitnessGraphOneDayBean>
                                                    oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new
                                                        FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils
                                                        .getTimeFromMilliseconds
                                                                (oneDayResult
                                                                        .get(k).realmGet$creationDate()));

                                                if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                                    oneDayBean.setValue
                                                            (getUnit
                                                                    (oneDayResult.get(k).realmGet$measurement()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);
                                            }

                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }

                                dataGraphValueList.add(graphDataBean);

                                i++;

                                // Emptying weekDayList on a Sunday means the last-week branch
                                // never runs. Every later group falls through to the dated ranges.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }

                } else if (weekDayList.size() > 0) {
                    // Remaining days of the previous week
                    headerBean = new FitnessGraphValueBean();
                    // Reached for the group right after this week, and only while weekDayList
                    // still holds entries. It covers at most seven rows.
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int end;
                    // end is inclusive, so i + 6 gives seven days. Near the end of the list it is
                    // clamped to the oldest entry.
                    if ((i + 6) <= datesList.size() - 1) {
                        end = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        end = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                .size() - 1));
                    }

                    // i is never 0 outside the first branch, because index 0 always opens the
                    // this-week group. So this always sets the exclusive upper bound to the start
                    // of the next newer day.
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }

                    // Group total: readings from the start of the oldest day in the group, up to
                    // but not including the start of the day just newer than the group.
                    double average = realm.where(BloodGlucoseTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                    ("source", source)
                            .average("measurement");

                    String maxValue;
                    if (average > 0.0) {
                        maxValue = getUnit(average);
                    } else {
                        maxValue = "N/A";
                    }

                    headerBean.setTotal(maxValue);

                    tempArrayList.add(headerBean);
                    // j and i step together, so the loop runs end - i + 1 times, at most seven.
                    for (int j = i; j <= end; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        dataBean = new FitnessGraphValueBean();
                        // Once weekDayList is used up, the remaining rows of this group are
                        // labelled with a date instead of a day name.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the + 1: January is passed as 1.
                            // The text handed to App.returnFormatedDate is day, month and year
                            // separated by spaces.
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get
                                    (Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get
                                    (Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);


                        RealmResults<BloodGlucoseTable> oneDayResult = null;

                        double totalAverage = 0.0;
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar
                                    .setTimeInMillis(datesList.get(i));

                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");
                        }


                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.valueOf
                                                            (oneDayResult.get(0).realmGet$measurement()))));
                                    if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                        dataBean.setValue(getUnit(oneDayResult.get
                                                (0).realmGet$measurement()));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }
                                } else {

                                    if (totalAverage > 0.0) {
                                        dataBean.setValue(getUnit(totalAverage));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }

                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.format
                                                            (Locale.US, "%.1f", totalAverage))));
                                    ArrayList<FitnessGraphOneDayBean>
                                            oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new
                                                FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils
                                                .getTimeFromMilliseconds
                                                        (oneDayResult
                                                                .get(k).realmGet$creationDate()));

                                        if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                            oneDayBean.setValue
                                                    (getUnit
                                                            (oneDayResult.get(k).realmGet$measurement()));
                                        } else {
                                            oneDayBean.setValue("N/A");
                                        }

                                        oneDayList.add(oneDayBean);
                                    }

                                    dataBean.setDayDataList(oneDayList);
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }

                        dataGraphValueList.add(graphDataBean);

                        // One entry is used per day row, so the length of weekDayList decides how
                        // many rows get a day name.
                        if (weekDayList.size() > 0) {
                            weekDayList.remove(0);
                        }

                        i++;

                        tempArrayList.add(dataBean);

                    }
                    // Same undo of the outer increment as in the this-week branch, so the next
                    // group starts at end + 1.
                    i--;

                } else {
                    // Uses the default zone here because its fields are read to build the header
                    // label.
                    dayValueCalendar = Calendar.getInstance();
                    dayValueCalendar.setTimeInMillis(datesList.get(i));

                    headerBean = new FitnessGraphValueBean();
                    headerBean.setHeader(true);

                    // Only the label is built from this value. dayValueCalendar is reset to the
                    // next newer day below, before any query uses it.
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    int end;
                    // Groups hold seven days, from i to i + 6 inclusive. The last group takes
                    // whatever remains.
                    if ((i + 6) <= datesList.size() - 1) {
                        end = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // The label runs from the newest day of the group (index i) to the oldest
                        // (index i + 6).
                        headerBean.setDay(App.returnFormatedDate
                                (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                        (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                        dayValueCalendar.get(Calendar.YEAR)) + " to " + App
                                .returnFormatedDate(lastSumValueCalendar.get(Calendar
                                        .DAY_OF_MONTH) + " " +
                                        (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                        lastSumValueCalendar.get(Calendar.YEAR)));
                    } else {
                        // A group that holds only the oldest entry gets a single date in its
                        // label.
                        if (i == datesList.size() - 1) {
                            end = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));

                            Calendar lastSumValueCalendar = Calendar.getInstance();
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate
                                    (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                            (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // A short final group still gets a range label, ending at the oldest
                            // entry.
                            end = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));

                            Calendar lastSumValueCalendar = Calendar.getInstance();
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList
                                    .size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                            headerBean.setDay(App.returnFormatedDate
                                    (dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                            (dayValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            dayValueCalendar.get(Calendar.YEAR)) + " to " + App
                                    .returnFormatedDate(lastSumValueCalendar.get(Calendar
                                            .DAY_OF_MONTH) + " " +
                                            (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                            lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                    }


                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }

                    // Group total over the same span as the rows below: from the start of the
                    // oldest day in the group, up to but not including the start of the day just
                    // newer than the group.
                    double average = realm.where(BloodGlucoseTable.class)
                            .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                    ("source", source)
                            .average("measurement");

                    String maxValue;
                    if (average > 0.0) {
                        maxValue = getUnit(average);
                    } else {
                        maxValue = "N/A";
                    }

                    headerBean.setTotal(maxValue);

                    tempArrayList.add(headerBean);
                    // Runs end - i + 1 times, at most seven. Every row here is labelled with its
                    // date, never a day name.
                    for (int j = i; j <= end; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        dataBean = new FitnessGraphValueBean();
                        Calendar valueCalendar = Calendar.getInstance();
                        valueCalendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(valueCalendar.get
                                (Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get
                                (Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);


                        RealmResults<BloodGlucoseTable> oneDayResult = null;

                        double totalAverage = 0.0;
                        // The same per-day bounds as in the other branches. The last entry keeps
                        // only its upper bound.
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar
                                    .getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar
                                    .setTimeInMillis(datesList.get(i));

                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .findAllSorted("creationDate", Sort.DESCENDING);

                            totalAverage = realm.where(BloodGlucoseTable.class)
                                    .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                    .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo
                                            ("source", source)
                                    .greaterThan("measurement", 0.0)
                                    .average("measurement");
                        }


                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.valueOf
                                                            (oneDayResult.get(0).realmGet$measurement()))));
                                    if (oneDayResult.get(0).realmGet$measurement() > 0.0) {
                                        dataBean.setValue(getUnit(oneDayResult.get
                                                (0).realmGet$measurement()));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }
                                } else {

                                    if (totalAverage > 0.0) {
                                        dataBean.setValue(getUnit(totalAverage));
                                    } else {
                                        dataBean.setValue("N/A");
                                    }

                                    graphDataBean.setValue
                                            (convertValueInRequiredUnitForGraph
                                                    (Float.valueOf(String.format
                                                            (Locale.US, "%.1f", totalAverage))));
                                    ArrayList<FitnessGraphOneDayBean>
                                            oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new
                                                FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils
                                                .getTimeFromMilliseconds
                                                        (oneDayResult
                                                                .get(k).realmGet$creationDate()));

                                        if (oneDayResult.get(k).realmGet$measurement() > 0.0) {
                                            oneDayBean.setValue
                                                    (getUnit
                                                            (oneDayResult.get(k).realmGet$measurement()));
                                        } else {
                                            oneDayBean.setValue("N/A");
                                        }

                                        oneDayList.add(oneDayBean);
                                    }

                                    dataBean.setDayDataList(oneDayList);
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                        } else {
                            graphDataBean.setValue(0.0F);
                            dataBean.setValue("N/A");
                        }

                        dataGraphValueList.add(graphDataBean);

                        i++;

                        tempArrayList.add(dataBean);

                    }
                    // Cancels the outer increment, so the next group starts on the day after end.
                    i--;


                }
            }
        }

        // Each header row is followed by its day rows. The graph values are kept in
        // dataGraphValueList, not in this list.
        return tempArrayList;
    }



}
