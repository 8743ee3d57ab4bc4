package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.CholesterolTable;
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

public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>,
        View.OnClickListener {

    /**
     * Day boundaries, treated newest first. datesList[i] is the lower bound of row i, and
     * datesList[i - 1] is its upper bound.
     */
    private ArrayList<Long> datesList;
    /**
     * The remaining size of this list steers labels. It decides whether a block after the first is
     * titled "last week" and whether its rows show weekday names or full dates.
     */
    private ArrayList<Integer> weekDayList;
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;

    /**
     * Every query filters on this source, so only records from the matching source reach the rows
     * or the graph.
     */
    private String source = "";

    /**
     * Builds the list rows for the cholesterol field named by keyType. Each week gets a header row
     * carrying that week's average, followed by one row per day, newest first. As a side effect it
     * sets datesList, trims weekDayList and appends one graph point per day to dataGraphValueList.
     * Day rows only read records of the current user and source whose keyType value is above 0.
     */
    private ArrayList<FitnessGraphValueBean> getDataForCholesterol(String keyType, Realm realm) {

        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Only records with a positive keyType value decide the date span. Records with 0 there do
        // not extend it.
        RealmResults<CholesterolTable> realmResults = realm.where(CholesterolTable.class)
                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                .findAllSorted("creationDate",Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // The results are sorted newest first, so last() is the oldest reading and its date
            // sets how far back the rows go. If that date is not positive, datesList keeps
            // whatever it held before this call.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                        realmResults.last().realmGet$creationDate());
            }

        } else {
            // With no readings at all, one year of days is still laid out, so every row shows N/A
            // and every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);

            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(),
                    oneYearCalendar.getTimeInMillis());
        }
        // A null or empty datesList yields an empty list and adds no graph points.
        if (datesList != null && datesList.size() > 0) {


            // Each pass of this loop builds one whole week block, not one day. The inner loops
            // advance i once per row and end with i--, so the outer i++ lands on the first date of
            // the next block.
            for (int i = 0; i < datesList.size(); i++) {
                // The GMT zone does not shift any query bound. These calendars only carry a
                // timestamp from datesList and hand it back through getTimeInMillis.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));


                // DAY_OF_WEEK is read in the default zone, 1 for Sunday through 7 for Saturday. It
                // decides how many of the newest dates belong to "this week", counting back to
                // Monday.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // The first pass builds the "this week" block. Later passes each build one block
                // of up to seven dates.
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);

                    // This finds the index of this week's Monday in datesList, clamped to the
                    // oldest date when the list is shorter. Wednesday gives weekDay 4 and index 2,
                    // covering today, Tuesday and Monday. Sunday gives 1 + 5 = 6, which reaches
                    // seven dates back to Monday.
                    if (weekDay > 1) {
                        if ((weekDay - 2) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                    } else {
                        if ((weekDay + 5) <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                    }
                    // The "this week" average runs from Monday's date onward with no upper bound.
                    // Realm returns 0 when no record matches, so an empty week shows N/A.
                    double sum;
                    sum = realm.where(CholesterolTable.class)
                            .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    String maxValue;
                    if (sum > 0) {
                        maxValue = this.getUnit(sum);
                    } else {
                        maxValue = "N/A";
                    }

                    headerBean.setTotal(maxValue);
                    tempArrayList.add(headerBean);

                    if (weekDay > 1) {

                        // On Monday to Saturday there is one row per day from today back to
                        // Monday, weekDay - 1 rows in all. If datesList runs out first, the
                        // remaining passes add nothing and leave i alone. The i-- below then still
                        // leaves i on the last date used.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<CholesterolTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                // Today's row has no upper bound. It takes every reading dated
                                // from datesList[0] onward.
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .findAllSorted("creationDate",Sort.DESCENDING);


                                    totalAverage = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .average(keyType);

                                } else {
                                    // Other rows take readings in [datesList[i], datesList[i -
                                    // 1]), that is, from this date up to the start of the next
                                    // newer one.
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);


                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so its row also
                                        // gathers every reading dated before it.
                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);


                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);
                                    }

                                }


                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                // A day with exactly one reading shows that value and gets no
                                // per-reading list. Several readings show their average plus one
                                // sub-row per reading, labelled with its time. No readings give a
                                // graph point of 0 and "N/A".
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {

                                            // The reading is rounded to one decimal through text
                                            // before unit conversion, e.g. 187.46 becomes "187.5"
                                            // and then 187.5f. Locale.US keeps the decimal
                                            // separator a dot, so parseFloat does not throw under
                                            // locales that write a comma.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));


                                            if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                                dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {

                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }


                                            // The average gets the same one-decimal rounding as
                                            // the single-reading case, with Locale.US for the same
                                            // reason.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                                // A reading that is not positive shows N/A in its
                                                // sub-row instead of a formatted value.
                                                if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                    oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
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

                                // One graph point is added for every day row, with or without
                                // readings. This keeps dataGraphValueList in step with the day
                                // rows. The list is only appended to here, never cleared.
                                dataGraphValueList.add(graphDataBean);

                                // This removes by index j, not by value. One entry goes per row,
                                // so fewer remain for the "last week" block that follows.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }
                                // i moves with each row; the i-- after the loop undoes the last
                                // step so the outer i++ does not skip a date.
                                i++;
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    } else {
                        // On Sunday the week is the seven newest dates, Sunday back to Monday.
                        // Unlike the branch above, today's row takes a weekday name here, not the
                        // "today" text.
                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<CholesterolTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .findAllSorted("creationDate",Sort.DESCENDING);

                                    totalAverage = realm.where(CholesterolTable.class)
                                            .greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                            .average(keyType);

                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);

                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);

                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .findAllSorted("creationDate",Sort.DESCENDING);

                                        totalAverage = realm.where(CholesterolTable.class)
                                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                                .average(keyType);
                                    }

                                }

                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));
                                            if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                                dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalAverage > 0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                                if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                    oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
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

                                // Clearing here leaves weekDayList empty. The next block is then
                                // titled with a date range instead of "last week", and its rows
                                // show full dates.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }


                } else {


                    // While weekDayList still has entries, this block is titled "last week". Its
                    // rows keep weekday names until the list empties, losing one entry per row.
                    if (weekDayList.size() > 0) {

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        int size;
                        // A block spans dates i to i + 6, cut at the oldest date. size is the last
                        // index included, not a count. With i = 8 and 30 dates, size is 14 and the
                        // block has seven rows. With i = 26, size is 29 and the block has four
                        // rows.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // i is always above 0 outside the first block. The upper bound is
                        // therefore the start of the date just newer than this block.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double sum;
                        // The header averages readings in [datesList[size], datesList[i - 1]),
                        // which covers the same dates as the rows below it. Realm returns 0 when
                        // nothing matches, and that shows as N/A.
                        sum = realm.where(CholesterolTable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                        String maxValue;
                        if (sum > 0) {
                            maxValue = getUnit(sum);
                        } else {
                            maxValue = "N/A";
                        }

                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);

                        // j only counts rows. i moves in step with it and is what indexes
                        // datesList.
                        for (int j = i; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // Once weekDayList empties partway through the block, the remaining
                            // rows switch to "day month year" text. The month is made 1-based
                            // before formatting.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }

                            dataBean.setHeader(false);
                            RealmResults<CholesterolTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);

                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));

                                        if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                            dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                            if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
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

                            // One entry is removed per row, so the weekday-name budget shrinks as
                            // the block is built.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }

                            i++;

                            tempArrayList.add(dataBean);
                        }
                        i--;

                    } else {
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                        headerBean.setHeader(true);

                        // This calendar uses the default zone, and its hour is zeroed only for the
                        // title text. It is reset from datesList[i - 1] before any query reads it.
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                            // The title reads from the newer date to the older one, since
                            // datesList runs newest first.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR))
                                    + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // A block holding only the last date gets a single date as its title
                            // instead of a range.
                            if (i == datesList.size() - 1) {
                                size = datesList.size() - 1;
                                lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                                headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                            } else {
                                size = datesList.size() - 1;
                                lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                                lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);

                                headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR))
                                        + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH)
                                        + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                            }
                        }

                        if (i > 0) {
                            // The query bound comes from the date just newer than this block. The
                            // zeroed hour set above affects only the title.
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }

                        double sum;
                        sum = realm.where(CholesterolTable.class)
                                .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                        String maxValue;
                        if (sum > 0) {
                            maxValue = getUnit(sum);
                        } else {
                            maxValue = "N/A";
                        }

                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);

                        // As in the block above, j only counts rows and i indexes datesList. The
                        // block always ends at index size.
                        for (int j = i; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // The default zone is used here because this calendar only builds the
                            // row's date label.
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));

                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH)
                                    + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<CholesterolTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);

                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .findAllSorted("creationDate",Sort.DESCENDING);


                                totalAverage = realm.where(CholesterolTable.class)
                                        .lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                        .equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0)
                                        .average(keyType);
                            }

                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.parseFloat((String.format(Locale.US, "%.1f", getValueFromCholesterolResult(oneDayResult.get(0))).toString()))));

                                        if (getValueFromCholesterolResult(oneDayResult.get(0)) > 0) {
                                            dataBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(0))));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalAverage > 0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf((String.format(Locale.US, "%.1f", totalAverage)))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();

                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));

                                            if (getValueFromCholesterolResult(oneDayResult.get(k)) > 0) {
                                                oneDayBean.setValue(getUnit(getValueFromCholesterolResult(oneDayResult.get(k))));
                                            } else {
                                                oneDayBean.setValue("N/A");
                                            }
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
                        i--;

                    }
                }

            }


        }
        // Header rows and day rows are interleaved in display order. Graph points are kept
        // separately in dataGraphValueList.
        return tempArrayList;
    }

}
