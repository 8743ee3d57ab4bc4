/*
 * Shows a read-only preview of one workflow or template fetched from the server, and lets the user
 * add a template to their own workflows after accepting a consent text. onCreateView reads the id
 * and type from the fragment arguments, binds the views and starts a network loader.
 * onLoadFinished routes each JSON reply by loader id. A detail reply goes to getWorkFlowDetail,
 * which fills the header, the frequency row, the data-type summary and the condition list. An add
 * reply stores the new workflow count and clears the parent's back stack. The consent text and the
 * id taken from the detail reply are shared state that the consent popup and the add request use
 * later, so adding only makes sense once details have loaded.
 */
package com.eldaro.fragments.workflow;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.MessagePreviewBean;
import com.eldaro.R;
import com.eldaro.adapters.MessagePreviewAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.fragments.DashboardSelfHelpFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own loader callback, messenger and click listener. Both requests go through the
 * activity's LoaderManager and are told apart in the callbacks only by their loader id.
 */
public class WorkFlowDetailsFragmentV2 extends BaseFragment implements
        LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {
    private ProgressBar pbLoading;
    private AppCompatActivity mActivity;
    private TextView tvCreatedBy, tvUserName, tvUniversity, tvTime, tvOperator, tvDataType, tvFrequency, tvMessage;
    private LinearLayout llDataType, llFrequency;
    private RecyclerView rvWorkFlowCondition;
    /**
     * One bean per element of the reply's "result" array, in server order. It is handed to the
     * adapter by reference, so the click listener's expand and collapse toggles change what the
     * adapter shows.
     */
    private ArrayList<MessagePreviewBean> mWorkFlowConditionList;
    /**
     * Distinct data-type labels in first-seen order, later joined into the summary text.
     */
    private ArrayList<String> mWorkFlowDataTypeList;
    private MessagePreviewAdapter mWorkFlowConditionAdapter;
    /**
     * mWorkFlowId starts as the "workflowId" argument and is replaced by the id in the detail
     * reply. mWorflowType is the "type" argument; "1" and "2" choose the extra request made in
     * onCreateView.
     */
    private String mWorkFlowId = "", mWorflowType = "";
    /**
     * Loader ids; onLoadFinished picks the reply handler by comparing the finished loader's id
     * with these two values.
     */
    private static final int GET_WORKFLOW_DETAIL = 101;
    private static final int ADD_TO_MY_WORKFLOW = 102;
    /**
     * Comma-joined data-type labels with no spaces; two labels A and B give "A,B".
     */
    private String mWorkFlowDataTypes = "";
    private View viewCondition, viewDataType;
    /**
     * Consent text from the detail reply, shown in the popup; it stays empty until a successful
     * detail reply has been parsed.
     */
    private String mConsentText = "";

    /**
     * The order matters. initializeVaribales must run first, because the requests read mWorkFlowId
     * and mWorflowType from it. findAllViews must run before any request, because onCreateLoader
     * shows pbLoading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_workflow_details, container, false);
        initializeVaribales();
        findAllViews(view);
        setListeners(view);
        // The template-detail request is issued for every type before the type check. A later
        // restartLoader under the same GET_WORKFLOW_DETAIL id replaces this loader, so the reply
        // that arrives is the one for the last request made.
        hitGetWorkFlowDetail("get_template_details_new", "template_id");
        // Type "1" is an existing workflow: the add button is hidden and details are fetched by
        // workflow_id. Type "2" is a template that can be added: the button is shown and the
        // template request is issued again under the same loader id.
        if (mWorflowType.equals("1")) {
            view.findViewById(R.id.tv_add_my_workflow).setVisibility(View.GONE);
            hitGetWorkFlowDetail("get_workflow_details", "workflow_id");
        } else if (mWorflowType.equals("2")) {
            view.findViewById(R.id.tv_add_my_workflow).setVisibility(View.VISIBLE);
            hitGetWorkFlowDetail("get_template_details_new", "template_id");
        }


        return view;
    }

    /**
     * Only the add button is registered; onClick dispatches on the view id.
     */
    private void setListeners(View view) {
        view.findViewById(R.id.tv_add_my_workflow).setOnClickListener(this);
    }

    /**
     * Caches the host activity in mActivity; every request and the parser check that it is
     * non-null and not finishing. Without arguments, both ids keep their empty-string defaults.
     */
    private void initializeVaribales() {
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowConditionList = new ArrayList<>();
        mWorkFlowDataTypeList = new ArrayList<>();
        if (getArguments() != null) {
            mWorkFlowId = getArguments().getString("workflowId");
            mWorflowType = getArguments().getString("type");
        }
        // The toolbar is set to the back icon and preview title only when the parent is a
        // WorkFlowFragment; other parents keep their toolbar unchanged.
        if (getParentFragment() instanceof WorkFlowFragment) {
            ((WorkFlowFragment) getParentFragment()).setToolbarIcon(R.drawable.ic_nutri_back, 0, getString(R.string.text_preview_program), true);
        }

    }

    /**
     * Binds every view that getWorkFlowDetail later fills or hides. A loader callback arriving
     * before this would find null views.
     */
    private void findAllViews(View view) {
        pbLoading = view.findViewById(R.id.progressbar);
        tvCreatedBy = view.findViewById(R.id.tv_created_by);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUniversity = view.findViewById(R.id.tv_university);
        tvTime = view.findViewById(R.id.tv_time);
        tvOperator = view.findViewById(R.id.tv_condition);
        tvDataType = view.findViewById(R.id.tv_datatype);
        tvFrequency = view.findViewById(R.id.tv_frequency);
        tvMessage = view.findViewById(R.id.tv_workflow_message);
        llDataType = view.findViewById(R.id.ll_data_type);
        llFrequency = view.findViewById(R.id.ll_frequency);
        rvWorkFlowCondition = view.findViewById(R.id.rv_workflow_condition);
        viewCondition = view.findViewById(R.id.view_condition);
        viewDataType = view.findViewById(R.id.view_data_type);

        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Builds the envelope {"method": method, "params": {"user_id": stored id, idKey:
     * mWorkFlowId}}. For example, ("get_workflow_details", "workflow_id") with id "abc" sends
     * params {"user_id": ..., "workflow_id": "abc"}. The URL and request string go into the loader
     * bundle that onCreateLoader reads.
     */
    private void hitGetWorkFlowDetail(String method, String idKey) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // When offline, only a toast is shown and no request is made. When the activity is
            // gone, nothing happens at all.
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("method", method);
                    JSONObject paramsObject = new JSONObject();
                    // The user id falls back to an empty string if no id has been stored.
                    paramsObject.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsObject.put(idKey, mWorkFlowId);
                    jsonObject.put("params", paramsObject);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonObject.toString());
                    // restartLoader is used, not initLoader, so a fresh request with the new
                    // bundle starts even when a loader with this id already exists.
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_DETAIL, bundle, this);
                } catch (JSONException e) {
                    // A JSON build failure is only logged; no request is sent and no message is
                    // shown.
                    e.printStackTrace();
                }
            } else {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uses the same envelope as the detail request, with a fixed method and the template_id key.
     * It is reached only from the consent dialog's continue button, so mWorkFlowId by then holds
     * the id from the detail reply when one has been parsed.
     */
    private void hitAddToMyWOrkFlow() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("method", "add_admin_created_workflow_new");
                    JSONObject paramsObject = new JSONObject();
                    paramsObject.put("user_id", App.getString(App.PREF.USERID, ""));
                    paramsObject.put("template_id", mWorkFlowId);
                    jsonObject.put("params", paramsObject);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonObject.toString());
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().getSupportLoaderManager().restartLoader(ADD_TO_MY_WORKFLOW, bundle, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Called by the LoaderManager for each restartLoader. The spinner shown here is hidden again
     * in onLoadFinished. The URL and request string are taken from the bundle built by the two
     * request methods.
     */
    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        pbLoading.setVisibility(View.VISIBLE);
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str", ""), 1);
    }

    /**
     * The spinner is hidden for every reply. A null reply is otherwise ignored, with no message to
     * the user.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        pbLoading.setVisibility(View.GONE);
        if (data != null) {
            if (loader.getId() == GET_WORKFLOW_DETAIL) {
                getWorkFlowDetail(data);
            } else if (loader.getId() == ADD_TO_MY_WORKFLOW) {

                try {
                    // If "workflow_counts" is missing, getInt throws and the stored count is left
                    // unchanged. Navigation below still runs, because the catch wraps only this
                    // call.
                    App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("workflow_counts"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any parent that is not a WorkFlowFragment is cast to DashboardSelfHelpFragment
                // before clearFragmentBackStack(0) is called on it.
                if (getParentFragment() instanceof WorkFlowFragment) {
                    ((WorkFlowFragment) getParentFragment()).clearFragmentBackStack(0);
                } else {
                    ((DashboardSelfHelpFragment) getParentFragment()).clearFragmentBackStack(0);
                }

            }
        }

    }

    /**
     * The reply is consumed at once in onLoadFinished and no reference to it is kept, so there is
     * nothing to drop here.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Returns false for every message id.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int arg1, String arg2, Object arg3) {
        return false;
    }

    /**
     * Works only when "success" is 1. The first element of "workflow_details" fills the header and
     * frequency views. Each element of "result" becomes a condition bean. Then the data-type
     * summary and the adapter are built. A missing key read with a get method throws
     * JSONException, which stops the parse at that point; views already filled keep their new
     * values.
     */
    private void getWorkFlowDetail(JSONObject data) {
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                if (data.getInt("success") == 1) {
                    JSONArray workflowArray = data.getJSONArray("workflow_details");
                    if (workflowArray != null && workflowArray.length() > 0) {
                        JSONObject workFlowObject = workflowArray.getJSONObject(0);
                        // The nested "_id"."$oid" value replaces the argument id, and
                        // hitAddToMyWOrkFlow later sends it as template_id.
                        mWorkFlowId = workFlowObject.getJSONObject("_id").getString("$oid");
                        // getString throws if "consent_text" is absent, which skips the rest of
                        // the parse.
                        mConsentText = workFlowObject.getString("consent_text");

                        // A non-empty creator name shows both the "created by" label and the name.
                        // An empty one hides both.
                        if (workFlowObject.getString("creator_name") != null && workFlowObject.getString("creator_name").length() > 0) {
                            tvCreatedBy.setVisibility(View.VISIBLE);
                            tvUserName.setVisibility(View.VISIBLE);
                            tvUserName.setText(workFlowObject.getString("creator_name"));
                        } else {
                            tvCreatedBy.setVisibility(View.GONE);
                            tvUserName.setVisibility(View.GONE);
                        }
                        if (workFlowObject.getString("university") != null && workFlowObject.getString("university").length() > 0) {
                            tvUniversity.setVisibility(View.VISIBLE);
                            tvUniversity.setText(workFlowObject.getString("university"));
                            tvUniversity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_choose_template_university, 0, 0, 0);
                        } else {
                            tvUniversity.setVisibility(View.GONE);
                        }
                        // created_at is converted from UTC to local time by the App helper and
                        // shown after the prefix "Last update at ".
                        if (workFlowObject.getString("created_at") != null && workFlowObject.getString("created_at").length() > 0) {
                            tvTime.setVisibility(View.VISIBLE);
                            tvTime.setText("Last update at " + App.getApp().getLocalDateFromUTCForSycing(workFlowObject.getString("created_at")));
                        } else {
                            tvTime.setVisibility(View.GONE);
                        }
                        // The frequency row and the viewDataType divider are shown or hidden
                        // together. Code "1" and any code other than "2" display "One Time". Code
                        // "2" lists weekdays from workflow_days. With code "2" and an empty
                        // workflow_days, tvFrequency keeps its earlier text.
                        if (workFlowObject.getString("trigger_frequency") != null && workFlowObject.getString("trigger_frequency").length() > 0) {
                            llFrequency.setVisibility(View.VISIBLE);
                            viewDataType.setVisibility(View.VISIBLE);
                            if (workFlowObject.getString("trigger_frequency").equals("1")) {
                                tvFrequency.setText("One Time");
                            } else if (workFlowObject.getString("trigger_frequency").equals("2")) {
                                if (workFlowObject.getString("workflow_days") != null && workFlowObject.getString("workflow_days").length() > 0) {
                                    String[] frequency = workFlowObject.getString("workflow_days").split(",");
                                    String frequenyDays = "";
                                    if (frequency.length > 0) {
                                        // Day numbers 1-7 become weekday initials, starting with Sunday
                                        for (int i = 0; i < frequency.length; i++) {
                                            // Worked examples: "2,4,6" gives "M,W,F", and "1,7"
                                            // gives "S,S". Entries outside 1-7, or with spaces
                                            // such as " 3", match no case and are skipped, so
                                            // commas appear only between matched letters.
                                            switch (frequency[i]) {
                                                case "1":
                                                    // A comma is added only when a letter is already
                                                    // present, so the result never starts with a comma.
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "S";
                                                    } else {
                                                        frequenyDays = frequenyDays + "S";
                                                    }
                                                    break;
                                                case "2":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "M";
                                                    } else {
                                                        frequenyDays = frequenyDays + "M";
                                                    }
                                                    break;
                                                case "3":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "T";
                                                    } else {
                                                        frequenyDays = frequenyDays + "T";
                                                    }
                                                    break;
                                                case "4":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "W";
                                                    } else {
                                                        frequenyDays = frequenyDays + "W";
                                                    }
                                                    break;
                                                case "5":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "T";
                                                    } else {
                                                        frequenyDays = frequenyDays + "T";
                                                    }
                                                    break;
                                                case "6":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "F";
                                                    } else {
                                                        frequenyDays = frequenyDays + "F";
                                                    }
                                                    break;
                                                case "7":
                                                    if (frequenyDays.length() > 0) {
                                                        frequenyDays = frequenyDays + "," + "S";
                                                    } else {
                                                        frequenyDays = frequenyDays + "S";
                                                    }
                                                    break;
                                            }
                                        }

                                        tvFrequency.setText(frequenyDays);
                                    }

                                }

                            } else {
                                tvFrequency.setText("One Time");
                            }
                        } else {
                            llFrequency.setVisibility(View.GONE);
                            viewDataType.setVisibility(View.GONE);
                        }
                        // The trigger message is set only when non-empty; otherwise tvMessage
                        // keeps its layout text.
                        if (workFlowObject.getString("trigger_message") != null && workFlowObject.getString("trigger_message").length() > 0) {
                            tvMessage.setText(workFlowObject.getString("trigger_message"));
                        }

                    }
                    // "result" is read even when "workflow_details" was empty. getJSONArray throws
                    // if the key is absent.
                    JSONArray workflowConditionArray = data.getJSONArray("result");
                    if (workflowConditionArray != null && workflowConditionArray.length() > 0) {
                        // Exactly one condition picks the single-condition label; two or more pick
                        // the multiple-conditions label.
                        if (workflowConditionArray.length() == 1) {
                            tvOperator.setText(mActivity.getResources().getString(R.string.text_single_condition));
                        } else {
                            tvOperator.setText(mActivity.getResources().getString(R.string.text_multiple_conditions));
                        }
                        for (int i = 0; i < workflowConditionArray.length(); i++) {
                            JSONObject workFlowConditionObject = workflowConditionArray.getJSONObject(i);
                            MessagePreviewBean workFlowConditionBean = new MessagePreviewBean();
                            // Names are 1-based: index 0 becomes "Condition 1".
                            workFlowConditionBean.setConditionName("Condition " + (i + 1));
                            String workFlowDataType = workFlowConditionObject.getString("data_type");
                            String mValueCondition = workFlowConditionObject.getString("data_operator");
                            // Only the first condition starts expanded; the rest start collapsed
                            // until tapped.
                            if (i == 0) {
                                workFlowConditionBean.setOpened(true);
                            } else {
                                workFlowConditionBean.setOpened(false);
                            }

                            // Data-type codes "1" to "5" map to localized labels. Any other code
                            // keeps the raw code as its label, and the bean gets no measure,
                            // source or value.
                            switch (workFlowDataType) {
                                case "1":
                                    workFlowDataType = mActivity.getResources().getString(R.string.text_fitness);
                                    String mUnit = workFlowConditionObject.getString("variable_unit");
                                    String mValue = workFlowConditionObject.getString("data_variable_value");
                                    // Both a null and an empty unit become "", so the value
                                    // strings below never contain the word "null" for the unit.
                                    if (mUnit == null) {
                                        mUnit = "";
                                    } else if (mUnit.length() <= 0) {
                                        mUnit = "";
                                    }
                                    // Three sleep variable names get display labels, matched
                                    // ignoring case. Any other name is shown as it is.
                                    if (workFlowConditionObject.getString("data_variable_name").equalsIgnoreCase("timeAsleep")) {
                                        workFlowConditionBean.setMeasure("Total Asleep");
                                    } else if (workFlowConditionObject.getString("data_variable_name").equalsIgnoreCase("numberOfWakeups")) {
                                        workFlowConditionBean.setMeasure("Wakeups");
                                    } else if (workFlowConditionObject.getString("data_variable_name").equalsIgnoreCase("timeInBed")) {
                                        workFlowConditionBean.setMeasure("Time in Bed");
                                    } else {
                                        workFlowConditionBean.setMeasure(workFlowConditionObject.getString("data_variable_name"));
                                    }
                                    // An empty source shows "Manual". Otherwise the first letter
                                    // is upper-cased and the rest lower-cased, so "SENSOR" becomes
                                    // "Sensor" and "x" becomes "X".
                                    if (workFlowConditionObject.getString("variable_source").equals("")) {
                                        workFlowConditionBean.setDataSource("Manual");
                                    } else {
                                        workFlowConditionBean.setDataSource(workFlowConditionObject.getString("variable_source").substring(0, 1).toUpperCase() + workFlowConditionObject.getString("variable_source").substring(1).toLowerCase());
                                    }
                                    // Maps the operator to text. With value "7" and unit "h",
                                    // "greater" gives " > 7 h" and "present" gives "7 h is
                                    // present". An empty unit leaves a trailing space. Any other
                                    // operator leaves the value unset.
                                    if (mValueCondition != null && mValueCondition.length() > 0) {
                                        if (mValueCondition.equals("present")) {
                                            workFlowConditionBean.setValue(mValue + " " + mUnit + " is present");
                                        } else if (mValueCondition.equals("nopresent")) {
                                            workFlowConditionBean.setValue(mValue + " " + mUnit + " is not present");
                                        } else if (mValueCondition.equals("equal")) {
                                            workFlowConditionBean.setValue(" = " + mValue + " " + mUnit);
                                        } else if (mValueCondition.equals("less")) {
                                            workFlowConditionBean.setValue(" < " + mValue + " " + mUnit);
                                        } else if (mValueCondition.equals("greater")) {
                                            workFlowConditionBean.setValue(" > " + mValue + " " + mUnit);
                                        }
                                    }

                                    break;
                                // Medical conditions take their measure from
                                // data_sub_variable_name, while the value text uses
                                // data_variable_name. Only "present" and "nopresent" produce a
                                // value.
                                case "2":
                                    String medicalVariableName = workFlowConditionObject.getString("data_variable_name");
                                    workFlowDataType = mActivity.getResources().getString(R.string.text_medical);
                                    workFlowConditionBean.setMeasure(workFlowConditionObject.getString("data_sub_variable_name"));
                                    workFlowConditionBean.setDataSource("N/A");
                                    if (mValueCondition != null && mValueCondition.length() > 0) {
                                        if (mValueCondition.equals("present")) {
                                            workFlowConditionBean.setValue(medicalVariableName + " is present");
                                        } else if (mValueCondition.equals("nopresent")) {
                                            workFlowConditionBean.setValue(medicalVariableName + " is not present");
                                        }
                                    }
                                    break;
                                // Lab conditions use data_variable_name both as the measure and
                                // inside the value text.
                                case "3":
                                    String labVariableName = workFlowConditionObject.getString("data_variable_name");
                                    workFlowDataType = mActivity.getResources().getString(R.string.text_labs);
                                    workFlowConditionBean.setMeasure(workFlowConditionObject.getString("data_variable_name"));
                                    workFlowConditionBean.setDataSource("N/A");
                                    if (mValueCondition != null && mValueCondition.length() > 0) {
                                        if (mValueCondition.equals("present")) {
                                            workFlowConditionBean.setValue(labVariableName + " is present");
                                        } else if (mValueCondition.equals("nopresent")) {
                                            workFlowConditionBean.setValue(labVariableName + " is not present");
                                        }
                                    }
                                    break;
                                // Geofence and beacon conditions share operator codes "1", "2" and
                                // "3", meaning entered, exited and either. Other codes leave the
                                // value unset.
                                case "4":
                                    workFlowDataType = mActivity.getResources().getString(R.string.text_Geofence);
                                    workFlowConditionBean.setMeasure(workFlowConditionObject.getString("data_variable_name"));
                                    workFlowConditionBean.setDataSource("N/A");
                                    if (mValueCondition != null && mValueCondition.length() > 0) {
                                        if (mValueCondition.equals("1")) {
                                            workFlowConditionBean.setValue("Entered");
                                        } else if (mValueCondition.equals("2")) {
                                            workFlowConditionBean.setValue("Exited");
                                        } else if (mValueCondition.equals("3")) {
                                            workFlowConditionBean.setValue("Either entered or exited");
                                        }
                                    }
                                    break;
                                case "5":
                                    workFlowDataType = mActivity.getResources().getString(R.string.text_beacon);
                                    workFlowConditionBean.setMeasure(workFlowConditionObject.getString("data_variable_name"));
                                    workFlowConditionBean.setDataSource("N/A");
                                    if (mValueCondition != null && mValueCondition.length() > 0) {
                                        if (mValueCondition.equals("1")) {
                                            workFlowConditionBean.setValue("Entered");
                                        } else if (mValueCondition.equals("2")) {
                                            workFlowConditionBean.setValue("Exited");
                                        } else if (mValueCondition.equals("3")) {
                                            workFlowConditionBean.setValue("Either entered or exited");
                                        }
                                    }
                                    break;
                            }
                            // optString returns "" for a missing key, so the time interval is set
                            // only when the key is present and non-empty.
                            if (workFlowConditionObject.optString("time_interval") != null && workFlowConditionObject.optString("time_interval").length() > 0) {
                                workFlowConditionBean.setTimeInterval(workFlowConditionObject.optString("time_interval"));
                            }
                            mWorkFlowConditionList.add(workFlowConditionBean);
                            // Labels are de-duplicated but keep first-seen order. Three fitness
                            // conditions and one lab condition give two labels.
                            if (!mWorkFlowDataTypeList.contains(workFlowDataType)) {
                                mWorkFlowDataTypeList.add(workFlowDataType);
                            }
                        }
                    }
                    // Joins the labels with commas and no spaces into mWorkFlowDataTypes, which is
                    // then shown in tvDataType.
                    if (mWorkFlowDataTypeList != null && mWorkFlowDataTypeList.size() > 0) {
                        for (int i = 0; i < mWorkFlowDataTypeList.size(); i++) {
                            if (i == 0) {
                                mWorkFlowDataTypes = mWorkFlowDataTypeList.get(i);
                            } else {
                                mWorkFlowDataTypes = mWorkFlowDataTypes + "," + mWorkFlowDataTypeList.get(i);
                            }
                        }
                        tvDataType.setText(mWorkFlowDataTypes);

                    }
                    // The adapter is attached only when at least one condition was parsed;
                    // otherwise the list has no adapter.
                    if (mWorkFlowConditionList != null && mWorkFlowConditionList.size() > 0) {
                        setAdapterToRecyclerView();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new layout manager and adapter on every call. The click listener flips isOpened on
     * the tapped bean in the shared list.
     */
    private void setAdapterToRecyclerView() {
        rvWorkFlowCondition.setLayoutManager(new LinearLayoutManager(mActivity));
        mWorkFlowConditionAdapter = new MessagePreviewAdapter(mActivity, mWorkFlowConditionList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                if (mWorkFlowConditionList.get(position).isOpened()) {
                    mWorkFlowConditionList.get(position).setOpened(false);
                } else {
                    mWorkFlowConditionList.get(position).setOpened(true);
                }
                // notifyDataSetChanged rebinds every row, not just the tapped one.
                mWorkFlowConditionAdapter.notifyDataSetChanged();
            }
        });
        rvWorkFlowCondition.setAdapter(mWorkFlowConditionAdapter);
    }

    /**
     * tv_add_my_workflow is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_my_workflow:
                showConsentPopup();
                break;
        }
    }

    /**
     * Builds a modal consent dialog that shows mConsentText. setCancelable(false) means back
     * presses and outside touches do not close it, so only the cancel and continue buttons do.
     */
    public void showConsentPopup() {
        if (mActivity != null && !mActivity.isFinishing()) {
            View v = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_consent_workflow_popup, null);
            final Dialog dialog = new Dialog(mActivity);
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null)
                dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(v);
            TextView tvMessageText = v.findViewById(R.id.tv_message);
            tvMessageText.setText(mConsentText);
            final CheckBox cbAccept = v.findViewById(R.id.cb_accept);
            cbAccept.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "SF-UI-Display-Medium.otf"));
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue needs the checkbox ticked. The dialog is closed before the add
                    // request starts. When the box is unticked, a toast is shown and the dialog
                    // stays open.
                    if (cbAccept.isChecked()) {
                        dialog.cancel();
                        hitAddToMyWOrkFlow();
                    } else {
                        Toast.makeText(mActivity, getString(R.string.text_accept_terms), Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.show();

        }
    }

    /**
     * Message code that the handler below recognises.
     */
    private static final int SHOW_DIALOG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    // The dialog is built from the message's data bundle and added under the tag
                    // "Msg". commitAllowingStateLoss lets the commit go through even after the
                    // activity has saved its state, at the cost of that transaction possibly being
                    // lost.
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null)
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(df, "Msg").commitAllowingStateLoss();
                    break;
                default:
                    // Messages with any other code go to the base Handler.
                    super.handleMessage(msg);
            }
        }

    };

}
