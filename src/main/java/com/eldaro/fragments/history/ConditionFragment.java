/*
 * Shows the signed-in user's health conditions as a paged, pull-to-refresh list, and lets the user
 * open, edit or delete each one. Page requests and delete requests both go through NetworkLoader
 * callbacks on this fragment, keyed by loader id, and onLoadFinished sends each response either to
 * list parsing or to row removal. currentpage and totalpage are shared by refresh, load-more and
 * failure handling. rowid carries the row chosen for deletion from the button click, through the
 * confirm dialog, to the delete response. The adapter is created in onCreate, which runs before
 * onCreateView uses it.
 */
package com.eldaro.fragments.history;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.activities.Add_New_Condition;
import com.eldaro.activities.HistoryDescription;
import com.eldaro.adapters.HistoryAdapter;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ConditionList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, IMessenger, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

    private static final int SHOW_DIALOG = 1;
    /**
     * Request code for the add and edit screen; HistoryFragment matches this value to route the
     * result back to this fragment.
     */
    protected static final int ADD_NEW_COND_INTENT = 1003;
    private static final int DELETE_LOADER = 4245;
	private static final int GETCONDITION_LOADER = 148;
    private Button add_new_condition;
    private ProgressDialog pd;
    private HistoryAdapter mAdapter;

    public static ArrayList<HashMap<String, String>> cond_type_array = new ArrayList<HashMap<String, String>>();
    /**
     * Backing list shared with mAdapter: page 1 replaces its contents and later pages append to
     * it.
     */
    private ArrayList<ConditionList> conditionlists = new ArrayList<ConditionList>();
    PullAndLoadListView conditionListView ;

    /**
     * Index into conditionlists of the row awaiting delete confirmation, or -1 when no delete is
     * pending.
     */
    int rowid = -1;
    private SmoothProgressBar smoothProgressBar;
    /**
     * Set when a delete starts before the progress bar view exists.
     */
    private boolean showProgess = false;

    /**
     * The last page requested, starting at 1; totalpage comes from the "total" field of each page
     * response and bounds load-more.
     */
    int currentpage=1;
    int totalpage;

    // Shows a generic dialog built from the message data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    DialogFragment df = GenericDialog.newInstance(msg.getData());
                    if (getActivity() != null) {
                        // commitAllowingStateLoss lets the dialog be added even after the activity
                        // has saved its state, where a plain commit would throw; the null check
                        // skips it once the fragment is detached.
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
        // Inflate the layout for this fragment

        super.onViewCreated(this);
        View view = inflater.inflate(R.layout.fragment_immunization, container, false);
        View emptyView = view.findViewById(android.R.id.empty);
        conditionListView = view.findViewById(R.id.immunizationlist);
        smoothProgressBar = view.findViewById(R.id.google_now);
        add_new_condition = view.findViewById(R.id.add_new_immunization);
        add_new_condition.setOnClickListener(this);
        add_new_condition.setText(getString(R.string.add_new_condition));
        conditionListView.setOnLoadMoreListener(this);
        conditionListView.setOnRefreshListener(this);
        conditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the description screen with only the tapped condition's description text.
				ConditionList item=(ConditionList) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), HistoryDescription.class);
				intent.putExtra("description", item.getDescription());
				startActivity(intent);
			}
		});
        // mAdapter was created in onCreate, which runs before this method, so it is non-null here.
        conditionListView.setAdapter(mAdapter);
        conditionListView.getAdapter();
        conditionListView.setEmptyView(emptyView);
        mAdapter.setClick(this);

		applyTheme();

        // The cached first-page response is shown at once; a parse failure is only printed, and
        // the list keeps its current rows.
        try {
			setDataToList(new JSONObject(App.getString(App.PREF.CONDITIONS, "")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Puts the list into its refreshing state and triggers its refresh right after the cached
		// rows are shown.
		conditionListView.prepareForRefresh();
		conditionListView.onRefresh();
		
		return view;
    }
	
	private void applyTheme() {
		Theme theme = Theme.getInstance(getActivity());
		add_new_condition.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wraps conditionlists directly, so every change to that list appears after
        // notifyDataSetChanged.
        mAdapter = new HistoryAdapter(conditionlists, getActivity(), 3);

    }

    /**
     * Parses one page response into ConditionList rows. On page 1 the list is cleared first, so a
     * refresh replaces the rows; later pages append. getString throws for any missing key, and the
     * catch then stops parsing at that row while keeping the rows already added. Whatever happens,
     * the adapter is notified and both list spinners are stopped, including when data is null.
     */
    private void setDataToList(JSONObject data) {
        if (data!= null) {

            try {

                JSONArray jrr = data.getJSONArray("user_Conditions");
                
				// totalpage is updated from each response before any rows are read.
				totalpage=data.getInt("total");
				
                if(currentpage==1)
				conditionlists.clear();

                cond_type_array.clear();

                if (jrr != null) {
                    for (int i = 0; i < jrr.length(); i++) {
						JSONObject jobj = jrr.getJSONObject(i);
						ConditionList conditionList = new ConditionList();

						conditionList.setUser_condition_id(jobj
								.getString("user_condition_id"));
						conditionList.setUser_id(jobj
								.getString("user_id"));
						conditionList.setCondition_id(jobj
								.getString("condition_id"));
						conditionList.setSub_condition_id(jobj
								.getString("sub_condition_id"));
						conditionList.setOthers_condition(jobj
								.getString("others_condition"));
						conditionList.setCondition_status(jobj
								.getString("condition_status"));
						conditionList.setCommon_name(jobj
								.getString("common_name"));
						conditionList.setDescription(jobj
								.getString("description"));
						conditionList.setSub_condition_name(jobj
								.getString("sub_condition_name"));
						conditionList.setSub_description(jobj
								.getString("sub_description"));
						
                        conditionList.setConStatus(jobj.getString("conStatus"));

						conditionlists.add(conditionList);
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdapter.notifyDataSetChanged();
        
        conditionListView.onLoadMoreComplete();
        conditionListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

        if (id == DELETE_LOADER) {
            if (smoothProgressBar == null) {
                showProgess = true;
            } else {
                if (!smoothProgressBar.isShown()) {
                    smoothProgressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * A response counts as successful only when its "success" field equals "1", ignoring case; the
     * loader id then picks the action. A failed or null response goes to onConditionLoadFailed. A
     * failed response shows the server's "errstr" as a toast, and a missing response shows a
     * generic dialog through the handler. A missing "success" or "errstr" key throws
     * JSONException, which is only printed.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {


        try {

            if (smoothProgressBar != null) {
                smoothProgressBar.setVisibility(View.GONE);
            }

            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    switch (loader.getId()) {
                        case GETCONDITION_LOADER :
						// The raw first-page response is cached before parsing, so the next
						// onCreateView shows it straight away.
						if (currentpage == 1)
							App.putString(App.PREF.CONDITIONS, data.toString());
						setDataToList(data);
						break;
                        case DELETE_LOADER:
                            // rowid is checked so that a repeated delete response cannot remove a
                            // second row; it is reset to -1 after the removal.
                            if (rowid != -1) {
                                conditionlists.remove(rowid);
                                mAdapter.notifyDataSetChanged();
                                rowid = -1;
                                Toast.makeText(getActivity(), getString(R.string.condition_deleted), Toast.LENGTH_SHORT).show();
                            }
                            break;

                        default:
                            break;
                    }

                } else {
                    onConditionLoadFailed(loader);
                    Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
                }

            } else {
                onConditionLoadFailed(loader);
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.print(data);

    }

    /**
     * Only page loads need undoing. A failed page moves currentpage back, so the next load-more
     * asks for the same page again: if page 3 fails, currentpage drops to 2 and the next load-more
     * requests 3. Page 1 is never decremented. Both spinners are stopped so the list does not stay
     * in a loading state.
     */
    private void onConditionLoadFailed(Loader<JSONObject> loader) {
        if (loader.getId() == GETCONDITION_LOADER) {
            if (currentpage > 1) {
                currentpage--;
            }
            conditionListView.onLoadMoreComplete();
            conditionListView.onRefreshComplete();
        }
    }

    /**
     * id is an index into conditionlists, taken from rowid; the request sends that row's
     * condition_id with the stored user id. restartLoader discards any earlier delete loader, so
     * each confirmation sends a new request.
     */
    public void doDeleteClick(int id) {

        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("method", "updateconditonstatus");
            JSONObject params = new JSONObject();
            params.put("user_id", App.getString(App.PREF.USERID, ""));
            params.put("condition_id", conditionlists.get(id).getCondition_id());

            jsonobj.put("params", params);

            Bundle bundle = new Bundle();
            bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY);
            bundle.putString("json_req_str", jsonobj.toString());

            getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the getuserconditions request for one page, with the page number sent as a string,
     * and restarts GETCONDITION_LOADER so the new page replaces any request still running under
     * that id.
     */
    private void getConditionData(int pageno) {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "getuserconditions");
			JSONObject params = new JSONObject();
			params.put("user_id", App.getString(App.PREF.USERID, ""));
			params.put("page", ""+pageno);
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.HISTORY);
			bundle.putString("json_req_str", jsonobj.toString());
			

			getActivity().getSupportLoaderManager().restartLoader(GETCONDITION_LOADER, bundle, this);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful return from the add or edit screen reloads from page 1, which replaces
		// the whole list.
		if(resultCode==Activity.RESULT_OK)
		{
			currentpage=1;
			getConditionData(1);
		}
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.add_new_immunization:

                Intent intent = new Intent(getActivity(), Add_New_Condition.class);
                // Started from the parent fragment so the result reaches HistoryFragment, which
                // forwards it back here by request code.
                getParentFragment().startActivityForResult(intent, ADD_NEW_COND_INTENT);
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onButtonClick1(int id, Bundle data) {
        ConditionList item = (ConditionList) mAdapter.getItem(id);

        Intent intent = new Intent(getActivity(), Add_New_Condition.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        // The selected row is passed with "is_editable" set to "true", reusing the add screen and
        // the same request code.
        bundle.putString("is_editable", "true");
        intent.putExtras(bundle);
        getParentFragment().startActivityForResult(intent, ADD_NEW_COND_INTENT);
        return false;
    }

    @Override
    public boolean onButtonClick2(int id, Bundle data) {

        Bundle bundle = GenericDialog.createBundle(
                getString(R.string.popup_title),
                getString(R.string.delete_dialog),
                true,
                "Yes",
                true,
                "No",
                true, this);

        DialogFragment df = GenericDialog.newInstance(bundle);
        df.show(getChildFragmentManager().beginTransaction(), "Msg");

        // The row is remembered here and deleted only when onMessage later receives id 1.
        rowid = id;
        return false;
    }

    @Override
    public boolean onButtonClick3(int id, Bundle data) {

        return false;
    }

    @Override
    public boolean onMessage(int id, Bundle bundle, int i, String s, Object o) {
        // Message id 1 starts the delete of the row stored in rowid; other ids are ignored.
        switch (id) {
            case 1:
                doDeleteClick(rowid);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onLoadMore() {
    	
    	// The page is advanced before the bound check. With totalpage 3, a load-more from page 2
    	// requests page 3. From page 3 it moves to 4, which exceeds 3, so it only stops the
    	// load-more spinner.
    	currentpage=currentpage+1;
    	if(currentpage<=totalpage)
    	{
    		getConditionData(currentpage);
    	}
    	else
    	{
    		conditionListView.onLoadMoreComplete();
    	}
    	
    }

    @Override
    public void onRefresh() {
    	// A refresh always restarts at page 1, so setDataToList clears the list before adding
    	// rows.
    	currentpage=1;
    	getConditionData(1);
    }

   
}
