/*
 * Abstract base for manual log-entry screens: it prepares the shared date and time formats, a
 * non-cancelable progress dialog and the theme, offers a save menu item, and fills the date and
 * time fields from pickers. Subclasses supply findAllViews and saveLog and bind date_of_log and
 * time_of_log. Concrete subclasses must also implement the loader result and IMessenger callbacks
 * that this class leaves open. Network requests go through onCreateLoader, which shows the
 * progress dialog and builds a NetworkLoader from the bundle's URL and JSON request string.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class ManualEntryActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener,View.OnClickListener
        ,LoaderManager.LoaderCallbacks<JSONObject>,IMessenger{
    protected ProgressDialog pd;
    protected MEditText date_of_log,time_of_log;
    /**
     * Holds whatever was set last: the day from onDateSet, the parsed time from onTimeSet, or the
     * current moment from setDateTime.
     */
    Date date=null;
    SimpleDateFormat sdf,sdf_time;
    private String[] monthsArray = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};
    protected Theme theme;
    /**
     * Rejects any edit whose resulting text would not match the compiled pattern.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * Example: (3, 2) compiles \d{0,3}(\.\d{0,2})?.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // Both the digits and the decimal part are optional, so an emptied field is accepted.
            mPattern=Pattern.compile("\\d{0,"+digitsBeforeZero+"}(\\.\\d{0,"+digitsAfterZero+"})?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Rebuilds the full text as it would be after the edit: kept prefix, inserted source,
            // then kept suffix. With (3, 2), typing 6 after 123.45 gives 123.456, which fails and
            // is dropped.
            String result=dest.subSequence(0,dstart).toString()+source.subSequence(start,end)+dest.subSequence(dend,dest.length());
            Matcher matcher=mPattern.matcher(result);
            // An empty return cancels the edit; null keeps the input as typed.
            if(!matcher.matches())
                return "";
            return null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdf = App.getDateFormat();
        sdf_time = App.getTimeFormat();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
        }
        pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        theme= Theme.getInstance(this);
    }
    abstract protected void findAllViews();
    abstract protected boolean saveLog();
    /**
     * Writes the current moment into both fields. The subclass must bind time_of_log and
     * date_of_log first, or this throws.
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
                // Returns false whatever saveLog reports.
                saveLog();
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
        // Nothing in this class dismisses the dialog, so the subclass's onLoadFinished has to.
        pd.show();
        // The bundle must carry the URL under WebUtils.URL_PARAM and the request body under
        // json_req_str; a null bundle throws here.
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
            // Converts the 24-hour picker values to a 12-hour string, e.g. 14 and 5 become 2:5:00
            // PM, then parses it with sdf_time. On a parse failure the trace is printed, and date
            // and the field stay unchanged.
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
                CustomDatePicker datepicker = new com.eldaro.widget.CustomDatePicker();
                // Prevents picking a day after today.
                datepicker.setMaxDate(new Date());
                datepicker.show(getSupportFragmentManager(), "datepicker");
                break;
            case R.id.time_of_log:
                CustomTimePicker timePicker = new CustomTimePicker();
                timePicker.show(getSupportFragmentManager(), "timpepicker");
                break;
            default:
                // Any other view wired to this listener only dismisses the soft keyboard.
                Utils.hideSoftKeyboard(ManualEntryActivity.this);
                break;
        }
    }
}
