/*
 * Pulls Google Fit history for the stored user id and posts it to the app's server, showing a
 * progress bar while it runs. The task first asks the server for the end of the last synced range,
 * and goes on only when that end falls on the date this task was built. It then reads Fit data
 * from one second after that end up to now, turns each data set into JSON and uploads them all in
 * one request. The Fit client is built and connected in the constructor, connected with a wait on
 * the worker thread, and disconnected when doInBackground ends. The flags synced and
 * googleFitSyncing carry the outcome to onPostExecute, which either shows a toast or hands the
 * result to the fragment.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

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
import com.eldaro.fragments.graphs.GraphFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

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

/**
 * As an AsyncTask, each instance runs once, and the date fields below are fixed when it is built.
 */
public class GoogleFitAsyncTask extends AsyncTask<Boolean, String, Boolean> {

    /**
     * Result of the last upload: set only by uploadData from the server's success value, and
     * returned by doInBackgroundForSyncing even when its loop ends by exception.
     */
    boolean synced = false;
    private GoogleApiClient mClient = null;
    String TAG = "SyncAdapter";
    long DAYMILI = 86400000;
    /**
     * Set when the server reports no last end date, or one not dated today; onPostExecute then
     * shows a toast instead of passing the result on.
     */
    boolean googleFitSyncing = false;
    /**
     * Read when the task is built, not when it runs, so curDate reflects the construction day.
     */
    Calendar c = Calendar.getInstance();
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH);
    int day = c.get(Calendar.DAY_OF_MONTH);
    /**
     * Calendar months count from zero, so one is added: March is 2 in month and 3 in curDate.
     */
    int updatedMonth = month + 1;
    SmoothProgressBar smoothProgressBar;
    GraphFragment mContext;

    /**
     * Step deltas are read through the derived estimated_steps stream from Google Play services
     * rather than the raw step type; queryFitnessData reads it alongside nine data types.
     */
    DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build();
    int count = 0;

    public GoogleFitAsyncTask(GraphFragment context, SmoothProgressBar smoothProgressBar) {

        this.mContext = context;
        this.smoothProgressBar = smoothProgressBar;
        mClient = new GoogleApiClient.Builder(mContext.getActivity())
                .addApi(Fitness.HISTORY_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .build();

        // connect() returns before the connection completes, so this only logs the state at this
        // moment; doInBackground waits for the connection before reading.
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

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; the bar stays visible until onPostExecute
        // hides it.
        smoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {

            boolean response = false;
            try {
                // This first request carries only the user, source, device type and time zone,
                // with no dates or data, and asks for the end of the last uploaded range; a null
                // reply skips everything and returns false.
                JSONObject data = WebUtils.getServerStreamEntity(WebUtils.FIT_URL, loadData("getenddate", null, null).toString(), 1);

                if (data != null) {
                    if (data.getString("success").equalsIgnoreCase("1")) {

                        if (mClient != null) {

                            if (!mClient.isConnected()) {
                                // Waits up to 30 seconds on the worker thread; if the client is
                                // still not connected, only a log line is written and false is
                                // returned.
                                mClient.blockingConnect(30, TimeUnit.SECONDS);
                            }
                            if (mClient.isConnected()) {
                                Log.i(TAG, "Connected");

                                // today's date as yyyy-MM-dd with zero-padded month and day
                                String curDate;
                                // For the seventh of March, updatedMonth 3 and day 7 both take the
                                // zero, giving the year followed by -03-07, the form compared with
                                // the first ten characters of the server's end_date.
                                if (updatedMonth <= 9 && day <= 9) {
                                    curDate = year + "-0" + updatedMonth + "-0" + day;
                                } else if (updatedMonth <= 9) {
                                    curDate = year + "-0" + updatedMonth + "-" + day;
                                } else if (day <= 9) {
                                    curDate = year + "-" + updatedMonth + "-0" + day;
                                } else {
                                    curDate = year + "-" + updatedMonth + "-" + day;
                                }

                                // An empty end_date, or one from another day, sets
                                // googleFitSyncing and returns false without reading Fit, so
                                // onPostExecute shows the toast.
                                if (data.getString("end_date").equals("")) {
                                    googleFitSyncing = true;
                                    return response;
                                } else if (!data.getString("end_date").substring(0, 10).equals(curDate)) {
                                    googleFitSyncing = true;
                                    return response;
                                }

                                // Passes the full end_date string, which getDate parses as
                                // yyyy-MM-dd HH:mm:ss in UTC.
                                response = doInBackgroundForSyncing(data.getString("end_date"));
                            } else {
                                Log.i(TAG, "Not Connected");
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on every exit, including the early returns above, so those paths also
                // disconnect the client.
                if (mClient != null) {
                    mClient.disconnect();
                }
            }

        return response;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        super.onPostExecute(response);
        smoothProgressBar.setVisibility(View.GONE);

        // googleFitSyncing is only set on paths that return false, so this branch covers exactly
        // those; every other outcome, true or false, goes to sendResponse.
        if (googleFitSyncing && !response) {
            if (mContext!=null){
                mContext.showToast();
            }
        }else {
            mContext.sendResponse(response);
        }
    }

    /**
     * Tries up to 101 times: each pass rebuilds the range from lastEndDate to now, reads it from
     * the History API and uploads it. A failed read or an empty range only bumps the counter and
     * tries again with the same bounds. Any exception, including a parse failure of lastEndDate,
     * ends the loop, and the result is whatever synced then holds.
     */
    protected boolean doInBackgroundForSyncing(String lastEndDate) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date[] date = new Date[2];
        // Local counter, separate from the count field.
        int count = 0;

        try {
            do {

                if (getDate(lastEndDate, date)) {

                    DataReadRequest readRequest = queryFitnessData(date);

                    if (readRequest == null) {
                        return false;
                    }

                    Log.i("read_request", "" + readRequest);

                    // await blocks the worker thread for at most one minute.
                    DataReadResult dataReadResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.MINUTES);

                    Log.i("google", "" + dataReadResult);

                    Log.i(TAG, "Uploading data");

                    // uploadData returns true whenever it returns, so the first successful read and
                    // upload ends the loop; the result is the synced flag that uploadData sets.
                    if (dataReadResult.getStatus().isSuccess()) {

                        if (uploadData(dataReadResult, date)) {
                            break;
                        } else {
                            count++;
                            lastEndDate = dateFormat.format(date[0]);
                        }
                    } else {
                        count++;
                    }
                } else {
                    count++;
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
     * Shifts date by the given number of whole days through a calendar; getDate passes -100 so a
     * first sync starts one hundred days back.
     */
    private Date addDate(Date date, int day) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, day);
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        return cal.getTime();
    }

    /**
     * Fills returnDate with [0] as now and [1] as the start, and returns false when the start is
     * not before now. A server value ending 10:15:30 gives a start of 10:15:31, so the point at
     * the previous end is not read again; an empty string starts one hundred days back, and an
     * unmatched string throws ParseException.
     */
    private boolean getDate(String date, Date[] returnDate) throws ParseException {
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


        // Equal times also count as an empty range and are rejected.
        if (startdate.getTime() >= enddate.getTime()) {
            Log.i(TAG, "Wrong Time Range");
            return false;
        } else {
            returnDate[0] = enddate;
            returnDate[1] = startdate;
        }

        return true;
    }

    private int getDaysBetween(Date endDate, Date startDate) {
        long diff = endDate.getTime() - startDate.getTime();
        Log.i("difference", "" + diff / DAYMILI);
        return (int) (diff / DAYMILI);
    }

    /**
     * Builds one request for all ten sources over the range from returnDate[1] to returnDate[0],
     * in milliseconds.
     */
    private DataReadRequest queryFitnessData(Date[] returnDate) throws ParseException {

        Log.i("returnDate", "" + returnDate[0].getTime() + returnDate[1].getTime());

        return new DataReadRequest.Builder()
                .read(DataType.TYPE_CALORIES_CONSUMED)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .read(DataType.TYPE_CYCLING_WHEEL_REVOLUTION)
                .read(DataType.TYPE_CYCLING_PEDALING_CADENCE)
                .read(DataType.TYPE_CYCLING_WHEEL_RPM)
                .read(DataType.TYPE_HEART_RATE_BPM)
                .read(DataType.TYPE_WEIGHT)
                .read(DataType.TYPE_HEIGHT)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .read(ESTIMATED_STEP_DELTAS)
                .setTimeRange(returnDate[1].getTime(), returnDate[0].getTime(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sends every non-empty dumped data set in one addgooglefitdata request with the range dates,
     * sets synced from the server's success value and returns true whatever that value is. If no
     * set has points, data stays empty and loadData adds no dataArr, so only the range is sent. An
     * exception here, such as from reading the reply, reaches the caller's catch.
     */
    private boolean uploadData(DataReadResult dataReadResult, Date[] returnDate) throws JSONException {

        final JSONObject data = new JSONObject();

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

        JSONObject response = WebUtils.getServerStreamEntity(WebUtils.FIT_URL, loadData("addgooglefitdata", data, returnDate).toString(), 1);
        if (response.getInt("success") == 1) {
            synced = true;
        } else {
            synced = false;
        }

        return true;
    }

    /**
     * Builds the request envelope of method, a params object and the stored service key. Dates use
     * a 12-hour clock with an AM/PM marker in UTC, so an end of 14:05:09 UTC is sent as 02:05:09
     * PM after the date; end_date comes from returnDate[0] and start_date from returnDate[1]. With
     * null returnDate, as for getenddate, no dates are sent.
     */
    protected JSONObject loadData(String method, JSONObject obj, Date[] returnDate) throws JSONException {

        final JSONObject jsonobj = new JSONObject();
        jsonobj.put("method", method);
        final JSONObject params = new JSONObject();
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
        // A non-empty obj always comes from uploadData and so always holds "datasets".
        if (obj != null) {
            if (obj.length() > 0) {
                params.put("dataArr", obj.getJSONArray("datasets"));
            }
        }
        Log.i("obj", "" + obj);
        jsonobj.put("params", params);
        jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));

        return jsonobj;
    }

    /**
     * Turns one data set into an object with its type name and a data_point array, where each
     * point holds its field values by field name, its type name, and UTC start and end times in
     * the same 12-hour format loadData uses. A field that fails to write is skipped while the rest
     * of that point is kept; a point whose own entries fail is left out and the loop goes on.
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

                    // activity values are stored as their readable name
                    if (field.getName().equalsIgnoreCase("activity")) {
                        fields.put(field.getName(), zza.getName(dp.getValue(field).asInt()));
                    } else {
                        fields.put(field.getName(), dp.getValue(field));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                dataPoints.put("fields", fields);
                dataPoints.put("type", dp.getDataType().getName());

                // The same Calendar serves for start and end; each setTimeInMillis replaces the
                // instant before it is formatted.
                Calendar calendar = Calendar.getInstance();
                Log.i("start_point", "" + dp.getStartTime(TimeUnit.MILLISECONDS));
                calendar.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                dataPoints.put("start_time", dateFormat.format(calendar.getTime()));
                Log.i("start_point", "" + dp.getEndTime(TimeUnit.MILLISECONDS));
                calendar.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                dataPoints.put("end_time", dateFormat.format(calendar.getTime()));

                dataPointArray.put(dataPoints);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        try {
            // A data set with no points gives an empty object, which uploadData leaves out.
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
