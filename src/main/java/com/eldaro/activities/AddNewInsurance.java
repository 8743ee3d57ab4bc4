/*
 * Shows an insurance record read-only, or a form that adds a new record or edits an existing one,
 * depending on intent extras. "is_detail" picks the read-only layout filled from "detail_json",
 * while "is_editable" fills the form from "ins_json" and turns submit into an edit. Tapping a date
 * field opens a picker, and pickerTarget routes the chosen date back to that field. Submit checks
 * required fields and email rules, then builds a JSON request that a NetworkLoader sends while a
 * progress dialog shows. The reply's "success" and "errstr" decide the toast, and success returns
 * RESULT_OK to the caller.
 */
package com.eldaro.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.fragments.InsuranceFrag;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, touch, date-set and loader listener, so all form events and both network
 * requests come back to this one instance.
 */
public class AddNewInsurance extends AppCompatActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<JSONObject>, DatePickerDialog.OnDateSetListener, View.OnTouchListener {

    private Spinner addInsType;
    private EditText plan_name, plan_code, group_no, subs_id, subs_name, phone_no, email, alter_email, address;
    private TextView date_of_birth, expiry_date, tvActionBarTitle;
    private Button add_to_record;
    private Toolbar mToolbar;
    private ProgressDialog pd;
    /**
     * Set only when the intent carries "is_editable" and "ins_json" parses. It decides whether
     * submit sends an add or an edit request.
     */
    private boolean is_editable = false;
    /**
     * Filled only in edit mode from the record's "insurance_id", and sent back as "insuranceid" in
     * the edit request.
     */
    private String insurance_id;
    /**
     * Loader ids for the add and edit requests. They differ, so each request type gets its own
     * loader slot in the activity's LoaderManager.
     */
    private int ADD_INSURANCE_LOADER = 4137;
    private static final int EDIT_INSURANCE_LOADER = 4116;
    /**
     * Last date picked, built in onDateSet before it is formatted into a field.
     */
    private Date date;
    /**
     * Static, so every instance shares it. It is assigned in onCreate and read by onDateSet to
     * format picked dates.
     */
    static SimpleDateFormat sdf;
    HashMap<String, String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With "is_detail" the read-only layout is used, and none of the form views or listeners
        // are set up.
        if (getIntent().hasExtra("is_detail")) {
            setContentView(R.layout.activity_insurance_detail);
            mToolbar = findViewById(R.id.toolbar);
            tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
            tvActionBarTitle.setText("Insurance Detail");
            findAllDetailViews();
        } else {
            setContentView(R.layout.activity_addinsurance);
            mToolbar = findViewById(R.id.toolbar);
            tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);
            if (mToolbar != null) {
                setSupportActionBar(mToolbar);
            }
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("");
            }
            tvActionBarTitle.setText(getResources().getString(R.string.title_activity_addinsurance));
            findAllViews();
            applyTheme();
        }
        sdf = App.getDateFormat();
        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        // Both layouts reach this point, so the back arrow shows in either mode. Its press is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
        // The edit branch depends on findAllViews having assigned the form views.
        if (getIntent().hasExtra("is_editable")) {
            try {

                // A missing or malformed "ins_json", or any absent key below, throws and is caught
                // at the end, so fields after the failing step stay unfilled.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("ins_json"));

                is_editable = true;
                // The edit form reuses the add layout, so only the button text and the title mark
                // the mode.
                add_to_record.setText("Update Insurance");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("");
                }
                tvActionBarTitle.setText("Edit Insurance");
                insurance_id = jsonObject.getString("insurance_id");
                // Dates pass through convertDateFormat here, while the detail screen shows them as
                // received.
                date_of_birth.setText(App.getApp().convertDateFormat(jsonObject.getString("dob")));
                expiry_date.setText(App.getApp().convertDateFormat(jsonObject.getString("expiration_date")));
                plan_name.setText(jsonObject.getString("plan_name"));
                plan_code.setText(jsonObject.getString("plan_code"));
                group_no.setText(jsonObject.getString("group_number"));
                subs_id.setText(jsonObject.getString("sucbscriber_number"));
                subs_name.setText(jsonObject.getString("sucbscriber_name"));
                phone_no.setText(jsonObject.getString("phone"));
                email.setText(jsonObject.getString("email"));
                alter_email.setText(jsonObject.getString("alternate_email"));
                address.setText(jsonObject.getString("address"));
                // The spinner lists InsuranceFrag.ins_type_arr, so its positions line up with the
                // coverage_type number sent on submit.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, InsuranceFrag.ins_type_arr);
                addInsType.setAdapter(adapter);
                // org.json returns the text "null" for a JSON null. Both that and an empty string
                // leave the spinner at its default first item.
                if (!jsonObject.getString("insurance_type").equals("null") && !jsonObject.getString("insurance_type").equals("")) {
                    // getPosition finds the item equal to the stored type name, so the name must
                    // match an array entry exactly, case included.
                    int spinnerPostion = adapter.getPosition(jsonObject.getString("insurance_type"));
                    addInsType.setSelection(spinnerPostion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (getIntent().hasExtra("is_add")) {
            // Add mode only needs the spinner filled; the other fields start empty.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, InsuranceFrag.ins_type_arr);
            addInsType.setAdapter(adapter);
        }
    }

    /**
     * Fills the read-only layout from "detail_json". The local TextViews hide the fields of the
     * same names, which stay null in detail mode; only date_of_birth and expiry_date are stored on
     * the activity.
     */
    private void findAllDetailViews() {
        date_of_birth = findViewById(R.id.ins_date_of_birth);
        expiry_date = findViewById(R.id.expiration_date);
        TextView plan_name = findViewById(R.id.ins_plan_name);
        TextView plan_type = findViewById(R.id.ins_plan_type);
        TextView plan_code = findViewById(R.id.ins_plan_code);
        TextView group_no = findViewById(R.id.ins_group_no);
        TextView subs_id = findViewById(R.id.ins_subscr_id);
        TextView subs_name = findViewById(R.id.ins_subscr_name);
        TextView phone_no = findViewById(R.id.ins_phone_no);
        TextView email = findViewById(R.id.ins_email);
        TextView address = findViewById(R.id.ins_address);
        TextView altemail = findViewById(R.id.ins_altemail);
        // Without "detail_json" the views keep their layout text.
        if (getIntent().hasExtra("detail_json")) {
            try {
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("detail_json"));
                date_of_birth.setText(jsonObject.getString("dob"));
                expiry_date.setText(jsonObject.getString("expiration_date"));
                plan_name.setText(jsonObject.getString("plan_name"));
                plan_code.setText(jsonObject.getString("plan_code"));
                plan_type.setText(jsonObject.getString("insurance_type"));
                group_no.setText(jsonObject.getString("group_number"));
                subs_id.setText(jsonObject.getString("sucbscriber_number"));
                subs_name.setText(jsonObject.getString("sucbscriber_name"));
                phone_no.setText(jsonObject.getString("phone"));
                email.setText(jsonObject.getString("email"));
                address.setText(jsonObject.getString("address"));
                altemail.setText(jsonObject.getString("alternate_email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the form views and routes the button's clicks and the two date fields' touches back to
     * this activity.
     */
    private void findAllViews() {
        add_to_record = findViewById(R.id.ins_btn_add_insurance);
        addInsType = findViewById(R.id.spinner_ins_type);
        add_to_record.setOnClickListener(this);
        date_of_birth = findViewById(R.id.ins_date_of_birth);
        // Touches on the date fields go to onTouch, which opens the picker.
        date_of_birth.setOnTouchListener(this);

        expiry_date = findViewById(R.id.expiration_date);
        expiry_date.setOnTouchListener(this);
        plan_name = findViewById(R.id.ins_plan_name);
        plan_code = findViewById(R.id.ins_plan_code);
        group_no = findViewById(R.id.ins_group_no);
        subs_id = findViewById(R.id.ins_subscr_id);
        subs_name = findViewById(R.id.ins_subscr_name);
        phone_no = findViewById(R.id.ins_phone_no);
        email = findViewById(R.id.ins_email);
        alter_email = findViewById(R.id.ins_alt_email);
        address = findViewById(R.id.ins_address);

    }

    /**
     * Gives the submit button a state-list background built from the theme's color_changepass
     * array.
     */
    private void applyTheme() {
        Theme theme = Theme.getInstance(this);
        add_to_record.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));

    }

    /**
     * Which date field the open picker fills: 0 none, 1 date of birth, 2 expiry date. It is set in
     * onTouch and read and cleared in onDateSet.
     */
    public int pickerTarget = 0;

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; any other view falls straight through to the
        // pickerTarget reset.
        switch (v.getId()) {
            case R.id.ins_btn_add_insurance:


                // All eight required fields must be non-blank after trimming. Subscriber name,
                // alternate email and address may be empty.
                if (!(plan_name.getText().toString().trim().equals(""))
                        && !(plan_code.getText().toString().trim().equals(""))
                        && !(group_no.getText().toString().trim().equalsIgnoreCase(""))
                        && !(phone_no.getText().toString().trim().equalsIgnoreCase(""))
                        && !(subs_id.getText().toString().trim().equalsIgnoreCase(""))
                        && !(email.getText().toString().trim().equalsIgnoreCase(""))
                        && !(date_of_birth.getText().toString().trim().equalsIgnoreCase(""))
                        && !(expiry_date.getText().toString().trim().equalsIgnoreCase(""))) {

                    if (email.getText().toString().trim().equalsIgnoreCase(alter_email.getText().toString().trim())
                            && !alter_email.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.alt_email_msg), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!WebUtils.isEmailValid(email.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.email_invalid), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The alternate email is checked for format only when it is not blank.
                    if (!alter_email.getText().toString().trim().equalsIgnoreCase("") && !WebUtils.isEmailValid(alter_email.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.email_invalid), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The request is built only when a network is available; otherwise no loader
                    // starts.
                    if (ConstantUtil.isNetworkAvailable(this)) {

                        if (!is_editable) {
                            doPositiveClick();
                        } else {
                            doEditClick();
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reports only the first blank field, in this order, which differs from the
                    // order of the check above. For example, with plan code and phone both blank,
                    // only the plan code message shows.
                    if (plan_name.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getString(R.string.ins_plan_name) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (group_no.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.group_number) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (plan_code.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.plan_code) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (subs_id.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.subs_id) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (date_of_birth.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.inf_dob) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (expiry_date.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.expiration_date) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (phone_no.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.phone_no) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    } else if (email.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(this, getString(R.string.email) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // pickerTarget is cleared here as well as in onDateSet. After a picker closes without a
        // date, a tap on the submit button lets the date fields open a picker again.
        pickerTarget = 0;
    }

    /**
     * Builds the add request: trimmed form values under "params" plus "method" set to
     * "addinsurance". It is serialized into the bundle that onCreateLoader hands to NetworkLoader.
     */
    public void doPositiveClick() {
        try {
            JSONObject params = new JSONObject();
            // User id and domain code come from stored preferences, with an empty string passed as
            // the default.
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("plan_name", plan_name.getText().toString().trim());
            params.put("group_number", group_no.getText().toString().trim());
            params.put("plan_code", plan_code.getText().toString().trim());
            params.put("sucbscriber_number", subs_id.getText().toString().trim());
            params.put("sucbscriber_name", subs_name.getText().toString().trim());
            params.put("dob", date_of_birth.getText().toString().trim());
            params.put("expiration_date", expiry_date.getText().toString().trim());
            params.put("phone", phone_no.getText().toString().trim());
            params.put("email", email.getText().toString().trim());
            params.put("alternate_email", alter_email.getText().toString().trim());
            params.put("address", address.getText().toString().trim());
            // coverage_type is the spinner position plus one, so the first item is sent as 1 and
            // the third as 3. With no selection the position is -1, and 0 is sent.
            params.put("coverage_type", addInsType.getSelectedItemPosition() + 1);


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("params", params);
            jsonObject.put("method", "addinsurance");

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.INSURANCE_URL);
            bundle.putString("json_req_str", jsonObject.toString());
            // restartLoader drops any earlier load under this id and starts a new one, so a second
            // submit sends fresh form values instead of reusing the old result.
            getSupportLoaderManager().restartLoader(ADD_INSURANCE_LOADER, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends the same request as doPositiveClick, with "insuranceid" added and method
     * "editinsurance". It uses its own loader id, so an add and an edit never share a loader.
     */
    public void doEditClick() {
        try {
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            params.put("insuranceid", insurance_id);
            params.put("plan_name", plan_name.getText().toString().trim());
            params.put("group_number", group_no.getText().toString().trim());
            params.put("plan_code", plan_code.getText().toString().trim());
            params.put("sucbscriber_number", subs_id.getText().toString().trim());
            params.put("sucbscriber_name", subs_name.getText().toString().trim());
            params.put("dob", date_of_birth.getText().toString().trim());
            params.put("expiration_date", expiry_date.getText().toString().trim());
            params.put("phone", phone_no.getText().toString().trim());
            params.put("email", email.getText().toString().trim());
            params.put("alternate_email", alter_email.getText().toString().trim());
            params.put("address", address.getText().toString().trim());
            params.put("coverage_type", addInsType.getSelectedItemPosition() + 1);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("params", params);
            jsonObject.put("method", "editinsurance");

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.INSURANCE_URL);
            bundle.putString("json_req_str", jsonObject.toString());
            getSupportLoaderManager().restartLoader(EDIT_INSURANCE_LOADER, bundle, this);


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The back arrow closes the screen without setting a result, so the caller sees it
                // as cancelled.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called through restartLoader for both ids. The bundle holds the URL and JSON string placed
     * there by doPositiveClick or doEditClick. The dialog shown here is dismissed in
     * onLoadFinished.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        pd.show();
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {

            // Dismissed first, so the dialog closes even if reading the reply then throws.
            pd.dismiss();
            if (data!=null){
                // Only a "success" of "1" counts, and any other value keeps the form open. A
                // missing "success" or "errstr" key throws JSONException, which is only logged, so
                // no toast appears.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    // The server's "errstr" text is shown in both branches, on success as well as
                    // on failure.
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
                    // RESULT_OK lets the calling screen know the add or edit succeeded before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
                }
            }else{
                // A null result gets a generic error toast and leaves the form open for another
                // try.
                Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based as DatePickerDialog delivers it, and App.getDate receives it
        // unchanged.
        date = App.getDate(year, monthOfYear, dayOfMonth);
        // The date goes to whichever field pickerTarget names. With pickerTarget 0 the date is built but no
        // field changes.
        if (pickerTarget == 1) {

            date_of_birth.setText(sdf.format(date));
        } else if (pickerTarget == 2) {

            expiry_date.setText(sdf.format(date));
        }
        // Reset so the next touch on either date field can open a picker.
        pickerTarget = 0;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.ins_date_of_birth:
                // One tap delivers several touch events. Only the first while pickerTarget is 0 opens a
                // picker, so one gesture does not stack dialogs.
                if (pickerTarget == 0) {
                    pickerTarget = 1;
                    CustomDatePicker datepicker = new CustomDatePicker();
                    datepicker.show(getSupportFragmentManager(), "datepicker");
                }

                break;
            case R.id.expiration_date:
                // Same guard as for the date of birth, here targeting the expiry date with value
                // 2.
                if (pickerTarget == 0) {
                    pickerTarget = 2;
                    CustomDatePicker datepicker = new CustomDatePicker();
                    datepicker.show(getSupportFragmentManager(), "datepicker");
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
