/*
 * Add-or-edit screen for an appointment, driven by JSON requests sent through the support
 * LoaderManager and answered in onLoadFinished by loader id. onCreate binds the views and
 * adapters, fills fields from the intent, then starts PROVIDER_LOADER, whose reply fills the
 * status, contact type and purpose spinners. Picking a contact type starts GET_PROVIDER_DATA to
 * fill the provider spinner, and saveLog validates the form and sends the add or edit request
 * under ADD_APPOINTMENT. The four lists, daydetail and BUTTON_ACTION_UPDATE are shared by all
 * these steps. findAllViews must run before fillData and before any reply, because it creates the
 * lists those steps read.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.fragments.AddProviderDailogFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;
import com.eldaro.widget.MEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppointment extends ManualEntryAppointmentActivity implements
        AddProviderDailogFragment.OnContactAdded {

    /**
     * Loader ids that tell replies apart in onLoadFinished; restarting a loader under the same id
     * replaces any earlier request with that id.
     */
    protected final int PROVIDER_LOADER = 2;
    protected final int ADD_APPOINTMENT = 3;
    protected final int GET_PROVIDER_DATA = 4;

    private Spinner provider, contactType, status, purpose;
    private EditText speciality, description;
    private Button add_to_log;

    /**
     * Each list backs one spinner through its SimpleAdapter. Once loaded, row 0 is a placeholder,
     * so a spinner position is used directly as an index into its list when building requests.
     */
    private ArrayList<HashMap<String, String>> providerData;
    private ArrayList<HashMap<String, String>> conTypeData;
    private ArrayList<HashMap<String, String>> statusData;
    private ArrayList<HashMap<String, String>> purposeData;

    private SimpleAdapter providerAdapter;
    private SimpleAdapter typeAdapter;
    private SimpleAdapter statusAdapter;
    private SimpleAdapter purposeAdapter;
    /**
     * Set by fillData when a daydetail extra is present. It turns the request into editappointment
     * and makes each loaded list preselect the entry matching daydetail.
     */
    private boolean BUTTON_ACTION_UPDATE = false;

    /**
     * Message code read by handler to show a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;
    Theme theme;

    private void applyTheme() {
        theme = Theme.getInstance(this);
        findViewById(R.id.appointment_add_to_log).setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass,0,0,0));


    }

    /**
     * Builds the loader arguments for the providerlist call: the appointment URL plus the JSON
     * body, with userid falling back to "-1" when none is stored. The bundle stays null if
     * building the JSON throws.
     */
    private Bundle getProviderData() {
        JSONObject jsonobj = new JSONObject();
        Bundle bundle=null;
        try {
            jsonobj.put("method", "providerlist");
            JSONObject params = new JSONObject();
            params.put("userid", App.getString(App.PREF.USERID, "-1"));
            jsonobj.put("params", params);
            bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
            bundle.putString("json_req_str", jsonobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * No message ids are handled; false is returned for every id.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int intArg, String stringArg,
                             Object objArg) {

        switch (id) {

            default:
                return false;
        }
    }

    /**
     * Order matters: findAllViews creates the lists and adapters that fillData and the loader
     * replies use. restartLoader sends a fresh request each time instead of reusing cached loader
     * data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appointment);

        findAllViews();
        applyTheme();
        setDateTime();
        fillData();
        getSupportLoaderManager().restartLoader(
                PROVIDER_LOADER, getProviderData(), this);

    }

    /**
     * Checks run in order and only the first failure shows a toast. The request is asynchronous,
     * so false is returned on every path and the result is handled in onLoadFinished.
     */
    @Override
    protected boolean saveLog() {

        if (date_of_log.getText().toString().trim().equals("")) {

            Toast.makeText(this,
                    getResources().getString(R.string.date_blank),
                    Toast.LENGTH_SHORT).show();

        } else if (time_of_log.getText().toString().trim().equals("")) {

            Toast.makeText(this,
                    getResources().getString(R.string.time_blank),
                    Toast.LENGTH_SHORT).show();

        } else if (status.getSelectedItemPosition() == 0) {


            // Position 0 is the placeholder row, so it counts as no status chosen. The same rule
            // applies to purpose below.
            Toast.makeText(this,
                    getString(R.string.select_status) + " " + getResources().getString(R.string.field_blank),
                    Toast.LENGTH_LONG).show();
        } else if (purpose.getSelectedItemPosition() == 0) {


            Toast.makeText(this,
                    getString(R.string.appointment_purpose) + " " + getResources().getString(R.string.field_blank),
                    Toast.LENGTH_LONG).show();
        } else {
            JSONObject jsonobj = new JSONObject();
            try {
                if (BUTTON_ACTION_UPDATE) {
                    jsonobj.put("method", "editappointment");
                } else {
                    jsonobj.put("method", "addappointment");
                }

                JSONObject params = new JSONObject();
                if (BUTTON_ACTION_UPDATE) {
                    // Only edits send the id of the existing appointment, taken from the daydetail
                    // extra.
                    params.put("appointmentid", daydetail.get("id"));
                }
                params.put("status",
                        statusData.get(status.getSelectedItemPosition()).get(
                                "status_id"));
                // Provider and contact type are not validated; with the placeholder row selected,
                // its empty id string is what is sent.
                params.put("provider",
                        providerData.get(provider.getSelectedItemPosition())
                                .get("contacts_id"));
                params.put(
                        "type",
                        conTypeData
                                .get(contactType.getSelectedItemPosition()).get(
                                        "appointment_type_id"));
                params.put("userid", App.getString(App.PREF.USERID, "-1"));
                params.put("purpose",
                        purposeData.get(purpose.getSelectedItemPosition())
                                .get("purpose_type_id"));
                App aapp=App.getApp();
                // Date and time text are joined with no separator before conversion. The converted
                // string is split on "-", and the first piece is sent as the date and the second
                // as the time.
                String[] dateSplitted = aapp.getUtcDateTimeFromLocal(date_of_log.getText().toString()+time_of_log.getText().toString()).split("-");
                params.put("appointment_date", dateSplitted[0]);
                params.put("appointment_time", dateSplitted[1]);
                params.put("specialty", speciality.getText().toString());
                params.put("description", description.getText().toString());

                jsonobj.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                // The reply arrives in onLoadFinished under ADD_APPOINTMENT, which shows the
                // server message and closes the screen on success.
                getSupportLoaderManager().restartLoader(ADD_APPOINTMENT,bundle,this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Pre-fills the form from intent extras. A "date" extra sets only the date, while a
     * "daydetail" map switches the screen to edit mode.
     */
    protected void fillData() {

        if (getIntent().hasExtra("date")) {
            date_of_log.setText(getIntent().getStringExtra("date"));
        }
        if (getIntent().hasExtra("daydetail")) {
            daydetail.clear();
            // The extra is copied into the existing daydetail map, which later supplies the id and
            // the status, contact type, provider and purpose names used for preselection.
            daydetail.putAll((HashMap) getIntent().getSerializableExtra(
                    "daydetail"));
            add_to_log.setText("Update");
            description.setText(daydetail.get("description"));
            time_of_log.setText(daydetail.get("appointment_time"));
            date_of_log.setText(daydetail.get("appointment_date"));
            // purposeData is still empty here, since it is filled only when the PROVIDER_LOADER
            // reply arrives. pos therefore stays 0, and the preselection that takes effect is the
            // one in onLoadFinished.
            int pos = 0;
            for (int i = 0; i < purposeData.size(); i++) {
                if (purposeData
                        .get(i)
                        .get("purpose_type")
                        .equalsIgnoreCase(
                                daydetail.get("purpose"))) {
                    pos = i;
                    break;
                }
            }
            try {
                purpose.setSelection(pos);

            } catch (Exception e) {
                e.printStackTrace();

            }

            speciality.setText(daydetail.get("specialty"));
            // The flag affects saveLog and the preselection in onLoadFinished, both of which run
            // after this.
            BUTTON_ACTION_UPDATE = true;
        }
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread.
     * commitAllowingStateLoss lets the dialog be added even after state is saved, where commit
     * would throw IllegalStateException.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    getSupportFragmentManager().beginTransaction().add(df, "Msg")
                            .commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void findAllViews() {

        date_of_log = findViewById(R.id.date_of_log);
        time_of_log = findViewById(R.id.time_of_log);
        add_to_log = findViewById(R.id.appointment_add_to_log);

        provider = findViewById(R.id.select_provider);
        contactType = findViewById(R.id.select_con_type);
        status = findViewById(R.id.select_status);
        purpose = findViewById(R.id.select_purpose);

        speciality = findViewById(R.id.appointment_specialty);

        description = findViewById(R.id.appointment_description);

        // Each adapter keeps a reference to its list. Later replies clear and refill these same
        // objects and then call notifyDataSetChanged, so the fields must not be reassigned to new
        // lists.
        purposeData = new ArrayList<HashMap<String, String>>();
        providerData = new ArrayList<HashMap<String, String>>();
        conTypeData = new ArrayList<HashMap<String, String>>();
        statusData = new ArrayList<HashMap<String, String>>();

        // Each spinner row shows one key of its map in R.id.item: purpose_type, status,
        // appointment_type or name.
        purposeAdapter = new SimpleAdapter(this, purposeData,
                R.layout.appointment_spinner_item,
                new String[] { "purpose_type" }, new int[] { R.id.item });

        statusAdapter = new SimpleAdapter(this, statusData,
                R.layout.appointment_spinner_item, new String[] { "status" },
                new int[] { R.id.item });

        typeAdapter = new SimpleAdapter(this, conTypeData,
                R.layout.appointment_spinner_item,
                new String[] { "appointment_type" }, new int[] { R.id.item });

        providerAdapter = new SimpleAdapter(this, providerData,
                R.layout.appointment_spinner_item, new String[] { "name" },
                new int[] { R.id.item });

        provider.setAdapter(providerAdapter);
        contactType.setAdapter(typeAdapter);
        status.setAdapter(statusAdapter);
        purpose.setAdapter(purposeAdapter);

        // A real contact type choice fetches the providers for that type. Position 0 is skipped,
        // so the provider list keeps its previous rows. The setSelection calls in onLoadFinished
        // can also fire this listener, which fetches providers automatically in edit mode.
        contactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView,
                                       View view, int pos, long rowId) {

                if (pos > 0) {
                    JSONObject jsonobj = new JSONObject();
                    try {
                        jsonobj.put("method", "providerdata");
                        // Unlike providerlist, this request carries service_key at the top level,
                        // sent as an empty string when none is stored.
                        jsonobj.put("service_key",App.getString(App.PREF.SERVICE_KEY,""));
                        JSONObject params = new JSONObject();
                        params.put("user_id",
                                App.getString(App.PREF.USERID, "-1"));
                        // The spinner position indexes conTypeData directly. Position 3, for
                        // example, sends the id of the third server entry, because row 0 is the
                        // placeholder.
                        params.put("contact_type_id", conTypeData.get(pos)
                                .get("appointment_type_id"));

                        jsonobj.put("params", params);
                        Bundle bundle = new Bundle();
                        bundle.putString(WebUtils.URL_PARAM,
                                WebUtils.APPOINTMENT_URL);
                        bundle.putString("json_req_str", jsonobj.toString());
                        getSupportLoaderManager().restartLoader(GET_PROVIDER_DATA, bundle, AddAppointment.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The dialog gets the contact type list and the current position. When it reports a new
        // contact, onProviderContactAdded reloads everything.
        ImageButton addProvider = findViewById(R.id.add_provider);
        addProvider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getSupportFragmentManager();
                AddProviderDailogFragment addProviderDailogFragment = new AddProviderDailogFragment();
                addProviderDailogFragment.setContact(conTypeData,
                        contactType.getSelectedItemPosition());
                addProviderDailogFragment.show(fm, "fragment_add_contact");

            }
        });

        // These clicks go to onClick below; the date and time fields fall through to the
        // superclass handler.
        time_of_log.setOnClickListener(this);
        date_of_log.setOnClickListener(this);
        findViewById(R.id.rl_appointment).setOnClickListener(this);
        add_to_log.setOnClickListener(this);

    }

    /**
     * Empty unless the screen was opened with a daydetail extra. Its keys are read by fillData,
     * saveLog and the preselection loops.
     */
    HashMap<String, String> daydetail = new HashMap<String, String>();

    /**
     * Appends a row holding a single key and value to the given list.
     */
    private void addDataItem(ArrayList<HashMap<String, String>> list,
                             String key, String value) {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put(key, value);
        list.add(hm);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The progress indicator is dismissed first, whatever the reply or loader id.
        pd.dismiss();
        if (data != null) {
            switch (loader.getId()) {

                case PROVIDER_LOADER:
                    try {
                        // A reply must carry success 1. Otherwise its errstr is shown. Any
                        // exception is printed, which can leave later lists unloaded.
                        if (data.getInt("success") == 1) {
                            HashMap<String, String> hm;
                            // getJSONArray throws JSONException when the key is absent, which
                            // jumps to the catch and skips the remaining lists.
                            JSONArray jStatusData = data
                                    .getJSONArray("statusType");
                            if (jStatusData != null) {
                                statusData.clear();
                                // The placeholder goes in first, so server entry i ends up at
                                // spinner position i + 1. That is why matches record i + 1: a
                                // match at i = 1 selects position 2.
                                hm = new HashMap<String, String>();
                                hm.put("status", "Select Status");
                                hm.put("status_id", "");
                                hm.put("created_date", "");

                                statusData.add(hm);
                                int index = 0;
                                for (int i = 0; i < jStatusData.length(); i++) {
                                    hm = new HashMap<String, String>();
                                    // In edit mode the saved entry is matched by display name. The
                                    // loop does not stop at a match, so the last equal name wins,
                                    // and with no match index stays 0, the placeholder.
                                    if (BUTTON_ACTION_UPDATE) {
                                        if (daydetail
                                                .get("appointment_status_name")
                                                .equals(jStatusData.getJSONObject(
                                                                i)
                                                        .getString("status"))) {
                                            index = i + 1;
                                        }
                                    }
                                    hm.put("status", jStatusData
                                            .getJSONObject(i).getString("status"));
                                    hm.put("status_id", jStatusData
                                            .getJSONObject(i)
                                            .getString("status_id"));
                                    hm.put("created_date", jStatusData
                                            .getJSONObject(i).getString(
                                                    "created_date"));
                                    statusData.add(hm);
                                }
                                // The adapter is notified before setSelection so the spinner knows
                                // the new row count when the position is applied.
                                statusAdapter.notifyDataSetChanged();
                                status.setSelection(index);
                            }
                            // The same local variable is reused for the contact type array, with
                            // the same placeholder and i + 1 indexing as the status list.
                            jStatusData = data.getJSONArray("contactType");
                            if (jStatusData != null) {
                                conTypeData.clear();
                                hm = new HashMap<String, String>();
                                hm.put("appointment_type_id", "");
                                hm.put("appointment_type", "Select Contact Type");
                                hm.put("created_date", "");
                                conTypeData.add(hm);

                                int index = 0;
                                for (int i = 0; i < jStatusData.length(); i++) {
                                    hm = new HashMap<String, String>();
                                    if (BUTTON_ACTION_UPDATE) {
                                        if (daydetail.get("contact_type_name")
                                                .equals(jStatusData
                                                        .getJSONObject(i)
                                                        .getString(
                                                                "appointment_type"))) {
                                            index = i + 1;
                                        }
                                    }
                                    hm.put("appointment_type_id",
                                            jStatusData.getJSONObject(i)
                                                    .getString(
                                                            "appointment_type_id"));
                                    hm.put("appointment_type",
                                            jStatusData.getJSONObject(i)
                                                    .getString(
                                                            "appointment_type"));
                                    hm.put("created_date", jStatusData
                                            .getJSONObject(i).getString(
                                                    "created_date"));

                                    conTypeData.add(hm);
                                }
                                typeAdapter.notifyDataSetChanged();
                                contactType.setSelection(index);
                            }

                            // Purpose rows hold only an id and a name; the name is what both
                            // fillData and this loop match against daydetail.
                            jStatusData = data.getJSONArray("purposeType");
                            if (jStatusData != null) {
                                purposeData.clear();
                                hm = new HashMap<String, String>();
                                hm.put("purpose_type_id", "");
                                hm.put("purpose_type", "Select Purpose");
                                purposeData.add(hm);
                                int index = 0;
                                for (int i = 0; i < jStatusData.length(); i++) {
                                    hm = new HashMap<String, String>();
                                    if (BUTTON_ACTION_UPDATE) {
                                        if (daydetail.get("purpose").equals(
                                                jStatusData.getJSONObject(i)
                                                        .getString(
                                                                "purpose_type"))) {
                                            index = i + 1;
                                        }
                                    }

                                    hm.put("purpose_type_id",
                                            jStatusData.getJSONObject(i)
                                                    .getString(
                                                            "purpose_type_id"));
                                    hm.put("purpose_type",
                                            jStatusData.getJSONObject(i)
                                                    .getString("purpose_type"));
                                    purposeData.add(hm);
                                }
                                purposeAdapter.notifyDataSetChanged();
                                purpose.setSelection(index);

                            }


                        } else {
                            Toast.makeText(this, data.getString("errstr"),
                                    Toast.LENGTH_LONG).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
                // The server message is shown after any non-null reply. The screen closes only
                // when the success flag is 1.
                case ADD_APPOINTMENT:
                    try {
                        Toast.makeText(this,data.getString("errstr"),Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optInt returns 0 when the key is missing or not numeric, so a reply without
                    // a success flag keeps the screen open.
                    if (data.optInt("success") == 1) {
                        finish();
                    }
                    break;
                // This reply is not checked for a success flag. The list is cleared and its
                // placeholder added before parsing, but the adapter is notified only after every
                // server entry has been added.
                case GET_PROVIDER_DATA:
                    HashMap<String, String> hm;
                    providerData.clear();
                    hm = new HashMap<String, String>();
                    hm.put("contacts_id", "");
                    hm.put("name", "Select Treatment Provider");
                    providerData.add(hm);
                    int index = 0;
                    try {
                        JSONArray jStatusData = data.getJSONArray("providerData");
                    for (int i = 0; i < jStatusData.length(); i++) {
                        hm = new HashMap<String, String>();
                        if (BUTTON_ACTION_UPDATE) {
                            // Providers are matched to the saved appointment by name, again giving
                            // position i + 1 for server entry i.
                            if (daydetail.get("provider_name")
                                    .equals(jStatusData.getJSONObject(i)
                                            .getString("name"))) {
                                index = i + 1;
                            }
                        }
                        hm.put("contacts_id", jStatusData.getJSONObject(i)
                                .getString("contacts_id"));
                        hm.put("name",
                                jStatusData.getJSONObject(i).getString("name"));
                        providerData.add(hm);
                    }
                    providerAdapter.notifyDataSetChanged();
                    provider.setSelection(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null reply from any loader shows a generic alert dialog through the handler
            // instead of updating the form.
            handler.sendMessage(App.createMessage(SHOW_DIALOG,
                    R.string.aleart_title, R.string.alert_message, false,
                    false, true, 0, 0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the layout view and the add button submit the form after hiding the keyboard.
            case R.id.rl_appointment:
                Utils.hideSoftKeyboard(this);
                saveLog();
                break;
            case R.id.appointment_add_to_log:
                Utils.hideSoftKeyboard(this);
                saveLog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The add-provider dialog calls this after a contact is saved. It re-runs the full
     * providerlist request, which rebuilds the status, contact type and purpose lists and resets
     * their selections, to position 0 unless in edit mode.
     */
    @Override
    public void onProviderContactAdded() {
        getSupportLoaderManager().restartLoader(PROVIDER_LOADER,
                getProviderData(), this);

    }




}
