/*
 * Fetches the list of manually enterable clinical items (name, reference range, unit, id) and
 * passes it to one of two receivers chosen by the type string. The constructor picks the receiver:
 * the Context form serves type "manualData" and the fragment form serves "prefrences".
 * doInBackground attaches the service key, posts the request and parses the reply; onPostExecute
 * hides the optional progress bar and delivers either the parsed bean or an error toast. A type
 * that does not match the constructor used finds its receiver null, so nothing is delivered.
 */
package com.eldaro.AsynkTask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.eldaro.Bean.ClinicalManualDataBean;
import com.eldaro.Bean.ClinicalManualResponseBean;
import com.eldaro.R;
import com.eldaro.activities.ClinicalManualData;
import com.eldaro.fragments.ClinicalPrefrencesFragment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicalManualAsynkTask extends AsyncTask<ClinicalManualResponseBean, Void, ClinicalManualResponseBean>
{

    /**
     * Used only when type is "manualData", where it is cast to ClinicalManualData, so that is the
     * Context this constructor must receive.
     */
    private Context context;
    private String mUrl;
    private String requestJson;
    private int requestType;
    /**
     * Compared with equals in onPostExecute, so it must be non-null; values other than
     * "manualData" and "prefrences" are ignored.
     */
    private String type;
    private ClinicalPrefrencesFragment fragment;
    /**
     * Optional; both callbacks check it for null before changing its visibility.
     */
    ProgressBar pbProgress;

    public ClinicalManualAsynkTask(Context context, String url, String requestJson, int requestType, String type,ProgressBar pbProgress) {
        this.context = context;
        mUrl = url;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.type = type;
        this.pbProgress=pbProgress;
    }

    public ClinicalManualAsynkTask(ClinicalPrefrencesFragment fragment, String url, String requestJson, int requestType, String type,ProgressBar pbProgress) {
        this.fragment = fragment;
        this.mUrl = url;
        this.requestJson = requestJson;
        this.requestType = requestType;
        this.type = type;
        this.pbProgress=pbProgress;
    }

    /**
     * getString throws for any missing field, so one incomplete item makes the whole parse return
     * null and the user sees the error toast instead of a partial list.
     */
    private ClinicalManualResponseBean clinicalManualDataParsing(JSONObject response) {

        ClinicalManualResponseBean responseBean = new ClinicalManualResponseBean();
        ArrayList<ClinicalManualDataBean> manualList = new ArrayList<ClinicalManualDataBean>();
        if (response != null)
        {
            try
            {
                responseBean.setErrString(response.getString("errstr"));
                responseBean.setErrCode(response.getInt("success"));

                // Any success value other than 1 still returns a bean with an empty list, which is
                // delivered as a normal result, not as an error.
                if (response.getInt("success") == 1)
                {
                    JSONArray result = response.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++)
                    {
                        JSONObject resultJson = result.getJSONObject(i);
                        ClinicalManualDataBean bean = new ClinicalManualDataBean();

                        bean.setName(resultJson.getString("name"));
                        bean.setRefrange(resultJson.getString("refRange"));
                        bean.setUnit(resultJson.getString("unit"));
                        bean.setId(resultJson.getString("id"));
                        manualList.add(bean);
                    }

                }
                responseBean.setClinicalManualList(manualList);
            }
            catch (JSONException e) {

                e.printStackTrace();
                return null;
            }
        }

        return responseBean;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(pbProgress!=null)
        pbProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected ClinicalManualResponseBean doInBackground(ClinicalManualResponseBean... clinicalManualResponseBeans) {

        JSONObject response = null;
        ClinicalManualResponseBean bean=null;
        try {

            // Attaches the service key the same way as the other clinical tasks: merged into the
            // JSON body for type 1, appended to the URL otherwise; invalid request JSON leaves
            // response null.
            if(requestType == 1)
            {
                JSONObject jsonObject = new JSONObject(requestJson);
                if(jsonObject.has("service_key"))
                {
                    response = WebUtils.getServerStreamEntity(mUrl, requestJson, requestType);
                }
                else
                {
                    jsonObject.put("service_key", App.getString(App.PREF.SERVICE_KEY, ""));
                    response = WebUtils.getServerStreamEntity(mUrl, jsonObject.toString(), requestType);
                }
            } else
            {
                response = WebUtils.getServerStreamEntity(mUrl+"&service_key="+ App.getString(App.PREF.SERVICE_KEY, ""), requestJson, requestType);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (response != null)
        {
            bean=clinicalManualDataParsing(response);
        }
        return bean;
    }

    @Override
    protected void onPostExecute(ClinicalManualResponseBean clinicalManualResponseBean) {
        super.onPostExecute(clinicalManualResponseBean);
        if(pbProgress!=null)
        pbProgress.setVisibility(View.GONE);

        // A null bean covers a missing reply, invalid request JSON and a parse failure alike; all
        // three produce the same result_error toast.
        if(clinicalManualResponseBean != null)
        {
            if(type.equals("manualData"))
            {
                if (context != null)
                {
                    ((ClinicalManualData)context).sendDataToClinicalManual(clinicalManualResponseBean);
                }
            }
            else if(type.equals("prefrences"))
            {
                if (fragment != null)
                {
                    fragment.sendDataToClinicalPrefences(clinicalManualResponseBean);
                }
            }

        }
        else
        {
            if(type.equals("manualData"))
            {
                if (context != null)
                {
                    Toast.makeText(context,context.getResources().getString(R.string.result_error),Toast.LENGTH_LONG).show();
                }
            }
            else if(type.equals("prefrences"))
            {
                // The toast needs a live activity, so it is skipped once the fragment has been
                // detached.
                if (fragment != null && fragment.getActivity() != null)
                {
                    Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(R.string.result_error),Toast.LENGTH_LONG).show();
                }
            }
        }

    }
}
