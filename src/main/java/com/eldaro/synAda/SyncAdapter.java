/*
 * Uploads fitness history, geofence events and beacon events to a web service when the system runs
 * a sync for one of three named accounts. Each sync first loads the user row, which fills the
 * shared USER_ID and SERVICE_KEY fields and returns a flag mask that decides whether the account's
 * branch runs. For the fitness account it asks the server for the last uploaded end date, then
 * walks forward in windows of at most one day, reading history through the Fitness History API,
 * turning each data set into JSON and posting it. The location branches post the stored rows and
 * clear their table when the server answers with success "1". Broadcasts are sent before and after
 * the sync work.
 */
package com.eldaro.synAda;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import com.eldaro.db.BeaconTable;
import com.eldaro.db.DBManager;
import com.eldaro.db.DBProvider;
import com.eldaro.db.GeoTable;
import com.eldaro.db.UserTable;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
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

public class SyncAdapter extends AbstractThreadedSyncAdapter {

	Context context;
	ContentResolver mContentResolver;
	/**
	 * Built once in the first constructor with the History API and write scopes, and shared by
	 * every fitness sync, which connects it on demand.
	 */
	private GoogleApiClient mClient = null;
	String TAG = "SyncAdapter";

	/**
	 * One day in milliseconds, 86,400,000; getDaysBetween divides by it.
	 */
	long DAYMILI = 1000l * 60 * 60 * 24;
	/**
	 * Filled by readUserRow on each sync and read by loadData and the location branches; both keep
	 * their previous values when the user row cannot be read, and an empty USER_ID stops the
	 * location uploads.
	 */
	String USER_ID = "";
	String SERVICE_KEY = "";

	/**
	 * Derived step-count stream picked out by stream name and the Play services package, requested
	 * in queryFitnessData alongside the plain data types.
	 */
	DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder().setDataType(
			DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_DERIVED)
			.setStreamName("estimated_steps")
			.setAppPackageName("com.google.android.gms").build();

	/**
	 * Action strings of the intents onPerformSync broadcasts before and after its work.
	 */
	public static final String SYNC_STARTED = "SyncStarted";
	public static final String SYNC_FINISHED = "SyncFinished";

	public SyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		this.context = context;
		mContentResolver = context.getContentResolver();

		mClient = new GoogleApiClient.Builder(context)
				.addApi(Fitness.HISTORY_API)
				.addScope(
						new Scope(
								"https://www.googleapis.com/auth/fitness.activity.write"))
				.addScope(
						new Scope(
								"https://www.googleapis.com/auth/fitness.body.write"))
				.addScope(
						new Scope(
								"https://www.googleapis.com/auth/fitness.location.write"))

				.build();
		// connect() returns before the connection is made, so this check usually logs "Not
		// Connected". Each Fit sync waits for the connection.
		if (mClient != null) {
			if (!mClient.isConnected()) {
				mClient.connect();
			}

			if (mClient.isConnected()) {
				Log.i(TAG, "Connected");
			} else {
				Log.i(TAG, "Not Connected");
			}
		}
		Log.i("SyncAdapter", "SyncAdapter");
	}

	public SyncAdapter(Context context, boolean autoInitialize,
			boolean allowParallelSyncs) {
		super(context, autoInitialize, allowParallelSyncs);
		mContentResolver = context.getContentResolver();

	}

	int count = 0;

	/**
	 * Reads the first user row, copies its id and the service_key from the JSON in its tdata
	 * column into the shared fields, and returns the sync-default mask. An empty table returns 585
	 * and changes no field; an exception is printed and whatever def holds at that point is
	 * returned, so malformed JSON leaves USER_ID updated but SERVICE_KEY at its old value.
	 */
	private int readUserRow() {
		int def = 585;
		Cursor c = null;
		try {

			c = getContext()
					.getContentResolver()
					.query(DBManager.USER_URI,
							DBProvider.USER_FULL_PROJECTION, "", null, null);
			if (c.getCount() == 0) {

				return def;
			}
			if (!c.isFirst()) {
				c.moveToFirst();
			}

			def = c.getInt(c.getColumnIndex(UserTable.COLUMN_SYNC_DEFAULT));

			USER_ID = c.getString(c.getColumnIndex(UserTable.COLUMN_ID));
			SERVICE_KEY = new JSONObject(c.getString(c
					.getColumnIndex(UserTable.COLUMN_TDATA)))
					.getString("service_key");



			Log.e("def_", def + "% USER_ID= " + USER_ID);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return def;
	}

	/**
	 * Dispatches on the account name; a branch runs only when every bit of its flag is set in the
	 * mask, so an unknown account or a cleared bit just sends the two broadcasts.
	 */
	@Override
	public void onPerformSync(Account account, Bundle extras, String authority,
			ContentProviderClient provider, SyncResult syncResult) {
		Log.v("SyncAdapter", "syncing");

		Intent intent = new Intent(SYNC_STARTED);
		context.sendBroadcast(intent);

		Log.i("SyncAdapter", "onPerformSync");

		// Has to run before any branch, since it fills USER_ID and SERVICE_KEY for the requests
		// built below.
		int def = readUserRow();
		Log.i("acnt", account.name + "&   Google Fit Account");
		Log.i("def", def + "&   32$   "
				+ (def & 0x20));




		JSONObject params;
		JSONArray data;
		if (account.name.equals("Google Fit Account")
				&& (def & DeviceConstants.FIT_SYNCABLE) == DeviceConstants.FIT_SYNCABLE) {
			Log.i(TAG, "Performing Synching");
			try {
				// Asks the fitness endpoint for the last uploaded end date; with null dates
				// loadData sends only user id, source, device type, offset and key.
				JSONObject data_obj = WebUtils.getServerStreamEntity(
						WebUtils.FIT_URL, loadData("getenddate", null, null)
								.toString(), 1);

				if (data_obj != null
						&& data_obj.getString("success").equalsIgnoreCase("1")
						&& mClient != null) {
					if (!mClient.isConnected()) {
						// Blocks the sync thread for at most 30 seconds; if still not connected,
						// the fitness upload waits for the next sync.
						mClient.blockingConnect(30, TimeUnit.SECONDS);
					}
					if (mClient.isConnected()) {
						Log.i(TAG, "Connected");
						// getDate expects this value as "yyyy-MM-dd HH:mm:ss" in UTC or empty; a
						// parse failure is caught inside doInBackground and ends the upload.
						doInBackground(data_obj.getString("end_date"));

					} else {
						Log.i(TAG, "Not Connected");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (account.name.equals("Geofence Account")
				&& (def & DeviceConstants.GEOFENCE_SYNCABLE) == DeviceConstants.GEOFENCE_SYNCABLE) {
			ContentResolver geoResolver = getContext().getContentResolver();
			Cursor c = geoResolver.query(DBManager.GEO_URI,
					DBProvider.GEO_FULL_PROJECTION, null, null, null);
			if (c.getCount() > 0) {
				try {
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("method", "addgeofencedata");
					jsonobj.put("service_key", SERVICE_KEY);
					Calendar cal = Calendar.getInstance();
					 TimeZone tz = cal.getTimeZone(); 	
						Log.d("Time zone", "="+tz.getDisplayName());
					params = new JSONObject();
					params.put("user_id", USER_ID);
					params.put("time_zone", tz.getID());
					params.put("device_type", "android");
					JSONObject geoFence;
					// With no user id the request is skipped and the rows stay for a later sync.
					if (!USER_ID.equalsIgnoreCase("")) {
						data = new JSONArray();
						c.moveToFirst();
						do {
							geoFence = new JSONObject();
							geoFence.put(
									"geofence_id",
									c.getString(c
											.getColumnIndex(GeoTable.COLUMN_GEO_ID)));
							geoFence.put(
									"notify",
									c.getInt(c
											.getColumnIndex(GeoTable.COLUMN_ARRIVAL_DEPARTURE)));
							geoFence.put(
									"date",
									c.getString(c
											.getColumnIndex(GeoTable.COLUMN_TIME)));
							geoFence.put(
									"name",
									c.getString(c
											.getColumnIndex(GeoTable.COLUMN_GEO_NAME)));
							// Every entry carries radius 4, whatever the row holds.
							geoFence.put("radius", 4);
							// Rows without a geofence id are left out of the payload, yet the
							// delete below has no selection, so on success they are removed with
							// everything else in the table.
							if (geoFence.getString("geofence_id") != null
									&& !geoFence.getString("geofence_id")
											.equals("")) {


								data.put(geoFence);
							}

						} while (c.moveToNext());

						params.put("data", data);
						jsonobj.put("params", params);

						JSONObject data_obj = WebUtils.getServerStreamEntity(
								WebUtils.LOCATION_URL, jsonobj.toString(), 1);
						if (data_obj != null
								&& data_obj.getString("success")
										.equalsIgnoreCase("1")) {
							geoResolver.delete(DBManager.GEO_URI, null, null);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					c.close();
				}
			} else {
				c.close();
			}
		} else if (account.name.equals("Beacon Account")
				&& (def & DeviceConstants.BECON_SYNCABLE) == DeviceConstants.BECON_SYNCABLE) {
			ContentResolver beaResolver = getContext().getContentResolver();
			Cursor c = beaResolver.query(DBManager.BEA_URI,
					DBProvider.BEACON_FULL_PROJECTION, null, null, null);
			// Same flow as the geofence branch, with place_id as the key and "rule" in place of
			// "notify".
			if (c.getCount() > 0) {
				try {
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("method", "addbeacondata");
					jsonobj.put("service_key", SERVICE_KEY);
					Calendar cal = Calendar.getInstance();
					 TimeZone tz = cal.getTimeZone(); 	
						Log.d("Time zone", "="+tz.getDisplayName());
					params = new JSONObject();
					params.put("user_id", USER_ID);
					params.put("device_type", "android");
					params.put("time_zone", tz.getID());
					if (!USER_ID.equalsIgnoreCase("")) {
						data = new JSONArray();
						c.moveToFirst();
						do {
							JSONObject beacon = new JSONObject();
							beacon.put("place_id", c.getString(c
									.getColumnIndex(BeaconTable.COLUMN_PLACE_ID)));
							beacon.put(
									"rule",
									c.getInt(c
											.getColumnIndex(BeaconTable.COLUMN_ARRIVAL_DEPARTURE)));
							beacon.put("date", c.getString(c
									.getColumnIndex(BeaconTable.COLUMN_TIME)));
							beacon.put("name", c.getString(c
									.getColumnIndex(BeaconTable.COLUMN_BEACON_NAME)));



							// Rows without a place id are not sent, but the delete below still
							// clears them on success.
							if (beacon.getString("place_id") != null
									&& !beacon.getString("place_id").equals("")) {
								data.put(beacon);
							}
						} while (c.moveToNext());

						params.put("data", data);
						jsonobj.put("params", params);

						JSONObject data_obj = WebUtils.getServerStreamEntity(
								WebUtils.LOCATION_URL, jsonobj.toString(), 1);
						if (data_obj != null
								&& data_obj.getString("success")
										.equalsIgnoreCase("1")) {
							beaResolver.delete(DBManager.BEA_URI, null, null);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					c.close();
				}
			} else {
				c.close();
			}
		}

		// Sent after whichever branch ran, also when none matched or an upload was not accepted.
		intent = new Intent(SYNC_FINISHED);
		context.sendBroadcast(intent);
	}

	/**
	 * Walks from the server's last end date towards now, one window per round, for at most 101
	 * rounds; the window end of each uploaded round becomes the next date, which getDate moves one
	 * second forward. Example: a last date 3 days ago gives a first window from 3 days ago to 2
	 * days ago, then, with one whole day left, a window from there to now, after which the loop
	 * returns.
	 */
	protected void doInBackground(String date) {

		// Pattern and zone must match getDate's parser, because the formatted window end is parsed
		// back on the next round.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// getDate fills this as {end, start}; queryFitnessData and loadData read it in that order.
		Date[] returnDate = new Date[2];
		int count = 0;
		try {
			do {
				if (getDate(date, returnDate)) {
					DataReadRequest readRequest = queryFitnessData(returnDate);
					if (readRequest == null) {
						return;
					}
					Log.i("read_request", "" + readRequest);
					PendingResult<DataReadResult> pendingResult;
					pendingResult = Fitness.HistoryApi.readData(mClient,
							readRequest);

					DataReadResult dataReadResult = pendingResult
							.await(5, TimeUnit.MINUTES);
					Log.i("google", "" + dataReadResult);
					Log.i(TAG, "Uploading data");
					// if the data result is success upload the data
					if (dataReadResult.getStatus().isSuccess()) {
						// The window that reached now is the last; another would only read the
						// seconds this one took.
						if (!uploadData(dataReadResult, returnDate)
								|| getDaysBetween(new Date(), returnDate[0]) < 1) {
							return;
						}
						count++;

						date = format.format(returnDate[0]);
					} else {
						// A read whose status is not success leaves date unchanged, so the same
						// window is tried again next round until the round cap.
						count++;
					}

				} else {
					// no valid time range; the same input would never change
					return;
				}
			} while (count < 101);

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adds whole calendar days in the device's default zone; setting UTC afterwards does not
	 * change the instant returned.
	 */
	private Date addDate(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		cal.add(Calendar.DAY_OF_YEAR, days);
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			

		return cal.getTime();
	}

	/**
	 * Builds the next window into returnDate and returns false when it is empty. An empty time
	 * starts 100 days back; otherwise the start is the parsed UTC time plus one second. If at most
	 * one whole day separates start and now the window ends now, otherwise exactly one day after
	 * start.
	 */
	private boolean getDate(String time, Date[] returnDate)
			throws ParseException {
		Log.i("get_date", time + "gjkxdgj" + returnDate);
		Date startdate;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		if (time.equals("")) {
			startdate = addDate(new Date(), -100);
		} else {
			startdate = df.parse(time);

			Log.i("startdate", "" + startdate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(startdate);

			cal.add(Calendar.SECOND, 1);
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			

			startdate = cal.getTime();
			Log.i("startdate_time", "" + startdate);
		}

		// Example: a start 36 hours ago gives 129,600,000 / 86,400,000 = 1, so the window ends
		// now; a start 50 hours ago gives 2, so it ends 26 hours ago.
		int days = getDaysBetween(new Date(), startdate);
		Date enddate;
		if (days <= 1) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			enddate = cal.getTime();

		} else {
			enddate = addDate(startdate, 1);
		}
		Log.i("end_date", "" + enddate);
		// A start at or after now, such as a server end date in the future, gives an empty window.
		if (startdate.getTime() >= enddate.getTime()) {
			Log.i(TAG, "Wrong Time Range");
			return false;
		}
		returnDate[0] = enddate;
		returnDate[1] = startdate;
		return true;

	}

	/**
	 * Whole days from date2 to date1, truncated toward zero and negative when date2 is later.
	 */
	private int getDaysBetween(Date date1, Date date2) {
		long diff = date1.getTime() - date2.getTime();
		Log.i("difference", "" + diff / DAYMILI);
		return (int) (diff / DAYMILI);

	}

	/**
	 * Uses returnDate[1] as the range start and returnDate[0] as its end.
	 */
	private DataReadRequest queryFitnessData(Date[] returnDate)
			throws ParseException {
		Log.i("returnDate", "" + returnDate[0].getTime()
				+ returnDate[1].getTime());

		return new DataReadRequest.Builder()
				.read(DataType.TYPE_CALORIES_CONSUMED)
				.read(DataType.TYPE_CALORIES_EXPENDED)
				.read(DataType.TYPE_CYCLING_WHEEL_REVOLUTION)
				.read(DataType.TYPE_CYCLING_PEDALING_CADENCE)
				.read(DataType.TYPE_CYCLING_WHEEL_RPM)
				.read(DataType.TYPE_HEART_RATE_BPM) // Heart Rate
				.read(DataType.TYPE_WEIGHT).read(DataType.TYPE_HEIGHT)
				.read(DataType.TYPE_WORKOUT_EXERCISE)
				.read(DataType.TYPE_DISTANCE_DELTA)
				.read(DataType.TYPE_ACTIVITY_SEGMENT)
				.read(ESTIMATED_STEP_DELTAS)
				.setTimeRange(returnDate[1].getTime(), returnDate[0].getTime(),
						TimeUnit.MILLISECONDS).build();
	}

	/**
	 * Converts each data set, drops those with no points and posts the rest; the reply is not
	 * checked and true is returned, so the caller's window moves on either way. With no data sets
	 * the post still goes out, carrying the window's dates without dataArr.
	 */
	private boolean uploadData(DataReadResult dataReadResult, Date[] returnDate)
			throws JSONException {

		JSONObject data = new JSONObject();
		// if data result more than 0
		if (dataReadResult.getDataSets().size() > 0) {
			try {
				JSONArray datasetArray = new JSONArray();
				for (DataSet dataSet : dataReadResult.getDataSets()) {

					JSONObject datasetitem = dumpDataSet(dataSet);
					if (datasetitem.length() > 0) {
						datasetArray.put(datasetitem);
					}

				}
				if (datasetArray.length() > 0) {
					data.put("datasets", datasetArray);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		WebUtils.getServerStreamEntity(WebUtils.FIT_URL,
				loadData("addgooglefitdata", data, returnDate).toString(), 1);

		return true;
	}

	/**
	 * Builds the envelope of method, service_key and params; dates use a 12-hour US-locale UTC
	 * pattern, unlike the 24-hour one passed between the server's end date and getDate.
	 */
	protected JSONObject loadData(String method, JSONObject obj,
			Date[] returnDate) throws JSONException {
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", method);
		JSONObject params = new JSONObject();
		params.put("user_id", USER_ID);
		if (returnDate != null) {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss aa", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			params.put("end_date", format.format(returnDate[0]));
			params.put("start_date", format.format(returnDate[1]));
		}
		params.put("source", "googlefit");
		params.put("device_type", "android");
		params.put("offset_time", App.getTimeZone());
		// obj is either empty or contains "datasets", because uploadData adds nothing else, so
		// getJSONArray finds the key whenever obj is not empty.
		if (obj != null && obj.length() > 0)
			params.put("dataArr", obj.getJSONArray("datasets"));
		Log.i("obj", "" + obj);
		jsonobj.put("params", params);
		jsonobj.put("service_key", SERVICE_KEY);

		return jsonobj;
	}

	/**
	 * Emits one JSON object per data point with its fields, type name and UTC start and end, and
	 * returns an empty object for a set with no points so uploadData can drop it.
	 */
	private JSONObject dumpDataSet(DataSet dataSet) {
		Log.e("dataset", "" + dataSet);

		JSONObject dataset = new JSONObject();
		JSONArray dataPointArray = new JSONArray();

		for (DataPoint dp : dataSet.getDataPoints()) {
			Log.i("data_point", "" + dataSet.getDataPoints());
			JSONObject dataPoints = new JSONObject();
			JSONObject fields = new JSONObject();

			for (Field field : dp.getDataType().getFields()) {

				try {
					// Activity values are stored as zza.getName of their int value; other fields
					// store the Value object as it is.
					if(field.getName().equalsIgnoreCase("activity"))
					{

						fields.put(field.getName(), zza.getName(dp.getValue(field).asInt()));
					}
					else 
					{
						fields.put(field.getName(), dp.getValue(field));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			SimpleDateFormat format = null;
			try {
				// Same 12-hour US-locale UTC pattern as loadData, so the server sees one date
				// style in a request.
				format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);

				format.setTimeZone(TimeZone.getTimeZone("UTC"));

				dataPoints.put("fields", fields);

				dataPoints.put("type", dp.getDataType().getName());
				Calendar calendar = Calendar.getInstance();
				Log.i("start_point",
						""
								+ dp.getStartTime(TimeUnit.MILLISECONDS));
				calendar.setTimeInMillis(dp
						.getStartTime(TimeUnit.MILLISECONDS));
				calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				dataPoints.put("start_time",
						format.format(calendar.getTime()));
				Log.i("start_point",
						""
								+ dp.getEndTime(TimeUnit.MILLISECONDS));
				calendar.setTimeInMillis(dp
						.getEndTime(TimeUnit.MILLISECONDS));
				calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
				dataPoints.put("end_time",
						format.format(calendar.getTime()));
				dataPointArray.put(dataPoints);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		try {
			// A set with no points keeps no name, leaving the object empty.
			if (dataPointArray.length() > 0) {
				dataset.put("name", dataSet.getDataType().getName());
				dataset.put("data_point", dataPointArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataset;
	}

}
