/*
 * Lets the user choose which medical components are hidden on the medical screen. loadData
 * requests the component catalogue with method "medicalcomp", and sendDataToMedicalPrefences sorts
 * it ignoring case and binds it with mPrefList, the hidden names read from App.PREF.PREFRENCES.
 * sendCheckdValueOnServer posts one component's new state as "setpreferences" through a loader
 * with id 120. onLoadFinished stores a successful response as the new PREFRENCES value, and on any
 * outcome rereads mPrefList and refreshes the adapter. MedicalFragment filters its rows against
 * the same stored entry.
 */
package com.eldaro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.AsynkTask.MedicalCompAsyncTask;
import com.eldaro.Bean.MedicalCompBean;
import com.eldaro.R;
import com.eldaro.adapters.MedicalPrefenceAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class for medical preferences functionality
 */

public class MedicalPrefrencesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>,
        IMessenger {
    /**
     * Full component catalogue from the last medicalcomp response, sorted in place before binding.
     */
    private ArrayList<String> mMedicalPrefList;
    private ListView mPrefrenceListView;
    private MedicalPrefenceAdapter mPrefenceAdapter;
    private ProgressBar pbProgress;
    /**
     * Hidden component names from the stored preferences, handed to the adapter next to the
     * catalogue.
     */
    private ArrayList<String> mPrefList;
    /**
     * what value that makes handler show a dialog.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Lists are created here so they are non-null before any view or response exists.
     */
    public MedicalPrefrencesFragment() {
        mMedicalPrefList = new ArrayList<>();
        mPrefList = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_medical_prefrences,
                container, false);
        mPrefrenceListView = view.findViewById(R.id.lv_medical_prefrences);
        pbProgress = view.findViewById(R.id.progressbar);
        // Stored preferences are read before the catalogue request so they are ready when the
        // response is bound.
        prepareListOfPrefrence();
        // onResume also calls loadData, so a first display sends two medicalcomp requests.
        loadData();


        return view;
    }
    /**
     * No message is handled; each call returns false.
     */
    @Override
    public boolean onMessage(int msg, Bundle msgData, int arg1,
                             String arg2, Object obj) {
        switch (msg) {

            default:
                return false;
        }

    }

    /*
   *This method resume and loaded data
  */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Same parsing as in MedicalFragment: the list is cleared only once success equals 1, so
     * another value keeps the old names.
     */
    private void prepareListOfPrefrence() {
        JSONObject prefobj = null;

        try {
            prefobj = new JSONObject(App.getString(App.PREF.PREFRENCES, ""));
            if (prefobj != null && prefobj.getInt("success") == 1) {
                mPrefList.clear();
                JSONArray jArray = prefobj.getJSONObject("result").getJSONArray("medical");
                for (int i = 0; i < jArray.length(); i++) {
                    mPrefList.add(jArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    *This method is used to load data from server *
   */


    private void loadData() {
        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            JSONObject params;
            try {
                jsonobj.put("method", "medicalcomp");
                params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                jsonobj.put("params", params);

                new MedicalCompAsyncTask(MedicalPrefrencesFragment.this, WebUtils.DATA_URL, jsonobj.toString(), 1, pbProgress).execute(new MedicalCompBean[]{});

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets checked value from adapter text to server.
     *
     * @param txtVal    the text value
     * @param isChecked the is checked
     */
    public void sendCheckdValueOnServer(String txtVal, boolean isChecked) {

        if (ConstantUtil.isNetworkAvailable(getActivity())) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "setpreferences");
                JSONObject params = new JSONObject();
                params.put("userid", App.getString(App.PREF.USERID, ""));
                params.put("type", "medical");
                params.put("comp", txtVal.toLowerCase());
                if (isChecked) {
                    params.put("unchecked", "1");
                }
                else {
                    params.put("unchecked", "0");
                }
                jsonobj.put("params", params);

                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.DATA_URL);
                bundle.putString("json_req_str", jsonobj.toString());

                // restartLoader discards any existing loader with id 120 and starts a new one with
                // this bundle, so each toggle gets its own request; callbacks go to this fragment
                // though the manager belongs to the activity.
                getActivity().getSupportLoaderManager().restartLoader(120, bundle, MedicalPrefrencesFragment.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * This method will send prepared medical components as argument.
     *
     * @param mCompData the medical component bean
     */

    public void sendDataToMedicalPrefences(MedicalCompBean mCompData) {
        // Null input is ignored and another errCode shows errString; errCode 1 builds a new
        // adapter each time. Sorting subList(0, size) sorts the whole list in place, e.g. bp,
        // Sugar, alt becomes alt, bp, Sugar.
        if (mCompData != null) {
            if (mCompData.getErrCode() == 1) {
                mMedicalPrefList = mCompData.getComponentList();
                if (mMedicalPrefList != null && mPrefList != null) {
                    Collections.sort(mMedicalPrefList.subList(0, mMedicalPrefList.size()), String.CASE_INSENSITIVE_ORDER);
                    mPrefenceAdapter = new MedicalPrefenceAdapter(MedicalPrefrencesFragment.this, mMedicalPrefList, mPrefList);
                    mPrefrenceListView.setAdapter(mPrefenceAdapter);
                }

            } else {
                Toast.makeText(getActivity(), mCompData.getErrString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handler which handles the dialog display
     */

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            DialogFragment df;
            switch (msg.what) {
                case SHOW_DIALOG:
                    df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // saved its state, at the cost that it may be lost on restore.
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * This method will get called on creating loader with required arguments
     *
     * @param id   the id of the loader
     * @param args the bundle containg the required values
     * @return the loader
     */

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        // args always comes from sendCheckdValueOnServer's bundle; a missing request string
        // becomes "".
        pbProgress.setVisibility(View.VISIBLE);
        return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str", ""), 1);
    }


    /**
     * This method will get called on finishing of the loader and will supply
     * the data obtained.
     *
     * @param loader the loader object corresponding to the task
     * @param data   the resultant data
     */

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // The spinner hides first. On success errstr is shown and the whole response stored before
        // mPrefList is reread; otherwise the stored, unchanged preferences are reread so the
        // adapter matches what is saved. A missing success or errstr key throws into the catch
        // before any refresh.
        pbProgress.setVisibility(View.GONE);
        if (data != null) {
            try {
                if (data.getInt("success") == 1) {
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                    App.putString(App.PREF.PREFRENCES, data.toString());
                    prepareListOfPrefrence();
                    mPrefenceAdapter.notifyAdapter(mPrefList,mMedicalPrefList);


                } else {
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                    prepareListOfPrefrence();
                    mPrefenceAdapter.notifyAdapter(mPrefList,mMedicalPrefList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        else {
            // App.createMessage builds the message, and SHOW_DIALOG routes it to the handler's
            // dialog case before the same resync as the other branches.
            handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            prepareListOfPrefrence();
            mPrefenceAdapter.notifyAdapter(mPrefList,mMedicalPrefList);
        }
    }

    /**
     * This method will get called on reset of the loader
     *
     * @param loader the resetted loader
     */

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
        // unused method
    }
}
