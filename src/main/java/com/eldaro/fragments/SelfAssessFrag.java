/*
 * Shows a list of self-assessments fetched from a server, lets the user filter them by category
 * from a spinner in the action bar, and opens a participation link when an item is tapped.
 * onCreate first fills the list from JSON cached in preferences and then asks the server for a
 * fresh copy. Both the list request and the participation request go through a NetworkLoader
 * restarted under its own loader id, and onLoadFinished branches on that id. A successful list
 * response is cached again and parsed by setDataToList, which refills both the list shown by
 * mAdapter and the static cat_array behind the spinner; a null response shows a dialog through the
 * handler.
 */
package com.eldaro.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.adapters.SelfAssessAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.SelfAssessment;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfAssessFrag extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {

    /**
     * The only message what-code the handler below acts on; other codes go to the default Handler
     * behaviour.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * The two loader ids tell onLoadFinished which request a result belongs to; restarting a
     * loader under the same id replaces any pending request of that kind.
     */
    private static final int GET_ASSESSMENT_LOADER = 4658;
    private static final int PARTICIPATE_LOADER = 4659;

    private ListView assesslist;
    private SelfAssessAdapter mAdapter;
    /**
     * Set in onCreateLoader when a request starts before the progress bar view exists.
     */
    private boolean showProgess = false;
    /**
     * Backs mAdapter; setDataToList clears and refills this same instance rather than replacing
     * it, so the adapter built in onCreate keeps seeing the current data.
     */
    private ArrayList<SelfAssessment> assessments = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment; after a successful parse index 0
     * is the "All" entry with an empty cat_id, and spinner position p maps to index p.
     */
    public static ArrayList<HashMap<String, String>> cat_array = new ArrayList<HashMap<String, String>>();
    public AppCompatSpinner datatype;
    private SmoothProgressBar smoothProgressBar;
    SimpleAdapter simpleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(this);
        View rootView = inflater.inflate(R.layout.fragment_selfassessment, container, false);
        assesslist = rootView.findViewById(R.id.assesslist);
        // mAdapter already exists here because onCreate runs before onCreateView.
        assesslist.setAdapter(mAdapter);
        assesslist.setOnItemClickListener(this);
        smoothProgressBar = rootView.findViewById(R.id.google_now);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created before the cache is parsed so setDataToList can notify it.
        mAdapter = new SelfAssessAdapter(getActivity(), assessments);
        try {
            // With nothing cached, the empty default makes the JSONObject constructor throw
            // JSONException, caught below, and the list stays empty until the network answer
            // arrives.
            JSONObject job = new JSONObject(App.getString(App.PREF.ASSESSMENT, ""));
            setDataToList(job);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty category is the same cat_id the "All" spinner entry sends, so the first request
        // asks for every category.
        loadAssessments("");
    }


    /**
     * Builds {"method":"getassessments","params":{user_id, domain_id, cat}} and hands the URL and
     * request body to onCreateLoader through a Bundle under the two keys it reads back.
     */
    public void loadAssessments(String cat_name) {
        if (getActivity().getSupportLoaderManager() != null) {
            JSONObject jsonobj = new JSONObject();
            try {
                jsonobj.put("method", "getassessments");
                JSONObject params = new JSONObject();
                params.put("user_id", App.getString(App.PREF.USERID, ""));
                params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
                params.put("cat", cat_name);
                jsonobj.put("params", params);
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.ASSESSMENT);
                bundle.putString("json_req_str", jsonobj.toString());
                // restartLoader rather than initLoader, so each category change discards the
                // previous request and sends a new one.
                getActivity().getSupportLoaderManager().restartLoader(GET_ASSESSMENT_LOADER, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request envelope with method participateassessment and the tapped assessment's id; the
     * answer arrives in onLoadFinished under PARTICIPATE_LOADER.
     */
    public void getassessmentlink(String assess_id) {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "participateassessment");
            JSONObject params = new JSONObject();
            params.put("assessment_id", assess_id);
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
            jsonobj.put("params", params);
            Bundle b = new Bundle();
            b.putString(WebUtils.URL_PARAM, WebUtils.ASSESSMENT);
            b.putString("json_req_str", jsonobj.toString());
            getActivity().getSupportLoaderManager().restartLoader(PARTICIPATE_LOADER, b, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // Called on every restart; shows the progress bar if the view exists, otherwise only
        // records that a request is in flight.
        if (smoothProgressBar == null) {
            showProgess = true;
        } else if (!smoothProgressBar.isShown()) {
            smoothProgressBar.setVisibility(View.VISIBLE);
        }
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already placed in the shared menu before this fragment's
        // own menu is inflated.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_selfassessment, menu);
        MenuItem datatypeItem = menu.findItem(R.id.action_datatype);
        // The menu item's action view is the category spinner, filled from cat_array.
        datatype = (AppCompatSpinner) MenuItemCompat.getActionView(datatypeItem);
        simpleAdapter = new SimpleAdapter(getActivity(), cat_array, android.R.layout.simple_spinner_dropdown_item, new String[]{"cat_name"}, new int[]{android.R.id.text1});
        datatype.setAdapter(simpleAdapter);
        // Position 0 is the "All" entry once categories have been parsed.
        datatype.setSelection(0);
        datatype.setOnItemSelectedListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            // Shows a bundled HTML help page in a WebView inside a cancelable dialog; the cross
            // button cancels it.
            case R.id.action_help:

                LayoutInflater layoutInflater  = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popUpView = layoutInflater.inflate(R.layout.help_layout, null);
                ImageButton helpButton = popUpView.findViewById(R.id.cross_button);
                WebView webView = popUpView.findViewById(R.id.webView);
                webView.loadUrl("file:///android_asset/Self_Assessments.html");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setView(popUpView);
                helpButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
                // Returning false reports the item as not consumed.
                flag = false;
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A missing "success", "url" or "errstr" key makes getString throw JSONException, which is
        // caught and logged with no message to the user.
        try {
            if (smoothProgressBar != null) {
                // Hidden for every result, whichever loader finished.
                smoothProgressBar.setVisibility(View.GONE);
            }
            if (data != null) {
                // Only a success value of "1" (any case) is treated as success; any other value
                // shows the server's errstr as a toast.
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case GET_ASSESSMENT_LOADER:
                            // The raw response is stored as-is so the next onCreate can show it
                            // before the network answers.
                            App.putString(App.PREF.ASSESSMENT, data.toString());
                            setDataToList(data);
                            break;

                        case PARTICIPATE_LOADER:
                            // The fragment may already be detached when the result arrives, and
                            // both the Intent and the toast need a Context.
                            if (getActivity() == null)
                                break;
                            Intent intent = new Intent(getActivity(), HistoryDescription.class);
                            // Both an empty string and the literal text "null" count as having no
                            // link.
                            if ((data.getString("url").equalsIgnoreCase(""))||(data.getString("url").equalsIgnoreCase("null"))) {
                                Toast.makeText(getActivity(), getString(R.string.no_link), Toast.LENGTH_LONG).show();
                            } else {
                                intent.putExtra("url", data.getString("url"));
                                startActivity(intent);
                            }
                            break;
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                }
            } else {
                // A null result posts a message built by App.createMessage to the handler, which
                // shows it as a GenericDialog.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Expects both "assessmentData" and "catData"; getJSONArray throws rather than returning null
     * when a key is missing. A missing field in any item stops the loop, leaving the items parsed
     * so far in the list.
     */
    private void setDataToList(JSONObject dataToList) {
        if (dataToList != null) {
            try {
                JSONArray jrr = dataToList.getJSONArray("assessmentData");
                // Cleared before parsing, so a failure midway leaves only the new items read up to
                // that point, never a mix with old data.
                assessments.clear();
                if (jrr != null) {
                    for (int i = 0; i < jrr.length(); i++) {
                        JSONObject jobj = jrr.getJSONObject(i);
                        SelfAssessment assesslist = new SelfAssessment();
                        assesslist.setAss_id(jobj.getString("ass_id"));
                        assesslist.setAss_name(jobj.getString("ass_name"));
                        assesslist.setAssessment_desc(jobj.getString("assessment_desc"));
                        assesslist.setAssessment_image(jobj.getString("assessment_image"));
                        assesslist.setAss_recurring(jobj.getString("ass_recurring"));
                        assesslist.setAss_targets(jobj.getString("ass_targets"));
                        assesslist.setAss_category(jobj.getString("ass_category"));
                        assesslist.setIs_publish(jobj.getString("is_publish"));
                        assesslist.setAss_status(jobj.getString("ass_status"));
                        assesslist.setPublish_date(jobj.getString("publish_date"));
                        assesslist.setCat_name(jobj.getString("cat_name"));
                        assesslist.setPart_status(jobj.getString("part_status"));
                        assesslist.setPart_status_text(jobj.getString("part_status_text"));
                        assessments.add(assesslist);
                    }
                }

                JSONArray jarr_cnt_type = dataToList.getJSONArray("catData");
                if (jarr_cnt_type != null) {
                    // Example: a catData of two categories yields three entries, "All" with cat_id
                    // "" followed by both categories in server order.
                    cat_array.clear();
                    HashMap<String, String> hm0 = new HashMap<>();
                    hm0.put("cat_id", "");
                    hm0.put("cat_name", "All");
                    cat_array.add(hm0);
                    for (int i = 0; i < jarr_cnt_type.length(); i++) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("cat_id", jarr_cnt_type.getJSONObject(i).getString("cat_id"));
                        hm.put("cat_name", jarr_cnt_type.getJSONObject(i).getString("cat_name"));
                        cat_array.add(hm);
                    }
                }
                simpleAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Kept outside the try so the list view refreshes even when parsing fails partway.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, at the cost of it not being restored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelfAssessment item = (SelfAssessment) parent.getAdapter().getItem(position);
        // The tapped item's id drives the participation request; its result opens
        // HistoryDescription or shows a no-link toast.
        getassessmentlink(item.getAss_id());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ((parent.getAdapter() != null) && (cat_array != null)) {
            // Position indexes cat_array, the same list simpleAdapter shows, so the selected
            // entry's cat_id becomes the filter.
            loadAssessments(cat_array.get(position).get("cat_id"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
