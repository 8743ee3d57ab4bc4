package com.eldaro.activities;
import android.support.v4.app.LoaderManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.eldaro.Bean.FitnessGraphDataBean;
import com.eldaro.Bean.FitnessGraphOneDayBean;
import com.eldaro.Bean.FitnessGraphValueBean;
import com.eldaro.Bean.SleepTable;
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
 * Activity that lists and graphs fitness values; getDataForSleep builds the sleep rows and the
 * graph points from Realm.
 */
public class FitnessLineGraphActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener {
	/**
	 * One timestamp per day, newest first at index 0. Each per-day query takes day i as
	 * [datesList[i], datesList[i - 1]), so this order must stay descending.
	 */
	private ArrayList<Long> datesList;
	/**
	 * Acts as a countdown for week labels. While it has entries, an earlier week is headed "last
	 * week" and its rows show weekday names. Once it is empty, weeks are headed by their date
	 * range. getDataForSleep removes entries but never adds any, and calls size() on it, so it
	 * must be set before the call.
	 */
	private ArrayList<Integer> weekDayList;
	/**
	 * Holds one graph point per day row, in the same newest-first order as the rows; headers add
	 * no point. getDataForSleep only appends, so clearing it before a rebuild is up to the caller.
	 */
	private ArrayList<FitnessGraphDataBean> dataGraphValueList;
	/**
	 * Every sleep query filters on this source as well as on the user ID from preferences.
	 */
	private String source = "";
	/**
	 * When this equals "Efficiency", the sleep totals are averages instead of sums. equals is
	 * called on it, so it must be non-null before getDataForSleep runs.
	 */
	private String mTitle;

	/*builds the sleep rows grouped by week and fills dataGraphValueList with one graph point per day*/
	private ArrayList<FitnessGraphValueBean> getDataForSleep(String key, Realm realm) {
		// Produces a header row per week followed by one row per day. The current week runs from
		// today back to Monday, or covers 7 days when today is Sunday. Later weeks hold 7 days
		// each, and the oldest may be shorter. key must name a floating-point column, because it
		// is compared with 0.0 and every sum() result is cast to Double.
		ArrayList<FitnessGraphValueBean> dataListTemp = new ArrayList<>();
		// Rows with key <= 0 are ignored. The results are sorted newest first, so last() is the
		// oldest record.
		RealmResults<SleepTable> calendarRealmResults = realm.where(SleepTable.class).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
		Calendar calendar;
		if (calendarRealmResults != null && calendarRealmResults.size() > 0) {
			calendar = Calendar.getInstance();
			// The day range runs from now back to the oldest record. If that record's date is not
			// positive, datesList is left as it was.
			if (calendarRealmResults.last().realmGet$creationDate() > 0) {
				datesList = Utils.getDatesBetweenTwoDates(calendar.getTimeInMillis(), calendarRealmResults.last().realmGet$creationDate());
			}
		} else {
			// With no records, a year of days is still shown, each reading "N/A" with a graph
			// value of 0.
			calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, -1);
			datesList = Utils.getDatesBetweenTwoDates(Calendar.getInstance().getTimeInMillis(), calendar.getTimeInMillis());
		}
		// A null or empty datesList yields an empty list and adds no graph points.
		if (datesList != null && datesList.size() > 0) {
			for (int i = 0; i < datesList.size(); i++) {
				// The GMT zone has no effect on the queries, because these calendars are only used
				// through setTimeInMillis and getTimeInMillis.
				Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				Calendar calendar2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				calendar1.setTimeInMillis(datesList.get(i));
				// Calendar.SUNDAY is 1 and SATURDAY is 7. Only the i == 0 branch reads this value.
				int dayofweek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				if (i != 0) {
					// This block handles a whole earlier week. Its rows advance i up to j, and the
					// i-- at the end lets the outer i++ land on j + 1.
					if (weekDayList.size() > 0) {
						/*add header and a room data after it start*/
						FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
						sleepHeaderDataBean.setDay(getString(R.string.text_last_week));
						sleepHeaderDataBean.setHeader(true);
						int j;
						// j is the oldest index of the 7-day block, clamped to the list end. For
						// example, i = 3 gives j = 9, covering indices 3 to 9.
						if (i + 6 <= datesList.size() - 1) {
							j = i + 6;
							calendar2.setTimeInMillis(datesList.get(i + 6));
						} else {
							j = datesList.size() - 1;
							calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
						}
						if (i > 0) {
							calendar1.setTimeInMillis(datesList.get(i - 1));
						}
						double valueofSleep;
						// The header total spans [datesList[j], datesList[i - 1]), i.e. days i to
						// j, because datesList[i - 1] is the day after day i. Unlike the per-day
						// queries, it has no key > 0 filter, so rows holding 0 count toward the
						// average.
						if (mTitle.equals("Efficiency")) {
							valueofSleep = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
						} else {
							valueofSleep = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
						}
						String sleepValue;
						if (valueofSleep > 0) {
							/*to convert value to required format*/
							sleepValue = getUnit(valueofSleep);
						} else {
							sleepValue = "N/A";
						}
						/*set total value to the header*/
						sleepHeaderDataBean.setTotal(sleepValue);
						/*add header to the list*/
						dataListTemp.add(sleepHeaderDataBean);
						// k only counts iterations. The day index is i itself, which is advanced
						// at the end of each pass.
						int count = i;
						for (int k = count; k <= j; k++) {
							// Resets the exclusive upper bound to the next newer day, because i
							// has moved on.
							if (i > 0) {
								calendar1.setTimeInMillis(datesList.get(i - 1));
							}
							FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
							if (weekDayList.size() > 0) {
								sleepDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
							} else {
								Calendar calendar4 = Calendar.getInstance();
								calendar4.setTimeInMillis(datesList.get(i));
								String date = calendar4.get(Calendar.DATE) + " " + (calendar4.get(Calendar.MONTH) + 1) + " " + calendar4.get(Calendar.YEAR);
								sleepDataBean.setDay(App.returnFormatedDate(date));
							}
							/*set is header false here so that we can show data of this model in row*/
							sleepDataBean.setHeader(false);
							RealmResults<SleepTable> getSleepValueForAQuarter = null;
							double dsleepSum = 0;
							// Day i covers [datesList[i], datesList[i - 1]).
							if (i < datesList.size() - 1) {
								Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
								calendar3.setTimeInMillis(datesList.get(i));
								getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
								if (mTitle.equals("Efficiency")) {
									dsleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
								} else {
									dsleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
								}
							} else if (i == datesList.size() - 1) {
								getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
								if (mTitle.equals("Efficiency")) {
									dsleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
								} else {
									dsleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
								}
							}
							FitnessGraphDataBean sleepDataBean1 = new FitnessGraphDataBean();
							sleepDataBean1.setCreationData(datesList.get(i));
							/*add value and per-entry details*/
							if (getSleepValueForAQuarter != null) {
								// With one record, the row shows that record's value. With
								// several, it shows the aggregate plus a detail list of each
								// record's time and value, newest first.
								if (getSleepValueForAQuarter.size() > 0) {
									if (getSleepValueForAQuarter.size() == 1) {
										// Locale.US keeps a dot as the decimal separator, so
										// Float.valueOf can parse the text. For example, 7.46
										// becomes "7.5" and then 7.5f.
										sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(getSleepValueForAQuarter.get(0))))))); // This has the Value to set for the graph
										if (getValueFromSleepResult(getSleepValueForAQuarter.get(0)) > 0) {
											sleepDataBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(0))));
										} else {
											sleepDataBean.setValue("N/A");
										}
									} else {
										if (dsleepSum > 0) {
											sleepDataBean.setValue(getUnit(dsleepSum));
										} else {
											sleepDataBean.setValue("N/A");
										}
										sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", dsleepSum)))); // This has the Value to set for the graph
										ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
										for (int l = 0; l < getSleepValueForAQuarter.size(); l++) {
											FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
											fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(getSleepValueForAQuarter.get(l).realmGet$creationDate()));
											if (getValueFromSleepResult(getSleepValueForAQuarter.get(l)) > 0) {
												fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(l))));
											} else {
												fitnessGraphOneDayBean.setValue("N/A");
											}
											sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
										}
										sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
									}
								} else {
									// When the day has no records, the row reads "N/A" and the
									// graph gets 0 for it.
									sleepDataBean1.setValue(0);
									sleepDataBean.setValue("N/A");
								}
							} else {
								sleepDataBean1.setValue(0);
								sleepDataBean.setValue("N/A");
							}
							// A point is added for every row, so graph points stay aligned
							// one-to-one with day rows.
							dataGraphValueList.add(sleepDataBean1);
							if (weekDayList.size() > 0) {
								// One entry is consumed per day row, so "last week" labelling ends
								// once the list runs out.
								weekDayList.remove(0);
							}
							i++;
							dataListTemp.add(sleepDataBean);
						}

						/*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
						i--;
					} else {
						// A default-zone calendar is used here only to build the header label.
						// calendar1 is set back to datesList[i - 1] before any query, so zeroing
						// the hour does not shift the query bounds.
						calendar1 = Calendar.getInstance();
						calendar1.setTimeInMillis(datesList.get(i));
						Calendar calendar5 = Calendar.getInstance();
						/*add header and a room data after it start*/
						FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
						sleepHeaderDataBean.setHeader(true);
						calendar1.set(Calendar.HOUR_OF_DAY, 0);
						int j;
						if (i + 6 <= datesList.size() - 1) {
							j = i + 6;
							calendar2.setTimeInMillis(datesList.get(i + 6));
							calendar5.setTimeInMillis(datesList.get(i + 6));
							calendar5.set(Calendar.HOUR_OF_DAY, 0);
							String firstdate = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
							String lastdate = calendar5.get(Calendar.DATE) + " " + (calendar5.get(Calendar.MONTH) + 1) + " " + calendar5.get(Calendar.YEAR);
							// The label runs newest to oldest, because datesList[i] is newer than
							// datesList[i + 6].
							sleepHeaderDataBean.setDay(App.returnFormatedDate(firstdate) + " to " + App.returnFormatedDate(lastdate));
						} else if (i == datesList.size() - 1) {
							j = datesList.size() - 1;
							calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
							calendar5.setTimeInMillis(datesList.get(datesList.size() - 1));
							calendar5.set(Calendar.HOUR_OF_DAY, 0);
							String date = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
							sleepHeaderDataBean.setDay(App.returnFormatedDate(date));
						} else {
							j = datesList.size() - 1;
							calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
							calendar5.setTimeInMillis(datesList.get(datesList.size() - 1));
							calendar5.set(Calendar.HOUR_OF_DAY, 0);
							String firstdate = calendar1.get(Calendar.DATE) + " " + (calendar1.get(Calendar.MONTH) + 1) + " " + calendar1.get(Calendar.YEAR);
							String lastdate = calendar5.get(Calendar.DATE) + " " + (calendar5.get(Calendar.MONTH) + 1) + " " + calendar5.get(Calendar.YEAR);
							sleepHeaderDataBean.setDay(App.returnFormatedDate(firstdate) + " to " + App.returnFormatedDate(lastdate));
						}
						if (i > 0) {
							calendar1.setTimeInMillis(datesList.get(i - 1));
						}
						double valueofSleep;
						if (mTitle.equals("Efficiency")) {
							valueofSleep = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
						} else {
							valueofSleep = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
						}
						String slerameterrSlepValue;
						if (valueofSleep > 0) {
							/*to convert value to required format*/
							slerameterrSlepValue = getUnit(valueofSleep);
						} else {
							slerameterrSlepValue = "N/A";
						}
						/*set total value to the header*/
						sleepHeaderDataBean.setTotal(slerameterrSlepValue);
						/*add header to the list*/
						dataListTemp.add(sleepHeaderDataBean);
						int count = i;
						for (int k = count; k <= j; k++) {
							if (i > 0) {
								calendar1.setTimeInMillis(datesList.get(i - 1));
							}
							FitnessGraphValueBean sleepDataBean = new FitnessGraphValueBean();
							Calendar calendar4 = Calendar.getInstance();
							calendar4.setTimeInMillis(datesList.get(i));
							String date = calendar4.get(Calendar.DATE) + " " + (calendar4.get(Calendar.MONTH) + 1) + " " + calendar4.get(Calendar.YEAR);
							sleepDataBean.setDay(App.returnFormatedDate(date));
							/*set is header false here so that we can show data of this model in row*/
							sleepDataBean.setHeader(false);
							RealmResults<SleepTable> getSleepValueForAQuarter = null;
							double getSleepSum = 0;
							if (i < datesList.size() - 1) {
								Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
								calendar3.setTimeInMillis(datesList.get(i));
								getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
								if (mTitle.equals("Efficiency")) {
									getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
								} else {
									getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
								}
							} else if (i == datesList.size() - 1) {
								getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
								if (mTitle.equals("Efficiency")) {
									getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
								} else {
									getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
								}
							}
							FitnessGraphDataBean sleepDataBean1 = new FitnessGraphDataBean();
							sleepDataBean1.setCreationData(datesList.get(i));

							/*add value and per-entry details*/
							if (getSleepValueForAQuarter != null) {
								if (getSleepValueForAQuarter.size() > 0) {
									if (getSleepValueForAQuarter.size() == 1) {
										sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(getSleepValueForAQuarter.get(0))))))); // This has the Value to set for the graph
										if (getValueFromSleepResult(getSleepValueForAQuarter.get(0)) > 0) {
											sleepDataBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(0))));
										} else {
											sleepDataBean.setValue("N/A");
										}
									} else {
										if (getSleepSum > 0) {
											sleepDataBean.setValue(getUnit(getSleepSum));
										} else {
											sleepDataBean.setValue("N/A");
										}
										sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", getSleepSum)))); // This has the Value to set for the graph
										ArrayList<FitnessGraphOneDayBean> sleepDetailDataBeanArrayList = new ArrayList<>();
										for (int l = 0; l < getSleepValueForAQuarter.size(); l++) {
											FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
											fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(getSleepValueForAQuarter.get(l).realmGet$creationDate()));
											if (getValueFromSleepResult(getSleepValueForAQuarter.get(l)) > 0) {
												fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(l))));
											} else {
												fitnessGraphOneDayBean.setValue("N/A");
											}
											sleepDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
										}
										sleepDataBean.setDayDataList(sleepDetailDataBeanArrayList);
									}
								} else {
									sleepDataBean1.setValue(0);
									sleepDataBean.setValue("N/A");
								}
							} else {
								sleepDataBean1.setValue(0);
								sleepDataBean.setValue("N/A");
							}
							dataGraphValueList.add(sleepDataBean1);
							i++;
							dataListTemp.add(sleepDataBean);
						}

						/*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
						i--;
					}
				} else {
					/*add header and a room data after it start*/
					FitnessGraphValueBean sleepHeaderDataBean = new FitnessGraphValueBean();
					sleepHeaderDataBean.setDay(getString(R.string.text_this_week));
					sleepHeaderDataBean.setHeader(true);
					// On any day but Sunday, the week started on Monday, dayofweek - 2 entries
					// back. For example, Wednesday (4) gives index 2.
					if (dayofweek > 1) {
						if (dayofweek - 2 <= datesList.size() - 1) {
							calendar2.setTimeInMillis(datesList.get(dayofweek - 2));
						} else {
							calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
						}
						// This total starts at this week's Monday and has no upper bound and no
						// key > 0 filter.
						double sleepCurrentWeekSum;
						if (mTitle.equals("Efficiency")) {
							sleepCurrentWeekSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
						} else {
							sleepCurrentWeekSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
						}
						String sleepTotal;
						if (sleepCurrentWeekSum > 0) {
							/*to convert value to required format*/
							sleepTotal = getUnit(sleepCurrentWeekSum);
						} else {
							sleepTotal = "N/A";
						}
						/*set total value to the header*/
						sleepHeaderDataBean.setTotal(sleepTotal);
						/*add header to the list*/
						dataListTemp.add(sleepHeaderDataBean);
						// This is the number of days from Monday through today; Wednesday gives 3
						// rows, for indices 0 to 2. If datesList is shorter, the i < size check
						// stops the loop early.
						int currentWeekTotalVal = dayofweek - 1;
						for (int k = currentWeekTotalVal; k > 0; k--) {
							if (i < datesList.size()) {
								FitnessGraphValueBean sortBandDataBean = new FitnessGraphValueBean();
								if (i != 0) { /*i==0 means today so no need to add day of week */
									sortBandDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
								} else {
									sortBandDataBean.setDay(getString(R.string.text_today));
								}
								/*set is header false here so that we can show data of this model in row*/
								sortBandDataBean.setHeader(false);
								RealmResults<SleepTable> getSleepValueForAQuarter = null;
								double getSleepSum = 0;
								// Today has no upper bound, so records dated after today are
								// counted here as well.
								if (i == 0) {
									calendar1.setTimeInMillis(datesList.get(i));
									getSleepValueForAQuarter = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
									if (mTitle.equals("Efficiency")) {
										getSleepSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
									} else {
										getSleepSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
									}
								} else {
									if (i > 0) {
										calendar1.setTimeInMillis(datesList.get(i - 1));
									}
									if (i < datesList.size() - 1) {
										Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
										calendar3.setTimeInMillis(datesList.get(i));
										getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
										if (mTitle.equals("Efficiency")) {
											getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
										} else {
											getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
										}
									} else if (i == datesList.size() - 1) {
										getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
										if (mTitle.equals("Efficiency")) {
											getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
										} else {
											getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
										}
									}
								}
								FitnessGraphDataBean sleepDataBean1 = new FitnessGraphDataBean();
								sleepDataBean1.setCreationData(datesList.get(i));
								/*add value and per-entry details*/
								if (getSleepValueForAQuarter != null) {
									if (getSleepValueForAQuarter.size() > 0) {
										if (getSleepValueForAQuarter.size() == 1) {
											sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(getSleepValueForAQuarter.get(0))))))); // This has the Value to set for the graph
											if (getValueFromSleepResult(getSleepValueForAQuarter.get(0)) > 0) {
												sortBandDataBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(0))));
											} else {
												sortBandDataBean.setValue("N/A");
											}
										} else {
											if (getSleepSum > 0) {
												sortBandDataBean.setValue(getUnit(getSleepSum));
											} else {
												sortBandDataBean.setValue("N/A");
											}
											sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", getSleepSum)))); // This has the Value to set for the graph
											ArrayList<FitnessGraphOneDayBean> sortBandDetailDataBeanArrayList = new ArrayList<>();
											for (int l = 0; l < getSleepValueForAQuarter.size(); l++) {
												FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
												fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(getSleepValueForAQuarter.get(l).realmGet$creationDate()));
												if (getValueFromSleepResult(getSleepValueForAQuarter.get(l)) > 0) {
													fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(l))));
												} else {
													fitnessGraphOneDayBean.setValue("N/A");
												}
												sortBandDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
											}
											sortBandDataBean.setDayDataList(sortBandDetailDataBeanArrayList);
										}
									} else {
										sleepDataBean1.setValue(0);
										sortBandDataBean.setValue("N/A");
									}
								} else {
									sleepDataBean1.setValue(0);
									sortBandDataBean.setValue("N/A");
								}
								dataGraphValueList.add(sleepDataBean1);
								i++;
								// remove(int) removes by position, not by value. Positions
								// dayofweek - 1 down to 1 are removed, each only when present.
								if (weekDayList.size() > k) {
									weekDayList.remove(k);
								}
								dataListTemp.add(sortBandDataBean);
							}
						}
						/*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
						i--;
					} else {
						// On Sunday, the week is today plus the six days before it, indices 0 to
						// 6.
						if (dayofweek + 5 <= datesList.size() - 1) {
							calendar2.setTimeInMillis(datesList.get(dayofweek + 5));
						} else {
							calendar2.setTimeInMillis(datesList.get(datesList.size() - 1));
						}
						double valueoffoundActionSteps;
						if (mTitle.equals("Efficiency")) {
							valueoffoundActionSteps = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).average(key);
						} else {
							valueoffoundActionSteps = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar2.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).sum(key);
						}
						String actionStepsValue;
						if (valueoffoundActionSteps > 0) {
							/*to convert value to required format*/
							actionStepsValue = getUnit(valueoffoundActionSteps);
						} else {
							actionStepsValue = "N/A";
						}
						/*set total value to the header*/
						sleepHeaderDataBean.setTotal(actionStepsValue);
						/*add header to the list*/
						dataListTemp.add(sleepHeaderDataBean);
						int daysinweek = 7;
						for (int k = 0; k < daysinweek; k++) {
							if (i < datesList.size()) {
								FitnessGraphValueBean sortBandDataBean = new FitnessGraphValueBean();
								sortBandDataBean.setDay(getDayFromMilliseconds(datesList.get(i)));
								/*set is header false here so that we can show data of this model in row*/
								sortBandDataBean.setHeader(false);
								RealmResults<SleepTable> getSleepValueForAQuarter = null;
								double getSleepSum = 0;
								if (i == 0) {
									calendar1.setTimeInMillis(datesList.get(i));
									getSleepValueForAQuarter = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
									if (mTitle.equals("Efficiency")) {
										getSleepSum = realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
									} else {
										getSleepSum = (Double) realm.where(SleepTable.class).greaterThanOrEqualTo("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
									}
								} else {
									if (i > 0) {
										calendar1.setTimeInMillis(datesList.get(i - 1));
									}
									if (i < datesList.size() - 1) {
										Calendar calendar3 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
										calendar3.setTimeInMillis(datesList.get(i));
										getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
										if (mTitle.equals("Efficiency")) {
											getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
										} else {
											getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).greaterThanOrEqualTo("creationDate", calendar3.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
										}
									} else if (i == datesList.size() - 1) {
										getSleepValueForAQuarter = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).findAllSorted("creationDate", Sort.DESCENDING);
										if (mTitle.equals("Efficiency")) {
											getSleepSum = realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).average(key);
										} else {
											getSleepSum = (Double) realm.where(SleepTable.class).lessThan("creationDate", calendar1.getTimeInMillis()).equalTo("userId", App.getString(App.PREF.USERID, "")).equalTo("source", source).greaterThan(key, 0.0).sum(key);
										}
									}
								}
								FitnessGraphDataBean sleepDataBean1 = new FitnessGraphDataBean();
								sleepDataBean1.setCreationData(datesList.get(i));
								/*add value and per-entry details*/
								if (getSleepValueForAQuarter != null) {
									if (getSleepValueForAQuarter.size() > 0) {
										if (getSleepValueForAQuarter.size() == 1) {
											sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", (getValueFromSleepResult(getSleepValueForAQuarter.get(0))))))); // This has the Value to set for the graph
											if (getValueFromSleepResult(getSleepValueForAQuarter.get(0)) > 0) {
												sortBandDataBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(0))));
											} else {
												sortBandDataBean.setValue("N/A");
											}
										} else {
											if (getSleepSum > 0) {
												sortBandDataBean.setValue(getUnit(getSleepSum));
											} else {
												sortBandDataBean.setValue("N/A");
											}
											sleepDataBean1.setValue(convertValueInRequiredUnitForGraph(Float.valueOf(String.format(Locale.US, "%.1f", getSleepSum)))); // This has the Value to set for the graph
											ArrayList<FitnessGraphOneDayBean> sortBandDetailDataBeanArrayList = new ArrayList<>();
											for (int l = 0; l < getSleepValueForAQuarter.size(); l++) {
												FitnessGraphOneDayBean fitnessGraphOneDayBean = new FitnessGraphOneDayBean();
												fitnessGraphOneDayBean.setDay(Utils.getTimeFromMilliseconds(getSleepValueForAQuarter.get(l).realmGet$creationDate()));
												if (getValueFromSleepResult(getSleepValueForAQuarter.get(l)) > 0) {
													fitnessGraphOneDayBean.setValue(getUnit(getValueFromSleepResult(getSleepValueForAQuarter.get(l))));
												} else {
													fitnessGraphOneDayBean.setValue("N/A");
												}
												sortBandDetailDataBeanArrayList.add(fitnessGraphOneDayBean);
											}
											sortBandDataBean.setDayDataList(sortBandDetailDataBeanArrayList);
										}
									} else {
										sleepDataBean1.setValue(0);
										sortBandDataBean.setValue("N/A");
									}
								} else {
									sleepDataBean1.setValue(0);
									sortBandDataBean.setValue("N/A");
								}
								dataGraphValueList.add(sleepDataBean1);
								i++;
								// Emptying the list here means every later week is headed by its
								// date range rather than "last week".
								weekDayList.clear();
								dataListTemp.add(sortBandDataBean);
							}
						}
						/*decrease i by 1 because after exiting from condition it increase i by 1, so we need to decrease it for correct calculation*/
						i--;
					}
				}
			}
		}
		// Headers and day rows are interleaved, newest first; dataGraphValueList has already been
		// filled alongside them.
		return dataListTemp;
	}
}
