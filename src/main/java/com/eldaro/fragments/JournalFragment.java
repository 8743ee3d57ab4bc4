package com.eldaro.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.Bean.JournalBean;
import com.eldaro.R;
import com.eldaro.activities.CreateJournalActivity;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.adapters.JournalListAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.RecyclerViewClickListener;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is to display Journal composing details and options to add new Journal entry.
 */
public class JournalFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
	
	/**Handler to show message dialogs */
	Handler handler = new Handler() {
		// Shows GenericDialog for SHOW_DIALOG messages. commitAllowingStateLoss lets the add go
		// through even after the activity has saved its state. The dialog is skipped when the
		// activity is gone or finishing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				if (mActivity != null && !mActivity.isFinishing()) {
					FragmentManager manager = mActivity.getSupportFragmentManager();
					manager.beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	
	private AppCompatActivity mActivity;
	
	private final static int SHOW_DIALOG = 1;
	
	/** Constant to handle the case of get journal api hit case*/
	private final static int GET_JOURNAL = 205;

	/** Constant to handle the case of delete journal api hit*/
	private final static int DELETE_JOURNAL = 206;
	

	/** Id of the journal whose delete request was last sent. */
	private String mDeletedJournalId;

	/** Instance to store journal list final*/
	private ArrayList<JournalBean> mJournalList;

	/**
	 * Null until the first call to generateListFromDatabase, which creates and attaches it. Later
	 * calls only notify it of changes.
	 */
	private JournalListAdapter mJournalListAdapter;

	/** Display a message if no results found*/
	private TextView tvNoResult;

	/**Instance of Swipe Refresh Layout to refresh the list and call get journal api */
	private SwipeRefreshLayout slRefresh;

	/** Recycler view to display list of journals*/
	private RecyclerView rvJournal;

	/** Variable to store selected year of Date Picker*/
	private int mSelectedYear;

	/** Variable to store selected month of Date Picker*/
	private int mSelectedMonth;

	/** Variable to store selected day of Date Picker*/
	private int mSelectedDay;

	/** EditText to search journals by content*/
	private EditText etSearchJournal;

	/** Instance of Linear layout Manager*/
	private LinearLayoutManager mLinearLayoutManager;

	private ImageView ivCalendarFilter;

	/** An instance of realm database*/
	private Realm realm;

	/**Bean instance of database response*/
	private RealmResults<JournalBean> mDataBaseList;

	private ProgressBar pbProgress;
	
	// Current date used to preset the date picker
	private Calendar c;
	/**
	 * These are filled from c, which is captured once in onCreateView. So "today" means the day
	 * the view was created, not the day of a later refresh.
	 */
	private int day;
	private int month;
	private int year;
	private int mnth;
	
	/**
	 * Default constructor
	 */
	public JournalFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {

		super.onViewCreated(this);
		
		View view = inflater.inflate(R.layout.fragment_journal, containter, false);

		// This instance serves every search query while the view exists.
		realm = Realm.getDefaultInstance();
		mActivity = (AppCompatActivity) getActivity();
		mJournalList = new ArrayList<>();
		// Cleared so that the first generateListFromDatabase call attaches a new adapter to the
		// new RecyclerView.
		mJournalListAdapter = null;
		c = Calendar.getInstance();
		
		initializeViews(view);
		setListeners(view);

		// Passing null skips the server merge and only reads this user's cached rows.
		mJournalList.addAll(getJournalListData(null));

		generateListFromDatabase();

		return view;

	}
	
	/**
	 * This method is to set the journal list data from database to the adapter so that list will be generated then.
	 */
	private void generateListFromDatabase() {
		
		// On the first call only the adapter is attached. The visibility of tvNoResult is changed
		// only on later calls.
		if (mJournalList != null) {
			if (mJournalListAdapter != null) {
				
				if (mJournalList.size() > 0) {
					tvNoResult.setVisibility(View.GONE);
				}else{
					tvNoResult.setVisibility(View.VISIBLE);
				}
				
				mJournalListAdapter.notifyDataSetChanged();
			} else {
				setAdapterToRecyclerView();
			}
		}
	}
	
	/**
	 * This method is to initialize all the component of this fragment. 
	 * @param view This is the instance of View class
	 */
	private void initializeViews(View view) {

		rvJournal	 = view.findViewById(R.id.rv_journal_list);
		tvNoResult			 = view.findViewById(R.id.tv_no_result);
		slRefresh			 = view.findViewById(R.id.swipe_refresh);
		pbProgress			 = view.findViewById(R.id.progressbar);
		etSearchJournal = view.findViewById(R.id.et_search_journal);
		ivCalendarFilter 	 = view.findViewById(R.id.iv_calendar_filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (realm != null) {
			realm.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Resets the date picker preset to c's date before each fetch.
		getDateFromCalendar();
		Utils.hideSoftKeyboard(mActivity);
		// Every resume clears the search text and fetches the list from the server again.
		hitGetJournalApi();
	}
	
	/**
	 * This method is to set listeners for component use in this class.
	 * @param view This is the instance of View class
	 */
	private void setListeners(View view) {
		
		/* Set touch listener to handle keypad hide event when user use scrolling touch */
		rvJournal.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.hideSoftKeyboard(mActivity);
				// Returns false so the touch still reaches the RecyclerView and scrolling keeps
				// working.
				return false;
			}
		});
		
		/* Click for redirections to create journal screen */
		view.findViewById(R.id.btn_add_journal).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (mActivity != null && !mActivity.isFinishing()) {
					startActivity(new Intent(mActivity, CreateJournalActivity.class));
				}

			}
		});
		
		/* Click event for select date from date picker */
		view.findViewById(R.id.iv_calendar_filter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDateFromDatePicker();
			}
		});
		
		/* Here we have set onRefreshListner on swipe refresh layout*/
		slRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDateFromCalendar();
				hitGetJournalApi();
			}
		});
		
		
		/** Set Text change listener to detect when user press any key form the editor field of the search component*/
		etSearchJournal.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke runs a new database query. Empty text lists all of the user's
				// journals and hides the keyboard.
				searchJournalFromDatabase(s.toString(), false);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

	}
	
	/**
	 * This method is to get the current year, month and day from calendar's current instance.
	 */
	private void getDateFromCalendar() {
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based. January gives month 0 and mnth 1.
		mnth = month + 1;
		
		mSelectedMonth = month;
		mSelectedDay = day;
		mSelectedYear = year;
	}
	
	/**
	 * This method is to open date picker for select date from that.
	 */
	private void selectDateFromDatePicker() {
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDate) {

				mSelectedMonth = selectedMonth;
				mSelectedDay = selectedDate;
				mSelectedYear = selectedYear;

				// The picker month is zero-based. For example, picking the seventh of March gives
				// selectedMonth 2, so "<year>-3-7", without zero padding, is passed to
				// convertDate.
				int selctmnth = selectedMonth + 1;

				/* Filter journals by the selected date */
				String mSelectedDate = App.getApp().convertDate(selectedYear + "-" + selctmnth + "-" + selectedDate);
				
				// The date filter uses an exact match against journalDate, so the converted string
				// must match the form stored by getLocalDate.
				searchJournalFromDatabase(mSelectedDate, true);
			}
		}, mSelectedYear, mSelectedMonth, mSelectedDay);

		/* Opening date picker dialog */
		datePickerDialog.show();
	}

	/**
	 * This method is to search journal from database for filter purpose based on some search string such as date or some other string.
	 * @param searchString This is the search string from EditText or date value from date picker.
	 * @param isDateFilter This is the boolean value to decide whether search is for date picker or for other search string
	 */
	private void searchJournalFromDatabase(String searchString, boolean isDateFilter) {
		
		RealmResults<JournalBean> mDataBaseList;
		
		if (isDateFilter) {
			
			mDataBaseList = realm.where(JournalBean.class)
				 .equalTo("userId", App.getString(App.PREF.USERID, ""))
				 .equalTo("journalDate", searchString)
				 .findAllSorted("journalRecordedTime", Sort.DESCENDING);
			
		}else{
			if (searchString.length() > 0) {
				mDataBaseList = realm.where(JournalBean.class)
					 .equalTo("userId", App.getString(App.PREF.USERID, ""))
					 .contains("journalContent", searchString, Case.INSENSITIVE)
					 .findAllSorted("journalRecordedTime", Sort.DESCENDING);
			}else{
				mDataBaseList = realm.where(JournalBean.class)
					 .equalTo("userId", App.getString(App.PREF.USERID, ""))
					 .findAllSorted("journalRecordedTime", Sort.DESCENDING);
				
				Utils.hideSoftKeyboard(mActivity);
			}
		}
		
		// The list is rebuilt from new JournalBean objects that copy the fields of each matching
		// row.
		mJournalList.clear();
		
		if (mDataBaseList != null && mDataBaseList.size() > 0) {
			
			for (int i = 0; i < mDataBaseList.size(); i++) {
				
				JournalBean journal = new JournalBean();
				journal.setId(mDataBaseList.get(i).getId());
				journal.setUserId(mDataBaseList.get(i).getUserId());
				journal.setJournalContent(mDataBaseList.get(i).getJournalContent());
				journal.setJournalDateTime(mDataBaseList.get(i).getJournalDateTime());
				journal.setJournalRecordedTime(mDataBaseList.get(i).getJournalRecordedTime());
				journal.setStatus(mDataBaseList.get(i).getStatus());
				mJournalList.add(journal);
				
			}
		}
		
		generateListFromDatabase();
	
	}
	
	/**
	 * This method is to hit journal api to get all the journal list from server.
	 */
	private void hitGetJournalApi() {
		
		// Setting empty text fires onTextChanged, so the full cached list is shown before the
		// network request starts.
		etSearchJournal.setText("");
		
		if (mActivity != null && !mActivity.isFinishing()) {
			if (ConstantUtil.isNetworkAvailable(mActivity)) {

				/* JSONObject class object with request details */	
				JSONObject jsonobj = new JSONObject();
				try {
					// The request body is {"method":"getnote","params":{user_id, domain_id,
					// last_date_time}}, and last_date_time is always sent empty.
					jsonobj.put("method", "getnote");

					JSONObject params = new JSONObject();
					params.put("user_id", App.getString(App.PREF.USERID, ""));
					params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
					params.put("last_date_time", "");
					
					jsonobj.put("params", params);

					Bundle b = new Bundle();
					b.putString(WebUtils.URL_PARAM, WebUtils.DOC_URL);
					b.putString("json_req_str", jsonobj.toString());
					// restartLoader with id 205 drops any earlier loader with that id, so every
					// call sends a fresh request.
					mActivity.getSupportLoaderManager().restartLoader(GET_JOURNAL, b, this);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Connection not available toast message
				Toast.makeText(mActivity, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Creates the network loader for the request
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		
		// Handling progress bar.
		if (!slRefresh.isRefreshing()) {
			// The centre spinner is shown only when the swipe indicator isn't already showing
			// progress.
			pbProgress.setVisibility(View.VISIBLE);
		}
		
		if (mActivity != null && !mActivity.isFinishing()) {
			// Returns null when the activity is missing or finishing.
			return new NetworkLoader(mActivity, bundle.getString(WebUtils.URL_PARAM), bundle.getString("json_req_str"), 1);

		}
		return null;
	}
	
	// Callback method takes the responsibility to get data after hitting the API from the loader object.
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		
		if (mActivity != null && !mActivity.isFinishing()) {
			try {
				
				pbProgress.setVisibility(View.GONE);
				slRefresh.setRefreshing(false);
				
				if (data != null) {
					// "success" is compared as the string "1". If the key is missing, a
					// JSONException is thrown and caught below.
					if (data.getString("success").equalsIgnoreCase("1")) {
						switch (loader.getId()) {
						case GET_JOURNAL:
							mJournalList.clear();
							
							mJournalList.addAll(getJournalListData(data));
							generateListFromDatabase();
							
							break;

						case DELETE_JOURNAL:
							
							// A separate Realm instance is opened and closed just for this delete.
							Realm realDelete = Realm.getDefaultInstance();
						    realDelete.beginTransaction();
						    // The stored row and the list entry are matched by the id that was
						    // chosen for deletion.
						    realDelete.where(JournalBean.class).equalTo("id", mDeletedJournalId).findAll().deleteAllFromRealm();
						    realDelete.commitTransaction();
						    realDelete.close();
							
						    for (int i = 0; i < mJournalList.size(); i++) {
						    	if (mDeletedJournalId != null && mDeletedJournalId.equals(mJournalList.get(i).getId())) {
						    		mJournalList.remove(i);
						    		break;
						    	}
						    }
						    
						    if (mJournalList.size() > 0) {
								tvNoResult.setVisibility(View.GONE);
							}else{
								tvNoResult.setVisibility(View.VISIBLE);
							}
						    
						    mJournalListAdapter.notifyDataSetChanged();
							
							break;

						default:
							break;
						}

					} else {

						// Server-side failures show the server's errstr text.
						Toast.makeText(mActivity, data.getString("errstr"), Toast.LENGTH_LONG).show();

					}
				} else {
					// A null response, meaning no usable reply, shows the generic alert through
					// the handler.
					handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {}
	
	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg, Object obj) {
		return false;
	}
	
	/**
	 * This method is to store entire journal list data into database which we have get from journal list api result
	 * @param data This is the instance of JSONObject from which we are passing data into database
	 * @return This method return the generated list after stored into database
	 */
	private ArrayList<JournalBean> getJournalListData(JSONObject data) {
		
		// This local list shadows the field. The caller adds its contents to the field.
		ArrayList<JournalBean> mJournalList = new ArrayList<>();
		
		Realm realm = Realm.getDefaultInstance();
		
		if (realm != null) {
			
			try {
				
				 // The server merge and the read-back both happen inside one write transaction.
				 realm.beginTransaction();
				 
				if (data != null) {
										
					// When data is present, every stored journal is deleted, not only the current
					// user's, before the server result is inserted.
					realm.where(JournalBean.class).findAll().deleteAllFromRealm();
					
					JSONArray journalArray = data.getJSONArray("result");
					if (journalArray != null && journalArray.length() > 0) {
						
						for (int i = 0; i < journalArray.length(); i++) {

							JSONObject journalObject = journalArray.getJSONObject(i);

							JournalBean journalBean = new JournalBean();

							// The id comes from the nested "_id" object's "$oid" value.
							journalBean.setId(journalObject.getJSONObject("_id").getString("$oid"));

							journalBean.setUserId(App.getString(App.PREF.USERID, ""));

							journalBean.setJournalContent(journalObject.getString("note_content"));
							
							// Date fields are set only when note_date_time is non-empty and not
							// the literal text "null". Otherwise they stay unset.
							if (journalObject.getString("note_date_time") != null && !journalObject.getString("note_date_time").equals("") && !journalObject.getString("note_date_time").equals("null")) {
								journalBean.setJournalDateTime(App.getApp().getLocalDateFromUTCForSycing(journalObject.getString("note_date_time")));
								journalBean.setJournalDate(App.getApp().getLocalDate(journalObject.getString("note_date_time")));
							}
							
							journalBean.setJournalRecordedTime(journalObject.getLong("recorded_date_time"));
							journalBean.setStatus(journalObject.getInt("status"));
							realm.copyToRealmOrUpdate(journalBean);

						}
					}
				}
				
				// Only rows for the current USERID are read back, newest recorded time first.
				RealmResults<JournalBean> mDataBaseList = realm.where(JournalBean.class)
						.equalTo("userId", App.getString(App.PREF.USERID, ""))
						.findAllSorted("journalRecordedTime", Sort.DESCENDING);
				
				if (mDataBaseList != null && mDataBaseList.size() > 0) {
					
					for (int i = 0; i < mDataBaseList.size(); i++) {
						
						JournalBean journal = new JournalBean();
						journal.setId(mDataBaseList.get(i).getId());
						journal.setUserId(mDataBaseList.get(i).getUserId());
						journal.setJournalContent(mDataBaseList.get(i).getJournalContent());
						journal.setJournalDateTime(mDataBaseList.get(i).getJournalDateTime());
						journal.setJournalRecordedTime(mDataBaseList.get(i).getJournalRecordedTime());
						journal.setStatus(mDataBaseList.get(i).getStatus());
						mJournalList.add(journal);
						
					}
				}
				
				realm.commitTransaction();
				realm.close();
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (realm.isInTransaction()) {
					realm.cancelTransaction();
				}
				realm.close();
			}
		}
		
		return mJournalList;
	}
	
	/**
	 * This method is to set adapter to the recycler view so that list of journal will be generated accordingly.
	 */
	private void setAdapterToRecyclerView() {
		
		mLinearLayoutManager = new LinearLayoutManager(mActivity);
		
		rvJournal.setLayoutManager(mLinearLayoutManager);
		
		mJournalListAdapter = new JournalListAdapter(mActivity, this, mJournalList, new RecyclerViewClickListener() {
			@Override
			public void onRecyclerItemClick(int position) {
				
				if (mActivity != null && !mActivity.isFinishing()) {
					
					// Opens TriggerEventActivity showing the tapped journal's content as a
					// message.
					Intent intent = new Intent(mActivity, TriggerEventActivity.class);
					intent.putExtra("type", "message");
					intent.putExtra("message", mJournalList.get(position).getJournalContent());
					
					
					startActivity(intent);
				}
				
			}
		});
		
		rvJournal.setAdapter(mJournalListAdapter);
	}
	
	/**
	 * This method is to display a popup dialog when user want to delete any journal entry.
	 * @param mDeletedJournalId This is id of the journal which needs to be deleted from database as well as from server.
	 * @param mDeletedPosition This is the position of the journal in the list so that after deleting record we can remove it from our list.
	 */
	public void showDeletePopup(final String mDeletedJournalId, final int mDeletedPosition) {
		
		if (mActivity != null && !mActivity.isFinishing()) {

			final View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_workflow_cancel_popup, null);
			
			final Dialog dialog = new Dialog(mActivity); 
			// The dialog can't be dismissed by back or an outside tap. Only Yes or No closes it.
			dialog.setCancelable(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (dialog.getWindow() != null) {
				dialog.getWindow().setGravity(Gravity.CENTER);
			}
			
			dialog.setContentView(v);
			
			TextView tvCancelText = v.findViewById(R.id.tv_cancel_text);
			tvCancelText.setText(mActivity.getResources().getString(R.string.text_delete_journal));

			v.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.cancel();
					// The popup is closed before the delete request is sent. The list changes only
					// after the server confirms success.
					hitDeleteJournal(mDeletedJournalId, mDeletedPosition);
					
				}
			});
			
			v.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					
				}
			});
			
			dialog.show();
			
		}
		
	}
	
	/**
	 * This method is to hit web service for delete journal from server
	 * @param mDeletedJournalId This is id of the journal which needs to be deleted from database as well as from server.
	 * @param mDeletedPosition This is the position of the journal in the list so that after deleting record we can remove it from our list.
	 */
	private void hitDeleteJournal(String mDeletedJournalId, int mDeletedPosition) {
		
		// Stored before the network check, so it is set even when no request is sent.
		this.mDeletedJournalId = mDeletedJournalId;
		
		if (mActivity != null && !mActivity.isFinishing()) {
			if (ConstantUtil.isNetworkAvailable(mActivity)) {
				
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("method", "delete_note");

					JSONObject params = new JSONObject();
					params.put("user_id", App.getString(App.PREF.USERID, ""));
					params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
					params.put("note_id", mDeletedJournalId);
										
					jsonobj.put("params", params);

					Bundle b = new Bundle();
					b.putString(WebUtils.URL_PARAM, WebUtils.DOC_URL);
					b.putString("json_req_str", jsonobj.toString());
					mActivity.getSupportLoaderManager().restartLoader(DELETE_JOURNAL, b, this);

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

}
