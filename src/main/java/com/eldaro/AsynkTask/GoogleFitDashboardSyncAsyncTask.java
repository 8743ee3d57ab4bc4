/*
 * Syncs Google Fit history to the app's server in the background for the dashboard fragment.
 * doInBackground first asks the server for the last synced end date. Only when that date falls on
 * today does it read Fit history from just after that point up to now, turn each data set into
 * JSON and post it back. The constructor builds the Fit client and starts connect(),
 * blockingConnect finishes the connection on the worker thread, and onPostExecute or onCancelled
 * disconnects it. The upload outcome is kept in the synced field and reaches the fragment through
 * sendResponse.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.fitness.zza;
import com.eldaro.fragments.DashBoard_V3;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleFitDashboardSyncAsyncTask extends AsyncTask<Boolean, String, Boolean> {

	boolean synced = false;

	private GoogleApiClient mClient = null;
	String TAG = "SyncAdapter";
	/**
	 * Milliseconds per day, 86,400,000, which still fits in int arithmetic before it is widened to
	 * long.
	 */
	long DAYMILI = 1000 * 60 * 60 * 24;
	boolean googleFitSyncing = false;
	Calendar c = Calendar.getInstance();
	int year = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH);
	int day = c.get(Calendar.DAY_OF_MONTH);
	/**
	 * Calendar.MONTH counts from zero, so March gives month 2 and updatedMonth 3; all four date
	 * fields are taken once, when the task is constructed.
	 */
	int updatedMonth = month + 1;
	/**
	 * Derived step-count delta stream under the gms package name, read by queryFitnessData in
	 * addition to the built-in data types.
	 */
	DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_DERIVED).setStreamName("estimated_steps")
			.setAppPackageName("com.google.android.gms").build();

	int count = 0;
	DashBoard_V3 mContext;

	public GoogleFitDashboardSyncAsyncTask(DashBoard_V3 fragment) {
		mContext = fragment;

		// connect() returns before the connection completes, so the check below usually logs "Not
		// Connected"; doInBackground waits for the connection before reading.
		mClient = new GoogleApiClient.Builder(mContext.getActivity()).addApi(Fitness.HISTORY_API).addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write")).build();
		if (mClient != null) {
			if (!mClient.isConnected())
				mClient.connect();
			if (mClient.isConnected()) {
				Log.i(TAG, "Connected");
			} else
				Log.i(TAG, "Not Connected");
		}

		Log.i("SyncAdapter", "SyncAdapter");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		boolean response = false;
		try {
			// Asks the server, through the getenddate method, for the last synced end date;
			// passing null dates to loadData leaves start_date and end_date out of the request.
			JSONObject data = WebUtils.getServerStreamEntity(WebUtils.FIT_URL, loadData("getenddate", null, null).toString(), 1);
			if (data != null && data.getString("success").equalsIgnoreCase("1")) {
				if (mClient != null) {
					// Waits up to 30 seconds for the connection started in the constructor; if it
					// still fails, the next check logs it and false is returned.
					if (!mClient.isConnected())
						mClient.blockingConnect(30, TimeUnit.SECONDS);
					if (mClient.isConnected()) {
						Log.i(TAG, "Connected");
						String date;
						// Builds today's date as yyyy-MM-dd with zero padding, e.g. updatedMonth 3
						// and day 7 give year-03-07, to compare with the first ten characters of
						// end_date.
						if (updatedMonth <= 9 && day <= 9) {
							date = year + "-0" + updatedMonth + "-0" + day;
						} else if (updatedMonth <= 9) {
							date = year + "-" + "0" + updatedMonth + "-" + day;
						} else if (day <= 9) {
							date = year + "-" + updatedMonth + "-0" + day;
						} else {
							date = year + "-" + updatedMonth + "-" + day;
						}
						// An empty end date, or one not on today, ends the task with false and
						// sets googleFitSyncing; only an end date on today goes on to a read.
						if (data.getString("end_date").equals("")) {
							googleFitSyncing = true;
							return response;
						} else {
							if (!data.getString("end_date").substring(0, 10).equals(date)) {
								googleFitSyncing = true;
								return response;
							} else {
								response = doInBackgroundForSyncing(data.getString("end_date"));
							}
						}

					} else {
						Log.i(TAG, "Not Connected");
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(Boolean response) {
		super.onPostExecute(response);
		// Disconnects after the work is done, then hands the fragment the result, which is false
		// whenever the flow stopped before an upload.
		if (mClient != null)
			mClient.disconnect();
		if (mContext != null)
			mContext.sendResponse(response);
	}

	@Override
	protected void onCancelled(Boolean response) {
		// A cancelled task only releases the client; the fragment gets no response.
		super.onCancelled(response);
		if (mClient != null)
			mClient.disconnect();
	}

	/**
	 * Returns the server's verdict on the upload held in synced, not whether the read succeeded;
	 * after a successful read the loop exits, because uploadData returns true or throws.
	 */
	protected boolean doInBackgroundForSyncing(String lastEndDate) {
		// Formats the next lastEndDate as UTC text.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// date[0] holds the end (now) and date[1] the start; getDate fills both on each pass, and
		// queryFitnessData and loadData read them in that order.
		Date[] date = new Date[2];
		int count = 0;
		try {
			do {
				if (getDate(lastEndDate, date)) {
					DataReadRequest readRequest = queryFitnessData(date);
					if (readRequest == null) {
						return false;
					}
					Log.i("read_request", "" + readRequest);
					// Invoke the History API to fetch the data with the query and
					// await the result of the read request.
					DataReadResult dataReadResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);
					Log.i("google", "" + dataReadResult);
					Log.i(TAG, "Uploading data");
					// A failed read status counts toward the 101-pass limit, and the next pass
					// starts again from the same lastEndDate.
					if (dataReadResult.getStatus().isSuccess()) {
						if (uploadData(dataReadResult, date))
							break;
						else
							count++;
						lastEndDate = dateFormat.format(date[0]);
					} else {
						count++;
					}
				} else {
					// no valid time range, nothing to read
					break;
				}
			} while (count < 101);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return synced;
	}

	/**
	 * Moves the instant by a whole number of days, negative to go back, e.g. -100 for the default
	 * window; Calendar.add handles month and year boundaries.
	 */
	private Date addDate(Date date, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, day);
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		return cal.getTime();
	}

	/**
	 * Parses date as UTC yyyy-MM-dd HH:mm:ss and starts one second later, so the point already
	 * synced is not read again; an empty string falls back to 100 days before now. Text in another
	 * layout throws ParseException, which doInBackgroundForSyncing catches.
	 */
	private boolean getDate(String date, Date returnDate[]) throws ParseException {
		Log.i("get_date", date + "gjkxdgj" + returnDate);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date startdate;
		if (date.equals("")) {
			startdate = addDate(new Date(), -100);
		} else {
			startdate = dateFormat.parse(date);
			Log.i("startdate", "" + startdate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(startdate);
			cal.add(Calendar.SECOND, 1);
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			startdate = cal.getTime();
			Log.i("startdate_time", "" + startdate);
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date enddate = cal.getTime();

		Log.i("end_date", "" + enddate);
		// A start at or after now, e.g. a server end date in the future, leaves no range to read.
		if (startdate.getTime() >= enddate.getTime()) {
			Log.i(TAG, "Wrong Time Range");
			return false;
		}
		else {
			returnDate[0] = enddate;
			returnDate[1] = startdate;
			return true;
		}
	}

	/**
	 * Counts whole days between the two instants, truncated: 36 hours gives 1, and a start after
	 * the end gives zero or a negative count.
	 */
	private int getDaysBetween(Date endDate, Date startDate) {
		long diff = endDate.getTime() - startDate.getTime();
		Log.i("difference", "" + diff / DAYMILI);
		return (int) (diff / DAYMILI);
	}

	private DataReadRequest queryFitnessData(Date returnDate[]) throws ParseException {
		Log.i("returnDate", "" + returnDate[0].getTime() + returnDate[1].getTime());

		// Reads nine built-in data types plus the estimated steps stream over one time range in
		// milliseconds, taking the start from returnDate[1] and the end from returnDate[0].
		return new DataReadRequest.Builder().read(DataType.TYPE_CALORIES_CONSUMED).read(DataType.TYPE_CALORIES_EXPENDED).read(DataType.TYPE_CYCLING_WHEEL_REVOLUTION).read(DataType.TYPE_CYCLING_PEDALING_CADENCE).read(DataType.TYPE_CYCLING_WHEEL_RPM).read(DataType.TYPE_HEART_RATE_BPM).read(DataType.TYPE_WEIGHT).read(DataType.TYPE_HEIGHT).read(DataType.TYPE_DISTANCE_DELTA)
				.read(ESTIMATED_STEP_DELTAS)
		.setTimeRange(returnDate[1].getTime(), returnDate[0].getTime(), TimeUnit.MILLISECONDS).build();
	}

	private boolean uploadData(DataReadResult dataReadResult, Date returnDate[]) throws JSONException {
		JSONObject data = new JSONObject();
		// With no data sets, data stays empty, so the request is still posted, only without
		// dataArr.
		if (dataReadResult.getDataSets().size() > 0) {

			try {
				JSONArray datasetArray = new JSONArray();
				// Each set is turned into JSON and empty ones are skipped; because the datasets
				// key is added only after the loop, an exception partway through leaves data
				// empty.
				for (DataSet dataSet : dataReadResult.getDataSets()) {
					JSONObject datasetitem = dumpDataSet(dataSet);
					if (datasetitem.length() > 0)
						datasetArray.put(datasetitem);
				}

				if (datasetArray.length() > 0)
					data.put("datasets", datasetArray);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		JSONObject response = WebUtils.getServerStreamEntity(WebUtils.FIT_URL, loadData("addgooglefitdata", data, returnDate).toString(), 1);
		// Only a success value of 1 counts as synced; any other value clears the flag.
		if (response.getInt("success") == 1)
			synced = true;
		else
			synced = false;
		return true;
	}

	/**
	 * Builds the request envelope: the method name, a params object, and the service key at the
	 * top level. params holds the user id, optional UTC start and end dates in 12-hour US format,
	 * source, device type, offset and, if given, dataArr.
	 */
	protected JSONObject loadData(String method, JSONObject obj, Date returnDate[]) throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", method);
		JSONObject params = new JSONObject();
		params.put("user_id", App.getString(App.PREF.USERID, ""));
		if (returnDate != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			params.put("end_date", dateFormat.format(returnDate[0]));
			params.put("start_date", dateFormat.format(returnDate[1]));
		}
		params.put("source", "googlefit");
		params.put("device_type", "android");
		params.put("offset_time", App.getTimeZone());
		// uploadData only ever puts "datasets" into obj, so a non-empty obj always has that key.
		if (obj != null)
			if (obj.length() > 0)
				params.put("dataArr", obj.getJSONArray("datasets"));
		Log.i("obj", "" + obj);
		jsonobj.put("params", params);
		jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
		return jsonobj;
	}

	private JSONObject dumpDataSet(DataSet dataSet)
	
	{
		Log.e("dataset", "" + dataSet);
		JSONObject dataset = new JSONObject();
		JSONArray dataPointArray = new JSONArray();
		for (DataPoint dataPoint : dataSet.getDataPoints()) {
			Log.i("data_point", "" + dataSet.getDataPoints());
			JSONObject dataPoints = new JSONObject();
			JSONObject fields = new JSONObject();
			for (Field field : dataPoint.getDataType().getFields()) {
				try {
					if (field.getName().equalsIgnoreCase("activity")) {
						// An activity field is converted from its int through zza.getName; every
						// other field is stored as the Value object that getValue returns.
						fields.put(field.getName(), zza.getName(dataPoint.getValue(field).asInt()));

					} else
						fields.put(field.getName(), dataPoint.getValue(field));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			try {
				// UTC, US locale and 12-hour time with an AM/PM marker, the same format that
				// loadData uses for the request dates.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				dataPoints.put("fields", fields);
				dataPoints.put("type", dataPoint.getDataType().getName());
				Calendar calendar = Calendar.getInstance();
				Log.i("start_point", "" + dataPoint.getStartTime(TimeUnit.MILLISECONDS));
				// One Calendar is reused, first for the start time and then for the end time of
				// the point.
				calendar.setTimeInMillis(dataPoint.getStartTime(TimeUnit.MILLISECONDS));
				calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				dataPoints.put("start_time", dateFormat.format(calendar.getTime()));

				Log.i("start_point", "" + dataPoint.getEndTime(TimeUnit.MILLISECONDS));
				calendar.setTimeInMillis(dataPoint.getEndTime(TimeUnit.MILLISECONDS));
				calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				dataPoints.put("end_time", dateFormat.format(calendar.getTime()));

				dataPointArray.put(dataPoints);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		try {
			// A dataset with no points comes back as an empty object, which uploadData leaves out.
			if (dataPointArray.length() > 0) {
				dataset.put("name", dataSet.getDataType().getName());
				dataset.put("data_point", dataPointArray);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return dataset;
	}
}
