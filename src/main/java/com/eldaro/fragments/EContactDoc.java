/*
 * Shows a paged list of contacts fetched through a NetworkLoader, and lets the user open a contact
 * read-only, edit it, add one in AddNewContact, or delete one after a confirmation dialog.
 * Building the view starts a refresh, which leads to loadContactPage(1). The GETECONTACT_LOADER
 * result reaches onLoadFinished and then setDataToList, which fills eContactarray in place behind
 * the adapter. A delete first stores the contact id in onButtonClick2; the dialog's answer in
 * onMessage sends DELETE_LOADER, and its result removes the row. currentpage and totalpage are
 * shared by the refresh, load-more and failure paths.
 */
package com.eldaro.fragments;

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
import com.eldaro.activities.AddNewContact;
import com.eldaro.adapters.EcontactAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ContactList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link EContactDoc#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EContactDoc extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, IMessenger, PullAndLoadListView.OnLoadMoreListener,
		PullToRefreshListView.OnRefreshListener {
	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Message code handled by the handler below; onLoadFinished posts it when the loader returns
	 * no data at all.
	 */
	private static final int SHOW_DIALOG = 1;

	private String mParam1;
	private String mParam2;
	private PullAndLoadListView contactlist;
	private View emptyView;

	/**
	 * Static, so it is shared by every instance; each successful page load clears it and refills
	 * it from the response's "contactType" entries.
	 */
	public static ArrayList<String> contact_type_arr=new ArrayList<String>();
	private ProgressDialog pd;

	private SmoothProgressBar smoothProgressBar;

	/**
	 * Both requests run through the same NetworkLoader; onLoadFinished tells them apart only by
	 * these ids.
	 */
	private final static int GETECONTACT_LOADER = 4121;
	private EcontactAdapter mAdapter;
	private ArrayList<ContactList> eContactarray=new ArrayList<ContactList>();
	private Button add_new_contact;
	/**
	 * onActivityResult below checks only the result code, not this request code.
	 */
	protected static final int EDIT_CONTACT_INTENT = 1005;
	/**
	 * Row index into eContactarray; -1 means no row is pending deletion.
	 */
	int rowid=-1;
	private String deleteid;
	private static final int DELETE_LOADER = 4145;
	/**
	 * Set when the delete loader is created before the progress bar exists; onResume shows the bar
	 * and clears the flag.
	 */
	private boolean showProgess=false;
	/**
	 * currentpage is 1-based; totalpage comes from the response's "total" and is compared against
	 * currentpage in onLoadMore.
	 */
	int currentpage=1,totalpage;
	/**
	 * Dialogs are added with commitAllowingStateLoss so a response that arrives after the state is
	 * saved does not throw; nothing is shown if the fragment is detached.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					{
						if (getActivity() != null) {
							getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
						}
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}

	};


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment EContactDoc.
	 */
	public static EContactDoc newInstance(String param1, String param2) {
		EContactDoc fragment = new EContactDoc();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Needs add_new_contact, so it can only run after onCreateView has found the button.
	 */
	private void applyTheme() {
		Theme theme=Theme.getInstance(getActivity());
		add_new_contact.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	public EContactDoc() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter keeps this list, which is only ever changed in place and then announced with
		// notifyDataSetChanged, so the field must not be reassigned.
		mAdapter = new EcontactAdapter(getActivity(), eContactarray);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(showProgess)
		{
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess=false;
		}
	}
	/**
	 * Page 1 replaces the rows and later pages append. For example, page 1 with 10 rows, then page
	 * 2 with 10 rows, gives 20 rows. A missing key throws, and any rows parsed before the failure
	 * stay in the list.
	 */
	private void setDataToList(JSONObject dataToList) {
		try {
			JSONArray contacts=dataToList.getJSONArray("contactData");
			totalpage = dataToList.getInt("total");
			if(currentpage==1)
			{
				eContactarray.clear();
			}
			contact_type_arr.clear();
			if(contacts!=null){
				for(int i=0;i<contacts.length();i++)
				{

					JSONObject jobj=contacts.getJSONObject(i);
					ContactList contact=new ContactList();
					contact.setContacts_id(jobj.getString("contacts_id"));
					contact.setContact(jobj.getString("contact"));
					contact.setContact_type(jobj.getString("contact_type"));
					contact.setName(jobj.getString("name"));
					contact.setNotes(jobj.getString("notes"));
					contact.setStatus(jobj.getString("status"));
					contact.setContact_type_name(jobj.getString("contact_type_name"));
					contact.setUpdaton_date(jobj.getString("updation_date"));
					contact.setCreation_date(jobj.getString("creation_date"));

					eContactarray.add(contact);
				}

			}
			JSONArray  jarr_cnt_type=dataToList.getJSONArray("contactType");
			for(int i=0;i<jarr_cnt_type.length();i++)
			{
				JSONObject jobj=jarr_cnt_type.getJSONObject(i);
				contact_type_arr.add(jobj.getString("appointment_type"));
			}

			// Both completion calls run because this method does not know whether a
			// pull-to-refresh or a load-more started the request.
			mAdapter.notifyDataSetChanged();
			contactlist.onLoadMoreComplete();
			contactlist.onRefreshComplete();

		} catch (Exception e) {
			e.printStackTrace();
			// The error path still ends both list states, so the list does not stay in its loading
			// state after a bad response.
			mAdapter.notifyDataSetChanged();
			contactlist.onLoadMoreComplete();
			contactlist.onRefreshComplete();
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onViewCreated(this);
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_health_info_doc, container, false);
		emptyView = view.findViewById(android.R.id.empty);
		contactlist = view.findViewById(R.id.contactlist);
		contactlist.setEmptyView(emptyView);
		smoothProgressBar = view.findViewById(R.id.google_now);
		add_new_contact=view.findViewById(R.id.doc_add_new_rec);
		add_new_contact.setOnClickListener(this);
		contactlist.setOnItemClickListener(this);
		contactlist.setAdapter(mAdapter);
		mAdapter.setClick(this);
		contactlist.setOnLoadMoreListener(this);
		contactlist.setOnRefreshListener(this);
		contactlist.prepareForRefresh();
		contactlist.onRefresh();
		applyTheme();
		return view;
	}


	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Only a delete shows the bar; a list fetch is shown by the list's own refresh and
		// load-more states.
		if(id==DELETE_LOADER) {
			// progress bar may not exist yet; show it once the view is resumed
			if(smoothProgressBar==null){
				showProgess=true;
			}
			else if(!smoothProgressBar.isShown()) {

				smoothProgressBar.setVisibility(View.VISIBLE);

			}
		}
		// The bundle must carry the URL and "json_req_str"; doDeleteClick and loadContactPage are
		// what build it.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"),1);

	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try
		{

			// The bar can still be null if the result arrives before onCreateView.
			if(smoothProgressBar!=null) {

				smoothProgressBar.setVisibility(View.GONE);

			}

			if(data!=null) {

				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
						case GETECONTACT_LOADER:
							setDataToList(data);
							break;
						case DELETE_LOADER:
							// On success the server's "errstr" is shown as the confirmation text.
							Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
							// rowid is looked up from the contact id remembered in onButtonClick2.
							// It is reset to -1 after removal so a later delete response cannot
							// remove a second row.
							rowid=findContact(deleteid);
							if(rowid!=-1){
								eContactarray.remove(rowid);
								mAdapter.notifyDataSetChanged();
								rowid=-1;
							}
					}
				} else {
					// A failed page is rolled back. For example, load-more asks for page 3 and
					// fails, so currentpage goes back to 2 and the next load-more asks for page 3
					// again.
					if (loader.getId() == GETECONTACT_LOADER) {
						if(currentpage>1)
							currentpage--;
						contactlist.onLoadMoreComplete();
						contactlist.onRefreshComplete();
					}
					Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				if (loader.getId() == GETECONTACT_LOADER) {
					if(currentpage>1)
						currentpage--;
					contactlist.onLoadMoreComplete();
					contactlist.onRefreshComplete();
				}
				// No response at all gets a generic alert dialog instead of a toast.
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		System.out.print(data);
	}

	/**
	 * id is a row index into eContactarray and must be valid. Restarting DELETE_LOADER replaces
	 * any earlier delete request still under that id.
	 */
	public void doDeleteClick(int id)
	{
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("method", "deleteecontact");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("contactid", eContactarray.get(id).getContacts_id());
			jsonobj.put("params", params);
			Bundle bundle=new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CONTACT_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The page number is sent as a string at the top level of the request, beside "method" and
	 * "params".
	 */
	public void loadContactPage(int page)
	{
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("method", "getecontacts");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			jsonobj.put("page", ""+page);
			jsonobj.put("params", params);
			Bundle bundle=new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CONTACT_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			// Restarting under the same id drops any earlier list fetch, so only the latest page's
			// result is delivered.
			getActivity().getSupportLoaderManager().restartLoader(GETECONTACT_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any RESULT_OK reloads from page 1, which also clears the rows in setDataToList.
		switch (resultCode) {
			// After an add or edit, the list reloads from page 1.
			case Activity.RESULT_OK:
				currentpage=1;
				loadContactPage(currentpage);
				break;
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doc_add_new_rec:
				Intent intent=new Intent(getActivity(),AddNewContact.class);
				// The activity is started from the parent fragment, so its result is delivered to
				// that fragment.
				getParentFragment().startActivityForResult(intent, EDIT_CONTACT_INTENT);
				break;

		}

	}

	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		// id is the adapter position of the row whose first button was pressed.
		ContactList item=(ContactList)mAdapter.getItem(id);
		Intent docIntent=new Intent(getActivity(),AddNewContact.class);
		docIntent.putExtra("contact_no", item.getContact());
		docIntent.putExtra("contact_id", item.getContacts_id());
		// The edit button opens the contact as editable; a row tap, below, passes "false" to open
		// it read-only.
		docIntent.putExtra("is_editable", "true");
		docIntent.putExtra("contact_name", item.getName());
		docIntent.putExtra("contact_type", item.getContact_type_name());
		docIntent.putExtra("notes", item.getNotes());
		getParentFragment().startActivityForResult(docIntent ,EDIT_CONTACT_INTENT);

		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
			// The dialog is given this fragment as its messenger, so its answer comes back through
			// onMessage.
			Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), true, "Yes", true, "No", true, this);
			DialogFragment df = GenericDialog.newInstance(bundle);
			df.show(getChildFragmentManager().beginTransaction(), "Msg");
			// The chosen contact is kept until the dialog answers through onMessage with id 1.
			rowid=id;
			// If the list reloads while the dialog is open, the index may point at another row.
			// The id lets findContact find the right row again.
			deleteid=eContactarray.get(id).getContacts_id();
		return false;
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {

		switch (id) {
			case 1:
				try {
					// Deletes the row holding the remembered contact id when the dialog confirms.
					rowid=findContact(deleteid);
					if(rowid!=-1)
						doDeleteClick(rowid);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				break;


		}

		return false;
	}

	/**
	 * Linear search that returns the first row whose id equals contactId, or -1. A null contactId
	 * matches no row.
	 */
	private int findContact(String contactId) {
		for (int i = 0; i < eContactarray.size(); i++) {
			if (eContactarray.get(i).getContacts_id().equals(contactId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactList item=(ContactList)parent.getItemAtPosition(position);
		Intent docIntent=new Intent(getActivity(),AddNewContact.class);
		docIntent.putExtra("contact_no", item.getContact());
		docIntent.putExtra("contact_id", item.getContacts_id());
		docIntent.putExtra("is_editable", "false");
		docIntent.putExtra("contact_name", item.getName());
		docIntent.putExtra("contact_type", item.getContact_type_name());
		docIntent.putExtra("notes", item.getNotes());
		getParentFragment().startActivityForResult(docIntent, EDIT_CONTACT_INTENT);
	}

	@Override
	public void onLoadMore() {
		// Increments before checking. With totalpage 3 and currentpage 3, it becomes 4, no request
		// is sent, and only the load-more state is ended.
		currentpage++;
		if(currentpage<=totalpage) {
			loadContactPage(currentpage);
		} else
		{
			contactlist.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, so setDataToList replaces the rows instead of
		// appending them.
		currentpage=1;
		loadContactPage(1);
	}

}
