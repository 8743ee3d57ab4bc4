package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.MyHealthTable;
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
 * Screen activity; the method shown builds the rows and graph points for one health metric of the
 * current user and source.
 */
@SuppressWarnings("deprecation")
public class FitnessLineGraphActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener
{
    /**
     * Entries left in this list decide whether a "Last week" group follows this week, and how many
     * of its rows get day names instead of full dates.
     */
    private ArrayList<Integer> weekDayList;
    /**
     * Every query below also filters MyHealthTable on this source value.
     */
    private String source = "";
    /**
     * Day boundaries in milliseconds, rebuilt by getDataForMyHealth. The range queries treat it as
     * newest first: index 0 is today, and index i-1 is the exclusive upper bound for day i.
     */
    private ArrayList<Long> datesList;
    /**
     * One graph point per day row, appended in the same newest-first order as the rows. It is
     * never cleared here, so it must be non-null before the call.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;


    /**
     * Returns display rows grouped as a header bean followed by its day beans: this week, then
     * last week, then seven-day date ranges. keyType names the MyHealthTable field to read. The
     * outer loop counter i is advanced inside each group, so one outer pass handles a whole group.
     */
    private ArrayList<FitnessGraphValueBean> getDataForMyHealth(String keyType, Realm realm)
    {
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        Calendar dayValueCalendar, lastsumCalendar;

        // Descending order makes last() the oldest record with a positive value for keyType.
        RealmResults<MyHealthTable> realmResults = realm.where(MyHealthTable.class).equalTo("userId", App.getString(App.PREF.USERID, ""))
                .equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {
            if (realmResults.last().realmGet$creationDate() > 0) {
                // The date range runs from now back to the day of the oldest stored value.
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // Without stored values fall back to the last year
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This is read from local "now", not from datesList.get(i), so it is the same on
                // every pass. Only the i == 0 branch uses it.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // weekDay 1 for sunday and 7 for saturday
                if (i == 0) {
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    int dayCount;
                    // Monday to Saturday. Counting back from today at index 0, this week's Monday
                    // sits at index weekDay - 2; for a Thursday (5) that is index 3.
                    if (weekDay > 1) {
                        // Clamp to the oldest date when the history is shorter than the part of
                        // the week already gone.
                        if (weekDay - 2 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis())
                                .equalTo("userId", App.getString(App.PREF.USERID, ""))
                                .equalTo("source", source).average(keyType);


                        // A zero average, which includes the case where no rows match, is shown as
                        // N/A.
                        if (average > 0) {
                            // Locale.US keeps '.' as the decimal separator, so Double.parseDouble
                            // accepts the string. For example, 72.46 becomes "72.5"; a comma
                            // locale would give "72,5", which does not parse.
                            String roundedAverage = String.format(Locale.US, "%.1f", average);
                            headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                        } else {
                            headerBean.setTotal("N/A");
                        }


                        tempArrayList.add(headerBean);
                        // The number of days from Monday to today inclusive; for a Thursday, 4
                        // rows.
                        dayCount = weekDay - 1;

                        // j only counts rows and picks the weekDayList entry to drop; the date
                        // always comes from i.
                        for (int j = dayCount; j > 0; j--) {
                            // Once the dates run out, the remaining iterations do nothing and i is
                            // not advanced.
                            if (i >= datesList.size())
                                continue;
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // The first row of the group is always today.
                            if (i != 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                dataBean.setDay(getString(R.string.text_today));
                            }
                            dataBean.setHeader(false);
                            RealmResults<MyHealthTable> oneDayResult = null;
                            String totalSum = "";
                            // Today's bucket has no upper bound, so anything stamped after today's
                            // boundary also lands here.
                            if (i == 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                // This average is used only when the day has more than one record;
                                // a single record is shown as stored.
                                totalSum = String.valueOf(realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                            } else {
                                if (i > 0) {
                                    // Day i covers [datesList.get(i), datesList.get(i - 1)), so
                                    // adjacent days never share a record.
                                    dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                }
                                if (i < datesList.size() - 1) {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                                } else if (i == datesList.size() - 1) {

                                    // The oldest date has no lower bound and collects every
                                    // earlier record.
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                }
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {

                                if (oneDayResult.size() > 0) {
                                    // One record is shown directly. Several records show their
                                    // average, plus a per-entry list labelled by time.
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                    } else {
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                        graphDataBean.setValue(Float.valueOf(totalSum));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
                                            oneDayList.add(oneDayBean);
                                        }
                                        dataBean.setDayDataList(oneDayList);

                                    }
                                } else {
                                    // A day with no positive values still adds a point, at 0, so
                                    // the graph keeps one point per day.
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                            } else {
                                graphDataBean.setValue(0.0F);
                                dataBean.setValue("N/A");
                            }
                            dataGraphValueList.add(graphDataBean);
                            if (weekDayList.size() > j) {
                                // j is an int, so this removes by position, not by the Integer
                                // value j.
                                weekDayList.remove(j);
                            }
                            // Move to the next date while staying in this group.
                            i = i + 1;
                            tempArrayList.add(dataBean);
                        }
                        // Step back one so the outer loop's i++ lands on the first unhandled date.
                        // For a Thursday, i runs 0..3, ends at 4, becomes 3, and the outer loop
                        // resumes at 4.
                        i = i - 1;
                    } else {
                        // Sunday is the seventh day of a Monday-start week, so Monday is index 6.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);


                        if (average > 0) {
                            String roundedAverage = String.format(Locale.US, "%.1f", average);
                            headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                        } else {
                            headerBean.setTotal("N/A");
                        }


                        tempArrayList.add(headerBean);

                        // Seven rows, today back to Monday.
                        for (int j = 0; j < 7; j++) {
                            if (i >= datesList.size())
                                continue;
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // In this branch today is labelled with its day name, not text_today.
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));

                            dataBean.setHeader(false);
                            RealmResults<MyHealthTable> oneDayResult = null;
                            String totalSum = "";
                            if (i == 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                totalSum = String.valueOf(realm.where(MyHealthTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                            } else {
                                if (i > 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                }
                                if (i < datesList.size() - 1) {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);

                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                } else if (i == datesList.size() - 1) {
                                    oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                                }
                            }


                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {
                                        graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                    } else {
                                        dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                        graphDataBean.setValue(Float.valueOf(totalSum));
                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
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
                            i = i + 1;
                            dataGraphValueList.add(graphDataBean);
                            // On Sunday the whole week is already shown, so emptying the list
                            // sends the next group to the date-range branch instead of "Last
                            // week".
                            weekDayList.clear();
                            tempArrayList.add(dataBean);
                        }
                        // Same step back as in the weekday branch, so the outer i++ reaches the
                        // next unhandled date.
                        i = i - 1;
                    }
                } else if (weekDayList.size() > 0) {
                    // Remaining days of the previous week
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_last_week));
                    headerBean.setHeader(true);
                    int size;
                    // A week is seven dates, i through i + 6, clamped to the oldest date
                    // available.
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                    } else {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                    }
                    // i is always above 0 here, because index 0 is handled by the first branch.
                    // The header range is [datesList.get(size), datesList.get(i - 1)).
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }
                    double average = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    if (average > 0) {
                        String roundedAverage = String.format(Locale.US, "%.1f", average);
                        headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                    } else {
                        headerBean.setTotal("N/A");
                    }
                    tempArrayList.add(headerBean);

                    // i advances in step with j, so the clamp on size keeps datesList.get(i) in
                    // range.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                        // Rows get day names only while weekDayList still has entries; each row
                        // uses up one, and later rows show the full date.
                        if (weekDayList.size() > 0) {
                            dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(datesList.get(i));
                            // Calendar.MONTH is zero-based, hence the + 1 in the "day month year"
                            // string passed to returnFormatedDate.
                            dataBean.setDay(App.returnFormatedDate(calendar.get(Calendar.DATE) + " " + (calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR)));
                        }
                        dataBean.setHeader(false);
                        RealmResults<MyHealthTable> oneDayResult = null;
                        String totalSum = "";
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                        } else if (i == datesList.size() - 1) {
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                } else {
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                    graphDataBean.setValue(Float.valueOf(totalSum));
                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int k = 0; k < oneDayResult.size(); k++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                        oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(k))), FitnessLineGraphActivity.this));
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
                        if (weekDayList.size() > 0) {
                            // Each row of this group consumes one remaining entry.
                            weekDayList.remove(0);
                        }
                        i = i + 1;
                        tempArrayList.add(dataBean);
                    }
                    // Step back one so the outer loop resumes at the first date after this week.
                    i = i - 1;
                } else {
                    // Older weeks, grouped by date range
                    dayValueCalendar = Calendar.getInstance();
                    // This local-time calendar only builds the header label. It is repointed to
                    // datesList.get(i - 1) before the queries.
                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                    Calendar lastSumValueCalendar = Calendar.getInstance();
                    int previousI = i;
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();

                    headerBean.setHeader(true);
                    int size;
                    dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    if (i + 6 <= datesList.size() - 1) {
                        size = i + 6;
                        lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // The label reads from the newest date of the group to the oldest; for
                        // example, i = 11 covers indices 11 through 17.
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DATE) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    } else if (i == datesList.size() - 1) {
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        // Single-date label for the last remaining day.
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                    } else {
                        // Fewer than seven dates remain: the range ends at the oldest date.
                        size = datesList.size() - 1;
                        lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DATE) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DATE) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                    }
                    if (i > 0) {
                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                    }
                    // Same [oldest in group, newest in group) bounds the day rows use. i is above
                    // 0 here, so the upper bound is the date before this group.
                    double average = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(keyType);

                    if (average > 0) {
                        String roundedAverage = String.format(Locale.US, "%.1f", average);
                        headerBean.setTotal(Utils.getMyHealthCondition(Double.parseDouble(roundedAverage + ""), FitnessLineGraphActivity.this));
                    } else {
                        headerBean.setTotal("N/A");
                    }
                    tempArrayList.add(headerBean);

                    // As in "Last week", i moves with j and stays within the clamped size.
                    for (int j = previousI; j <= size; j++) {
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(datesList.get(i));
                        dataBean.setDay(App.returnFormatedDate(calendar.get(Calendar.DATE) + " " + (calendar.get(Calendar.MONTH) + 1) + " " + calendar.get(Calendar.YEAR)));
                        dataBean.setHeader(false);
                        RealmResults<MyHealthTable> oneDayResult = null;
                        String totalSum = "";
                        if (i < datesList.size() - 1) {
                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));

                        } else if (i == datesList.size() - 1) {
                            // The oldest date again takes every earlier record.
                            oneDayResult = realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                            totalSum = String.valueOf(realm.where(MyHealthTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(keyType, 0.0).average(keyType));
                        }

                        FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                        graphDataBean.setCreationData(datesList.get(i));
                        if (oneDayResult != null) {
                            if (oneDayResult.size() > 0) {
                                if (oneDayResult.size() == 1) {
                                    graphDataBean.setValue(Float.valueOf(getValueFromMyHealthResult(oneDayResult.get(0))));
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(0))), FitnessLineGraphActivity.this));
                                } else {
                                    dataBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(totalSum), FitnessLineGraphActivity.this));
                                    graphDataBean.setValue(Float.valueOf(totalSum));
                                    ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                    for (int s = 0; s < oneDayResult.size(); s++) {
                                        FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                        oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(s).realmGet$creationDate()));
                                        oneDayBean.setValue(Utils.getMyHealthCondition(Double.parseDouble(getValueFromMyHealthResult(oneDayResult.get(s))), FitnessLineGraphActivity.this));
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
                        i = i + 1;
                        tempArrayList.add(dataBean);
                    }
                    // Step back one so the outer loop's i++ moves to the next group.
                    i = i - 1;
                }
            }
        }
        // An empty list is returned only when datesList is null or empty.
        return tempArrayList;
    }

}
