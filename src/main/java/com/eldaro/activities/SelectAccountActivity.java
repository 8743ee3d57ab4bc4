/*
 * Collects the account roles for a sign-up and submits it. The individual role is preselected,
 * while caregiver and researcher toggle on tap. The join button opens MyDialogFragment, whose
 * submit button calls back into onMessage with result 1 if the terms box is ticked and 0
 * otherwise. onMessage adds the roles to the sign-up JSON held by App and restarts the loader. The
 * loader shows the progress dialog in onCreateLoader; in onLoadFinished, a successful response has
 * its user fields stored in preferences, the held sign-up JSON cleared and VerifyActivity opened.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountActivity extends FragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * Loader id passed to restartLoader in onMessage; reusing one id replaces an earlier request
     * instead of running two.
     */
    private final int SIGNUP_LOADER = 2;
    private TextView individual, caregiver, researcher;
    private ProgressDialog pd;
    private Button join_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_account);
        initViews();
        // Not cancellable, so the user cannot dismiss it. Only onLoadFinished closes it after
        // onCreateLoader shows it.
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Please wait...");

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    public void initViews() {

        join_btn = findViewById(R.id.btn_join);
        join_btn.setOnClickListener(this);

        individual = findViewById(R.id.individual);
        // Individual starts selected and gets no click listener. This matches onMessage, which
        // always includes role 1 without checking it.
        individual.setSelected(true);
        caregiver = findViewById(R.id.caregiver);
        researcher = findViewById(R.id.researcher);

        caregiver.setOnClickListener(this);
        researcher.setOnClickListener(this);
    }

    void showDialog() {
        DialogFragment newFragment = new MyDialogFragment();
        newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        newFragment.show(getFragmentManager(), "dialog");
    }

    public static class MyDialogFragment extends DialogFragment implements View.OnClickListener {

        IMessenger messenger;
        private CheckBox checkbox;
        private Button btn_ok, btn_cancel;

        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The host activity must implement IMessenger; any other host makes this cast throw
            // ClassCastException.
            messenger = (IMessenger) activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.terms_condition, container, false);
            btn_ok = v.findViewById(R.id.submit_btn);
            btn_cancel = v.findViewById(R.id.cancel_btn);
            checkbox = v.findViewById(R.id.checkBox);
            btn_ok.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            return v;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_btn:
                    dismiss();
                    break;
                case R.id.submit_btn:
                    // Result 1 means the terms box was ticked, 0 that it was not. onMessage only
                    // submits on 1 and otherwise shows the terms_condition message.
                    if (checkbox.isChecked())
                        messenger.onMessage(1, null, 1, null, null);
                    else
                        messenger.onMessage(1, null, 0, null, null);
                    dismiss();
                    break;
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Shown as the loader is created so it covers the whole request. The bundle is the one
        // built in onMessage with the URL and the JSON request string.
        pd.show();
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            // Dismissed before parsing, so the dialog closes even when a missing key throws
            // JSONException below.
            pd.dismiss();
            if (data != null) {
                // getString throws if "success" or any user field is absent. That lands in the
                // catch and shows result_error instead of navigating.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    App.putString(App.PREF.USERID, data.getString("userid"));
                    App.putString(App.PREF.EMAIL, data.getString("email"));
                    App.putString(App.PREF.USER_NAME, data.getString("user_name"));
                    App.putString(App.PREF.AGE, data.getString("age"));
                    App.putString(App.PREF.SERVICE_KEY, data.getString("service_key"));
                    ((App) getApplication()).putJsonSignup(null);
                    Intent intent = new Intent(this, VerifyActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
        }
        System.out.print(data);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_join:
                showDialog();
                break;
            case R.id.caregiver:
            case R.id.researcher:
                // Caregiver and researcher toggle independently; their selected state is read only
                // when onMessage builds usertype.
                v.setSelected(!v.isSelected());
                break;
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMessage(int id, Bundle data, int result, String strngarg, Object obj) {

        try {
            // Returns false on every path. The network check comes first, so with no connection
            // neither the terms result nor the sign-up JSON is looked at.
            if (ConstantUtil.isNetworkAvailable(this)) {
                if (result == 1) {
                    JSONObject jsonobj = ((App) getApplication()).getJsonSignup();
                    if (jsonobj == null) {
                        Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    JSONObject params = jsonobj.getJSONObject("params");
                    // Roles are joined with commas: caregiver alone gives "1,2", researcher alone
                    // "1,3", and both give "1,2,3".
                    String usertype = "1";
                    if (caregiver.isSelected())
                        usertype += ",2";
                    if (researcher.isSelected())
                        usertype += ",3";

                    params.put("usertype", usertype);
                    jsonobj.put("service_key", "YOUR_SERVICE_KEY");
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                    bundle.putString("json_req_str", jsonobj.toString());
                    // restartLoader, unlike initLoader, starts a fresh NetworkLoader with this
                    // bundle even if a previous sign-up attempt used the same id.
                    getSupportLoaderManager().restartLoader(SIGNUP_LOADER, bundle, this);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.terms_condition), Toast.LENGTH_LONG).show();
                }
            } else
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
