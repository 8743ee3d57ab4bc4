package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.BMITable;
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
 * getDataForBMI returns list rows grouped by week and, alongside, appends one graph point per day
 * row to dataGraphValueList.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {

    /**
     * Every BMI query filters on this value together with the current user id.
     */
    private String source = "";
    /**
     * getDataForBMI consumes this list. Its remaining size decides whether a "last week" block is
     * built and how many of its rows keep weekday names.
     */
    private ArrayList<Integer> weekDayList;
    /**
     * Day boundaries in milliseconds, read newest first, with index 0 as today. Each day runs up
     * to the start of the entry before it.
     */
    private ArrayList<Long> datesList;
    /**
     * This list must be non-null before getDataForBMI runs. That method only appends to it and
     * does not clear it.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;

    /**
     * Builds the BMI entries for the fitness line graph from the stored Realm records,
     * grouped into the current week followed by earlier weeks, each with a header row.
     */
    private ArrayList<FitnessGraphValueBean> getDataForBMI(Realm realm) {
        final ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // Only positive BMI readings of the current user and source are taken, newest first.
        final RealmResults<BMITable> realmResults = realm.where(BMITable.class)
                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source)
                .greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {
            // Results are sorted newest first, so last() is the oldest reading and the date range
            // reaches back to it. If its creationDate is 0 or less, datesList keeps its previous
            // value.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no stored readings, a one-year range is still built. Every per-day query then
            // finds nothing, so each row shows N/A.
            final Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                    oneYearCalendar.getTimeInMillis());
        }

        // If datesList is null or empty, nothing is built and an empty list is returned.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // In the query branches these calendars only carry millisecond values, so their
                // GMT zone does not change which rows match.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This is the device-local weekday of now. It is only used on the first pass, to
                // size the current week.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if (i == 0) {
                    final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    // DAY_OF_WEEK is 1 for Sunday, so this branch covers Monday to Saturday.
                    // Sunday is handled below as the seventh day of a full week.
                    if (weekDay > 1) {
                        // This is the index of this week's Monday when index 0 is today. Wednesday
                        // (DAY_OF_WEEK 4) gives 4 - 2 = 2. If the list is shorter than that, the
                        // oldest date is used instead.
                        int size = weekDay - 2;
                        if (size <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(size));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // This header total is the average of everything from this week's Monday
                        // onward. Unlike the per-day queries, it has no bmi > 0 condition. An
                        // average of 0 or less shows N/A.
                        double average = realm.where(BMITable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String maxValue;
                        if (average > 0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        // This runs weekDay - 1 times, one row per day from today back to Monday.
                        // On a Wednesday that is today, Tuesday and Monday.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<BMITable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's row has no upper bound and takes every reading from
                                    // datesList[0] onwards.
                                    oneDayResult = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A day spans [datesList[i], datesList[i - 1]). The list
                                        // is read newest first, so the previous index holds the
                                        // next newer day's start. A reading exactly at a day start
                                        // belongs to that day.
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so every reading
                                        // older than the next newer day falls into this last row.
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    }
                                }
                                final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            // A single reading is plotted as stored, without the
                                            // one-decimal rounding used for averages.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                            if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            // With several readings on one day, the row shows
                                            // their average and lists each reading with its time,
                                            // newest first.
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                                final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                                if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // A day without readings is plotted at 0 and listed as
                                        // N/A.
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                // One graph point is added per non-header row, in the same order
                                // as the rows in tempArrayList.
                                dataGraphValueList.add(graphDataBean);
                                // i advances with each row, so the outer loop does not revisit
                                // these days.
                                i++;
                                if (weekDayList.size() > j) {
                                    // Removal is by position, not by value, because j is an int.
                                    // Since j walks downward, higher positions go first, and the
                                    // lower positions still to be visited keep their place.
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // The inner loop leaves i one past the last row it built. Stepping back
                        // lets the outer for's i++ land on the first day of the next block. On a
                        // Wednesday, rows use i = 0, 1 and 2, i ends at 3, drops to 2, and the
                        // next block starts at 3.
                        i--;
                    } else {
                        // On a Sunday weekDay is 1, so weekDay + 5 = 6 reaches back six days to
                        // Monday, giving a seven-day week.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // This is the same header total for a Sunday, taken from six days back
                        // onward.
                        double average = realm.where(BMITable.class)
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String maxValue;
                        if (average > 0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        // This builds seven rows, today included. Day names come from
                        // getDayFromMilliseconds here, so today is not labelled text_today in this
                        // branch.
                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<BMITable> oneDayResult = null;
                                double totalAverage = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(BMITable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(BMITable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                                    }
                                }
                                final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                            if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(
                                                    Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                            final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                                final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                                if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                i++;
                                // Emptying the list means no "last week" block follows. Every
                                // older block then gets a date-range header.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }
                } else {
                    // While weekDayList still has entries, the next seven days are headed as last
                    // week. The Sunday branch clears the list, so after a Sunday this branch is
                    // skipped.
                    if (weekDayList.size() > 0) {
                        final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        int size;
                        // The block ends seven days after i, or at the oldest date if fewer
                        // remain. Starting at i = 3, the block covers indices 3 to 9.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        // The last-week total covers [datesList[size], datesList[i - 1]), the same
                        // days as the rows below.
                        double average = realm.where(BMITable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String maxValue;
                        if (average > 0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        // The bound is fixed from the starting index because i itself advances
                        // inside the loop.
                        final int previousI = i;
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Rows keep weekday names while weekDayList has entries. Once the
                            // removals below empty it, rows show formatted dates instead.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                final Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, hence the + 1.
                                // App.returnFormatedDate receives day, month and year separated by
                                // spaces.
                                dataBean.setDay(App.returnFormatedDate(
                                        valueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                                + (valueCalendar.get(Calendar.MONTH) + 1) + " "
                                                + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<BMITable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            }
                            final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                        if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                            final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                            if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            // One entry is taken off the front per row, which counts down how many
                            // more rows keep weekday names.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    } else {
                        // This is a local-time calendar, because its day, month and year fields
                        // become the header label.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        final Calendar lastSumValueCalendar = Calendar.getInstance();
                        final FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        // This uses the same seven-day block end as the last-week block, with the
                        // oldest date as fallback.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The label is the newest day of the block, then "to", then the oldest
                            // day.
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(
                                    lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + lastSumValueCalendar.get(Calendar.YEAR)));

                        } else if (i == datesList.size() - 1) {
                            // A block holding only the oldest date gets a single-date label.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven days remain, so the range runs to the oldest date.
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(
                                    dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (dayValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(
                                    lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + lastSumValueCalendar.get(Calendar.YEAR)));

                        }

                        // dayValueCalendar moves from the label date to the block's upper bound,
                        // the start of the next newer day.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double average = realm.where(BMITable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("bmi");
                        final String maxValue;
                        if (average > 0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        final int previousI = i;
                        for (int j = previousI; j <= size; j++) {

                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            final FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            final Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            // Older blocks always label rows with dates, never weekday names.
                            dataBean.setDay(App.returnFormatedDate(
                                    valueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                            + (valueCalendar.get(Calendar.MONTH) + 1) + " "
                                            + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<BMITable> oneDayResult = null;
                            double totalAverage = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(BMITable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("bmi", 0.0).average("bmi");
                            }
                            final FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf("" + oneDayResult.get(0).realmGet$bmi())));
                                        if (oneDayResult.get(0).realmGet$bmi() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$bmi()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));
                                        final ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int dayDataLoop = 0; dayDataLoop < oneDayResult.size(); dayDataLoop++) {
                                            final FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(dayDataLoop).realmGet$creationDate()));
                                            if (oneDayResult.get(dayDataLoop).realmGet$bmi() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(dayDataLoop).realmGet$bmi()));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    }
                }
            }
        }
        return tempArrayList;
    }
}
