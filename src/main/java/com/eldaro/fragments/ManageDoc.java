package com.eldaro.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.eldaro.activities.AddNewRecAct;
import com.eldaro.activities.ShowImageActivity;
import com.eldaro.adapters.DocumentAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.DocumentList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records tab of DocumentsFrag: the paged list of the user's uploaded documents, with add and
 * edit through AddNewRecAct, delete after a confirmation, and a tap that opens the file. Add and
 * edit are started through the parent fragment with request 10001, which DocumentsFrag hands back
 * to this tab.
 */
public class ManageDoc extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, OnButtonClick, AdapterView.OnItemClickListener, IMessenger, PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

	private static final int GETDOC_LOADER = 4141;
	private static final int DELETE_LOADER = 4142;
	protected static final int EDIT_RECORD_INTENT = 10001;
	private static final int SHOW_DIALOG = 1;

	private ArrayList<DocumentList> docarray = new ArrayList<DocumentList>();
	/**
	 * Categories for AddNewRecAct's spinner, each under "category_name". Entry 0 is the "select"
	 * placeholder that AddNewRecAct refuses as a choice.
	 */
	private ArrayList<HashMap<String, String>> categoryArraylist = new ArrayList<HashMap<String, String>>();
	private PullAndLoadListView doclist;
	private Button add_new_rec;
	private DocumentAdapter mAdapter;
	private SmoothProgressBar smoothProgressBar;
	private boolean showProgess = false;
	int currentpage = 1;
	int totalpage;
	int rowid = -1;
	private String deleteid;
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
			}
		}
	};

	public ManageDoc() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_manage_doc, container, false);
		doclist = view.findViewById(R.id.doclist);
		doclist.setEmptyView(view.findViewById(android.R.id.empty));
		doclist.setOnItemClickListener(this);
		doclist.setOnLoadMoreListener(this);
		doclist.setOnRefreshListener(this);
		smoothProgressBar = view.findViewById(R.id.google_now);
		add_new_rec = view.findViewById(R.id.doc_add_new_rec);
		add_new_rec.setOnClickListener(this);
		mAdapter = new DocumentAdapter(getActivity(), docarray);
		mAdapter.setClick(this);
		doclist.setAdapter(mAdapter);
		Theme theme = Theme.getInstance(getActivity());
		add_new_rec.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
		// The refresh loads page 1 for the first display.
		doclist.prepareForRefresh();
		doclist.onRefresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Finishes a progress bar asked for before the view existed.
		if (showProgess) {
			smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}
	}

	public void loadDocumentPage(int page) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("method", "getdocuments");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("keyword", "");
			params.put("page", "" + page);
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(GETDOC_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * id is a position in docarray; the request carries that record's doc_id.
	 */
	public void doDeleteClick(int id) {
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("method", "deletedocument");
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("doc_id", docarray.get(id).getDoc_id());
			jsonobj.put("params", params);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", jsonobj.toString());
			getActivity().getSupportLoaderManager().restartLoader(DELETE_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// Only a delete shows the progress bar; the list has its own refresh and load-more rows.
		if (id == DELETE_LOADER) {
			if (smoothProgressBar == null) {
				showProgess = true;
			} else {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// The loaders belong to the activity, so a reply can arrive after this tab has gone.
		if (getActivity() == null) {
			return;
		}
		try {
			if (smoothProgressBar != null) {
				smoothProgressBar.setVisibility(View.GONE);
			}
			if (data != null) {
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case GETDOC_LOADER:
						setDataToList(data);
						break;
					case DELETE_LOADER:
						// rowid is looked up from the record id remembered in onButtonClick2 and
						// goes back to -1 so a repeated reply removes nothing more.
						rowid = findDocument(deleteid);
						if (rowid != -1) {
							docarray.remove(rowid);
							mAdapter.notifyDataSetChanged();
							rowid = -1;
						}
						break;
					}
				} else {
					Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
					if (loader.getId() == GETDOC_LOADER && currentpage > 1) {
						currentpage = currentpage - 1;
					}
					doclist.onLoadMoreComplete();
					doclist.onRefreshComplete();
				}
			} else {
				if (loader.getId() == GETDOC_LOADER && currentpage > 1) {
					currentpage = currentpage - 1;
				}
				doclist.onLoadMoreComplete();
				doclist.onRefreshComplete();
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it. The category list is rebuilt from
	 * each reply, behind the placeholder entry.
	 */
	private void setDataToList(JSONObject dataToList) {
		try {
			JSONArray documents = dataToList.getJSONArray("documentData");
			totalpage = dataToList.getInt("total");
			if (currentpage == 1) {
				docarray.clear();
			}
			for (int i = 0; i < documents.length(); i++) {
				JSONObject jobj = documents.getJSONObject(i);
				DocumentList document = new DocumentList();
				document.setDoc_id(jobj.getString("doc_id"));
				document.setTilte(jobj.getString("doc_title"));
				document.setCategory(jobj.getString("category"));
				document.setFilename(jobj.getString("doc_filename"));
				document.setCreation_date(jobj.getString("creation_date"));
				docarray.add(document);
			}
			categoryArraylist.clear();
			HashMap<String, String> placeholder = new HashMap<String, String>();
			placeholder.put("category_name", getString(R.string.select_category));
			categoryArraylist.add(placeholder);
			JSONArray jarr_cat = dataToList.getJSONArray("documentCategory");
			for (int j = 0; j < jarr_cat.length(); j++) {
				HashMap<String, String> category = new HashMap<String, String>();
				category.put("category_name", jarr_cat.getJSONObject(j).getString("category_name"));
				categoryArraylist.add(category);
			}
			mAdapter.notifyDataSetChanged();
			doclist.onLoadMoreComplete();
			doclist.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
			mAdapter.notifyDataSetChanged();
			doclist.onLoadMoreComplete();
			doclist.onRefreshComplete();
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doc_add_new_rec:
			Intent intent = new Intent(getActivity(), AddNewRecAct.class);
			intent.putExtra("arraylist", categoryArraylist);
			getParentFragment().startActivityForResult(intent, EDIT_RECORD_INTENT);
			break;
		}
	}

	/** Edit: AddNewRecAct opens in edit mode with the record's fields. */
	@Override
	public boolean onButtonClick1(int id, Bundle data) {
		DocumentList item = (DocumentList) mAdapter.getItem(id);
		Intent docIntent = new Intent(getActivity(), AddNewRecAct.class);
		docIntent.putExtra("arraylist", categoryArraylist);
		docIntent.putExtra("doc_id", item.getDoc_id());
		docIntent.putExtra("is_editable", "true");
		docIntent.putExtra("title", item.getTilte());
		docIntent.putExtra("category", item.getCategory());
		docIntent.putExtra("filename", item.getFilename());
		getParentFragment().startActivityForResult(docIntent, EDIT_RECORD_INTENT);
		return false;
	}

	/** Delete: asks first; the answer comes to onMessage. */
	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		Bundle bundle = GenericDialog.createBundle(getString(R.string.popup_title), getString(R.string.delete_dialog), true, "Yes", true, "No", true, this);
		DialogFragment df = GenericDialog.newInstance(bundle);
		df.show(getChildFragmentManager().beginTransaction(), "Msg");
		rowid = id;
		deleteid = docarray.get(id).getDoc_id();
		return false;
	}

	private int findDocument(String docId) {
		for (int i = 0; i < docarray.size(); i++) {
			if (docarray.get(i).getDoc_id().equals(docId)) {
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
	public boolean onMessage(int id, Bundle data, int which, String input, Object identifier) {
		switch (id) {
		case 1:
			// Button id 1 confirms the delete of the row holding the remembered record id.
			rowid = findDocument(deleteid);
			if (rowid != -1)
				doDeleteClick(rowid);
			break;
		}
		return false;
	}

	/** Opens the record's file: an image in the app's own viewer, another file in whatever viewer the device has for it. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's refresh and load-more rows have no item.
		DocumentList item = (DocumentList) parent.getItemAtPosition(position);
		if (item == null) {
			return;
		}
		try {
			startActivity(String.valueOf(URLConnection.guessContentTypeFromName(item.getFilename())).startsWith("image/")
					? new Intent(getActivity(), ShowImageActivity.class).putExtra("image", item.getFilename())
					: new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFilename())));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "No application can open this file.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A saved add or edit reloads from page 1.
		if (resultCode == Activity.RESULT_OK) {
			currentpage = 1;
			loadDocumentPage(currentpage);
		}
	}

	@Override
	public void onLoadMore() {
		currentpage = currentpage + 1;
		if (currentpage <= totalpage) {
			loadDocumentPage(currentpage);
		} else {
			doclist.onLoadMoreComplete();
		}
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		loadDocumentPage(1);
	}
}
