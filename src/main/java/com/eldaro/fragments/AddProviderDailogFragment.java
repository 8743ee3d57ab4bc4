/*
 * Shows a dialog that collects a contact's name, a ten-character number, a type and notes, and
 * sends them as an addemergencycontact request over the network. The host activity supplies the
 * type list through setContact and must implement OnContactAdded. Pressing add validates the
 * fields, builds a JSON body and restarts a loader. onCreateLoader shows a blocking progress
 * dialog, and onLoadFinished reads the reply. Results go through a Handler that closes the
 * progress dialog and either dismisses this dialog fragment or shows a generic alert, while the
 * type list and initial selection survive recreation through saved instance state.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProviderDailogFragment extends DialogFragment implements
        LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    EditText namEditText, contactEditText, noteEditText;
    Spinner contSpinner;
    /**
     * Rows for the type spinner: each map supplies "appointment_type" for display and
     * "appointment_type_id" for the request, and the row at index 0 counts as no selection.
     */
    ArrayList<HashMap<String, String>> conTypeData;
    /**
     * Handler message code for showing a GenericDialog built from the message's data bundle.
     */
    private static final int SHOW_DIALOG = 5;
    /**
     * Created anew on each onCreateLoader call and cancelled when a reply or a null result
     * arrives.
     */
    ProgressDialog pd ;
    /**
     * Loader id used both to restart the request and to match it in onLoadFinished.
     */
    public final int ADD_PROVIDER_LOADER = 1;
    /**
     * Initial spinner position from setContact or saved state; later spinner changes are not
     * written back to it.
     */
    int selectedItemPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.add_provider_popup,  container, false);

        // Requested before the view is returned so the dialog window is shown without a title bar.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keys match those written in onSaveInstanceState, which writes them only when conTypeData
        // was set, so containsKey guards a recreation that happens before setContact.
        if (savedInstanceState != null && savedInstanceState.containsKey("con_type_data")) {
            conTypeData = (ArrayList<HashMap<String, String>>) savedInstanceState.getSerializable("con_type_data");
            selectedItemPosition = savedInstanceState.getInt("selected_item_position");
        }

        findViews(v);
        return v;
    }

    /**
     * Set in onAttach and called only after a reply whose success field equals "1".
     */
    OnContactAdded mCallback;

    public interface OnContactAdded {
        public void onProviderContactAdded();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast fails for a host that does not implement OnContactAdded, and the rethrown
            // exception stops attachment.
            mCallback = (OnContactAdded) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Binds the form views, wires both buttons, then fills the spinner from conTypeData, so the
     * list is expected to be set before the view is created.
     */
    private void findViews(final View v){

        Button cancel = v.findViewById(R.id.cancel);
        Button addButton = v.findViewById(R.id.add);

        namEditText = v.findViewById(R.id.edt_name);
        contactEditText = v.findViewById(R.id.edt_contact);
        contSpinner = v.findViewById(R.id.spinner_contact);

        noteEditText = v.findViewById(R.id.edt_notes);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without sending anything.
                getDialog().dismiss();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {

                                             // Nothing is sent unless validation passes and the
                                             // network is reachable; otherwise a toast explains
                                             // why.
                                             if (checkValidField()) {
                                                 if (ConstantUtil.isNetworkAvailable(getActivity())) {
                                                     JSONObject jsonobj = new JSONObject();
                                                     try {

                                                         // The body has method and service_key at top level
                                                         // and the form fields nested under params, with user
                                                         // id and service key read from app preferences,
                                                         // defaulting to empty strings.
                                                         jsonobj.put("method", "addemergencycontact");
                                                         jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                                                         JSONObject params = new JSONObject();

                                                         params.put("userid", App.getString(App.PREF.USERID, ""));
                                                         params.put("contact_name", namEditText.getText().toString());
                                                         // The spinner position indexes conTypeData directly,
                                                         // so position 2 sends the appointment_type_id of the
                                                         // third row.
                                                         params.put("contact_type", conTypeData.get(contSpinner.getSelectedItemPosition()).get("appointment_type_id"));
                                                         params.put("contact", contactEditText.getText().toString());
                                                         params.put("notes", noteEditText.getText().toString());
                                                         jsonobj.put("params", params);

                                                         Bundle bundle = new Bundle();
                                                         bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
                                                         bundle.putString("json_req_str", jsonobj.toString());
                                                         // restartLoader makes each press discard any earlier
                                                         // result for this id and start a fresh request with
                                                         // the new bundle.
                                                         getActivity().getSupportLoaderManager().restartLoader(ADD_PROVIDER_LOADER, bundle, AddProviderDailogFragment.this);
                                                     } catch (JSONException e) {
                                                         e.printStackTrace();
                                                     }
                                                 } else {
                                                     Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                                                 }
                                             }
                                         }
                                     }
                );

        // Maps each row's appointment_type value onto the item view of the spinner row layout.
        SimpleAdapter typeAdapter = new SimpleAdapter(
                getActivity(), conTypeData,
                R.layout.appointment_spinner_item, new String[]{"appointment_type"},
                new int[]{R.id.item});
        contSpinner.setAdapter(typeAdapter);
        // Any exception from restoring the selection is only logged, and the spinner keeps its
        // default position.
        try {
            contSpinner.setSelection(selectedItemPosition);
        } catch ( Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in order and shows a toast for the first failure only. The contact must be
     * exactly ten characters long, so "98765" fails and "9876543210" passes, and a type at
     * position 0 is rejected.
     */
    private boolean checkValidField() {
        boolean isValid = false;
        if (namEditText.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please enter contact name",
                    Toast.LENGTH_LONG).show();
        } else if (contactEditText.getText().toString().length() == 0
                || contactEditText.getText().toString().length() != 10) {
            Toast.makeText(getActivity(), "Please enter valid contact number",
                    Toast.LENGTH_LONG).show();
        } else if (contSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.contact_type_selction), Toast.LENGTH_LONG).show();
        } else if (contactEditText.getText().toString().length() != 10) {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_contact_length), Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Must be called before the dialog's view is created, since findViews builds the spinner
     * adapter from this list.
     */
    public void setContact(ArrayList<HashMap<String, String>> conTypeData, int selectedItemPosition) {
        this.conTypeData = conTypeData;
        this.selectedItemPosition  = selectedItemPosition;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only when a type list exists, which keeps the keys that onCreateView
        // checks for.
        super.onSaveInstanceState(outState);
        if (conTypeData != null) {
            outState.putSerializable("con_type_data", conTypeData);
            outState.putInt("selected_item_position", selectedItemPosition);
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Non-cancelable, so the user waits until onLoadFinished cancels it, either directly or
        // through the handler.
        pd = new ProgressDialog(getActivity());
        pd.setCancelable(false);
        pd.setMessage("loading");
        pd.show();
        // Every id produces a NetworkLoader that posts json_req_str to the URL stored in the
        // bundle.
        switch (id) {
            default:
                return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                        bundle.getString("json_req_str"), 1);
        }
    }

    /**
     * Handles code 2 and SHOW_DIALOG after onLoadFinished posts them, so the fragment transactions
     * run in a later message rather than inside the loader callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 2) {
                Log.d("TAg", "onload finished : handler called. setting the fragment.");
                pd.cancel();
                // Looks this dialog up by the tag "fragment_add_contact", so it is dismissed only
                // if it was shown under that tag.
                Fragment previousFragment = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_add_contact");
                if (previousFragment != null ) {
                    AddProviderDailogFragment df = (AddProviderDailogFragment) previousFragment;
                    df.dismiss();
                }
            }// end if
            if (msg.what == SHOW_DIALOG) {
                DialogFragment dialog = null;
                dialog = GenericDialog.newInstance(msg.getData());
                // The activity may already be gone when the message runs, and
                // commitAllowingStateLoss also lets the alert be added after state was saved.
                if(getActivity() != null) {
                    getActivity().getSupportFragmentManager()
                            .beginTransaction().add(dialog, "Msg").commitAllowingStateLoss();
                }
            }

        }
    };


    @Override
    public boolean onMessage(int sourceId, Bundle bundle, int messageId, String requestString, Object object) {

        // Only a default branch exists, so every message is reported as not handled.
        switch (sourceId) {


            default:
                return false;

        }
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        switch (loader.getId()) {
            case ADD_PROVIDER_LOADER:
                try {
                    if (data != null) {
                        // Message 2 is posted before the reply is parsed, so the progress dialog
                        // closes and the fragment is dismissed even when success is not "1" or a
                        // key is missing.
                        handler.sendEmptyMessage(2);
                        if (data.getString("success").equalsIgnoreCase("1")) {
                            // Both outcomes show the server's errstr text, but only success
                            // notifies the host.
                            Toast.makeText(getActivity(), data.getString("errstr"),
                                    Toast.LENGTH_LONG).show();
                            mCallback.onProviderContactAdded();
                        } else {
                            Toast.makeText(getActivity(), data.getString("errstr"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Null data means the request produced no result. The progress dialog is
                        // closed, a generic alert is shown and message 2 is not sent.
                        if (pd != null) {
                            pd.cancel();
                        }
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                                R.string.alert_message, false, false, true, 0, 0));
                    }
                } catch (JSONException e) {
                    // A reply missing success or errstr ends here, after message 2 has already
                    // been sent.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }
}
