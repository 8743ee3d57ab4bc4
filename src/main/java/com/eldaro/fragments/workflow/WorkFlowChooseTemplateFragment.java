/*
 * Shows a pickable list of template categories above a paged list of workflow templates, and opens
 * a template's details when one is tapped. onCreateView builds fresh lists, wires the views and
 * adapters, then starts two network loaders at once: one for the categories and one for page 1 of
 * the templates. Both loaders report to onLoadFinished, which routes by loader id to the matching
 * parser. pageCount and mCanLoadMore are shared by the scroll listener, the request builder and
 * the loader callback, so together they set which page is asked for next. Picking a category
 * resets paging to page 1 and reloads the templates.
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
import com.eldaro.fragments.DashboardSelfHelpFragment;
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
 * Acts as its own loader callback for both requests and as the click listener for the category
 * header, and holds a main-thread handler for dialogs.
 */
public class WorkFlowChooseTemplateFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger, View.OnClickListener {
    private RecyclerView rvWorkFlowTemplate;
    private TextView tvWorkFlowTemplate, tvNoWorkFlow, tvHint, tvRecommended;
    private ArrayList<FitnessVariableBean> mTemplateCategoryList;
    private ArrayList<WorkFlowListBean> mWorkFlowTemplateList;
    private WorkFlowChooseConditionTimeAdapter mTemplateCategoryAdapter;
    private boolean isTemplateCategoryOpened = false, isTemplateCategorySelected = false;
    private Activity mActivity;
    private ExpandableHeightListView lvTemplateCategory;
    private ImageView ivWorkFlowTemplate;
    private static final int SHOW_DIALOG = 1;
    private WorkFlowListAdapter mWorkFlowAdapter;
    /**
     * Category id sent as cate_id with every template request; set by the int constructor and
     * replaced when a category is picked.
     */
    private String mTemplateCategorySelectedId = "";
    /**
     * pageCount is the 1-based page to request next, and totalPage comes from each successful
     * template response; the other three are scratch values for the scroll check.
     */
    private int pageCount, totalItemCount, visibleItemCount, firstVisibleItemPosition, totalPage;
    private boolean mCanLoadMore = true;
    /**
     * Loader ids, which onCreateLoader and onLoadFinished use to tell the category request from
     * the template request.
     */
    private static final int GET_TEMPLATE_CATEGORY = 101, GET_WORKFLOW_TEMPLATE = 102;
    private LinearLayoutManager mLinearLayoutManager;
    private View viewWorkFlowTemplate, viewRecommended;
    private ProgressBar pbLoading;

    public WorkFlowChooseTemplateFragment() {
    }

    @SuppressLint("ValidFragment")
    public WorkFlowChooseTemplateFragment(int categoryId) {
        // The int is kept as its decimal string, so 7 becomes "7" in the request's cate_id.
        mTemplateCategorySelectedId = String.valueOf(categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment to BaseFragment before any view work.
        super.onViewCreated(WorkFlowChooseTemplateFragment.this);
        View view = inflater.inflate(R.layout.fragment_work_flow_choose_template, container, false);
        // The order matters: lists and mActivity must exist before the adapters wrap them, and the
        // views must be found before listeners and adapters are attached to them.
        initializeVaribales();
        findAllViews(view);
        setListeners(view);
        setAdapterToRecyclerView();
        // Both requests go out together under different loader ids, so neither waits for the other
        // and they may finish in either order.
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
                // Only downward scrolls can trigger a load; upward scrolls and layout passes with
                // dy of zero are ignored.
                if (dy > 0) {
                    visibleItemCount = mLinearLayoutManager.getChildCount();
                    totalItemCount = mLinearLayoutManager.getItemCount();
                    firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // mCanLoadMore is true when no page request is pending; it is cleared before a
                    // request and set back in onLoadFinished, so each stretch of scrolling at the
                    // bottom sends only one page request.
                    if (mCanLoadMore) {
                        // True once the last item is on screen. For example, 5 visible children
                        // starting at position 15 of 20 items gives 20 >= 20, so the next page is
                        // requested.
                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                            // findFirstVisibleItemPosition returns a negative value when no item
                            // is laid out, which blocks the request here.
                            if (firstVisibleItemPosition >= 0 && pageCount <= totalPage) {
                                pageCount++;
                                mCanLoadMore = false;
                                hitGetWorkFlowTemplate(mTemplateCategorySelectedId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates new, empty lists on each view creation, so a recreated view starts from page 1 with
     * no leftover rows.
     */
    private void initializeVaribales() {
        pageCount = 1;
        // The cast expects an AppCompatActivity host and throws ClassCastException for any other
        // kind of activity.
        mActivity = (AppCompatActivity) getActivity();
        mTemplateCategoryList = new ArrayList<FitnessVariableBean>();
        mWorkFlowTemplateList = new ArrayList<WorkFlowListBean>();
        if (mActivity != null && !mActivity.isFinishing()) {
            // The toolbar title and back icon are set only under a WorkFlowFragment parent; other
            // parents keep their own toolbar.
            if (getParentFragment() instanceof WorkFlowFragment) {
                ((WorkFlowFragment) getParentFragment()).setToolbarIcon(R.drawable.ic_nutri_back, 0, mActivity.getResources().getString(R.string.text_choose_template), true);
            }
        }
    }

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
        // Tints the loading spinner's drawable through a white multiply filter.
        pbLoading.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        lvTemplateCategory.setExpanded(true);
    }

    /**
     * <h1>hitGetTemplateCategory</h1>
     * <p>
     * Method is used to request the list of template categories.
     */
    private void hitGetTemplateCategory() {
        // Does nothing when detached or finishing, so no request and no toast are made then.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "get_admin_template_category");

                    JSONObject params = new JSONObject();
                    // The stored user id is sent with the request, or an empty string when none is
                    // saved.
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    jsonobj.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // restartLoader drops any running category load under the same id and
                        // starts over with this bundle.
                        getLoaderManager().restartLoader(GET_TEMPLATE_CATEGORY, bundle, this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // With no network, the category list stays empty and the dropdown gets no adapter.
                Toast.makeText(mActivity, R.string.connection_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the template request for the given category and the current pageCount; callers must
     * set pageCount first, to 1 for a fresh list or one higher for the next page.
     */
    private void hitGetWorkFlowTemplate(String categoryId) {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (ConstantUtil.isNetworkAvailable(mActivity)) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("method", "get_admin_template_new");

                    JSONObject params = new JSONObject();
                    params.put("user_id", App.getString(App.PREF.USERID, ""));
                    params.put("cate_id", categoryId);
                    // The page number is sent as a string, such as "2".
                    params.put("page", "" + pageCount);
                    jsonobj.put("params", params);

                    Bundle bundle = new Bundle();
                    bundle.putString(WebUtils.URL_PARAM, WebUtils.QUANTEXTUALSELF);
                    bundle.putString("json_req_str", jsonobj.toString());
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // Restarting under one id means a newer page or category request replaces
                        // any template load still running.
                        getLoaderManager().restartLoader(GET_WORKFLOW_TEMPLATE, bundle, this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A scroll-triggered page request is undone so that scrolling can ask again.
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
        // The spinner appears for the category load and for page 1 only, so later pages load under
        // the list without covering it.
        if (pageCount == 1 || id != GET_WORKFLOW_TEMPLATE)
            pbLoading.setVisibility(View.VISIBLE);
        // Both requests use the same loader class; only the URL and JSON body from the bundle
        // differ.
        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str", ""), 1);
    }

    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Either loader hides the spinner, so while both first loads run, the first to finish
        // hides it.
        pbLoading.setVisibility(View.GONE);
        // This is reset even when data is null, so a failed page re-enables the next scroll
        // request. pageCount is stepped back for a failed page, so that request asks for the
        // failed page again.
        mCanLoadMore = true;
        if (data != null) {
            // Ids are checked explicitly, so a response from any other loader id is ignored.
            if (loader.getId() == GET_TEMPLATE_CATEGORY) {
                getTemplateCategoryData(data);
            } else if (loader.getId() == GET_WORKFLOW_TEMPLATE) {
                getWorkFlowListData(data);
            }
        } else if (loader.getId() == GET_WORKFLOW_TEMPLATE && pageCount > 1) {
            pageCount--;
        }
    }

    /**
     * Nothing is released here; the lists stay owned by this fragment.
     */
    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    @Override
    public boolean onMessage(int id, Bundle data, int intArg, String strArg, Object obj) {
        return false;
    }

    /**
     * <h>getTemplateCategoryData</>
     * Method is used to parse the template category data and add it to the list
     */
    private void getTemplateCategoryData(JSONObject data) {
        try {
            // A missing success key or a non-1 value adds no categories, and a JSONException from
            // a missing key is only logged.
            if (data.getInt("success") == 1) {
                JSONArray categoryArray = data.getJSONArray("category_list");
                if (categoryArray != null && categoryArray.length() > 0) {
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryObject = categoryArray.getJSONObject(i);
                        FitnessVariableBean categoryBean = new FitnessVariableBean();
                        categoryBean.setId(categoryObject.getString("id"));
                        categoryBean.setName(categoryObject.getString("name"));
                        categoryBean.setSelected(false);
                        mTemplateCategoryList.add(categoryBean);
                    }
                }
                if (mTemplateCategoryList != null && mTemplateCategoryList.size() > 0) {
                    // The dropdown adapter is built only after the first successful parse, so the
                    // header toggles an empty list until then.
                    setAdapterToListView();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one page of templates into the shared list the recycler adapter shows, replacing the
     * list on page 1 and appending on later pages.
     */
    private void getWorkFlowListData(JSONObject data) {
        try {
            if (data.getInt("success") == 1) {
                // total_page is read before the rows, so a response without it throws and adds
                // nothing from this page.
                totalPage = data.getInt("total_page");

                if (pageCount == 1) {
                    // Clearing on page 1 lets a new category or a first load replace the old rows
                    // instead of adding to them.
                    mWorkFlowTemplateList.clear();
                }
                JSONArray workflowArray = data.getJSONArray("result");
                if (workflowArray != null && workflowArray.length() > 0) {
                    for (int i = 0; i < workflowArray.length(); i++) {
                        JSONObject workFlowObject = workflowArray.getJSONObject(i);
                        WorkFlowListBean workFlowListBean = new WorkFlowListBean();
                        // The id is nested, read from the _id object's $oid string.
                        workFlowListBean.setWorkFlowId(workFlowObject.getJSONObject("_id").getString("$oid"));
                        workFlowListBean.setWorkFlowName(workFlowObject.getString("workflow_name"));
                        workFlowListBean.setUserName(workFlowObject.getString("creator_name"));
                        workFlowListBean.setCategory(workFlowObject.getString("category"));
                        workFlowListBean.setUniversity(workFlowObject.getString("university"));
                        workFlowListBean.setMessage(workFlowObject.getString("consent_text"));
                        // If a later entry lacks a key, the entries before it stay in the list and
                        // the rest of the page is dropped.
                        mWorkFlowTemplateList.add(workFlowListBean);
                    }
                }

                // In both branches the adapter is refreshed and the recommended header and divider
                // are hidden; only the no-workflow text differs, shown when the list is empty.
                if (mWorkFlowTemplateList != null && mWorkFlowTemplateList.size() > 0) {
                    mWorkFlowAdapter.notifyDataSetChanged();
                    tvNoWorkFlow.setVisibility(View.GONE);
                    tvRecommended.setVisibility(View.GONE);
                    viewRecommended.setVisibility(View.GONE);
                } else {
                    mWorkFlowAdapter.notifyDataSetChanged();
                    tvNoWorkFlow.setVisibility(View.VISIBLE);
                    tvRecommended.setVisibility(View.GONE);
                    viewRecommended.setVisibility(View.GONE);
                }
            } else if (pageCount > 1) {
                pageCount--;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Refreshing here shows any rows added before the parse failed; unlike the non-success
            // case, pageCount is not rolled back.
            mWorkFlowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * <h>setAdapterToListView</>
     * Method is used to set adapter to listview & setoncliclistner . on list item
     */
    private void setAdapterToListView() {
        mTemplateCategoryAdapter = new WorkFlowChooseConditionTimeAdapter(mActivity, mTemplateCategoryList);
        lvTemplateCategory.setAdapter(mTemplateCategoryAdapter);
        lvTemplateCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvHint.setVisibility(View.GONE);
                // Reset before the request so the response clears the old category's rows instead
                // of appending page 1 to them.
                pageCount = 1;
                mTemplateCategorySelectedId = mTemplateCategoryList.get(position).getId();
                tvWorkFlowTemplate.setText(mTemplateCategoryList.get(position).getName());
                // Closing the dropdown here also clears the open flag, so the next header tap
                // opens it again.
                isTemplateCategoryOpened = false;
                lvTemplateCategory.setVisibility(View.GONE);
                viewWorkFlowTemplate.setVisibility(View.GONE);
                ivWorkFlowTemplate.setImageResource(R.drawable.ic_down_arrow);
                hitGetWorkFlowTemplate(mTemplateCategorySelectedId);
                // Marks just the tapped position selected and clears every other, so at most one
                // category shows as selected.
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

    private void setAdapterToRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        rvWorkFlowTemplate.setLayoutManager(mLinearLayoutManager);
        // The adapter holds the same list that getWorkFlowListData fills, so notifyDataSetChanged
        // alone shows new rows.
        mWorkFlowAdapter = new WorkFlowListAdapter(mActivity, this, mWorkFlowTemplateList, new RecyclerViewClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                Bundle bundle = new Bundle();
                // The tapped position indexes the shared list, so it must match what the adapter
                // currently shows.
                bundle.putString("workflowId", mWorkFlowTemplateList.get(position).getWorkFlowId());
                bundle.putString("workflowName", mWorkFlowTemplateList.get(position).getWorkFlowName());
                // The details fragment gets the template's id and name, with type set to "2".
                bundle.putString("type", "2");
                WorkFlowDetailsFragment workFlowDetailsFragment = new WorkFlowDetailsFragment();
                workFlowDetailsFragment.setArguments(bundle);
                // Opening goes through whichever known parent hosts this fragment; under any other
                // parent the tap does nothing.
                if (getParentFragment() instanceof WorkFlowFragment) {
                    ((WorkFlowFragment) getParentFragment()).openFragment(workFlowDetailsFragment);
                } else if (getParentFragment() instanceof DashboardSelfHelpFragment) {
                    ((DashboardSelfHelpFragment) getParentFragment()).openFragment(workFlowDetailsFragment);
                }
            }
        }, false);
        rvWorkFlowTemplate.setAdapter(mWorkFlowAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_template: {
                // Toggles the category dropdown with its divider and swaps the arrow icon to match
                // the open flag.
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
            }
            break;
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG: {
                    // The dialog is built from the message's bundle, so whoever sends SHOW_DIALOG
                    // must put the dialog's data there.
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, at the cost of the dialog being lost if that state
                        // is restored.
                        getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
                    }
                }
                break;

                default:
                    // Other message codes get the base Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    };
}
