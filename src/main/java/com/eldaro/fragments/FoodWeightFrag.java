/*
 * Screen for weight tracking: it shows current weight, target weight and the log's date range, and
 * a pager holding three graph fragments. Server calls go through loaders. A weightmanage response
 * is cached in preferences under FOODGRAPHWEIGHT, and setData fills the labels from it; onResume
 * redraws the labels from that cache. Graph fragments register through onMessage and are sent
 * RENDER_GRAPH after each weightmanage load. The nested edit dialog sends its values back as
 * message 1, which posts addtargetweight; on success the graph data is fetched again with the
 * cached filter.
 */
package com.eldaro.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.AddFoodLogAct;
import com.eldaro.adapters.GraphPagerAdapter;
import com.eldaro.fragments.graphs.FoodNActivity;
import com.eldaro.fragments.graphs.FoodNCalories;
import com.eldaro.fragments.graphs.WeightNFood;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.FragIDs;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodWeightFrag extends BaseFragment implements IMessenger,
		View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject> {

	/**
	 * RENDER_GRAPH goes out to every registered graph client after a weight/food load.
	 * REGISTER_CLIENTFRAG is the message type that clients send to register themselves.
	 */
	public static final int RENDER_GRAPH = 262;
	public static final int REGISTER_CLIENTFRAG = 261;
	/**
	 * Loader ids are passed to restartLoader, and onLoadFinished tells the two requests apart by
	 * loader.getId().
	 */
	private static final int WEIGHT_FOOD_LOADER = 104;
	private static final int ADD_TARGET_WEIGHT = 105;
	private TextView edit_detail, curr_weight, target_weight, fromdate_of_log,
			todate_of_log;
	ViewPager pager_food;
	private Button add_to_log;
	private PagerAdapter mPagerAdapter;
	/**
	 * Set in onCreateView. The dialog reads it in onAttach to find its messenger, so submits reach
	 * whichever instance created its view last.
	 */
	private static FoodWeightFrag latestInstance;
	public static final int ID = 259;
	ArrayList<Fragment> graphs = new ArrayList<Fragment>();
	Date date = null;
	IMessenger iMessenger;
	/**
	 * Keyed by caller_id, so a second registration with the same id replaces the earlier client.
	 */
	HashMap<Integer, IMessenger> iMessengerHashMap;
	Theme theme;
	/**
	 * Static, so the nested dialog shares it to format and parse dates. It is assigned in
	 * onCreateView, which means the dialog needs this fragment's view to have been built first.
	 */
	static SimpleDateFormat sdf;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu_item) {
		// Both handled items return false instead of true after handling the selection.
		switch (menu_item.getItemId()) {
		// action with ID action_edit was selected
		case R.id.action_edit:

			Intent intent = new Intent(getActivity(), AddFoodLogAct.class);
			startActivity(intent);
			return false;
		case R.id.action_help:
			return false;
		default:
			return super.onOptionsItemSelected(menu_item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	private void findAllViews(View rootView) {
		pager_food = rootView.findViewById(R.id.pager_food);
		add_to_log = rootView.findViewById(R.id.add_to_log_food);
		curr_weight = rootView.findViewById(R.id.curr_weight);
		target_weight = rootView.findViewById(R.id.target_weight);
		fromdate_of_log = rootView.findViewById(R.id.fromdate_of_log);
		todate_of_log = rootView.findViewById(R.id.todate_of_log);
		edit_detail = rootView.findViewById(R.id.edit_btn);
	}

	private void setListners() {
		edit_detail.setOnClickListener(this);
		add_to_log.setOnClickListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onViewCreated(this);
		View rootView = inflater.inflate(R.layout.food_weight_manage, container, false);
		final ImageView rightArrow = rootView.findViewById(R.id.right_arrow);
		final ImageView leftArrow = rootView.findViewById(R.id.left_arrow);
		// Set before the dialog can be opened from this view, so the dialog's messenger points at
		// this instance.
		latestInstance = this;
		sdf = App.getDateFormat();
		iMessengerHashMap = new HashMap<Integer, IMessenger>();
		// Views must be found before setListners and applyTheme, because both dereference
		// add_to_log and edit_detail.
		findAllViews(rootView);
		setListners();
		applyTheme();
		// Cleared so that building the view again does not append a second set of three graphs to
		// the list.
		graphs.clear();
		// A single bundle is shared as the arguments of all three graph fragments.
		Bundle bundle = new Bundle();
		bundle.putBoolean("editable", true);
		bundle.putBoolean("editable_from_parent", true);
		// Initializing the fragments
		Fragment foodNCalories = new FoodNCalories();
		foodNCalories.setArguments(bundle);
		Fragment weightNFood = new WeightNFood();
		weightNFood.setArguments(bundle);
		Fragment foodNActivity = new FoodNActivity();
		foodNActivity.setArguments(bundle);

		graphs.add(foodNCalories);
		graphs.add(weightNFood);
		graphs.add(foodNActivity);

		// The child fragment manager nests the graph fragments under this fragment. The adapter's
		// page order follows the list: calories, weight, activity.
		mPagerAdapter = new GraphPagerAdapter(getChildFragmentManager(), graphs);
		pager_food.setAdapter(mPagerAdapter);
		pager_food.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Hide the arrow that points past the first or last graph
				if (position == graphs.size() - 1) {
					rightArrow.setVisibility(View.GONE);
				} else if (position == 0) {
					leftArrow.setVisibility(View.GONE);
				} else {
					leftArrow.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		return rootView;
	}

	private void applyTheme() {
		theme = Theme.getInstance(getActivity());
		add_to_log.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The bundle must carry URL_PARAM and "json_req_str"; loadData and onMessage case 1 build
		// it that way.
		return new NetworkLoader(getActivity(), bundle.getString(WebUtils.URL_PARAM),
				bundle.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, final JSONObject data) {

		switch (loader.getId()) {
		case WEIGHT_FOOD_LOADER:

			try {
				if (data != null) {
					// "success" is compared with "1" ignoring case. A missing key throws
					// JSONException, which jumps to the outer catch and skips notifying the
					// clients.
					if (data.getString("success").equalsIgnoreCase("1")) {
						// Cached before setData so that onResume can redraw the labels later from
						// this same response.
						App.putString(App.PREF.FOODGRAPHWEIGHT, data.toString());
						setData(data);
					} else {
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
				}
				// Reached after a failed or null response as well. Clients get RENDER_GRAPH with
				// no bundle or object, so the message itself carries no data.
				try {
					Iterator<Map.Entry<Integer, IMessenger>> iterator = iMessengerHashMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Integer, IMessenger> pairs = iterator.next();
						IMessenger im = pairs.getValue();
						if (im != null) im.onMessage(RENDER_GRAPH, null, 0, null, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ADD_TARGET_WEIGHT:
			try {
				if (data != null) {
					if (data.getString("success").equalsIgnoreCase("1")) {
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
						String filter;
						// The filter comes from the cached response. If nothing is cached, the
						// default JSON gives "oneweek", so getGraphdata("oneweek") sends
						// filter_select "oneweek".
						filter = new JSONObject(App.getString(App.PREF.FOODGRAPHWEIGHT, "{\"filter\": \"oneweek\"}"))
								.getString("filter");
						getGraphdata(filter);
					} else {
						Toast.makeText(getActivity(), data.getString("errstr"), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.no_data), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A null argument makes setData read the cache. If the cached value is not a JSON
			// object, the JSONException is printed and the labels keep their text.
			setData(null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setData(JSONObject datanew) throws JSONException {
		// Keys are read in order, and getString throws on the first missing one. For example, a
		// response without "Target_weight" still sets the current weight but leaves target and
		// dates unchanged.
		JSONObject data = datanew != null ? datanew : new JSONObject(App.getString(App.PREF.FOODGRAPHWEIGHT, ""));

		curr_weight.setText(data.getString("Curr_weight"));
		target_weight.setText(data.getString("Target_weight"));
		// A date arriving as the text "null" or as an empty string is skipped, so that label keeps
		// its previous text.
		if (!data.getString("fromDate").equalsIgnoreCase("null") && !data.getString("fromDate").equalsIgnoreCase("")) {
			fromdate_of_log.setText(App.getApp().getLocalDateFromUTC(data.getString("fromDate")));
		}
		if (!data.getString("toDate").equalsIgnoreCase("null") && !data.getString("toDate").equalsIgnoreCase("")) {
			todate_of_log.setText(App.getApp().getLocalDateFromUTC(data.getString("toDate")));
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	public int count = 0;

	@Override
	public void onClick(View v) {
		// The calendar values are computed here but not used by this method's branches.
		final Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int day = c.get(Calendar.DAY_OF_MONTH);
		switch (v.getId()) {
		case R.id.edit_btn:
			// The labels' current text is passed to the dialog. Argument order is current, target,
			// to date, from date, matching newInstance's parameters.
			MyDialogFragment dialogfrag = MyDialogFragment.newInstance(curr_weight.getText().toString(), target_weight
					.getText().toString(), todate_of_log.getText().toString(), fromdate_of_log.getText().toString());
			dialogfrag.show(getFragmentManager(), "dialog");
			break;
		case R.id.add_to_log_food:
			Intent intent = new Intent(getActivity(), AddFoodLogAct.class);
			startActivity(intent);
			break;
		default:
			count = 0;
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {

		// Registers with the host activity using message 3 and FOOD_WEIGHTFRAG_ID. If the activity
		// is not an IMessenger, the ClassCastException is printed and iMessenger stays null.
		try {
			iMessenger = (IMessenger) activity;
			iMessenger.onMessage(3, null, FragIDs.FOOD_WEIGHTFRAG_ID, null, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onAttach(activity);
	}

	@Override
	public boolean onMessage(int message_type, Bundle data, int caller_id, String filter, Object obj) {
		switch (message_type) {
		// obj is cast to IMessenger; a non-IMessenger object throws ClassCastException here.
		case FoodWeightFrag.REGISTER_CLIENTFRAG:
			iMessengerHashMap.put(caller_id, (IMessenger) obj);
			break;
		// Sent by the dialog with the keys tar_wt, date_from, date_to, is_cur_edit and curr_wt.
		case 1:
			final SimpleDateFormat sdftime = App.getTimeFormat();
			if (ConstantUtil.isNetworkAvailable(getActivity())) {
				JSONObject jsonobj = new JSONObject();
				try {
					jsonobj.put("method", "addtargetweight");
					JSONObject params = new JSONObject();
					params.put("userid", App.getString(App.PREF.USERID, ""));
					params.put("target_weight", data.getString("tar_wt").trim());
					params.put("date_from", data.getString("date_from").trim());
					params.put("date_to", data.getString("date_to").trim());
					// The current weight is sent only when is_cur_edit is "1", which happens when
					// the dialog opened with a blank current weight.
					if (data.getString("is_cur_edit").equalsIgnoreCase("1")) {
						params.put("curr_wei_add", data.getString("is_cur_edit").trim());
						params.put("current_weight", data.getString("curr_wt").trim());
						params.put("weight_record_date", sdftime.format(new Date()));
						params.put("weight_record_date", sdf.format(new Date()));
					}
					jsonobj.put("params", params);
					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
					bundle.putString("json_req_str", jsonobj.toString());
					// restartLoader, not initLoader, so each submit sends a new request even
					// though a loader with this id already exists.
					getActivity().getSupportLoaderManager().restartLoader(ADD_TARGET_WEIGHT, bundle, this);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG)
						.show();
			}
			data.getString("");
			data.get("");
			break;

		// Message types 8, 9 and 16 all fetch the graph data again using the filter passed in the
		// message.
		case 8:
		case 9:
		case 16:
			getGraphdata(filter);
			break;
		default:
			break;
		}
		return false;
	}

	void getGraphdata(String filter) {
		// With no network, no loader starts and only a toast is shown.
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			try {
				getActivity().getSupportLoaderManager().restartLoader(WEIGHT_FOOD_LOADER,
						loadData("weightmanage", filter), this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG)
					.show();
		}
	}

	protected Bundle loadData(String methodname, String filter) throws JSONException {

		// Builds {"method": methodname, "params": {"userid": ..., "filter_select": filter}} and
		// packs it with the URL into the bundle that onCreateLoader reads.
		JSONObject jsonobj = new JSONObject();
		jsonobj.put("method", methodname);
		JSONObject params = new JSONObject();
		params.put("userid", App.getString(App.PREF.USERID, ""));
		params.put("filter_select", filter);
		jsonobj.put("params", params);
		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.BODY_URL);
		bundle.putString("json_req_str", jsonobj.toString());
		return bundle;
	}

	/**
	 * Edit dialog for weights and the date range. It validates the input, then hands the values
	 * back via message 1 and closes.
	 */
	public static class MyDialogFragment extends DialogFragment implements View.OnClickListener,
			DatePickerDialog.OnDateSetListener {
		private Button btn_ok;
		private Button btn_cancel;
		private EditText curr_weight;
		private EditText target_weight;
		private TextView date_from;
		private TextView date_to;
		/**
		 * 0 means no date picker is open; 1 and 2 record which label opened it.
		 */
		public int count = 0;
		/**
		 * Starts at 1 and becomes 0 when a current weight was passed in, which tells onMessage not
		 * to send the current weight.
		 */
		private int is_cur_edit = 1;

		IMessenger messenger;

		/**
		 * Values are stored in the arguments, so they survive the dialog being recreated.
		 */
		static MyDialogFragment newInstance(String cuur_wt, String tar_wt, String date_to, String date_from) {
			MyDialogFragment f = new MyDialogFragment();
			Bundle args = new Bundle();
			args.putString("curr_wt", cuur_wt);
			args.putString("tar_wt", tar_wt);
			args.putString("date_to", date_to);
			args.putString("date_from", date_from);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Takes the static latestInstance, not necessarily the fragment that showed this
			// dialog.
			messenger = FoodWeightFrag.latestInstance;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.frag_edit_food_detail, container, false);
			getDialog().setTitle("ADD DETAILS");

			btn_ok = v.findViewById(R.id.submit_btn);
			btn_cancel = v.findViewById(R.id.cancel_btn);
			curr_weight = v.findViewById(R.id.curr_weight);
			target_weight = v.findViewById(R.id.target_weight);
			date_from = v.findViewById(R.id.time_label);
			date_to = v.findViewById(R.id.date_label);

			curr_weight.setText(getArguments().getString("curr_wt", ""));
			// Read without a default; newInstance always puts "curr_wt", so the value is not null
			// there. A non-blank current weight locks the field.
			if (!getArguments().getString("curr_wt").equalsIgnoreCase("")) {
				curr_weight.setClickable(false);
				curr_weight.setEnabled(false);
				is_cur_edit = 0;
			}

			target_weight.setText(getArguments().getString("tar_wt", ""));
			date_from.setText(getArguments().getString("date_from", ""));
			date_to.setText(getArguments().getString("date_to", ""));

			date_from.setOnClickListener(this);
			date_to.setOnClickListener(this);
			btn_ok.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
			return v;
		}

		@Override
		public void onClick(View v) {
			final Calendar c = Calendar.getInstance();
			final int year = c.get(Calendar.YEAR);
			final int month = c.get(Calendar.MONTH);
			final int day = c.get(Calendar.DAY_OF_MONTH);
			switch (v.getId()) {
			case R.id.submit_btn:
				try {

					// The dates are parsed after the blank checks. Text sdf cannot parse throws
					// ParseException, which is only printed, and the dialog stays open.
					if (target_weight.getText().toString().trim().equalsIgnoreCase("")
							|| curr_weight.getText().toString().trim().equalsIgnoreCase("")
							|| date_from.getText().toString().trim().equalsIgnoreCase("")
							|| date_to.getText().toString().trim().equalsIgnoreCase("")
							|| sdf.parse(date_to.getText().toString()).before(sdf.parse(date_from.getText().toString()))) {
						if (target_weight.getText().toString().trim().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(), getResources().getString(R.string.field_blank),
									Toast.LENGTH_SHORT).show();
						} else if (curr_weight.getText().toString().trim().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(), getResources().getString(R.string.field_blank),
									Toast.LENGTH_SHORT).show();
						} else if (date_from.getText().toString().trim().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(), getResources().getString(R.string.field_blank),
									Toast.LENGTH_SHORT).show();
						} else if (date_to.getText().toString().trim().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(), getResources().getString(R.string.field_blank),
									Toast.LENGTH_SHORT).show();
						} else if (sdf.parse(date_to.getText().toString()).before(
								sdf.parse(date_from.getText().toString()))) {
							Toast.makeText(getActivity(), getResources().getString(R.string.invalid_date_rage),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Only reached when every field is non-blank and to is not before from.
						// Values are trimmed, sent as message 1, and the dialog closes.
						Bundle args = new Bundle();
						args.putString("curr_wt", curr_weight.getText().toString().trim());
						args.putString("tar_wt", target_weight.getText().toString().trim());
						args.putString("date_to", date_to.getText().toString().trim());
						args.putString("date_from", date_from.getText().toString().trim());
						args.putString("is_cur_edit", is_cur_edit + "");
						messenger.onMessage(1, args, 1, null, null);
						dismiss();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case R.id.cancel_btn:
				dismiss();
				break;
			case R.id.time_label:
				// A nonzero count blocks a second picker. Taps on either label are ignored until
				// onDateSet resets count to 0. time_label is the from-date view.
				if (count == 0) {
					count = 2;
					DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
					dpd.show();
				}
				break;
			case R.id.date_label:
				// date_label is the to-date view, so count 1 sends the picked date there.
				if (count == 0) {
					count = 1;
					DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
					dpd.show();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int day) {

			Date date = App.getDate(year, monthOfYear, day);
			// count tells which label opened the picker: 1 = to date, 2 = from date
			if (count == 1) {
				date_to.setText(sdf.format(date));
			} else if (count == 2) {
				date_from.setText(sdf.format(date));
			}
			// Reset so the next tap on either label can open a picker again.
			count = 0;
		}

	}

}
