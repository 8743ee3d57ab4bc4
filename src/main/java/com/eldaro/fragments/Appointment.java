/*
 * Shows a monthly calendar of the user's appointments, with a list of the appointments for one
 * chosen day. Whenever the month changes and on resume, a "getmonthappointments" JSON request goes
 * out through a NetworkLoader. Its result fills the calendar's extra-data map, keyed by date
 * string. Tapping a day that has an entry sends a "getappointments" request, and its rows fill
 * daydata, the list behind the day adapter. The two loaders share one callback, onLoadFinished,
 * which tells them apart by loader id; month, year, selected and selectedDateView carry state
 * between the listener, the loaders and the date picker.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.AddAppointment;
import com.eldaro.activities.ViewAppointment;
import com.eldaro.fragments.graphs.CalanderFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.DayDetailModel;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment extends BaseFragment implements CalanderFragment.OnMonthTitleClicked, LoaderManager.LoaderCallbacks<JSONObject>, AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener, IMessenger {
    /**
     * Message code that the handler turns into a GenericDialog built from the message's data
     * bundle.
     */
    private final static int SHOW_DIALOG = 1;
    private SmoothProgressBar smoothProgressBar;
    /**
     * The two loader ids must differ so that a month request and a day request can run side by
     * side and be told apart in onLoadFinished.
     */
    private final static int GET_MONTH_DATA = 18;
    private final static int GET_Day_DATA = 19;
    private CalanderFragment caldroidFragment;
    Date date = null;
    /**
     * Calendar cell currently highlighted; it is unselected before each new pick and selected
     * again after a day result arrives.
     */
    View selectedDateView;
    /**
     * Day whose appointments are listed; it also seeds the date picker and is checked against
     * fresh month data to reload its day list.
     */
    Date selected;
    ListView dayDetails;
    /**
     * Month is 1-based as delivered by onChangeMonth, because it is used as month - 1 into the
     * month-name array.
     */
    int year, month;

    /**
     * Mutated in place and then announced with notifyDataSetChanged, because dayAdapter holds this
     * exact list; assigning a new list would leave the adapter showing stale rows.
     */
    ArrayList<HashMap<String, String>> daydata = new ArrayList<>();
    SimpleAdapter dayAdapter;
    /**
     * Builds lookup keys into the calendar's extra-data map, which is keyed by the server's
     * appointment_date strings, so lookups only hit when both use this pattern.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Shows dialogs through a fragment transaction; commitAllowingStateLoss avoids an exception
     * when state was already saved, and nothing is shown once the fragment has no activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SHOW_DIALOG: {
                    DialogFragment dialog = GenericDialog.newInstance(msg.getData());

                    if (getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().add(dialog, "Msg").commitAllowingStateLoss();
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }


    };

    /**
     * No type is handled, so every message returns false.
     */
    @Override
    public boolean onMessage(int type, Bundle data, int code, String message, Object object) {

        switch (type) {
            default:
                return false;
        }
    }

    /**
     * Saved under the same key that onCreateView restores from after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState,
                    "CALDROID_SAVED_STATE");
        }
    }

    /**
     * Marks today with the current-date drawable and white text; it runs before the calendar is
     * attached, so the settings are in place for its first draw.
     */
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        Date today = cal.getTime();
        if (caldroidFragment != null) {
            caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.drawable.sltr_currentdate_normal), today);
            caldroidFragment.setTextColorForDate(R.color.white, today);
        }
    }


    /**
     * Wraps method, user id, date and the device time zone ID into a JSON envelope. restartLoader
     * on GET_Day_DATA replaces any pending day request, so only the latest selection's result is
     * delivered.
     */
    private void getAppointmentDayData(String date) {
        try {
            JSONObject jdata = new JSONObject();
            jdata.put("method", "getappointments");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("appointment_date", date);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            Log.d("Time zone","=" + tz.getDisplayName());
            params.put("time_zone", tz.getID());
            jdata.put("params", params);
            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
            bundle.putString("json_req_str", jdata.toString());
            getActivity().getSupportLoaderManager().restartLoader(GET_Day_DATA, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sends the analytics screen event through BaseFragment with this class's simple name.
        onViewCreated(this);
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);
        smoothProgressBar = view.findViewById(R.id.google_now);
        dayDetails = view.findViewById(R.id.day_details);
        dayDetails.setOnItemClickListener(this);

        // Each row shows a map's "purpose" in the title view and its "appointment_time" in the
        // time view.
        dayAdapter =
                new SimpleAdapter(getActivity(), daydata, R.layout.day_detail_item,
                        new String[]{"purpose", "appointment_time"}, new int[]{R.id.title, R.id.time});
        dayDetails.setAdapter(dayAdapter);
        caldroidFragment = new CalanderFragment();

        // Get today's date
        Calendar cal = Calendar.getInstance();

        // If activity is recreated (such as from screen rotate), restore
        // the previous calendar view states
        if (savedInstanceState != null) {
            // When restoring, no arguments are set and the static weekday colour is not assigned
            // on this path.
            caldroidFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            // Calendar setting for monthly view

            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);


            // WEEKDAY TEXT COLOR
            CalanderFragment.weekdayTextColor = getResources().getColor(R.color.weekday_color);
            // Static field, so this colour applies to every CalanderFragment instance.
            caldroidFragment.setArguments(args);
        }

        setCustomResourceForDates();
        // Attach the calendar to this fragment
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();
        // Reset to now on each view creation, so the month result reloads today's list if today
        // has appointments.
        selected = new Date();
        // Setup listener
        final CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // The old cell is unselected first; if the new date has no entry, selectedDateView
                // stays the old cell and the last line selects it again, so the highlight does not
                // move.
                if (selectedDateView != null)
                    selectedDateView.setSelected(false);
                DayDetailModel dayDetailModel = (DayDetailModel) caldroidFragment.getExtraData().get(format.format(date));
                if (dayDetailModel != null) {
                    selectedDateView = view;
                    selected = date;
                    // Passes the server's own date string stored in the model rather than
                    // reformatting the tapped date.
                    getAppointmentDayData(dayDetailModel.getDateTime());

                } else Toast.makeText(getActivity(), "No appointments found", Toast.LENGTH_SHORT).show();
                if (selectedDateView != null)
                    selectedDateView.setSelected(true);

            }

            @Override
            public void onChangeMonth(int month, int year) {

                Appointment.this.month = month;
                Appointment.this.year = year;
                try {
                    // Destroying first discards the previous month's loader, so its late result
                    // cannot overwrite the new month's markers.
                    getActivity().getSupportLoaderManager().destroyLoader(GET_MONTH_DATA);
                    // Month name comes from default-locale symbols: month 3 reads getMonths()[2],
                    // the third month's name.
                    getActivity().getSupportLoaderManager().restartLoader(GET_MONTH_DATA, loadData("getmonthappointments", DateFormatSymbols.getInstance().getMonths()[Appointment.this.month - 1], Appointment.this.year + ""), Appointment.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onLongClickDate(Date date, View view) {
                // Opens AddAppointment with the long-pressed date preformatted through
                // App.getDateFormat.
                Intent intent = new Intent(getActivity(), AddAppointment.class);
                intent.putExtra("date", App.getDateFormat().format(date));
                startActivity(intent);
            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {
                }
            }

        };


        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);
        // Routes clicks on the month title to onMonthTitleClicked, which opens the date picker.
        caldroidFragment.setTitleClicked(this);
        return view;
    }

    /**
     * Same envelope as the day request but with month name and year; onCreateLoader reads back the
     * URL_PARAM and "json_req_str" keys.
     */
    protected Bundle loadData(String method, String month, String year) throws JSONException {
        JSONObject jdata = new JSONObject();
        jdata.put("method", method);
        JSONObject params = new JSONObject();
        params.put("userid", App.getString(App.PREF.USERID, ""));
        params.put("month", month);
        params.put("year", year);
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        Log.d("Time zone","=" + tz.getDisplayName());
        params.put("time_zone", tz.getID());
        jdata.put("params", params);
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
        bundle.putString("json_req_str", jdata.toString());
        return bundle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_appointment, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returned as the handled flag: false after the help dialog, true for add, otherwise the
        // superclass result.
        boolean show = true;
        switch (item.getItemId()) {
            case R.id.action_help:

                // Help is a local HTML asset shown in a WebView inside an AlertDialog, which the
                // cross button cancels.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.help_layout,
                        null);
                ImageButton btn_cancel = layout.findViewById(R.id.cross_button);
                WebView mWebView = layout.findViewById(R.id.webView);
                mWebView.loadUrl("file:///android_asset/appointments.html");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity()).setCancelable(true);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setView(layout);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
                show = false;


                break;

            case R.id.action_add_appointment:
                Intent intent = new Intent(getActivity(), AddAppointment.class);
                startActivity(intent);
                break;

            default:
                show = super.onOptionsItemSelected(item);

        }
        return show;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // Shown for each new loader of either id and hidden again in onLoadFinished.
        smoothProgressBar.setVisibility(View.VISIBLE);
        return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
    }

    @Override
    public void onResume() {
        try {
            // Refetches the current month on every resume, relying on month already being 1 to 12,
            // as onChangeMonth sets it.
            getActivity().getSupportLoaderManager().restartLoader(GET_MONTH_DATA, loadData("getmonthappointments", DateFormatSymbols.getInstance().getMonths()[month - 1], year + ""), this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject result) {
        // Hidden for both loader ids, including a null result.
        smoothProgressBar.setVisibility(View.GONE);
        JSONObject jdata = result;
        JSONArray jarray;
        switch (loader.getId()) {
            case GET_Day_DATA:

                try {
                    if (jdata != null) {
                        // Success is the string "1"; any other value shows the server's "errstr"
                        // text.
                        if (jdata.getString("success").equals("1")) {
                            // Cleared only on success, so a failed request leaves the previous
                            // day's rows visible.
                            daydata.clear();
                            jarray = jdata.getJSONArray("appoinmentData");
                            for (int index = 0; index < jarray.length(); index++) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("provider", jarray.getJSONObject(index).getString("provider"));
                                // Date and time are joined, converted from UTC by App, and split
                                // on spaces. Part 0 becomes appointment_date, and parts 1 and 2
                                // together become appointment_time.
                                String dateTimeParts[] = App.getApp().getDateTimeFromUTC(jarray.getJSONObject(index).getString("appointment_date") + " " + jarray.getJSONObject(index).getString("appointment_time")).split(" ");
                                data.put("appointment_time", dateTimeParts[1] + " " + dateTimeParts[2]);
                                data.put("appointment_date", dateTimeParts[0]);
                                data.put("description", jarray.getJSONObject(index).getString("description"));
                                data.put("purpose", jarray.getJSONObject(index).getString("purpose"));
                                data.put("specialty", jarray.getJSONObject(index).getString("specialty"));
                                data.put("status", jarray.getJSONObject(index).getString("status"));
                                data.put("type", jarray.getJSONObject(index).getString("type"));
                                // Stored under "id", the key the detail screen receives with the
                                // row map.
                                data.put("id", jarray.getJSONObject(index).getString("appointment_id"));
                                data.put("provider_name", jarray.getJSONObject(index).getString("provider_name"));
                                data.put("contact_type_name", jarray.getJSONObject(index).getString("contact_type_name"));
                                data.put("appointment_status_name", jarray.getJSONObject(index).getString("appointment_status_name"));
                                daydata.add(data);

                            }
                            dayAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), jdata.getString("errstr"), Toast.LENGTH_LONG).show();
                        }
                        if (selectedDateView != null)
                            selectedDateView.setSelected(true);
                    } else {
                        // A null result means the request failed; the alert goes through the
                        // handler rather than being built here.
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If parsing fails midway, the rows added before the failure are still shown,
                    // because daydata was already cleared and partly refilled.
                    dayAdapter.notifyDataSetChanged();
                }
                break;
            case GET_MONTH_DATA:
                try {
                    if (jdata != null) {
                        if (jdata.getString("success").equals("1")) {
                            jarray = jdata.getJSONArray("appoinmentData");
                            // Cleared before refilling so that markers from the previous month
                            // disappear.
                            caldroidFragment.getExtraData().clear();
                            for (int index = 0; index < jarray.length(); index++) {
                                DayDetailModel dayDetailModel = new DayDetailModel();
                                dayDetailModel.setHavingAppointment(true);
                                dayDetailModel.setId(jarray.getJSONObject(index).getInt("appointment_id"));
                                dayDetailModel.setDateTime(jarray.getJSONObject(index).getString("appointment_date"));
                                // One model per date key, so several appointments on a day
                                // collapse into one entry holding the last appointment's id.
                                caldroidFragment.getExtraData().put(jarray.getJSONObject(index).getString("appointment_date"), dayDetailModel);
                                if (jarray.getJSONObject(index).getString("appointment_date").equals(App.getDateFormat().format(new Date()))) {
                                    // Each entry dated today restarts the day loader; since the id
                                    // is reused, only the last restart's result arrives.
                                    getAppointmentDayData(jarray.getJSONObject(index).getString("appointment_date"));
                                }
                            }
                            // Redraws only when entries exist; an empty month just shows a notice.
                            if (jarray.length() > 0) {
                                caldroidFragment.refreshView();
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_appointment), Toast.LENGTH_LONG).show();
                            }

                            if (selected == null)
                                selected = new Date();
                            // Key built with the yyyy-MM-dd format, while the day request below
                            // formats the same date with App.getDateFormatOfService.
                            DayDetailModel dayDetailModel = (DayDetailModel) caldroidFragment.getExtraData().get(format.format(selected));

                            if (dayDetailModel != null && dayDetailModel.isHavingAppointment()) {
                                getAppointmentDayData(App.getDateFormatOfService().format(selected));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(selected);
                                // Lenient Calendar rolls an overflowing day into the next month,
                                // so day 25 plus 10 in a 30-day month becomes day 5 of the
                                // following month.
                                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 10);
                                caldroidFragment.setSelectedDates(selected, calendar.getTime());
                            } else {
                                // The selected day has no appointment in this month's data, so its
                                // list is emptied.
                                daydata.clear();
                                dayAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(getActivity(), jdata.getString("errstr"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A null month result gets both a short notice and the alert dialog.
                        Toast.makeText(getActivity(), getString(R.string.no_appointmnt), Toast.LENGTH_LONG).show();
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ViewAppointment.class);
        // The position indexes daydata directly because the adapter is backed by that list; the
        // row's HashMap goes through the intent as a Serializable extra.
        intent.putExtra("daydetail", daydata.get(i));
        startActivity(intent);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are 0-based and are passed to App.getDate unchanged.
        date = App.getDate(year, month, day);

    }

    @Override
    public void onMonthTitleClicked(View v) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(selected);
        // The picker opens on the selected day; Calendar.MONTH and DatePickerDialog both use
        // 0-based months, so no shift is needed.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
