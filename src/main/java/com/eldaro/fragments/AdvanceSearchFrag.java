/*
 * A people search screen with two views: a form and a results list that supports pull-to-refresh
 * and load-more. The form has name, condition, a subcondition that depends on the condition,
 * location and an age range. Submit checks the form, stores the criteria in args and starts a
 * refresh. onRefresh and onLoadMore call loadSearchPage, which posts a JSON "searchuser" request
 * through a loader. onLoadFinished routes each response by loader id: search pages fill
 * suggestedarray, and follow replies update the row at position. The fragment shares args,
 * currentpage, totalpage, position and suggestedarray across these callbacks, and onCreate must
 * build mAdapter before onCreateView attaches it.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.AutoCompleteAdapter;
import com.eldaro.adapters.SuggestedAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.ConnectedList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.DelayAutoCompleteTextView;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceSearchFrag extends ABSFragment implements OnButtonClick,LoaderManager.LoaderCallbacks<JSONObject>,View.OnClickListener ,PullAndLoadListView.OnLoadMoreListener,PullToRefreshListView.OnRefreshListener,IMessenger
{


	/**
	 * Loader ids passed to restartLoader; onCreateLoader and onLoadFinished branch on them to tell
	 * the requests apart in one set of callbacks.
	 */
	private static final int ADVANCE_SR_LOADER=65;

	private static final int FOLLOW_REQ_LOADER=66;

	private static final int CONDITION_SEARCH=67;

	private SmoothProgressBar smoothProgressBar;

	private EditText people_name;
	
	private DelayAutoCompleteTextView condition_name,subcondtion_name,location;

	private ImageView iv_header;
	
	private RelativeLayout rl_footer;
	
	private Button btn_ok,btn_cancel;
	
	private Spinner age_to,age_from;

	private ArrayList<ConnectedList> suggestedarray = new ArrayList<ConnectedList>();

	private LinearLayout llayout;

	private PullAndLoadListView suggestedlist;

	boolean isBottom=true;

	/**
	 * Set when a non-search loader is created before the progress bar view exists; onResume then
	 * shows the bar and clears the flag.
	 */
	private boolean showProgess=false;

	public int count=0;

	private int is_cur_edit=1;

	/**
	 * True while the results list is shown, from the moment a search request is sent; onBackPress
	 * reads it to decide whether to slide the results away.
	 */
	private boolean isSearch=false;

	/**
	 * currentpage is the 1-based page last requested; totalpage comes from the response's "total"
	 * and caps onLoadMore, starting at 0 until the first page arrives.
	 */
	int currentpage=1,totalpage;

	SuggestedAdapter mAdapter;

	/**
	 * Backing lists for the three autocomplete adapters, created fresh in each onCreateView.
	 */
	ArrayList<HashMap<String, String>> condlist,locationlist,subcondlist;

	/**
	 * Ids of the picked suggestions; these, not the typed text, are sent as filters, so typing
	 * without picking leaves the last picked id or an empty string.
	 */
	String cond_id="",loc_id="",subcond_id="";

	 /**
	  * Index into suggestedarray of the row whose follow request was last sent; onLoadFinished
	  * reads it when FOLLOW_REQ_LOADER returns.
	  */
	 int position=-1;

	private static final int SHOW_DIALOG=1;
	/**
	 * Shows a GenericDialog built from the message data; the null check covers messages handled
	 * after the fragment has left its activity, and commitAllowingStateLoss lets the dialog commit
	 * even after state was saved.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
				case SHOW_DIALOG:
					DialogFragment df = GenericDialog.newInstance(msg.getData());
					if(getActivity()!=null){
						getActivity().getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Criteria captured at the last valid submit, null before it; onRefresh and onLoadMore reuse
	 * them, so later pages keep the same filters even if the form is edited.
	 */
	Bundle args;


	@Override
	public boolean onMessage(int id, Bundle data, int arg1, String arg2,
							 Object arg3) {
		// No ids are handled, so every message returns false.
		switch (id)
		{

		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
	{
		super.onViewCreated(this);
		View v = inflater.inflate(R.layout.people_search, container,false);
		smoothProgressBar = v.findViewById(R.id.google_now);
		suggestedlist = v.findViewById(R.id.suggestedlist);
		suggestedlist.setOnLoadMoreListener(this);
		suggestedlist.setOnRefreshListener(this);
		llayout=v.findViewById(R.id.linearLayout);
		condlist=new ArrayList<HashMap<String,String>>();
		subcondlist=new ArrayList<HashMap<String,String>>();
		locationlist=new ArrayList<HashMap<String,String>>();
		// mAdapter already exists here because onCreate, which builds it, runs before
		// onCreateView.
		suggestedlist.setAdapter(mAdapter);
		mAdapter.setClick(this);
		btn_ok=v.findViewById(R.id.submit_btn);
		people_name=v.findViewById(R.id.people_name);
		condition_name = v.findViewById(R.id.condition_name);
		subcondtion_name=v.findViewById(R.id.subcondition_name);
		location= v.findViewById(R.id.location);
		age_to=v.findViewById(R.id.age_to);
		age_from=v.findViewById(R.id.agefrom);

		// Kept off until a condition is picked, because the subcondition adapter is built with the
		// chosen condition id.
		subcondtion_name.setEnabled(false);

		condition_name.setThreshold(2);
		condition_name.setAdapter(new AutoCompleteAdapter(getActivity(),condlist,R.layout.autocomplete_item,
				new String[]{"common_name"}, new int[]{R.id.item},2));

		condition_name.setLoadingIndicator(v.findViewById(R.id.pb_loading_indicator));


		// Picking a condition stores its id, clears any earlier subcondition text and id, and
		// rebuilds the subcondition adapter with the new cond_id so its suggestions follow the
		// condition.
		condition_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					HashMap<String, String> suggestion = (HashMap<String, String>) adapterView.getItemAtPosition(position);
					condition_name.setText(suggestion.get("common_name"));
					cond_id = suggestion.get("id");
					subcond_id = "";
					subcondtion_name.setText("");
				   subcondtion_name.setEnabled(true);
				subcondtion_name.setThreshold(2);
				subcondtion_name.setAdapter(new AutoCompleteAdapter(getActivity(),subcondlist,R.layout.autocomplete_item,
						new String[]{"sub_common_name"}, new int[]{R.id.item},3,cond_id));

			}
		});

		location.setThreshold(2);
		location.setAdapter(new AutoCompleteAdapter(getActivity(),locationlist,R.layout.autocomplete_item,
				new String[]{"location_name"}, new int[]{R.id.item},8));

		location.setLoadingIndicator(v.findViewById(R.id.pb_loading_ind_loc));

		location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				HashMap<String, String> suggestion = (HashMap<String, String>) adapterView.getItemAtPosition(position);
				location.setText(suggestion.get("location_name"));
				loc_id = suggestion.get("id");
			}
		});
		subcondtion_name.setLoadingIndicator(v.findViewById(R.id.pb_loading_ind_sub));

		subcondtion_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				HashMap<String, String> suggestion = (HashMap<String, String>) adapterView.getItemAtPosition(position);
				subcondtion_name.setText(suggestion.get("sub_common_name"));
				// Subcondition rows keep their id under "sub_id", unlike the "id" key used by
				// conditions and locations.
				subcond_id = suggestion.get("sub_id");
			}
		});



		// Parallel lists, so the same index gives one bracket: index 3 gives From "21" and To
		// "30".
		ArrayList<String> arrayList = new ArrayList<>();
		ArrayList<String> arrayListto = new ArrayList<>();




		// Index 0 holds the placeholder text. onClick and loadSearchPage match "From" and "To"
		// literally, so changing it breaks those checks.
		arrayList.add(0,"From");
		arrayListto.add(0,"To");

		// Age ranges in steps of ten: 1-10, 11-20, ... 131-140
		for (int i=1;i<=14;i++)
		{
			arrayList.add(i,""+(10*(i-1)+1));
			arrayListto.add(i,""+10*i);
		}
		// Both spinners start on index 0, the placeholder, which onClick treats as no age limit.
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,arrayList);
		ArrayAdapter<String> adapterto=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,arrayListto);
		age_from.setAdapter(adapter);
		age_to.setAdapter(adapterto);
		btn_ok.setOnClickListener(this);




		return v;
	}
	
	
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// Shows the bar that onCreateLoader could not show because the view was not yet created.
		if(showProgess)
		{
            smoothProgressBar.setVisibility(View.VISIBLE);
			showProgess=false;
		}
	}


	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {

		// Search loads skip the top bar; their progress is the list's own refresh and load-more
		// indicators, which setDataToList and searchFailed end.
		if(id!=ADVANCE_SR_LOADER) {
			if (smoothProgressBar == null) {
				showProgess = true;
			} else if (!smoothProgressBar.isShown()) {
				smoothProgressBar.setVisibility(View.VISIBLE);
			}
		}


		NetworkLoader mNetworkLoader=null;

		// The bundle carries the URL and request body; CONDITION_SEARCH passes mode 2 to
		// NetworkLoader and every other id passes 1.
		switch (id)
		{
			case CONDITION_SEARCH:

				mNetworkLoader = new NetworkLoader(
						getActivity(),bundle.getString(WebUtils.URL_PARAM),
						bundle.getString("json_req_str"),2);
				break;

			default:
				mNetworkLoader=new NetworkLoader(getActivity(),bundle.getString(WebUtils.URL_PARAM),bundle.getString("json_req_str"),1);
				break;
		}


		return mNetworkLoader;
	}



	@Override
	public void onLoaderReset(Loader<JSONObject> arg0) {
	}




	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {

		try {


			if(smoothProgressBar!=null)
                smoothProgressBar.setVisibility(View.GONE);

			if(data!=null)
			{
				  // Success is the "success" field equal to "1"; any other value ends a failed
				  // search page and shows the server's "errstr".
				  if(data.getString("success").equalsIgnoreCase("1"))
				  {

					   switch (loader.getId()) {

						   case ADVANCE_SR_LOADER:
						   	setDataToList(data);

						   	break;

					   	   case CONDITION_SEARCH:
                           break;
						   case FOLLOW_REQ_LOADER:

							   // Only a row still marked "follow" becomes "resend"; the server's
							   // "errstr" is shown whether or not the row changed.
							   if(suggestedarray.get(position).getRelation().equalsIgnoreCase("follow"))
							   {
								   suggestedarray.get(position).setRelation("resend");
								   mAdapter.notifyDataSetChanged();
							   }
							   Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
							   break;
					   }
				  }
				  else
				  {
					  searchFailed(loader);
					  Toast.makeText(getActivity(), data.getString("errstr"),Toast.LENGTH_LONG).show();
				  }

			}
			else {
				// A null result shows a generic alert dialog through the handler.
				searchFailed(loader);
				handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
			}
		}
		catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	
	// A failed search page closes both indicators and gives its page back, so the next load-more
	// asks for it again.
	private void searchFailed(Loader<JSONObject> loader)
	{
		if(loader.getId()==ADVANCE_SR_LOADER)
		{
			if(currentpage>1)
				currentpage--;
			suggestedlist.onLoadMoreComplete();
			suggestedlist.onRefreshComplete();
		}
	}

	/**
	 * Page 1 replaces the list and later pages append to it; each row is read from
	 * "similar_condtion_users".
	 */
	private void setDataToList(JSONObject data) 
	{
		
		try
		{

			JSONArray jrr=data.getJSONArray("similar_condtion_users");

			totalpage=data.getInt("total");
			// This check reads the currentpage field, so a refresh, which resets the page to 1,
			// clears older rows.
			if(currentpage==1)
			suggestedarray.clear();
			for(int i=0;i<jrr.length();i++)
			{
				JSONObject jobj=jrr.getJSONObject(i);
				ConnectedList user=new ConnectedList();
				user.setUserId(jobj.getString("UserID"));
				user.setFirstname(jobj.getString("FirstName"));
				user.setLastname(jobj.getString("LastName"));
				user.setUsername(jobj.getString("UserName"));
				user.setImage(jobj.getString("Image"));
				user.setEmail(jobj.getString("Email"));

			// With a date such as "1990-05-17", the three parts 1990, 5 and 17 go to Utils.getAge
			// in that order; a date that does not split into three parts leaves age unset, and a
			// missing date falls back to the server's "Age".
			if(!jobj.getString("Dob").equals("") && !jobj.getString("Dob").equals("null"))
				{
					user.setDob(jobj.getString("Dob"));
					String dob[]=jobj.getString("Dob").split("-");
					if(dob.length==3)
				user.setAge("" + Utils.getAge(Integer.parseInt(dob[0]), Integer.parseInt(dob[1]), Integer.parseInt(dob[2])));
				}
			else
				user.setAge(jobj.getString("Age"));

				user.setState_name(jobj.getString("state_name"));
				user.setCountry_name(jobj.getString("country_name"));
				user.setRelation(jobj.getString("relation"));
				user.setHash(jobj.getString("hash"));

				suggestedarray.add(user);
			}

			// Plays on every successful page, load-more pages included.
			SlideToDown();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Runs outside the try, so the list refreshes and both indicators end even when parsing
		// fails.
		mAdapter.notifyDataSetChanged();
        suggestedlist.onLoadMoreComplete();
        suggestedlist.onRefreshComplete();
	}


	/**
	 * The currentpage parameter shadows the field; unset age spinners send empty strings instead
	 * of the "From"/"To" text.
	 */
	private void loadSearchPage(Bundle data, int currentpage)
	{


		if(ConstantUtil.isNetworkAvailable(getActivity()))
		{


			JSONObject jsonobj=new JSONObject();
			try
			{
				jsonobj.put("method", "searchuser");

				JSONObject params=new JSONObject();
				params.put("userid", App.getString(App.PREF.USERID, ""));
				params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
				params.put("user_name", data.getString("people_name").trim());
				params.put("page", ""+currentpage);
				params.put("select_condition", data.getString("cond_name").trim());
				params.put("select_subcondition", data.getString("sub_cond_name").trim());
				params.put("location",data.getString("location").trim());
				params.put("age_from", (data.getString("age_from").equalsIgnoreCase("From") ? "" : data.getString("age_from")));
				params.put("age_to", (data.getString("age_to").equalsIgnoreCase("To") ? "" : data.getString("age_to")));


				jsonobj.put("params", params);

				Bundle bundle=new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
				bundle.putString("json_req_str", jsonobj.toString());

				// restartLoader with the same id replaces any search still running, so only the
				// newest request reports back.
				getActivity().getSupportLoaderManager().restartLoader(ADVANCE_SR_LOADER, bundle,AdvanceSearchFrag.this);

				// The results view is switched in as soon as the request starts, before any data
				// arrives.
				isSearch=true;
				suggestedlist.setVisibility(View.VISIBLE);

				// INVISIBLE keeps the form's layout space while the list covers it.
				llayout.setVisibility(View.INVISIBLE);
			}
			catch (JSONException e) {

				e.printStackTrace();
			}


		}
		else
		{
			// Without a connection no loader starts, so the refresh started by onClick or a pull is
			// ended here.
			suggestedlist.onRefreshComplete();
			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
		}

	}




	@Override
	public boolean onBackPress()
	{
		boolean isaction=true;

		// Back is consumed only while results are shown; once the form is back, it returns false
		// and the caller handles back.
		if(isSearch)
		{
			SlideToAbove();
			isSearch=false;
		}
		else
			isaction=false;

		return isaction;
	}

	/**
	 * Moves the list up by five times its own height over 400 ms; fillAfter holds it there until
	 * the end listener clears the animation, hides the list and shows the form again.
	 */
	public  void SlideToAbove() {

		Animation slide = new TranslateAnimation(

				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,

				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, -5.0f);



		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		suggestedlist.startAnimation(slide);

		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				suggestedlist.clearAnimation();

				suggestedlist.setVisibility(View.GONE);

				llayout.setVisibility(View.VISIBLE);
			}
		});

	}


	/**
	 * Moves the list down by its own height over 400 ms; clearing the animation at the end drops
	 * the fillAfter offset so the list returns to its normal place.
	 */
	public  void SlideToDown() {

		Animation slide = new TranslateAnimation(

				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,

				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

				Animation.RELATIVE_TO_SELF, 1.0f);



		slide.setDuration(400);
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		suggestedlist.startAnimation(slide);

		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				suggestedlist.clearAnimation();


			}
		});





	}

	@Override
	public void onStart() {
		super.onStart();
	}




	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The keyboard stays hidden when the screen opens; the adapter wraps the same
		// suggestedarray that setDataToList fills, so notifyDataSetChanged is enough to show new
		// rows.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mAdapter=new SuggestedAdapter(getActivity(),suggestedarray,3);
	}




	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit_btn:

				Utils.hideSoftKeyboard(getActivity());

				// The form is empty only when name, location and condition text are all blank and
				// both spinners show their placeholders; subcondition is not checked because it
				// can only be filled after a condition.
				if(people_name.getText().toString().equalsIgnoreCase("")
						&& location.getText().toString().equalsIgnoreCase("")
						&& condition_name.getText().toString().equalsIgnoreCase("")
						&& age_from.getSelectedItem().toString().trim().equalsIgnoreCase("From") && age_to.getSelectedItem().toString().trim().equalsIgnoreCase("To"))
				{
					Toast.makeText(getActivity(),getResources().getString(R.string.filter_req), Toast.LENGTH_SHORT).show();
				}
				else if(!age_to.getSelectedItem().toString().trim().equalsIgnoreCase("To") && (getInt(age_to.getSelectedItem().toString())-(getInt(age_from.getSelectedItem().toString())))<0)
				{
					Toast.makeText(getActivity(),getResources().getString(R.string.invalid_age_range), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The criteria are stored before the refresh starts, so onRefresh can read
					// them.
					args=new Bundle();
					args.putString("people_name",people_name.getText().toString().trim());
					args.putString("sub_cond_name",subcond_id);
					args.putString("cond_name",cond_id);
					args.putString("location",loc_id);
					args.putString("age_to",age_to.getSelectedItem().toString().trim());
					args.putString("age_from",age_from.getSelectedItem().toString().trim());
					suggestedlist.prepareForRefresh();
					suggestedlist.onRefresh();
				}

				break;

		}
	}

	// Returns -100 for non-numeric entries such as the "From"/"To" placeholders
	private int getInt(String age)
{
	int i=-100;
	try {
		i= Integer.parseInt(age);
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}
	return i;
}


	/**
	 * id is the row index in suggestedarray; it is stored in position so the reply can update that
	 * row.
	 */
	public void doFollowRequest(int id)
	{
		JSONObject jsonobj=new JSONObject();
		try
		{

			jsonobj.put("method", "sendfollowrequest");

			JSONObject params=new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("followerid", suggestedarray.get(id).getUserId());

			jsonobj.put("params", params);

			Bundle bundle=new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.PEOPLE_URL);
			bundle.putString("json_req_str", jsonobj.toString());

			getActivity().getSupportLoaderManager().restartLoader(FOLLOW_REQ_LOADER, bundle,AdvanceSearchFrag.this);

			position=id;

		}
		catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public boolean onButtonClick1(int id, Bundle data) {

		doFollowRequest(id);
		return false;
	}

	@Override
	public boolean onButtonClick2(int id, Bundle data) {
		return false;
	}

	@Override
	public boolean onButtonClick3(int id, Bundle data) {
		return false;
	}

	@Override
	public void onLoadMore() {

		// With currentpage 2 and totalpage 3 this asks for page 3; past the last page it only ends
		// the load-more indicator, leaving currentpage one past totalpage until onRefresh resets
		// it.
		currentpage++;
		if (currentpage <= totalpage)
		{
			if(ConstantUtil.isNetworkAvailable(getActivity()))
				this.loadSearchPage(args,currentpage);
			else
			{
				// Offline, the page number is given back so the next attempt asks for the same
				// page.
				currentpage--;
				suggestedlist.onLoadMoreComplete();
				Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			}
		}
		else
			suggestedlist.onLoadMoreComplete();
	}

	@Override
	public void onRefresh()
	{
		// Resetting to page 1 makes setDataToList replace the list instead of appending to it.
		currentpage = 1;
		this.loadSearchPage(args,1);

	}


}
