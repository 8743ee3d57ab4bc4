package com.eldaro.AsynkTask;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;

import com.eldaro.Bean.ClinicalBean;
import com.eldaro.Bean.ClinicalDataComponentBean;
import com.eldaro.Bean.ClinicalResponseBean;
import com.eldaro.R;
import com.eldaro.fragments.ClinicalFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches clinical results for the ClinicalFragment's cluster view, caches the raw response in
 * preferences and regroups the components by test name, each test holding its results with their
 * dates. If there is no response at all, it shows an alert dialog instead.
 */
public class ClinicalAsynkTask extends AsyncTask<ClinicalResponseBean, Void, ClinicalResponseBean> {

    private ClinicalFragment context;
    private String mUrl;
    private String requestJson;
    private int requestType;
    private static final int SHOW_DIALOG = 1;
    private SmoothProgressBar smoothProgressBar;

    /**
     * Only for calling clinicalDataClusterParsing on cached data; such a task is not executed.
     */
    public ClinicalAsynkTask() {
    }

    /**
     * A requestType of 1 sends requestJson as a body with the service key inside it. Any other
     * type appends the key to the URL. The bar must not be null.
     */
    public ClinicalAsynkTask(ClinicalFragment context, String url, String requestJson, int requestType, SmoothProgressBar bar) {
        this.context = context;
        this.mUrl = url;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.smoothProgressBar = bar;
    }

    /**
     * Parses the "clinical" response (the same one ClinicalListViewAsyncTask reads by date): each
     * result carries a "resultDateTime" and its "components". Components are grouped under their
     * "name" in the order the names first appear, and each keeps the date of its result (empty
     * when the result has no usable date). A bean is always returned; the list is set only when
     * parsing got through.
     */
    public ClinicalResponseBean clinicalDataClusterParsing(JSONObject response) {
        ClinicalResponseBean responseBean = new ClinicalResponseBean();
        ArrayList<ClinicalBean> clinicalMainList = new ArrayList<ClinicalBean>();
        if (response != null) {
            try {
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));

                if (response.getInt("success") == 1) {
                    LinkedHashMap<String, ArrayList<ClinicalDataComponentBean>> map = new LinkedHashMap<String, ArrayList<ClinicalDataComponentBean>>();
                    JSONArray result = response.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject resultJson = result.getJSONObject(i);

                        // Same date rule as the list view: only the first 10 characters are
                        // converted, and empty, short or "TZ" dates give an empty date.
                        String resultDate = resultJson.optString("resultDateTime");
                        String dateresultConverted = "";
                        if (!resultDate.equals("") && !resultDate.equals("TZ") && resultDate.length() >= 10) {
                            dateresultConverted = App.getApp().convertDate(resultDate.substring(0, 10));
                        }

                        JSONArray component = resultJson.getJSONArray("components");
                        for (int j = 0; j < component.length(); j++) {
                            JSONObject componentJson = component.getJSONObject(j);
                            ClinicalDataComponentBean componentBean = new ClinicalDataComponentBean();
                            componentBean.setResultDateTime(dateresultConverted);
                            // Values with line breaks carry HTML markup, which is stripped.
                            if (componentJson.optString("value").contains("\n")) {
                                componentBean.setValue(Html.fromHtml(componentJson.optString("value")).toString());
                            } else {
                                componentBean.setValue(componentJson.optString("value"));
                            }
                            componentBean.setUnit(componentJson.optString("unit"));
                            componentBean.setRefrange(componentJson.optString("refRange"));
                            componentBean.setFlag(componentJson.optString("flag"));

                            String testName = componentJson.optString("name");
                            ArrayList<ClinicalDataComponentBean> componentList = map.get(testName);
                            if (componentList == null) {
                                componentList = new ArrayList<ClinicalDataComponentBean>();
                                map.put(testName, componentList);
                            }
                            componentList.add(componentBean);
                        }
                    }
                    for (String testName : map.keySet()) {
                        ClinicalBean bean = new ClinicalBean();
                        bean.setTestName(testName);
                        bean.setClinicalFinalList(map.get(testName));
                        clinicalMainList.add(bean);
                    }
                }
                // Also reached when success is not 1; the list is then empty.
                responseBean.setClinicalMainList(clinicalMainList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return responseBean;
    }

    //Handler that shows dialogs on the UI thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    case SHOW_DIALOG:
                        DialogFragment df = GenericDialog.newInstance(msg.getData());
                        if (context.getActivity() != null) {
                            context.getActivity().getSupportFragmentManager().beginTransaction()
                                    .add(df, "Msg").commitAllowingStateLoss();
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                }
            }
        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        smoothProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected ClinicalResponseBean doInBackground(ClinicalResponseBean... clinicalResponseBeans) {
        JSONObject response = null;
        ClinicalResponseBean bean = null;
        try {
            if (requestType == 1) {
                JSONObject jsonObject = new JSONObject(requestJson);
                if (jsonObject.has("service_key")) {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                } else {
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else {
                response = WebUtils.getServerStreamEntity(mUrl + "&service_key=" + App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (response != null) {
            // Cached before parsing, so ClinicalFragment can redraw either view from it.
            App.putString(App.PREF.CLINICAL, response.toString());
            bean = clinicalDataClusterParsing(response);
        }
        return bean;
    }

    @Override
    protected void onPostExecute(ClinicalResponseBean clinicalResponseBean) {
        super.onPostExecute(clinicalResponseBean);
        smoothProgressBar.setVisibility(View.GONE);
        if (context != null) {
            if (clinicalResponseBean != null) {
                context.sendDataToClinical(clinicalResponseBean);
            } else {
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }
    }
}
