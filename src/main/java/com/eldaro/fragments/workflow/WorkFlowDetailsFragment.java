/*
 * Shows one workflow or template: it reads an id and a type from the arguments, posts JSON
 * requests through NetworkLoader on the activity's LoaderManager, and fills header views and a
 * RecyclerView of workflow steps from the response. Type "1" fetches a user workflow and hides the
 * add button; type "2" fetches a template and shows it. Tapping add opens a consent dialog, and
 * the add request is sent only once its box is ticked. Both requests return through
 * onLoadFinished, told apart by loader id; a finished add stores the new workflow count and clears
 * the parent's back stack.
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
import com.eldaro.adapters.WorkFlowDetailAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.fragments.DashboardSelfHelpFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.TriggerDetailsResponse;
import com.eldaro.pojo.WorkFlowDetailsResponse;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for showing details of workflow
 */
public class WorkFlowDetailsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {

    /**
     * Loader ids that onLoadFinished uses to send a response either to the detail parser or to the
     * add-to-my-workflow handling.
     */
    private static final int GET_WORKFLOW_DETAIL = 101;
    private static final int ADD_TO_MY_WORKFLOW = 102;
    /**
     * Message what-value the handler answers by showing a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;
    private AppCompatActivity mActivity;
    private TextView tvCreatedBy;
    private TextView tvUserName;
    private TextView tvUniversity;
    private TextView tvTime;
    private TextView tvMessage;
    private LinearLayout llDataType;
    private LinearLayout llFrequency;
    private RecyclerView rvWorkFlowCondition;
    private WorkFlowDetailAdapter mWorkFlowConditionAdapter;
    private View viewCondition;
    private View viewDataType;
    private ProgressBar pbLoading;
    private ArrayList<MessagePreviewBean> mWorkFlowConditionList;
    private ArrayList<String> mWorkFlowDataTypeList;
    /**
     * Id from the arguments, sent as workflow_id or template_id; the detail parser replaces it
     * with the _id.$oid of the first result, which is what hitAddToMyWOrkFlow then sends.
     */
    private String mWorkFlowId = "";
    /**
     * "1" for a user workflow, "2" for a template; stays empty when no arguments were given.
     */
    private String mWorflowType = "";
    private String mWorkFlowDataTypes = "";
    /**
     * Consent text from the last detail response, shown in the consent dialog.
     */
    private String mConsentText = "";

    /**
     * Handler for showing message dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    // The message's data bundle is passed to GenericDialog as it is.
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where commit would throw; with no activity the
                        // message is dropped.
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onViewCreated(this);

        View view = inflater.inflate(R.layout.fragment_workflow_details, container, false);

        initializeVaribales();

        findAllViews(view);

        setListeners(view);

        // Starts a template-details request before the type is checked.
        hitGetWorkFlowDetail("get_template_details_new", "template_id");

        // Each branch restarts the same loader id, so the later request replaces the earlier one
        // and its response is the one parsed; with an empty type only the template request above
        // runs.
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
     * Method for registering Click listeners
     * @param view
     */
    private void setListeners(View view) {
        view.findViewById(R.id.tv_add_my_workflow).setOnClickListener(this);
    }

    /**
     * Method for initializing variables
     */
    private void initializeVaribales() {
        mActivity = (AppCompatActivity) getActivity();
        mWorkFlowConditionList = new ArrayList<MessagePreviewBean>();

        mWorkFlowDataTypeList = new ArrayList<String>();

        // Without arguments, the id and type keep their empty defaults.
        if (getArguments() != null) {
            mWorkFlowId = getArguments().getString("workflowId");
            mWorflowType = getArguments().getString("type");
        }

        // The toolbar gets a back icon only when the fragment sits inside WorkFlowFragment; other
        // parents keep their toolbar.
        if (getParentFragment() instanceof WorkFlowFragment)
            ((WorkFlowFragment) getParentFragment()).setToolbarIcon(R.drawable.ic_nutri_back, 0, getString(R.string.text_preview_program), true);
    }

    /**
     * Method for finding all views
     * @param view
     */
    private void findAllViews(View view) {
        pbLoading = view.findViewById(R.id.progressbar);
        tvCreatedBy = view.findViewById(R.id.tv_created_by);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUniversity = view.findViewById(R.id.tv_university);
        tvTime = view.findViewById(R.id.tv_time);
        tvMessage = view.findViewById(R.id.tv_workflow_message);
        llDataType = view.findViewById(R.id.ll_data_type);
        llFrequency = view.findViewById(R.id.ll_frequency);
        rvWorkFlowCondition = view.findViewById(R.id.rv_workflow);
        viewCondition = view.findViewById(R.id.view_condition);
        viewDataType = view.findViewById(R.id.view_data_type);
        // Tints the spinner white.
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Method for making hit for get workflow Detail
     */
    private void hitGetWorkFlowDetail(String method, String idKey) {

        // Does nothing when the fragment has no live activity; without a network it only shows a
        // toast.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                // Builds {"method": method, "params": {"user_id": stored user id, idKey:
                // mWorkFlowId}}; for a type "1" workflow "abc" that is method get_workflow_details
                // with params user_id and workflow_id "abc".
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", method);
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put(idKey, mWorkFlowId);
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    // onCreateLoader reads the target URL and the request string back out of this
                    // bundle.
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Registered on the activity's LoaderManager with this fragment as
                        // callbacks, so the result arrives in onLoadFinished under
                        // GET_WORKFLOW_DETAIL.
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_DETAIL, bundle, this);
                    }

                } catch (JSONException e) {
                    // The error is only logged and no request is started.
                    e.printStackTrace();
                }

            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Method for making hit for add to my workflow
     */
    private void hitAddToMyWOrkFlow() {

        // Same guards and request shape as hitGetWorkFlowDetail, but with a fixed method and the
        // template_id key, run under ADD_TO_MY_WORKFLOW.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {

                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "add_admin_created_workflow_new");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    // By now mWorkFlowId holds the id parsed from the detail response, if one
                    // arrived.
                    params.put("template_id", mWorkFlowId);
                    jsonobj.put("params", params);
                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getSupportLoaderManager().restartLoader(ADD_TO_MY_WORKFLOW, bundle, this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The spinner is shown when a loader is created and hidden in onLoadFinished.
        pbLoading.setVisibility(View.VISIBLE);
        // The request string defaults to empty if the bundle lacks it.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // A null response only hides the spinner; nothing else changes.
        pbLoading.setVisibility(View.GONE);
        if (data != null) {
            if (loader.getId() == GET_WORKFLOW_DETAIL) {
                getWorkFlowDetail(data);
            } else if (loader.getId() == ADD_TO_MY_WORKFLOW) {
                try {
                    // The stored count comes from workflow_counts; if that key is missing the
                    // error is logged and the back stack is still cleared.
                    App.putInt(App.PREF.WORKFLOW_COUNT, data.getInt("workflow_counts"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any parent other than WorkFlowFragment is treated as DashboardSelfHelpFragment;
                // either one is asked to clear its back stack with argument 0.
                if (getParentFragment() instanceof WorkFlowFragment)
                    ((WorkFlowFragment) getParentFragment()).clearFragmentBackStack(0);
                else
                    ((DashboardSelfHelpFragment) getParentFragment()).clearFragmentBackStack(0);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
        // Always reports the message as not handled.
        return false;
    }

    /**
     * Method for showing data of workflow
     * @param data
     */
    private void getWorkFlowDetail(JSONObject data) {

        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                // Nothing is shown unless success is 1.
                if (data.getInt("success") == 1) {
                    List<WorkFlowDetailsResponse> listWorkDetail = new ArrayList<WorkFlowDetailsResponse>();
                    JSONArray resultArray = data.getJSONArray("result");
                    if (resultArray != null && resultArray.length() > 0) {
                        // Only the first result entry is read, and it fills the header views.
                        for (int i = 0; i < 1; i++) {
                            JSONObject workFlowObject = resultArray.getJSONObject(i);
                            // Ids arrive as objects whose $oid field holds the string.
                            mWorkFlowId = workFlowObject.getJSONObject("_id").getString("$oid");

                            // getString throws when a key is absent, so the catch below would stop
                            // parsing and no list would be bound; an empty creator name hides both
                            // the label and the name.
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

                            if (workFlowObject.getString("created_at") != null && workFlowObject.getString("created_at").length() > 0) {
                                tvTime.setVisibility(View.VISIBLE);
                                // created_at is converted from UTC to local time by App before
                                // display.
                                tvTime.setText("Last update at " + App.getApp().getLocalDateFromUTCForSycing(workFlowObject.getString("created_at")));
                            } else {
                                tvTime.setVisibility(View.GONE);
                            }

                            // Saved even when empty, so the consent dialog shows the same text;
                            // the message view keeps its earlier text when the value is empty.
                            mConsentText = workFlowObject.getString("consent_text");
                            if (workFlowObject.getString("consent_text") != null && workFlowObject.getString("consent_text").length() > 0) {
                                tvMessage.setText(workFlowObject.getString("consent_text"));
                            }
                        }
                    }

                    // Each workflow_details entry becomes one WorkFlowDetailsResponse, and its
                    // triggers_details array becomes a TriggerDetailsResponse list; an entry with
                    // two triggers yields one response holding a list of two.
                    JSONArray workDetailsArray = data.getJSONArray("workflow_details");
                    if (workDetailsArray != null && workDetailsArray.length() > 0) {
                        for (int i = 0; i < workDetailsArray.length(); i++) {
                            WorkFlowDetailsResponse workFlowDetailsResponse = new WorkFlowDetailsResponse();
                            JSONObject workFlowObject = workDetailsArray.getJSONObject(i);
                            workFlowDetailsResponse.setId(workFlowObject.getJSONObject("_id").getString("$oid"));
                            workFlowDetailsResponse.setTrigger_name(workFlowObject.getString("trigger_name"));
                            workFlowDetailsResponse.setUniversity(workFlowObject.getString("university"));
                            workFlowDetailsResponse.setCreator_name(workFlowObject.getString("creator_name"));
                            workFlowDetailsResponse.setTrigger_operator(workFlowObject.getString("trigger_operator"));
                            workFlowDetailsResponse.setTrigger_action(workFlowObject.getString("trigger_action"));
                            workFlowDetailsResponse.setTrigger_message(workFlowObject.getString("trigger_message"));
                            workFlowDetailsResponse.setWorkflow_id(workFlowObject.getString("workflow_id"));
                            workFlowDetailsResponse.setTrigger_frequency(workFlowObject.getString("trigger_frequency"));
                            workFlowDetailsResponse.setWorkflow_days(workFlowObject.getString("workflow_days"));
                            workFlowDetailsResponse.setCategory_id(workFlowObject.getString("category_id"));
                            workFlowDetailsResponse.setSource_used(workFlowObject.getString("source_used"));
                            workFlowDetailsResponse.setDomain_id(workFlowObject.getString("domain_id"));
                            workFlowDetailsResponse.setCreated_at(workFlowObject.getString("created_at"));
                            workFlowDetailsResponse.setCategory(workFlowObject.getString("category"));
                            JSONArray triggerArray = workFlowObject.getJSONArray("triggers_details");
                            List<TriggerDetailsResponse> listTriggerDetails = new ArrayList<TriggerDetailsResponse>();
                            // An empty trigger array still gives the step an empty list rather
                            // than null.
                            if (triggerArray != null && triggerArray.length() > 0) {
                                for (int k = 0; k < triggerArray.length(); k++) {
                                    TriggerDetailsResponse triggerDetailsResponse = new TriggerDetailsResponse();
                                    JSONObject triggerObject = triggerArray.getJSONObject(k);
                                    triggerDetailsResponse.setId(triggerObject.getJSONObject("_id").getString("$oid"));
                                    triggerDetailsResponse.setVariable_source(triggerObject.getString("variable_source"));
                                    triggerDetailsResponse.setVariable_unit(triggerObject.getString("variable_unit"));
                                    triggerDetailsResponse.setData_variable_value(triggerObject.getString("data_variable_value"));
                                    triggerDetailsResponse.setTrigger_id(triggerObject.getJSONObject("trigger_id").getString("$oid"));
                                    triggerDetailsResponse.setData_type(triggerObject.getString("data_type"));
                                    triggerDetailsResponse.setData_variable_name(triggerObject.getString("data_variable_name"));
                                    triggerDetailsResponse.setData_operator(triggerObject.getString("data_operator"));
                                    triggerDetailsResponse.setDuration_type(triggerObject.getString("duration_type"));
                                    triggerDetailsResponse.setStart_time(triggerObject.getString("start_time"));
                                    triggerDetailsResponse.setEnd_time(triggerObject.getString("end_time"));
                                    triggerDetailsResponse.setCreated_at(triggerObject.getString("created_at"));
                                    triggerDetailsResponse.setPreview_message(triggerObject.getString("preview_message"));
                                    triggerDetailsResponse.setWorkflow_template_id(triggerObject.getString("workflow_template_id"));
                                    listTriggerDetails.add(triggerDetailsResponse);
                                }
                            }
                            workFlowDetailsResponse.setList(listTriggerDetails);
                            listWorkDetail.add(workFlowDetailsResponse);
                        }
                    }

                    // Bound even when no details came back, giving an empty list.
                    setAdapterToRecyclerView(listWorkDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method for setting adapter to recycler view
     * @param listWorkDetail
     */
    private void setAdapterToRecyclerView(List<WorkFlowDetailsResponse> listWorkDetail) {
        // Each response replaces any earlier layout manager and adapter with new ones.
        rvWorkFlowCondition.setLayoutManager(new LinearLayoutManager(mActivity));
        mWorkFlowConditionAdapter = new WorkFlowDetailAdapter(mActivity, listWorkDetail);
        rvWorkFlowCondition.setAdapter(mWorkFlowConditionAdapter);
    }

    /**
     * onClick of views
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_my_workflow:
                // Adding always goes through the consent dialog first.
                showConsentPopup();
                break;
            default:
                break;
        }
    }

    /**
     * show consent workflow popUp
     */
    public void showConsentPopup() {
        if (mActivity != null && !mActivity.isFinishing()) {

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // Inflated with no parent because setContentView gives the dialog ownership of the
            // view.
            final View v = inflater.inflate(R.layout.layout_consent_workflow_popup, null);
            final Dialog dialog = new Dialog(mActivity);

            // Not cancelable, so back presses and outside touches leave it open and only the two
            // buttons close it.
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

            // Continue sends the add request only when the box is ticked; otherwise the dialog
            // stays open and a toast asks for acceptance.
            v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

}
