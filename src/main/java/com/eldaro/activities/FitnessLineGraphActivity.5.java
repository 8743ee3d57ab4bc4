package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.WaistTable;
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
 * getDataForWaist fills the returned list rows and dataGraphValueList from the WaistTable rows
 * that match the stored user id and the source field.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>,
        View.OnClickListener
{
    /**
     * Holds day-start timestamps. The queries treat index 0 as today and each later index as one
     * day older, so day i spans [datesList[i], datesList[i - 1]). getDataForWaist reassigns it,
     * except when the oldest stored row has no positive creation date.
     */
    private ArrayList<Long> datesList;

    /**
     * While this list has entries, the block after the current week is headed "last week" and its
     * rows use day names. Each such row removes one entry, and the current-week rows also remove
     * or clear entries. Once it is empty, older blocks get date-range headers and date labels. It
     * must be non-null before getDataForWaist runs.
     */
    private ArrayList<Integer> weekDayList;

    /**
     * Receives exactly one point per day row, in the same order as the day rows of the returned
     * list, with 0 for days without a value. getDataForWaist appends to it without clearing, so it
     * must be non-null.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;
    /**
     * Every WaistTable query below filters on this value, so rows from any other source never
     * appear.
     */
    private String source = "";

    // Builds the list rows (week headers with their average and one row per day) and the graph points
    // for the stored waist measurements.
    private ArrayList<FitnessGraphValueBean> getDataForWaist(Realm realm) {

        // Rows are appended in display order: a header followed by its day rows, block by block
        // from today backwards.
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();

        // Getting data from database order by creation date
        RealmResults<WaistTable> realmResults = realm.where(WaistTable.class).equalTo("userId", App
                .getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                .findAllSorted("creationDate", Sort.DESCENDING);

        // With the descending sort, last() is the oldest matching row, so the date range runs from
        // now back to the first measurement.
        if ((realmResults != null) && (realmResults.size() > 0))
        {
            // A non-positive oldest date leaves datesList as it was. That may be null, in which
            // case the check below yields an empty result.
            if (realmResults.last().realmGet$creationDate() > 0)
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults
                        .last().realmGet$creationDate());
        } else
        {
            // With no measurements the list still covers the past year. Every day then shows N/A
            // and every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar
                    .getTimeInMillis());
        }

        // Null or empty dates give an empty row list and add no graph points.
        if ((datesList != null) && (datesList.size() > 0))
        {
            // i is also advanced inside each block's row loop. The i-- after each block makes this
            // loop's own i++ land on the first day not yet shown.
            for (int i = 0; i < datesList.size(); i++)
            {
                // Only getTimeInMillis is read from these calendars for query bounds, so the GMT
                // zone does not change any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));

                // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7 in the default zone. The
                // value is the same on every pass, and only the i == 0 branch uses it.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                // i == 0 builds the current week. Every later pass builds one older block of up to
                // seven days.
                if (i != 0)
                {
                    if (weekDayList.size() > 0)
                    {
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);

                        // j only counts rows. i moves in step with it and is what indexes
                        // datesList.
                        int j = i;
                        int lastValue;

                        // A block covers i to i + 6, cut short at the oldest date. For example, i
                        // = 5 with 9 dates gives rows 5 to 8.
                        if ((i + 6) <= (datesList.size() - 1))
                        {
                            lastValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(lastValue));
                        } else
                        {
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // i is at least 1 here, so the header range is [datesList[lastValue],
                        // datesList[i - 1]): from the block's oldest day up to the start of the
                        // day after its newest.
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                        // Averages every row in the block's range. A non-positive result is shown
                        // as N/A.
                        double sumValue = realm.where(WaistTable.class).
                                lessThan("creationDate", dayValueCalendar.getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar
                                        .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                        .USERID, "")).equalTo("source", source).average("waist");


                        String totalValue;
                        if (sumValue > 0)
                            totalValue = getUnit(sumValue);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);


                        tempArrayList.add(headerBean);

                        // Runs lastValue - i + 1 times, once per day in the block.
                        for (j = i; j <= lastValue; j++)
                        {

                            // Resets the upper bound for the current i, since the per-day queries
                            // need the start of the next newer day.
                            if (i > 0)
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            // Day names are used only while weekDayList has entries. Otherwise the
                            // label is built from day, month and year in the default time zone.
                            if (weekDayList.size() > 0)
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            else
                            {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));

                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar
                                        .DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1)
                                        + " " + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);

                            {
                                RealmResults<WaistTable> oneDayResult = null;
                                double totalAverage = 0;

                                // Every day except the oldest uses the one-day window
                                // [datesList[i], datesList[i - 1]).
                                if (i < (datesList.size() - 1))
                                {
                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                    // Sorted newest first, which is also the order of the
                                    // per-entry list built below.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    // Uses the same filter as the rows above, so this is the mean
                                    // of exactly the listed entries.
                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .average
                                                    ("waist");


                                } else if (i == (datesList.size() - 1))
                                {

                                    // The oldest day has no lower bound, so anything older than
                                    // the following day is counted in this row as well.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).
                                                    greaterThan("waist", 0.0).average
                                                    ("waist");

                                }


                                FitnessGraphDataBean graphDataBean;

                                graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                // A null or empty result charts 0 and shows N/A.
                                if (oneDayResult != null)
                                {
                                    if (oneDayResult.size() > 0)
                                    {

                                        // A single entry shows its own value. Several entries show
                                        // their average, and the row keeps each entry with its
                                        // time in its day list.
                                        if (oneDayResult.size() == 1)
                                        {
                                            // A single entry is passed to the graph without the
                                            // one-decimal rounding that averages get.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf
                                                    (String.valueOf(oneDayResult.get(0).realmGet$waist()))));

                                            if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                            else
                                                dataBean.setValue("N/A");
                                        } else
                                        {

                                            if (totalAverage > 0.0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            // Formatting with "%.1f" rounds the average to one
                                            // decimal for the graph; for example, 81.27 becomes
                                            // 81.3. Locale.US keeps a decimal point, so
                                            // Float.valueOf can parse the text even where the
                                            // default locale uses a comma.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++)
                                            {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                        .realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                else
                                                    oneDayBean.setValue("N/A");

                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                } else
                                {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }

                                // Added for every day row, including empty ones, so the graph
                                // stays aligned with the list.
                                dataGraphValueList.add(graphDataBean);
                            }

                            // Uses up one weekDayList entry per row. Once it is empty, later
                            // blocks switch to date labels.
                            if (weekDayList.size() > 0)
                                weekDayList.remove(0);

                            // Moves to the next, older day.
                            i++;

                            tempArrayList.add(dataBean);

                        }

                        // Undoes the last increment so the outer i++ resumes at the first day not
                        // yet shown. For example, a block of rows 1 to 7 leaves i at 8; it drops
                        // to 7 here and becomes 8 again.
                        i--;
                    } else
                    {
                        // The date-range header is built in the default time zone, unlike the GMT
                        // calendars used for query bounds.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                        Calendar lastSumValueCalendar = Calendar.getInstance();

                        int j = i;
                        int lastValue;

                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        // Setting the hour affects only the header label. The calendar is reset to
                        // datesList[i - 1] before any query.
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        if ((i + 6) <= (datesList.size() - 1))
                        {
                            lastValue = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(lastValue));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(lastValue));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            // The header reads from the newer date to the older one, i.e. day i
                            // "to" day i + 6.
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar
                                    .DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                    lastSumValueCalendar.get(Calendar.YEAR)));

                        } else if (i == (datesList.size() - 1))
                        {
                            // A block made only of the oldest day gets a single date instead of a
                            // range.
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)));

                        } else
                        {
                            // Fewer than seven days remain, so the range ends at the oldest date.
                            lastValue = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                    + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar
                                    .YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar
                                    .DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " +
                                    lastSumValueCalendar.get(Calendar.YEAR)));

                        }

                        // i is at least 1 here. This overwrites the midnight value set for the
                        // label with the start of the next newer day.
                        if (i > 0)
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                        // Averages every row in the block's range. A non-positive result is shown
                        // as N/A.
                        double sumValue = realm.where(WaistTable.class).
                                lessThan("creationDate", dayValueCalendar
                                        .getTimeInMillis())
                                .greaterThanOrEqualTo("creationDate", lastsumCalendar
                                        .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                        .USERID, "")).equalTo("source", source).average("waist");

                        String totalValue;
                        if (sumValue > 0)
                            totalValue = getUnit(sumValue);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);


                        tempArrayList.add(headerBean);

                        // Builds the same per-day rows as the block above, but always with date
                        // labels and without touching weekDayList.
                        for (j = i; j <= lastValue; j++)
                        {

                            // Resets the upper bound for the current i.
                            if (i > 0)
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();

                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));

                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " +
                                    (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));

                            dataBean.setHeader(false);

                            {
                                RealmResults<WaistTable> oneDayResult = null;

                                double totalAverage = 0;

                                // Every day except the oldest uses the one-day window
                                // [datesList[i], datesList[i - 1]).
                                if (i < (datesList.size() - 1))
                                {

                                    Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                    oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                    // Sorted newest first, matching the order of the per-entry
                                    // list.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .average
                                                    ("waist");


                                } else if (i == (datesList.size() - 1))
                                {

                                    // The oldest day has no lower bound, so older rows are counted
                                    // here too.
                                    oneDayResult = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                            .findAllSorted
                                                    ("creationDate", Sort.DESCENDING);

                                    totalAverage = realm.where(WaistTable.class).
                                            lessThan("creationDate", dayValueCalendar
                                                    .getTimeInMillis())
                                            .equalTo("userId", App.getString(App.PREF
                                                    .USERID, "")).equalTo("source", source).
                                                    greaterThan("waist", 0.0).average
                                                    ("waist");

                                }


                                FitnessGraphDataBean graphDataBean;

                                graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));

                                if (oneDayResult != null)
                                {
                                    if (oneDayResult.size() > 0)
                                    {

                                        // One entry shows its own value. Several entries show
                                        // their average plus each entry with its time.
                                        if (oneDayResult.size() == 1)
                                        {

                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .valueOf(oneDayResult.get(0).realmGet$waist()))));

                                            if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                            else
                                                dataBean.setValue("N/A");
                                        } else
                                        {

                                            if (totalAverage > 0.0)
                                                dataBean.setValue(getUnit(totalAverage));
                                            else
                                                dataBean.setValue("N/A");

                                            // Rounds to one decimal. Locale.US keeps the text
                                            // parseable by Float.valueOf.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                    .format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++)
                                            {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                        .realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                else
                                                    oneDayBean.setValue("N/A");
                                                oneDayList.add(oneDayBean);
                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                } else
                                {
                                    graphDataBean.setValue(0.0f);
                                    dataBean.setValue("N/A");
                                }

                                // One point per day row, empty days included.
                                dataGraphValueList.add(graphDataBean);

                            }

                            i++;

                            tempArrayList.add(dataBean);

                        }
                        // Lets the outer i++ resume at the first day not yet shown.
                        i--;

                    }
                } else
                {

                    // The current week runs from Monday through today.
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);

                    // From Monday to Saturday the week so far has weekDay - 1 days. On Sunday it
                    // has all seven.
                    if (weekDay > 1)
                    {
                        // Index weekDay - 2 is this week's Monday. For example, Wednesday gives
                        // DAY_OF_WEEK 4 and index 2, covering today, yesterday and Monday. The
                        // index is clamped when fewer dates exist.
                        if ((weekDay - 2) <= (datesList.size() - 1))
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // There is no upper bound, so everything from the start of Monday onward
                        // is averaged.
                        double sumValue = realm.where(WaistTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar
                                .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                .USERID, "")).equalTo("source", source).average
                                ("waist");

                        String totalValue;
                        if (sumValue > 0)
                            totalValue = getUnit(sumValue);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);

                        tempArrayList.add(headerBean);

                        // Adds one row per day so far this week, newest first. j counts down from
                        // weekDay - 1 to 1.
                        for (int j = weekDay - 1; j > 0; j--)
                        {

                            // Stops adding rows once the dates run out, for example when the first
                            // measurement is from yesterday.
                            if (i < (datesList.size()))
                            {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // Today gets a fixed label; older days get their day name.
                                if (i != 0)
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                else
                                    dataBean.setDay(getString(R.string.text_today));

                                dataBean.setHeader(false);

                                {
                                    RealmResults<WaistTable> oneDayResult = null;
                                    double totalAverage = 0;

                                    // Today's window has no upper bound, so every entry from the
                                    // start of today lands here.
                                    if (i == 0)
                                    {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan
                                                        ("waist", 0.0)
                                                .findAllSorted
                                                        ("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan
                                                        ("waist", 0.0).average
                                                        ("waist");


                                    } else
                                    {
                                        // i is at least 1 here, so the upper bound is the start of
                                        // the next newer day.
                                        if (i > 0)
                                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                                        // Every day except the oldest uses the one-day window
                                        // [datesList[i], datesList[i - 1]).
                                        if (i < (datesList.size() - 1))
                                        {

                                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");


                                        } else if (i == (datesList.size() - 1))
                                        {

                                            // The oldest day has no lower bound, so older rows are
                                            // counted here too.
                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        }
                                    }


                                    FitnessGraphDataBean graphDataBean;

                                    graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));

                                    if (oneDayResult != null)
                                    {
                                        if (oneDayResult.size() > 0)
                                        {

                                            // One entry shows its own value. Several entries show
                                            // their average plus each entry with its time.
                                            if (oneDayResult.size() == 1)
                                            {

                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .valueOf(oneDayResult.get(0).realmGet$waist()))));
                                                if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                    dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                                else
                                                    dataBean.setValue("N/A");
                                            } else
                                            {

                                                if (totalAverage > 0.0)
                                                    dataBean.setValue(getUnit(totalAverage));
                                                else
                                                    dataBean.setValue("N/A");

                                                // Rounds to one decimal. Locale.US keeps the text
                                                // parseable by Float.valueOf.
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .format(Locale.US, "%.1f", totalAverage))));

                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                for (int k = 0; k < oneDayResult.size(); k++)
                                                {
                                                    FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                            .realmGet$creationDate()));
                                                    if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                        oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                    else
                                                        oneDayBean.setValue("N/A");
                                                    oneDayList.add(oneDayBean);
                                                }

                                                dataBean.setDayDataList(oneDayList);
                                            }
                                        } else
                                        {
                                            graphDataBean.setValue(0.0f);
                                            dataBean.setValue("N/A");
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                    // One point per day row, empty days included.
                                    dataGraphValueList.add(graphDataBean);

                                }

                                i++;

                                // Removes the entry at position j, counting down, when that
                                // position exists.
                                if (weekDayList.size() > j)
                                    weekDayList.remove(j);

                                tempArrayList.add(dataBean);

                            }
                        }
                        // Lets the outer i++ resume at the first day not yet shown. For example,
                        // on Wednesday rows 0 to 2 leave i at 3, it drops to 2 here, and the loop
                        // continues at 3.
                        i--;
                    } else
                    {
                        // On Sunday, index 6 is this week's Monday, so the header averages all
                        // seven days.
                        if ((weekDay + 5) <= (datesList.size() - 1))
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        else
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));

                        // There is no upper bound, so everything from the start of Monday onward
                        // is averaged.
                        double sumValue = realm.where(WaistTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar
                                .getTimeInMillis()).equalTo("userId", App.getString(App.PREF
                                .USERID, "")).equalTo("source", source)
                                .average("waist");

                        String totalValue;
                        if (sumValue > 0)
                            totalValue = getUnit(sumValue);
                        else
                            totalValue = "N/A";
                        headerBean.setTotal(totalValue);

                        tempArrayList.add(headerBean);

                        // Adds seven rows, today included. Unlike the weekday case, today is
                        // labelled by its day name.
                        for (int j = 0; j < 7; j++)
                        {
                            if (i < (datesList.size()))
                            {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);

                                {
                                    RealmResults<WaistTable> oneDayResult = null;
                                    double totalAverage = 0;

                                    // Today's window has no upper bound, so every entry from the
                                    // start of today lands here.
                                    if (i == 0)
                                    {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i));

                                        oneDayResult = realm.where
                                                (WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo
                                                        ("userId", App.getString(App.PREF
                                                                .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                .findAllSorted
                                                        ("creationDate", Sort.DESCENDING);

                                        totalAverage = realm.where(WaistTable.class).
                                                greaterThanOrEqualTo("creationDate", dayValueCalendar
                                                        .getTimeInMillis())
                                                .equalTo("userId", App.getString(App.PREF
                                                        .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                .average
                                                        ("waist");


                                    } else
                                    {
                                        // i is at least 1 here, so the upper bound is the start of
                                        // the next newer day.
                                        if (i > 0)
                                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));

                                        // Every day except the oldest uses the one-day window
                                        // [datesList[i], datesList[i - 1]).
                                        if (i < (datesList.size() - 1))
                                        {

                                            Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                            oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));

                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        } else if (i == (datesList.size() - 1))
                                        {

                                            // The oldest day has no lower bound, so older rows are
                                            // counted here too.
                                            oneDayResult = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .findAllSorted
                                                            ("creationDate", Sort.DESCENDING);

                                            totalAverage = realm.where(WaistTable.class).
                                                    lessThan("creationDate", dayValueCalendar
                                                            .getTimeInMillis())
                                                    .equalTo("userId", App.getString
                                                            (App.PREF
                                                                    .USERID, "")).equalTo("source", source).greaterThan("waist", 0.0)
                                                    .average
                                                            ("waist");

                                        }

                                    }

                                    FitnessGraphDataBean graphDataBean;

                                    graphDataBean = new FitnessGraphDataBean();
                                    graphDataBean.setCreationData(datesList.get(i));

                                    if (oneDayResult != null)
                                    {
                                        if (oneDayResult.size() > 0)
                                        {

                                            // One entry shows its own value. Several entries show
                                            // their average plus each entry with its time.
                                            if (oneDayResult.size() == 1)
                                            {

                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .valueOf(oneDayResult.get(0).realmGet$waist()))));
                                                if (oneDayResult.get(0).realmGet$waist() > 0.0)
                                                    dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$waist()));
                                                else
                                                    dataBean.setValue("N/A");
                                            } else
                                            {

                                                if (totalAverage > 0.0)
                                                    dataBean.setValue(getUnit(totalAverage));
                                                else
                                                    dataBean.setValue("N/A");

                                                // Rounds to one decimal. Locale.US keeps the text
                                                // parseable by Float.valueOf.
                                                graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String
                                                        .format(Locale.US, "%.1f", totalAverage))));

                                                ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                                for (int k = 0; k < oneDayResult.size(); k++)
                                                {
                                                    FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                    oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k)
                                                            .realmGet$creationDate()));
                                                    if (oneDayResult.get(k).realmGet$waist() > 0.0)
                                                        oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$waist()));
                                                    else
                                                        oneDayBean.setValue("N/A");

                                                    oneDayList.add(oneDayBean);
                                                }
                                                dataBean.setDayDataList(oneDayList);
                                            }
                                        } else
                                        {
                                            graphDataBean.setValue(0.0f);
                                            dataBean.setValue("N/A");
                                        }
                                    } else
                                    {
                                        graphDataBean.setValue(0.0f);
                                        dataBean.setValue("N/A");
                                    }

                                    // One point per day row, empty days included.
                                    dataGraphValueList.add(graphDataBean);

                                }

                                i++;

                                // After a full Monday-to-Sunday week no "last week" labelling
                                // remains, so older blocks get date-range headers.
                                weekDayList.clear();

                                tempArrayList.add(dataBean);
                            }
                        }
                        // Lets the outer i++ resume at the first day not yet shown.
                        i--;
                    }

                }
            }
        }

        // Day rows and graph points come out in the same order, so the n-th day row here matches
        // the n-th point this call added.
        return tempArrayList;
    }
}
