/*
 * Shows a dropdown of template categories and a paged, endlessly scrolling list of workflow
 * templates fetched from the server, and opens a template's details when it is tapped.
 * onCreateView sets up state, views, listeners and the list adapter. It then starts two requests:
 * one for the categories, and one for the first page of templates for the current category id.
 * Both requests go through restartLoader on the activity's LoaderManager under separate ids, and
 * onLoadFinished sends each JSON result by loader id to a parser that fills a shared list and
 * refreshes its adapter. pageCount, totalPage and mCanLoadMore are shared by the scroll listener,
 * the template request and the template parser to drive paging, and picking a category resets
 * pageCount to 1 so the next response replaces the list.
 */
package com.eldaro.fragments.workflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.FitnessVariableBean;
import com.eldaro.Bean.WorkFlowListBean;
import com.eldaro.R;
import com.eldaro.adapters.WorkFlowChooseConditionTimeAdapter;
import com.eldaro.adapters.WorkFlowListAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.ExpandableHeightListView;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for choose template when creating a workflow.
 */
public class WorkFlowChooseTemplateFragmentV2 extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {

    /**
     * Loader ids that onCreateLoader and onLoadFinished branch on, so the two values must stay
     * distinct.
     */
    private static final int GET_TEMPLATE_CATEGORY = 101;
    private static final int GET_WORKFLOW_TEMPLATE = 102;
    private RecyclerView rvWorkFlowTemplate;
    private ExpandableHeightListView lvTemplateCategory;
    private TextView tvWorkFlowTemplate;
    private TextView tvNoWorkFlow;
    private TextView tvRecommended;
    private ProgressBar pbLoading;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Snapshot of the layout manager's counts, refreshed and read only inside the scroll listener.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItemPosition;
    private TextView tvHint;

    private ArrayList<FitnessVariableBean> mTemplateCategoryList;
    private ArrayList<WorkFlowListBean> mWorkFlowTemplateList;
    private WorkFlowChooseConditionTimeAdapter mTemplateCategoryAdapter;
    private WorkFlowListAdapter mWorkFlowAdapter;
    private Activity mActivity;
    private ImageView ivWorkFlowTemplate;
    private View viewWorkFlowTemplate, viewRecommended;

    /**
     * True while the category dropdown is shown; the header click toggles it and picking a
     * category clears it.
     */
    private boolean isTemplateCategoryOpened = false;
    @SuppressWarnings("unused")
    private boolean isTemplateCategorySelected = false;
    /**
     * Sent as cate_id with every template request; empty unless a category id was passed to the
     * constructor or picked from the list.
     */
    private String mTemplateCategorySelectedId = "";
    /**
     * pageCount is the 1-based page to request next, and totalPage is the total_page of the latest
     * successful template response, which stays 0 until one arrives.
     */
    private int pageCount, totalPage;
    private boolean mCanLoadMore = true;

    /**
     * Message code that makes the handler below show a GenericDialog.
     */
    private static final int SHOW_DIALOG = 1;

    /**
     * Shows a generic dialog built from the message data
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the
                        // activity's state was saved, where commit would throw
                        // IllegalStateException; the message is dropped if the fragment is
                        // detached.
                        getActivity().getSupportFragmentManager()
                                .beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public WorkFlowChooseTemplateFragmentV2() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public WorkFlowChooseTemplateFragmentV2(int categoryId) {
        // Kept as a string because it is sent unchanged as cate_id in the first template request.
        this.mTemplateCategorySelectedId = String.valueOf(categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(WorkFlowChooseTemplateFragmentV2.this);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_work_flow_choose_template, container, false);

        // The order matters: mActivity and the lists must be set before the views and adapters use
        // them, and the request methods do nothing while mActivity is null.
        initializeVaribales();

        findAllViews(view);

        setListeners(view);

        // The recycler adapter must exist before any template response arrives, because
        // getWorkFlowListData calls notifyDataSetChanged on it.
        setAdapterToRecyclerView();

        // Both requests start back to back, and their different loader ids keep one from replacing
        // the other.
        hitGetTemplateCategory();

        hitGetWorkFlowTemplate(mTemplateCategorySelectedId);

        return view;
    }

    private void setListeners(View view) {
        view.findViewById(R.id.ll_template).setOnClickListener(this);

        rvWorkFlowTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can trigger a load; upward scrolls and
                // layout passes with dy 0 are ignored.
                if (0 < dy) {
                    // Recycle view scrolling downwards...
                    // this if statement detects when user reaches the end of recycler view.
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

                    // mCanLoadMore is cleared before a page request and set back only in
                    // onLoadFinished. This lets at most one scroll-triggered page request run at a
                    // time.
                    if (mCanLoadMore) {
                        // Example: 5 children visible from position 15 of 20 items gives 15 + 5 >=
                        // 20, so the next page is requested. A position of -1 (NO_POSITION, for
                        // example on an empty list) is excluded, and pageCount is compared with
                        // totalPage before it is incremented.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                                && firstVisibleItemPosition >= 0 && pageCount <= totalPage) {
                            pageCount++;
                            mCanLoadMore = false;
                            hitGetWorkFlowTemplate(mTemplateCategorySelectedId);
                        }
                    }
                }
            }
        });
    }

    /**
     * It is used to initialize member variables
     */
    private void initializeVaribales() {
        pageCount = 1;
        // Stays null when the fragment is not attached; every request method checks for this
        // before doing anything.
        mActivity = (AppCompatActivity) getActivity();
        mTemplateCategoryList = new ArrayList<>();
        mWorkFlowTemplateList = new ArrayList<>();
        // The toolbar is changed only when this fragment is hosted inside a WorkFlowFragment.
        if (mActivity != null && !mActivity.isFinishing() && this.getParentFragment() instanceof WorkFlowFragment) {
            ((WorkFlowFragment) this.getParentFragment()).setToolbarIcon(R.drawable.ic_nutri_back, 0, mActivity.getResources().getString(R.string.text_choose_template), true);
        }
    }

    /**
     * It is used to initialize the views
     *
     * @param view inflated fragment layout
     */
    private void findAllViews(View view) {
        pbLoading = view.findViewById(R.id.progressbar);
        lvTemplateCategory = view.findViewById(R.id.lv_template_category);
        rvWorkFlowTemplate = view.findViewById(R.id.rv_workflow_template);
        viewWorkFlowTemplate = view.findViewById(R.id.view_lv_template);
        viewRecommended = view.findViewById(R.id.view_temlate_rv);
        tvWorkFlowTemplate = view.findViewById(R.id.tv_template);
        tvNoWorkFlow = view.findViewById(R.id.tv_no_workflow);
        tvRecommended = view.findViewById(R.id.tv_recommended);
        ivWorkFlowTemplate = view.findViewById(R.id.iv_choose_template);
        tvHint = view.findViewById(R.id.tv_hint);

        // Tints the spinner white with a multiply filter on its indeterminate drawable.
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        lvTemplateCategory.setExpanded(true);
    }

    /**
     * hit get template category
     */
    @SuppressWarnings("unused")
    private void hitGetTemplateCategory() {
        // hiting the webservice for getting template categories
        if (mActivity != null && !mActivity.isFinishing()) {
            // The request is a JSON body of method plus params, stored as a string in the bundle
            // next to the URL key; onCreateLoader reads both back.
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "get_admin_template_category");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    jsonobj.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // restartLoader discards any existing loader with this id, so a new
                        // request replaces one that is still in flight.
                        getActivity().getSupportLoaderManager().restartLoader(GET_TEMPLATE_CATEGORY, bundle, this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * used to get workflow template from server
     *
     * @param categoryId category id
     */
    private void hitGetWorkFlowTemplate(String categoryId) {
        // hiting the webservice for getting workflow templates
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "get_admin_template_new");
                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("cate_id", categoryId);
                    // The page number is sent as a string, not as a JSON number.
                    params.put("page", "" + pageCount);
                    jsonobj.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Every template page and every category share one loader id, so a newer
                        // request replaces an older one; only the newest result reaches
                        // onLoadFinished.
                        getActivity().getSupportLoaderManager().restartLoader(GET_WORKFLOW_TEMPLATE, bundle, this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Without a network, a toast is shown. A scroll-triggered page request is undone so
                // that scrolling can request the same page again later.
                if (!mCanLoadMore && pageCount > 1) {
                    pageCount--;
                    mCanLoadMore = true;
                }
                Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The spinner is shown for category requests and for the first template page; later pages
        // load without it.
        if (pageCount == 1 || id != GET_WORKFLOW_TEMPLATE)
            pbLoading.setVisibility(View.VISIBLE);
        // The URL and request string stored in the bundle by the request methods are handed to the
        // loader.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Any finished load, including a category load or a null result, hides the spinner and
        // re-enables paging.
        pbLoading.setVisibility(View.GONE);
        mCanLoadMore = true;
        // A null result changes nothing else: the lists and the empty-state views keep their
        // previous state.
        if (data != null) {
            if (loader.getId() == GET_TEMPLATE_CATEGORY) {
                getTemplateCategoryData(data);
            } else if (loader.getId() == GET_WORKFLOW_TEMPLATE) {
                getWorkFlowListData(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int msgType, Bundle data, int intData, String stringData, Object objData) {
        return false;
    }

    /**
     * used to get workflow template category list
     *
     * @param data response data
     */
    private void getTemplateCategoryData(JSONObject data) {
        try {
            // A response without success == 1 is ignored; a missing key makes getInt throw, and
            // the catch below only prints the stack trace.
            if (data.getInt("success") == 1) {
                JSONArray categoryArray = data.getJSONArray("category_list");
                if (categoryArray != null && categoryArray.length() > 0) {
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryObject = categoryArray.getJSONObject(i);
                        FitnessVariableBean categoryBean = new FitnessVariableBean();
                        categoryBean.setId(categoryObject.getString("id"));
                        categoryBean.setName(categoryObject.getString("name"));
                        categoryBean.setSelected(false);
                        // Categories are appended and the list is never cleared, so each call adds
                        // to what is already there.
                        mTemplateCategoryList.add(categoryBean);
                    }
                }
                // A new adapter is built over the whole list each time the list is non-empty.
                if (mTemplateCategoryList != null && mTemplateCategoryList.size() > 0)
                    setAdapterToListView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * used to get workflow list
     *
     * @param data response data
     */
    private void getWorkFlowListData(JSONObject data) {
        try {
            if (data.getInt("success") == 1) {
                // totalPage is refreshed from every successful response and bounds the
                // scroll-triggered paging.
                totalPage = data.getInt("total_page");
                // Page 1 replaces the list (the first load or a newly picked category); later
                // pages append to it.
                if (pageCount == 1)
                    mWorkFlowTemplateList.clear();
                JSONArray workflowArray = data.getJSONArray("result");

                if (workflowArray != null && workflowArray.length() > 0) {
                    for (int i = 0; i < workflowArray.length(); i++) {
                        JSONObject workFlowObject = workflowArray.getJSONObject(i);
                        WorkFlowListBean workFlowListBean = new WorkFlowListBean();
                        // The id comes from the nested "_id" object's "$oid" field. Any missing
                        // key throws: the items parsed so far stay in the list, but the adapter
                        // and the empty-state views are not updated.
                        workFlowListBean.setWorkFlowId(workFlowObject.getJSONObject("_id").getString("$oid"));
                        workFlowListBean.setWorkFlowName(workFlowObject.getString("trigger_name"));
                        workFlowListBean.setUserName(workFlowObject.getString("creator_name"));
                        workFlowListBean.setCategory(workFlowObject.getString("category"));
                        workFlowListBean.setUniversity(workFlowObject.getString("university"));
                        workFlowListBean.setMessage(workFlowObject.getString("trigger_message"));
                        mWorkFlowTemplateList.add(workFlowListBean);
                    }
                }

                // The adapter wraps this same list instance, which is never reassigned, so
                // notifyDataSetChanged is enough to show the new rows.
                if (mWorkFlowTemplateList != null && mWorkFlowTemplateList.size() > 0) {
                    mWorkFlowAdapter.notifyDataSetChanged();
                    tvNoWorkFlow.setVisibility(View.GONE);
                    tvRecommended.setVisibility(View.VISIBLE);
                    viewRecommended.setVisibility(View.VISIBLE);
                } else {
                    // With no templates at all, the "no workflow" text replaces the recommended
                    // header and its divider.
                    tvNoWorkFlow.setVisibility(View.VISIBLE);
                    tvRecommended.setVisibility(View.GONE);
                    viewRecommended.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * It is used to show template category list
     */
    private void setAdapterToListView() {
        mTemplateCategoryAdapter = new WorkFlowChooseConditionTimeAdapter(mActivity, mTemplateCategoryList);
        lvTemplateCategory.setAdapter(mTemplateCategoryAdapter);
        lvTemplateCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pageCount goes back to 1 so the response clears the list rather than appending;
                // mCanLoadMore is left unchanged.
                tvHint.setVisibility(View.GONE);
                pageCount = 1;
                mTemplateCategorySelectedId = mTemplateCategoryList.get(position).getId();
                tvWorkFlowTemplate.setText(mTemplateCategoryList.get(position).getName());
                // Collapses the dropdown the same way as the closed branch in onClick, so
                // isTemplateCategoryOpened stays in step with what is shown.
                isTemplateCategoryOpened = false;
                lvTemplateCategory.setVisibility(View.GONE);
                viewWorkFlowTemplate.setVisibility(View.GONE);
                ivWorkFlowTemplate.setImageResource(R.drawable.ic_down_arrow);
                // The request is started before the selection flags are updated; the loader
                // delivers its result later.
                hitGetWorkFlowTemplate(mTemplateCategorySelectedId);
                // Leaves exactly one category marked selected (the tapped one) before the adapter
                // redraws.
                for (int i = 0; i < mTemplateCategoryList.size(); i++) {
                    if (i == position) {
                        mTemplateCategoryList.get(i).setSelected(true);
                    } else {
                        mTemplateCategoryList.get(i).setSelected(false);
                    }
                }
                mTemplateCategoryAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * It is used to show workflow lists
     */
    private void setAdapterToRecyclerView() {
        // Stored in a field because the scroll listener reads its child count, item count and
        // first visible position.
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowTemplate.setLayoutManager(mLinearLayoutManager);

        mWorkFlowAdapter = new WorkFlowListAdapter(mActivity, this, mWorkFlowTemplateList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                Bundle bundle = new Bundle();
                // The tapped row's id and name are read from the shared list at the adapter
                // position.
                bundle.putString("workflowId", mWorkFlowTemplateList.get(position).getWorkFlowId());
                bundle.putString("workflowName", mWorkFlowTemplateList.get(position).getWorkFlowName());
                bundle.putString("type", "2");
                WorkFlowDetailsFragment workFlowDetailsFragment = new WorkFlowDetailsFragment();
                workFlowDetailsFragment.setArguments(bundle);
                // The details fragment opens only when the parent is a WorkFlowFragment; otherwise
                // the tap does nothing.
                if (getParentFragment() instanceof WorkFlowFragment) {
                    ((WorkFlowFragment) getParentFragment()).openFragment(workFlowDetailsFragment);
                }
            }
        }, false);
        rvWorkFlowTemplate.setAdapter(mWorkFlowAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_template:
                // Toggles the category dropdown and its divider between shown and hidden, and
                // swaps the arrow icon to match the new state.
                if (isTemplateCategoryOpened) {
                    isTemplateCategoryOpened = false;
                    lvTemplateCategory.setVisibility(View.GONE);
                    viewWorkFlowTemplate.setVisibility(View.GONE);
                    ivWorkFlowTemplate.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    isTemplateCategoryOpened = true;
                    lvTemplateCategory.setVisibility(View.VISIBLE);
                    viewWorkFlowTemplate.setVisibility(View.VISIBLE);
                    ivWorkFlowTemplate.setImageResource(R.drawable.ic_createflow_fitbit_uparrow);
                }
                break;
        }
    }
}
