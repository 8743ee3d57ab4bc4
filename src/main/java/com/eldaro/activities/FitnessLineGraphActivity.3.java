package com.eldaro.activities;

import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.HeightTable;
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
 * This screen turns stored readings into graph points and a grouped list of header and day rows.
 * The height data is built by getDataForHeight.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
    /**
     * The size of this list decides whether the group after this week is labelled "last week" with
     * day names. Entries are removed as rows are built, and it must not be null when
     * getDataForHeight runs.
     */
    private ArrayList<Integer> weekDayList;
    /**
     * The loop reads this list newest first: index 0 is today and each later index is one day
     * earlier. Each entry is the start of its day.
     */
    private ArrayList<Long> datesList;
    /**
     * Filled in step with the non-header rows, one point per date. The method appends to it
     * without creating it, so it must exist before the call.
     */
    private ArrayList<FitnessGraphDataBean> dataGraphValueList;

    /**
     * Every height query matches this exact source value.
     */
    private String source = "";

    /**
     * Builds the list of height-based graph entries, grouping the readings
     * into week headers and per-day rows.
     */
    private ArrayList<FitnessGraphValueBean> getDataForHeight(Realm realm) {
        // The result lists one header row followed by its day rows, for each group from the newest
        // group to the oldest.
        RealmResults<HeightTable> realmResults;
        ArrayList<FitnessGraphValueBean> tempArrayList = new ArrayList<>();
        // The results are sorted newest first, so last() below is the oldest matching reading, and
        // the date range is built back to it.
        realmResults = realm.where(HeightTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
        if (realmResults != null && realmResults.size() > 0) {

            // datesList is rebuilt only when the oldest creationDate is positive. Otherwise the
            // field keeps whatever value it already held.
            if (realmResults.last().realmGet$creationDate() > 0) {
                datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), realmResults.last().realmGet$creationDate());
            }
        } else {
            // With no readings, one year of days is still listed, so every row shows "N/A" and
            // every graph point is 0.
            Calendar oneYearCalendar = Calendar.getInstance();
            oneYearCalendar.add(Calendar.YEAR, -1);
            datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), oneYearCalendar.getTimeInMillis());
        }

        // A null or empty date list yields an empty result and adds no graph points.
        if (datesList != null && datesList.size() > 0) {
            for (int i = 0; i < datesList.size(); i++) {
                // These GMT calendars only carry millisecond values between date entries and the
                // query bounds. No calendar fields are read from them, so the zone does not move
                // any bound.
                Calendar dayValueCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                Calendar lastsumCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                dayValueCalendar.setTimeInMillis(datesList.get(i));
                // This uses the device's zone: 1 is Sunday and 7 is Saturday. It is read on every
                // pass but used only when i is 0.
                int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                // The outer loop only lands on the first day of each group. The inner loops
                // advance i themselves, and the i-- after each one steps back so the outer i++
                // reaches the next unbuilt day. Rebuilding rows here without that pairing would
                // skip or repeat days.
                if (i == 0) {// today
                    FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                    headerBean.setDay(getString(R.string.text_this_week));
                    headerBean.setHeader(true);
                    // Monday to Saturday: this week runs from Monday up to today. For example, on
                    // Wednesday weekDay is 4, so the header average starts at index 2 (two days
                    // back) and three rows are built.
                    if (weekDay > 1) {
                        // The start index is clamped to the last date when the range holds fewer
                        // days than have passed this week. The inner loop still stops when the
                        // dates run out.
                        if (weekDay - 2 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay - 2));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String maxValue;
                        if (average > 0.0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);

                        // j counts down from weekDay - 1 to 1, giving one row per day from today
                        // back to Monday. j also serves as the position removed from weekDayList.
                        for (int j = weekDay - 1; j > 0; j--) {
                            // This stops the group early when the date list is shorter than the
                            // week so far.
                            if (i < datesList.size()) {
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                if (i != 0) {
                                    dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                } else {
                                    dataBean.setDay(getString(R.string.text_today));
                                }
                                dataBean.setHeader(false);
                                RealmResults<HeightTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    // Today's window has only a lower bound, so every reading
                                    // stamped at or after datesList[0] lands in today's row.
                                    oneDayResult = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        // A day's window is half-open, [datesList[i],
                                        // datesList[i-1]). A reading stamped exactly at
                                        // datesList[i-1] belongs to the newer day, not this one.
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    }
                                }
                                // Every day gets a graph point, even an empty one, so
                                // dataGraphValueList stays aligned one-to-one with the non-header
                                // rows. Points are added newest first.
                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        // A single reading is plotted as stored; String.valueOf
                                        // and Float.valueOf only narrow it to float, with no
                                        // one-decimal rounding.
                                        if (oneDayResult.size() == 1) {


                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                            if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            // Locale.US makes the format use a '.' decimal, which
                                            // Float.valueOf can parse; a comma decimal would make
                                            // the parse throw. For example, an average of 170.46
                                            // becomes "170.5" and is plotted as 170.5f, while the
                                            // row text gets the unrounded average through getUnit.
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            // The per-reading breakdown is attached only when a
                                            // day has two or more readings. It follows the query's
                                            // newest-first order.
                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
                                                } else {
                                                    oneDayBean.setValue("N/A");
                                                }

                                                oneDayList.add(oneDayBean);

                                            }
                                            dataBean.setDayDataList(oneDayList);
                                        }
                                    } else {
                                        // An empty day is plotted as 0 and shown as "N/A".
                                        graphDataBean.setValue(0.0F);
                                        dataBean.setValue("N/A");
                                    }
                                } else {
                                    graphDataBean.setValue(0.0F);
                                    dataBean.setValue("N/A");
                                }
                                dataGraphValueList.add(graphDataBean);
                                // This advances the outer loop's index as well, so each pass
                                // consumes one date.
                                i++;
                                // j is an int, so remove(j) removes by position, not by value. The
                                // size check skips the removal when the list is shorter than j +
                                // 1.
                                if (weekDayList.size() > j) {
                                    weekDayList.remove(j);
                                }
                                tempArrayList.add(dataBean);
                            }
                        }
                        // This undoes the final increment from the inner loop; see the note at the
                        // top of the outer loop.
                        i--;
                    } else {// sunday
                        // On Sunday, index weekDay + 5 = 6 gives seven dates, from today back to
                        // Monday.
                        if (weekDay + 5 <= datesList.size() - 1) {
                            lastsumCalendar.setTimeInMillis(datesList.get(weekDay + 5));
                        } else {
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }
                        double average = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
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
                                FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                                // In the Sunday branch, today's row gets a day name rather than
                                // the today label.
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                                dataBean.setHeader(false);
                                RealmResults<HeightTable> oneDayResult = null;
                                double totalAverage = 0.0;
                                if (i == 0) {
                                    dayValueCalendar.setTimeInMillis(datesList.get(i));
                                    oneDayResult = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                    totalAverage = realm.where(HeightTable.class).greaterThanOrEqualTo("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                } else {
                                    if (i > 0) {
                                        dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                                    }
                                    if (i < datesList.size() - 1) {
                                        Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                        oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    } else if (i == datesList.size() - 1) {
                                        oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                        totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                                    }
                                }
                                FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                                graphDataBean.setCreationData(datesList.get(i));
                                if (oneDayResult != null) {
                                    if (oneDayResult.size() > 0) {
                                        if (oneDayResult.size() == 1) {


                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                            if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                                dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }

                                        } else {

                                            if (totalAverage > 0.0) {
                                                dataBean.setValue(getUnit(totalAverage));
                                            } else {
                                                dataBean.setValue("N/A");
                                            }
                                            graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                            ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                            for (int k = 0; k < oneDayResult.size(); k++) {
                                                FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                                oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                                if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                    oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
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
                                // Clearing weekDayList sends every later group to the date-range
                                // header branch instead of "last week".
                                weekDayList.clear();
                                tempArrayList.add(dataBean);
                            }
                        }
                        i--;
                    }
                } else {
                    // While weekDayList still holds entries, the next group is labelled as last
                    // week. Its rows use day names until the list empties.
                    if (weekDayList.size() > 0) {
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setDay(getString(R.string.text_last_week));
                        headerBean.setHeader(true);
                        int size;
                        // A group spans up to seven dates, i through i + 6, clamped to the last
                        // index. size is the inclusive end.
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                        }

                        // The header average uses the newer neighbour datesList[i-1] as an
                        // exclusive upper bound and datesList[size] as the inclusive lower bound,
                        // so it covers exactly this group's days. For example, with i = 3 the
                        // range runs from datesList[9] up to, but not including, datesList[2].
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double average = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String maxValue;
                        if (average > 0.0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        // j only counts iterations; i is the index actually read, giving size -
                        // previousI + 1 rows.
                        for (int j = previousI; j <= size; j++) {
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            // Once weekDayList empties partway through a group, the remaining rows
                            // switch from day names to formatted dates.
                            if (weekDayList.size() > 0) {
                                dataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
                            } else {
                                Calendar valueCalendar = Calendar.getInstance();
                                valueCalendar.setTimeInMillis(datesList.get(i));
                                // Calendar.MONTH is zero-based, so 1 is added before the "day
                                // month year" string is passed for formatting.
                                dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            }
                            dataBean.setHeader(false);
                            RealmResults<HeightTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            } else if (i == datesList.size() - 1) {
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {


                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                        if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }

                                    } else {

                                        if (totalAverage > 0.0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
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
                            // Entries are taken from the front, one per row, so the day-name
                            // labelling ends after as many rows as the list held.
                            if (weekDayList.size() > 0) {
                                weekDayList.remove(0);
                            }
                            i++;
                            tempArrayList.add(dataBean);
                        }
                        i--;
                    } else {
                        // This is a device-zone calendar because its day, month and year fields
                        // are read for the header label, unlike the GMT calendars used only for
                        // their millisecond values.
                        dayValueCalendar = Calendar.getInstance();
                        dayValueCalendar.setTimeInMillis(datesList.get(i));
                        Calendar lastSumValueCalendar = Calendar.getInstance();
                        int previousI = i;
                        FitnessGraphValueBean headerBean = new FitnessGraphValueBean();
                        headerBean.setHeader(true);
                        dayValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        int size;
                        if (i + 6 <= datesList.size() - 1) {
                            size = i + 6;
                            lastsumCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(i + 6));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        } else if (i == datesList.size() - 1) {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)));
                        } else {
                            size = datesList.size() - 1;
                            lastsumCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.setTimeInMillis(datesList.get(datesList.size() - 1));
                            lastSumValueCalendar.set(Calendar.HOUR_OF_DAY, 0);
                            headerBean.setDay(App.returnFormatedDate(dayValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (dayValueCalendar.get(Calendar.MONTH) + 1) + " " + dayValueCalendar.get(Calendar.YEAR)) + " to " + App.returnFormatedDate(lastSumValueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (lastSumValueCalendar.get(Calendar.MONTH) + 1) + " " + lastSumValueCalendar.get(Calendar.YEAR)));
                        }
                        // The order matters here. dayValueCalendar has already supplied the
                        // group's start date for the label, and only now is it moved to
                        // datesList[i-1] to act as the exclusive upper bound of the average.
                        if (i > 0) {
                            dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                        }
                        double average = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", lastsumCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average("height");
                        String maxValue;
                        if (average > 0.0) {
                            maxValue = getUnit(average);
                        } else {
                            maxValue = "N/A";
                        }
                        headerBean.setTotal(maxValue);
                        tempArrayList.add(headerBean);
                        for (int j = previousI; j <= size; j++) {
                            // dayValueCalendar is reset on every row to the newer neighbour, which
                            // is the exclusive upper bound of this day's window.
                            if (i > 0) {
                                dayValueCalendar.setTimeInMillis(datesList.get(i - 1));
                            }
                            FitnessGraphValueBean dataBean = new FitnessGraphValueBean();
                            Calendar valueCalendar = Calendar.getInstance();
                            valueCalendar.setTimeInMillis(datesList.get(i));
                            dataBean.setDay(App.returnFormatedDate(valueCalendar.get(Calendar.DAY_OF_MONTH) + " " + (valueCalendar.get(Calendar.MONTH) + 1) + " " + valueCalendar.get(Calendar.YEAR)));
                            dataBean.setHeader(false);
                            RealmResults<HeightTable> oneDayResult = null;
                            double totalAverage = 0.0;
                            if (i < datesList.size() - 1) {
                                Calendar oneDayDifferenceCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                                oneDayDifferenceCalendar.setTimeInMillis(datesList.get(i));
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).greaterThanOrEqualTo("creationDate", oneDayDifferenceCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            } else if (i == datesList.size() - 1) {
                                // The final index again has no lower bound, so it also takes
                                // readings older than the listed range.
                                oneDayResult = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).findAllSorted("creationDate", Sort.DESCENDING);
                                totalAverage = realm.where(HeightTable.class).lessThan("creationDate", dayValueCalendar.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan("height", 0.0).average("height");
                            }
                            FitnessGraphDataBean graphDataBean = new FitnessGraphDataBean();
                            graphDataBean.setCreationData(datesList.get(i));
                            if (oneDayResult != null) {
                                if (oneDayResult.size() > 0) {
                                    if (oneDayResult.size() == 1) {


                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.valueOf(oneDayResult.get(0).realmGet$height()))));

                                        if (oneDayResult.get(0).realmGet$height() > 0.0) {
                                            dataBean.setValue(getUnit(oneDayResult.get(0).realmGet$height()));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }

                                    } else {

                                        if (totalAverage > 0.0) {
                                            dataBean.setValue(getUnit(totalAverage));
                                        } else {
                                            dataBean.setValue("N/A");
                                        }
                                        graphDataBean.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", totalAverage))));

                                        ArrayList<FitnessGraphOneDayBean> oneDayList = new ArrayList<>();
                                        for (int k = 0; k < oneDayResult.size(); k++) {
                                            FitnessGraphOneDayBean oneDayBean = new FitnessGraphOneDayBean();
                                            oneDayBean.setDay(Utils.getTimeFromMilliseconds(oneDayResult.get(k).realmGet$creationDate()));
                                            if (oneDayResult.get(k).realmGet$height() > 0.0) {
                                                oneDayBean.setValue(getUnit(oneDayResult.get(k).realmGet$height()));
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
                        i--;
                    }
                }
            }
        }
        // Headers and day rows are interleaved here, while dataGraphValueList has received one
        // point per day row in the same order.
        return tempArrayList;
    }
}
