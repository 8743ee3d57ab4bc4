package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.WeightTable;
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

public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {


    /**
     * One graph point per day row, filled by getDataForWeight in the same order as the rows.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;

    /**
     * Every weight query matches this value against the "source" field.
     */
    private String source = "";

    /**
     * Its size steers getDataForWeight: rows remove entries, and while any remain the next section
     * gets the "last week" header.
     */
    private ArrayList<Integer> weekDayList;

    /**
     * Day timestamps from now back to the oldest entry, index 0 being today.
     */
    private ArrayList<Long> datesList;



    /**
     * Builds the list rows for the weight screen, newest first. It starts with a "this week"
     * header and its day rows. Next come "last week" sections while weekDayList has entries, then
     * date-range sections of up to seven days until the oldest date. It also appends one graph
     * point per day row to dataGraphValueList. Every day query keeps only the current user id, the
     * current source and weights above 0.
     */
    private ArrayList<FitnessGraphValueBean> getDataForWeight(Realm realm) {
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        RealmResults<WeightTable> realmResults = realm.where(WeightTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);

        if (realmResults != null && realmResults.size() > 0) {
            // Results are sorted newest first, so last() is the oldest entry, and the date range
            // runs from now back to it. If that entry has no positive creationDate, datesList is
            // left as it was.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no matching entries the graph still spans one year back from now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -1); // one year back
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), cal.getTimeInMillis());

        }

        // The code treats index 0 as today and each later index as one day further back. Every
        // query range below depends on that order.
        if (datesList != null && datesList.size() > 0) {
            Calendar dayValueCalendar = null, lastsumCalendar = null;
            for (int i = 0; i < datesList.size(); i++) {
                // Only the millisecond value of these calendars feeds the queries, so their GMT
                // zone does not shift the ranges.
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));


                // This comes from today's clock, not from the date at index i, and it is only read
                // in the i == 0 branch.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    if (weekDay > 1) {
                        if (weekDay - 2 <= datesList.size() - 1) {
                            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekDay - 2 is
                            // the index of Monday counting back from today. On a Wednesday (4)
                            // that is index 2. When the list is shorter than that, the oldest date
                            // is used instead.
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        // The header holds the average weight from Monday onward with no upper
                        // bound, so today's entries count. Only a positive average is shown;
                        // otherwise the total reads "N/A".
                        double calories = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String calories1 = "N/A";
                        if (calories > 0) {
                            calories1 = getUnit(calories);
                        }
                        headerBean.setTotal(calories1);
                        tempArrayList.add(headerBean);


                        // Builds one row per day from today back to Monday, weekDay - 1 rows in
                        // all, which is three on a Wednesday. i advances with every row, and the i
                        // < size guard stops early when fewer dates exist.
                        for (int j = weekDay - 1; j > 0; j--) {
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }


                                dataBean.setHeader(false);
                                RealmResults<WeightTable> oneDayResult = null;
                                double totalSum = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's row takes every entry at or after datesList[0], with
                                    // no upper bound.
                                    oneDayResult = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A middle day covers datesList[i] inclusive up to
                                        // datesList[i-1] exclusive. Because the newer date is the
                                        // exclusive bound, each entry lands in exactly one row.
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    } else if (i == datesList.size() - 1) {
                                        // The oldest date has no lower bound, so every entry older
                                        // than the previous date is collected into this last row.
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        // A single entry is shown and plotted as it is. Several
                                        // entries show their average and carry a per-entry list
                                        // with the time of each one.
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                            if (oneDayResult.get(0).realmGet$weight() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalSum > 0) {
                                                dataBean.setValue(getUnit(totalSum));
                                            } else {
                                                dataBean.setValue("N/A");

                                            }
                                            // Locale.US forces a '.' decimal point so
                                            // Float.valueOf can parse the text in any device
                                            // locale. The round trip also rounds to one decimal,
                                            // so an average of 72.46 is plotted as 72.5f.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalSum))));
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // A day with no entries plots 0 and shows "N/A".
                                        graphDataBean.setValue(0f);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0f);
                                    dataBean.setValue("N/A");
                                }
                                // dataGraphValueList gets exactly one point per day row and none
                                // per header, in the same order as the day rows.
                                dataGraphValueList.add(graphDataBean);

                                i += 1;
                                if (weekDayList.size() > j) {
                                    // Each row of this week drops the weekDayList entry at index
                                    // j. Whatever remains decides whether "last week" sections are
                                    // built later.
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // The rows moved i one step past the last date they used. Stepping back
                        // lets the outer loop's i++ land on the first unused date. On a Wednesday
                        // (weekDay 4) the rows use indexes 0, 1 and 2, i ends at 3, drops to 2,
                        // and the outer loop resumes at 3.
                        i -= 1;
                    } else {

                        if (weekDay + 5 <= datesList.size() - 1) {
                            // On Sunday the week began six days earlier, so index weekDay + 5 = 6
                            // is Monday. It falls back to the oldest date when the list is
                            // shorter.
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double calories = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String calories1 = "N/A";
                        if (calories > 0) {
                            calories1 = getUnit(calories);
                        }
                        headerBean.setTotal(calories1);
                        tempArrayList.add(headerBean);

                        for (int j = 0; j < 7; j++) {
                            if (i < datesList.size()) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<WeightTable> oneDayResult = null;
                                double totalSum = 0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = realm.where(WeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }

                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                                    }
                                }

                                FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                            if (oneDayResult.get(0).realmGet$weight() > 0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                        } else {
                                            if (totalSum > 0) {
                                                dataBean.setValue(getUnit(totalSum));
                                            } else {
                                                dataBean.setValue("N/A");

                                            }
                                            // Same rounding as the first section: Locale.US keeps
                                            // the '.' decimal point so Float.valueOf can parse it.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalSum))));
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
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
                                i += 1;
                                // On Sunday the whole week is shown here, so weekDayList is
                                // emptied and no "last week" section follows.
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        // After seven Sunday rows i is 7, drops to 6, and the outer loop resumes
                        // at 7.
                        i -= 1;
                    }

                } else {


                    // A "last week" section is built only while weekDayList still has entries.
                    // Otherwise the section header is a date range.
                    if(weekDayList.size()>0){
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int positionValue;
                        // A section covers up to seven dates starting at i, cut off at the oldest
                        // date; positionValue is the index of its last row.
                        if (i + 6 <= datesList.size() - 1) {
                            positionValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        // Header average for the section: entries from its oldest date up to, but
                        // not including, the date just before index i.
                        double calories = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String calories1 = "N/A";
                        if (calories > 0) {
                            calories1 = getUnit(calories);
                        }
                        headerBean.setTotal(calories1);
                        tempArrayList.add(headerBean);

                        // j and i advance together, so the rows cover indexes i through
                        // positionValue inclusive.
                        for (int j = i; j <=positionValue; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Rows use day names while weekDayList has entries. Once the removals
                            // empty it mid-section, the remaining rows show full dates.
                            if(weekDayList.size()>0){
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            }
                            else {
                                Calendar cal=Calendar.getInstance();
                                cal.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, hence the + 1 before the "day
                                // month year" text is passed for formatting.
                                dataBean.setDay(App.returnFormatedDate(cal.get(Calendar.DAY_OF_MONTH) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<WeightTable> oneDayResult = null;
                            double totalSum = 0;
                            if (i < datesList.size() - 1) {
                                // This calendar only supplies the inclusive lower bound of the day
                                // at index i.
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            } else if (i == datesList.size() - 1) {
                                // The oldest date in the list collects all earlier entries, as in
                                // the first section.
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            }

                            FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));

                            if(oneDayResult!=null){
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                        if (oneDayResult.get(0).realmGet$weight() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalSum > 0) {
                                            dataBean.setValue(getUnit(totalSum));
                                        } else {
                                            dataBean.setValue("N/A");

                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalSum))));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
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

                            }
                            else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }

                            dataGraphValueList.add(graphDataBean);
                            // Each row in a "last week" section removes one entry, so the list
                            // empties after as many rows as it held.
                            if(weekDayList.size()>0){
                                weekDayList.remove(0);
                            }

                            i += 1;
                            tempArrayList.add(dataBean);
                        }
                        // Steps back one so the outer i++ resumes at positionValue + 1.
                        i -= 1;

                    }
                    else {

                        // This calendar uses the default time zone so the header label shows the
                        // local day, month and year. It is moved to the previous date before the
                        // average query.
                        dayValueCalendar=Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);

                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int positionValue;
                        if (i + 6 <= datesList.size() - 1) {
                            positionValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The label runs from the newest date of the section to the oldest,
                            // covering indexes i and i + 6.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            // Fewer than seven dates remain, so the range ends at the oldest date.
                            positionValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double calories = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("weight");
                        String calories1 = "N/A";
                        if (calories > 0) {
                            calories1 = getUnit(calories);
                        }
                        headerBean.setTotal(calories1);
                        tempArrayList.add(headerBean);

                        // Same row pattern as the "last week" section, but every row shows a full
                        // date.
                        for (int j = i; j <=positionValue; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar cal=Calendar.getInstance();
                            cal.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(cal.get(Calendar.DAY_OF_MONTH) + " " + (cal.get(Calendar.MONTH) + 1) + " " + cal.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<WeightTable> oneDayResult = null;
                            double totalSum = 0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).findAllSorted("creationDate", Sort.DESCENDING);
                                totalSum = realm.where(WeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("weight", 0d).average("weight");
                            }

                            FitnessGraphDataBean graphDataBean=new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if(oneDayResult!=null){
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$weight()))));
                                        if (oneDayResult.get(0).realmGet$weight() > 0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$weight()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                    } else {
                                        if (totalSum > 0) {
                                            dataBean.setValue(getUnit(totalSum));
                                        } else {
                                            dataBean.setValue("N/A");

                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalSum))));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$weight() > 0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$weight()));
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

                            }
                            else {
                                graphDataBean.setValue(0f);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            i += 1;
                            tempArrayList.add(dataBean);
                        }
                        // Steps back one so the outer i++ resumes at positionValue + 1, the first
                        // date of the next section.
                        i -= 1;

                    }
                }
            }
        }
        return tempArrayList;
    }

}
