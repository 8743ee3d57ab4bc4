/*
 * Shows a congratulation screen greeting the user by name, and its button opens
 * MemberDiscActivity. It also holds a network path: startLoader builds an "updatepanelmember" JSON
 * request and restarts a loader. The loader callbacks show a progress dialog while NetworkLoader
 * runs, then dismiss it and react to the JSON reply. A reply with success 1 opens
 * Contact_Detail_Act in a fresh task, a failure reply shows its errstr in a toast, and a null
 * reply posts a SHOW_DIALOG message to the handler, which shows a GenericDialog.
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

public class CongratulationActivity extends FragmentActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<JSONObject>,IMessenger {



    /**
     * What-code that the handler matches to build and show the alert dialog from the message's
     * data bundle.
     */
    private static final  int SHOW_DIALOG=1;
    private static final int NO_REGISTER = 0;
    /**
     * Loader id; restartLoader with this id replaces any earlier panel request still held by the
     * loader manager.
     */
    private static final int IS_PANEL_LOADER=302;


    private ProgressDialog pd;

    /**
     * Bound to the looper of the thread that creates the activity, so dialogs are shown there even
     * when posted from a callback.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case SHOW_DIALOG:

                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    df.show(getSupportFragmentManager().beginTransaction(), "Msg");

                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.congrats_screen);

        initView();

        // Not cancelable, so the user cannot dismiss it while a request runs; onCreateLoader shows
        // it and onLoadFinished dismisses it.
        pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Logging...");
    }

    @Override
    public boolean onMessage(int type, Bundle data, int dialogtype, String responseMessage, Object obj) {

        switch (type){
            default:
                return false;
        }
    }
    public void initView()
    {
        Button btn_gotit=findViewById(R.id.btn_gotit);
        btn_gotit.setOnClickListener(this);

        // Prefers the "user_name" extra, else the stored first name, then appends "!": "Ana" gives
        // "Ana!", and an empty preference gives just "!".
        if (getIntent().hasExtra("user_name")){
            ((TextView)findViewById(R.id.congrats_name)).setText(getIntent().getStringExtra("user_name") + "!");
        }else {
            ((TextView)findViewById(R.id.congrats_name)).setText(App.getString(App.PREF.FIRST_NAME,"")+ "!");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gotit:


                // The activity is not finished, so Back returns to this screen.
                Intent intent = new Intent(this, MemberDiscActivity.class);
                startActivity(intent);

            break;
        }
    }

    private void startLoader(int req_type) {


        // Request shape: {"method":"updatepanelmember","params":{"userid":<stored
        // id>,"is_panel":"<req_type>"}}, with req_type sent as a string, so 0 becomes "0".
        JSONObject json = new JSONObject();
        JSONObject json_param = new JSONObject();
        try {

            json.put("method","updatepanelmember");
            json_param.put("userid",App.getString(App.PREF.USERID,""));
            json_param.put("is_panel",""+req_type);
            json.put("params",json_param);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle arg = new Bundle();
        arg.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
        arg.putString("json_req_str", json.toString());

        // A restart always calls onCreateLoader again, so each call shows the progress dialog and
        // sends a new request.
        getSupportLoaderManager().restartLoader(IS_PANEL_LOADER, arg, this);

        Log.i("FragmentAlertDialog", "Positive click!");
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        if(pd != null){
            pd.show();
        }

        return new NetworkLoader(this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"),1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

        if(pd != null){
            pd.dismiss();
        }

        try {


            if (data != null) {

                // getInt throws if "success" is missing; the catch below only logs, and the dialog
                // is already dismissed.
                if (data.getInt("success")  ==1) {

                    Intent intent = new Intent(this, Contact_Detail_Act.class);
                    // Clearing the task removes this screen and earlier ones from the back stack
                    // before finish.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else{
                    Toast.makeText(this,data.getString("errstr"), Toast.LENGTH_LONG).show();
                }

            }
            else {
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }


}
