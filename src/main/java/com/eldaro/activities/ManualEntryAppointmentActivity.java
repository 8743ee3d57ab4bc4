/*
 * Abstract base for appointment entry screens built on FragmentActivity and the framework action
 * bar. It prepares the date and time formats, a non-cancelable progress dialog and the theme, adds
 * a save menu item, and writes picker choices into the date and time fields. Subclasses bind
 * date_of_log and time_of_log in findAllViews, implement saveLog, and supply the loader result and
 * IMessenger callbacks. Requests go through onCreateLoader, which shows the progress dialog and
 * builds a NetworkLoader from the bundle.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.CustomDatePicker;
import com.eldaro.widget.CustomTimePicker;
import com.eldaro.widget.MEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public abstract class ManualEntryAppointmentActivity extends FragmentActivity
        implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnClickListener
        ,LoaderManager.LoaderCallbacks<JSONObject>,IMessenger{
    protected ProgressDialog pd;
    protected MEditText date_of_log,time_of_log;
    /**
     * Holds whatever was set last: the day from onDateSet, the parsed time from onTimeSet, or now
     * from setDateTime.
     */
    Date date=null;
    SimpleDateFormat sdf,sdf_time;
    protected Theme theme;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdf = App.getDateFormat();
        sdf_time = App.getTimeFormat();
        // Uses the framework action bar, which is null when the window has none, so the setup is
        // skipped in that case.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }
        pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        theme= Theme.getInstance(this);
    }
    abstract protected void findAllViews();
    abstract protected boolean saveLog();
    /**
     * Needs both fields bound first; writes the current moment into each.
     */
    protected void  setDateTime()
    {
        date=new Date();
        time_of_log.setText(sdf_time.format(date));
        date_of_log.setText(sdf.format(date));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        this.getMenuInflater().inflate(R.menu.menu_body_weight, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.save:
                saveLog();
                // Returns false regardless of what saveLog returns.
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Not dismissed in this class; the subclass's result callback has to close it.
        pd.show();
        // Expects the URL under WebUtils.URL_PARAM and the request body under json_req_str.
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {}

    @Override
    public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
        date= App.getDate(yy,mm,dd);
        if(date_of_log!=null)
            date_of_log.setText(sdf.format(date) );
    }
    @Override
    public void onTimeSet(TimePicker timePicker, int hh, int mm) {
        try {
            // Turns picker values into a 12-hour string, e.g. 9 and 30 give 9:30:00 AM and 21
            // gives 9:30:00 PM. A parse failure is only printed.
            date = sdf_time.parse((hh >= 12?hh - 12:hh)+":"+mm+":00 "+(hh >= 12?"PM":"AM"));
            if(time_of_log!=null)
                time_of_log.setText(sdf_time.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_of_log:
                // The keyboard is hidden before each picker opens, so it does not cover the
                // dialog.
                Utils.hideSoftKeyboard(ManualEntryAppointmentActivity.this);
                // No maximum date is set, so days in the future can be chosen.
                CustomDatePicker datepicker = new CustomDatePicker();
                datepicker.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.time_of_log:
                Utils.hideSoftKeyboard(ManualEntryAppointmentActivity.this);
                CustomTimePicker timePicker = new CustomTimePicker();
                timePicker.show(getSupportFragmentManager(), "timpepicker");
                break;
            default:
                Utils.hideSoftKeyboard(ManualEntryAppointmentActivity.this);
                break;
        }
    }

}
