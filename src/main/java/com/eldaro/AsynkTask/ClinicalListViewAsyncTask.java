/*
 * Runs a clinical-results request off the UI thread and turns the JSON reply into one list entry
 * per result date, each holding that date's test components. onPreExecute shows the progress bar
 * and doInBackground adds the service key, posts the request, stores the raw reply in preferences
 * and calls clinicalDataListParsing. onPostExecute hides the bar, then hands a non-null result to
 * the ClinicalFragment or posts SHOW_DIALOG to the handler so an alert is shown. Build it with the
 * five-argument constructor, because the callbacks read the fragment, URL, request body, request
 * type and progress bar set there.
 */
package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;

import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.ClinicalListViewBean;
import com.eldaro.Bean.ClinicalListViewDataBean;
import com.eldaro.Bean.ClinicalListViewResponseBean;
import com.eldaro.R;
import com.eldaro.fragments.ClinicalFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalListViewAsyncTask extends AsyncTask<ClinicalListViewResponseBean, Void, ClinicalListViewResponseBean> implements IMessenger
{

    /**
     * Receives the parsed result in onPostExecute and supplies the activity whose fragment manager
     * shows the alert dialog; when it is null, nothing is delivered and no dialog appears.
     */
    private ClinicalFragment context;
    private String mUrl;
    private String requestJson;
    private int requestType;
    /**
     * Message code that handleMessage turns into a GenericDialog; onPostExecute sends it when no
     * response bean was produced.
     */
    private static final int SHOW_DIALOG = 1;
    private SmoothProgressBar smoothProgressBar;
    private ArrayList<ClinicalBean> clinicalFinalList = new ArrayList<>();

    public ClinicalListViewAsyncTask() {
    }

    /**
     * requestType selects how the service key is attached in doInBackground: 1 merges it into the
     * JSON body, and any other value appends it to the URL.
     */
    public ClinicalListViewAsyncTask(ClinicalFragment context, String url, String requestJson, int requestType, SmoothProgressBar bar) {
        this.context = context;
        this.mUrl = url;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = bar;
    }

    /**
     * Satisfies IMessenger, but every message code reaches the default branch and reports false,
     * meaning none is handled here.
     */
    @Override
    public boolean onMessage(int what, Bundle data, int intArgs, String strArgs, Object obj)
    {
        switch (what) {
            default:
                return false;
        }
    }
    //Parses the clinical results response, grouping the components by result date
    public ClinicalListViewResponseBean clinicalDataListParsing(JSONObject response) {

        // Error text and code are copied first, so a reply whose success flag is not 1 still
        // yields a bean with an empty, non-null list, while a JSONException leaves that list
        // unset.
        ClinicalListViewResponseBean responseBean = new ClinicalListViewResponseBean();
        ArrayList<ClinicalListViewBean> clinicalListviewArrayList = new ArrayList<ClinicalListViewBean>();
        if (response != null)
        {
            try
            {
                // The "success" field doubles as the error code, and only the value 1 triggers
                // parsing of "result".
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));

                if (response.getInt("success") == 1)
                {
                    // dateList keeps each converted date once, in first-seen order, and map holds
                    // the component list for that date; together they merge results that share a
                    // date.
                    ArrayList<String> dateList = new ArrayList<String>();
                    HashMap<String,ArrayList<ClinicalListViewDataBean>> map = new HashMap<String, ArrayList<ClinicalListViewDataBean>>();
                    JSONArray result = response.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++)
                    {
                        JSONObject resultJson = result.getJSONObject(i);
                        ClinicalListViewBean bean = new ClinicalListViewBean();

                        // optString yields "" for a missing key, and the checks below send both
                        // that and the literal "TZ" to the empty-date branch.
                        String resultDate = resultJson.optString("resultDateTime");
                        String dateresultConverted;
                        //Converting the Date format
                        if(!resultDate.equals("") && !resultDate.equals("TZ") && resultDate.length()>=10){
                            // Only the first ten characters, the date part of an ISO-style
                            // timestamp, are converted, so the time of day is dropped and results
                            // from the same day fall into one group.
                            dateresultConverted=App.getApp().convertDate(resultDate.substring(0,10));
                            bean.setTestDate(dateresultConverted);
                        }else
                        {
                            // An empty date makes the filter below skip every component of this
                            // result, so undated results never appear in the output.
                            dateresultConverted = "";
                            bean.setTestDate("");
                        }
                        JSONArray component = resultJson.getJSONArray("components");

                        for (int j = 0; j < component.length(); j++)
                        {
                            JSONObject componentJson = component.getJSONObject(j);

                            // Components with an empty value are dropped. Two results on the same
                            // date with two and three valued components give one group of five, in
                            // reply order.
                            if(!componentJson.optString("value").equals("") && !dateresultConverted.equals("")) {
                                // The first valued component overall and the first one on each new
                                // date both start a fresh list; later components on a known date
                                // are appended to the list already in map.
                                if(dateList.size()!=0) {
                                    if (dateList.contains(dateresultConverted)) {
                                        ArrayList<ClinicalListViewDataBean> componentList = map.get(dateresultConverted);
                                        ClinicalListViewDataBean componentBean = new ClinicalListViewDataBean();

                                        componentBean.setName(componentJson.optString("name"));
                                        // Values containing a line break are treated as HTML and
                                        // passed through stripHtml; single-line values are stored
                                        // exactly as received.
                                        if(componentJson.optString("value").contains("\n")){
                                            componentBean.setValue(stripHtml(componentJson.optString("value")));
                                        }
                                        else {
                                            componentBean.setValue(componentJson.optString("value"));
                                        }
                                        componentBean.setUnit(componentJson.optString("unit"));
                                        componentBean.setRefrange(componentJson.optString("refRange"));
                                        componentBean.setFlag(componentJson.optString("flag"));

                                        componentList.add(componentBean);
                                        map.put(dateresultConverted, componentList);

                                        bean.setClinicalFinalList(componentList);
                                    } else {

                                        dateList.add(dateresultConverted);

                                        ArrayList<ClinicalListViewDataBean> componentList = new ArrayList<ClinicalListViewDataBean>();
                                        ClinicalListViewDataBean componentBean = new ClinicalListViewDataBean();

                                        componentBean.setName(componentJson.optString("name"));
                                        if(componentJson.optString("value").contains("\n")){
                                            componentBean.setValue(stripHtml(componentJson.optString("value")));
                                        }
                                        else {
                                            componentBean.setValue(componentJson.optString("value"));
                                        }
                                        componentBean.setUnit(componentJson.optString("unit"));
                                        componentBean.setRefrange(componentJson.optString("refRange"));
                                        componentBean.setFlag(componentJson.optString("flag"));

                                        componentList.add(componentBean);
                                        map.put(dateresultConverted, componentList);

                                        bean.setClinicalFinalList(componentList);
                                    }
                                }
                                else
                                {
                                    dateList.add(dateresultConverted);

                                    ArrayList<ClinicalListViewDataBean> componentList = new ArrayList<ClinicalListViewDataBean>();
                                    ClinicalListViewDataBean componentBean = new ClinicalListViewDataBean();

                                    componentBean.setName(componentJson.optString("name"));
                                    if(componentJson.optString("value").contains("\n")){
                                        componentBean.setValue(stripHtml(componentJson.optString("value")));
                                    }
                                    else {
                                        componentBean.setValue(componentJson.optString("value"));
                                    }
                                    componentBean.setUnit(componentJson.optString("unit"));
                                    componentBean.setRefrange(componentJson.optString("refRange"));
                                    componentBean.setFlag(componentJson.optString("flag"));

                                    componentList.add(componentBean);
                                    map.put(dateresultConverted, componentList);

                                    bean.setClinicalFinalList(componentList);
                                }
                            }
                        }
                    }
                    if(dateList != null)
                    {
                        // Output order follows dateList, so groups appear in the order their dates
                        // were first met in the reply, not sorted by date.
                        for(int p =0;p<dateList.size();p++){
                            ClinicalListViewBean bean = new ClinicalListViewBean();
                            bean.setTestDate(dateList.get(p));
                            bean.setClinicalFinalList(map.get(dateList.get(p)));
                            clinicalListviewArrayList.add(bean);
                        }
                    }
                }
                // Skipped when a JSONException is thrown above, so a malformed reply returns a
                // bean without a clinical list rather than null.
                responseBean.setClinicalFinalList(clinicalListviewArrayList);
            }
            catch (JSONException e) {

                    // The exception is only logged; the partly filled bean is still returned, and
                    // onPostExecute treats it as a success.
                    e.printStackTrace();
                }
            }

        return responseBean;
    }

    // To stripping the HTML tags
    public String stripHtml(String html) {
        // Html.fromHtml parses the markup and toString keeps only the text, so tags are removed
        // and entities decoded.
        return Html.fromHtml(html).toString();
    }

    //Handler that shows dialogs on the UI thread
    Handler handler = new Handler() {
        // The enclosing Handler is built with the no-argument constructor when the task is
        // created, so it delivers messages on that thread's Looper; create the task on the main
        // thread so dialogs are added there.
        @Override
        public void handleMessage(Message msg)
        {
            // While the fragment reference or its activity is null, dialog messages are silently
            // dropped.
            if (context != null && context.getActivity() != null)
            {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        //Creating the dialog to the display UI
                        DialogFragment df = GenericDialog.newInstance(msg.getData());
                        FragmentActivity activity = context.getActivity();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw; the dialog may
                        // then be lost on restore.
                        fragmentManager.beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                        break;

                    default:
                        // Codes other than SHOW_DIALOG fall back to the base Handler.
                        super.handleMessage(msg);
                }
            }
        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground; onPostExecute hides the bar again.
        smoothProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    protected ClinicalListViewResponseBean doInBackground(ClinicalListViewResponseBean... clinicalListViewResponseBeans) {

        JSONObject response = null;
        ClinicalListViewResponseBean bean=null;
        try {
            //Post json with service_key
            if(requestType == 1)
            {
                // requestJson must be a JSON object here; if it fails to parse, the JSONException
                // below leaves response null and the user sees the alert dialog.
                JSONObject jsonObject = new JSONObject(requestJson);
                if(jsonObject.has("service_key"))
                {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                }
                else
                {
                    // The stored service key, or "" if none is saved, is added only when the
                    // caller's body lacks one, so an explicit key is never overwritten.
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else
            {
                // The key is joined with '&', so mUrl is expected to already contain a query
                // string.
                response = WebUtils.getServerStreamEntity(mUrl+"&service_key="+ App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response != null)
        {
            // The raw reply is cached before parsing, so it is stored even when the server reports
            // failure.
            App.putString(App.PREF.CLINICAL, response.toString());
            bean=clinicalDataListParsing(response);
        }
        return bean;
    }

    @Override
    protected void onPostExecute(ClinicalListViewResponseBean clinicalResponseBean) {
        super.onPostExecute(clinicalResponseBean);

        // The bar is hidden before any other check, so it disappears even when the fragment is
        // gone.
        smoothProgressBar.setVisibility(View.GONE);
        if (context != null)
        {
            if(clinicalResponseBean != null)
            {
                context.sendListDataToClinical(clinicalResponseBean);
            }
            else {
                // A null bean means no reply was received or the request JSON was invalid;
                // App.createMessage packs the title and message string resources into the
                // SHOW_DIALOG message.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }

    }
}
