/*
 * Shows a member disclosure with accept and cancel buttons and reports the choice to the server.
 * Each button first stores the IS_PANEL preference and then restarts loader 303 with an
 * updatepanelmember request carrying the user id and is_panel as 1 or 0. When the loader finishes,
 * success 1 opens the contact detail screen in a fresh task and closes this one. Any other success
 * value shows the server's errstr, and a null response posts a SHOW_DIALOG message so the handler
 * shows a generic alert.
 */
package com.eldaro.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberDiscActivity extends FragmentActivity implements
        LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener, IMessenger {
    /**
     * Message code for the alert dialog. It shares the value 1 with YES_REGISTER, but the two are
     * used in separate places.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * YES_REGISTER and NO_REGISTER are sent as the is_panel value; IS_PANEL_LOADER identifies the
     * request loader.
     */
    private static final int YES_REGISTER = 1, NO_REGISTER = 0,IS_PANEL_LOADER=303;
    private TextView mActionBarTitle;
    private ProgressDialog pd;
    /**
     * Built with no looper argument, so it runs on the thread that creates the activity, which is
     * the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogFragment df;
            switch (msg.what) {
                // if message is of show dialog
                case SHOW_DIALOG:
                    // The message's data bundle goes unchanged to GenericDialog.newInstance.
                    df = GenericDialog.newInstance(msg.getData());
                    df.show(getSupportFragmentManager()
                            .beginTransaction(), "Msg");
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_disclosure);
        initView();
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Logging...");
    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
                             Object obj) {
        // No message id is handled, so every call returns false.
        switch (id) {

            default:
                return false;
        }
    }

    private void initView() {
        mActionBarTitle=findViewById(R.id.tv_title);
        mActionBarTitle.setText(getResources().getString(R.string.member_label));
        Button btn_member_accept = findViewById(R.id.btn_member_accept);
        Button btn_member_cancel = findViewById(R.id.btn_member_cancel);
        btn_member_accept.setOnClickListener(this);
        btn_member_cancel.setOnClickListener(this);
        findViewById(R.id.rel_back).setOnClickListener(this);
    }

    private void startLoader(int reqType) {
        JSONObject jsonobj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonobj.put("method", "updatepanelmember");
            params.put("userid", App.getString(App.PREF.USERID, ""));
            // is_panel is sent as a string, e.g. YES_REGISTER becomes "1".
            params.put("is_panel", reqType+"");
            jsonobj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
        bundle.putString("json_req_str", jsonobj.toString());
        // restartLoader discards any earlier loader with this id, so each tap sends a new request
        // instead of reusing a cached result.
        getSupportLoaderManager().restartLoader(IS_PANEL_LOADER, bundle, this);
        Log.i("FragmentAlertDialog", "Positive click!");
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        if(pd!=null)
            pd.show();
        return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }


    @Override
    public void onLoadFinished(Loader<JSONObject> jsonObjectLoader, JSONObject data) {
        if(pd!=null)
            pd.dismiss();
        try {
            if (data != null) {
                if (data.getInt("success") == 1) {
                    Intent intent = new Intent(this, Contact_Detail_Act.class);
                    // Clearing the task means back navigation cannot return to the disclosure
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else{
                    // getString throws if errstr is missing. That case and a missing success key
                    // are caught below and only printed.
                    Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                // Null data, as from a request that produced no response, leads to an alert shown
                // through the handler.
                handler.sendMessage(App.createMessage(SHOW_DIALOG,R.string.aleart_title,R.string.alert_message,false,false,true,0,0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> jsonObjectLoader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_back:
                finish();
                break;
            case R.id.btn_member_accept:
                // The preference is written before the request, so it holds the choice even when
                // the server call fails.
                App.putBoolean(App.PREF.IS_PANEL,true);
                startLoader(YES_REGISTER);
                break;
            case R.id.btn_member_cancel:
                App.putBoolean(App.PREF.IS_PANEL,false);
                startLoader(NO_REGISTER);
                break;
            default:
                break;
        }
    }
}
