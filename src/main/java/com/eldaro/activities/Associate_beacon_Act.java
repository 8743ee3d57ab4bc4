/*
 * Loads the caregivers the current user has accepted for the beacon named by the "beacon_id"
 * extra, shows them in a checkable pull-to-refresh list, and sends the ticked and unticked
 * caregivers back to the server. Both requests go through a NetworkLoader built in onCreateLoader
 * from a URL and a JSON string placed in a Bundle. onLoadFinished shows the server's message and
 * fills the list after a fetch. The update button only opens a confirmation GenericDialog; its
 * positive answer, delivered through onMessage, calls doUpdateClick. checkdlst carries the
 * associated ids between loads and updates, so an update can report the ones that were removed.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.PullAndLoadListView;
import com.costum.android.widget.PullToRefreshListView;
import com.eldaro.R;
import com.eldaro.adapters.BeaconAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.CareGiverList;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Associate_beacon_Act  extends AppCompatActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<JSONObject>, IMessenger,
		PullAndLoadListView.OnLoadMoreListener, PullToRefreshListView.OnRefreshListener {

	private PullToRefreshListView caregiverlist;
	private int[] chekArr;
	private Button update_caregiver;
	private boolean showProgess = false;
	private int rowid = -1;
	private ArrayList<CareGiverList> carelists = new ArrayList<CareGiverList>();
	/**
	 * Only ever set back to 1 here. While it is 1, setDataToList clears the list before adding the
	 * new rows.
	 */
	int currentpage = 1;
	int totalpage;
	private BeaconAdapter mCaregiverAdapter;
	/**
	 * Separate ids let onLoadFinished tell the fetch answer from the association answer, even
	 * though both build the same kind of loader.
	 */
	private static final int GET_CAREGIVER_LOADER = 4387;
	private static final int ASSOCIATE_LOADER = 4388;
	private SmoothProgressBar smoothProgressBar;

	private Toolbar mToolbar;
	private TextView tvActionBarTitle;

	/**
	 * Holds the caregiver ids whose beacon_status was "1" when loaded, and those ticked at an update.
	 * doUpdateClick reduces a copy of it to the ones now unchecked.
	 */
	private List<Integer> checkdlst = new ArrayList<Integer>();

	/**
	 * This overload only passes through to super; all screen setup happens in the single-argument
	 * onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_caregiver);
		findAllView();
		applyTheme();
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle("");
		}
		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		// The adapter is given carelists itself, so rows that setDataToList adds or clears show up
		// once notifyDataSetChanged is called.
		mCaregiverAdapter = new BeaconAdapter(this, carelists, 2);
		caregiverlist.setAdapter(mCaregiverAdapter);
		try {
			doCareGiverClick(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds {"method":"caregiveraccepted","params":{user_id, beacon_id, page}} and runs it
	 * through the GET_CAREGIVER_LOADER against WebUtils.PROFILE. "page" is sent as an empty string
	 * whatever page is passed in.
	 */
	private void doCareGiverClick(int page) throws JSONException {

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "caregiveraccepted");

			JSONObject params = new JSONObject();
			params.put("user_id",
					App.getString(App.PREF.USERID, ""));

			if(getIntent()!=null)
			{
				// An empty beacon_id is sent when the launching Intent has no "beacon_id" extra.
				params.put("beacon_id", getIntent().hasExtra("beacon_id")?getIntent().getStringExtra("beacon_id"):"");
			}
						
			params.put("page", "");
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
			bundle.putString("json_req_str", jsonobj.toString());
			// restartLoader discards any earlier result for this id, so each refresh really issues
			// a new request instead of returning the cached answer.
			getSupportLoaderManager().restartLoader(GET_CAREGIVER_LOADER,
					bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void findAllView() {
		mToolbar = findViewById(R.id.toolbar);
		tvActionBarTitle  = mToolbar.findViewById(R.id.tv_title);

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		tvActionBarTitle.setText(getResources().getString(R.string.title_activity_associate_beacon));
		caregiverlist = findViewById(R.id.caregiverlist);
		caregiverlist.setOnRefreshListener(this);
		update_caregiver = findViewById(R.id.update_caregiver);
		// The button is made visible and labelled in code rather than relying on the layout's
		// defaults.
		update_caregiver.setVisibility(View.VISIBLE);
		update_caregiver.setText("Update Caregiver");

		update_caregiver.setOnClickListener(this);
	}
	private void applyTheme() {
		Theme theme = Theme.getInstance(this);

		update_caregiver.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0,0));

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		// Both ids create a NetworkLoader from the same two Bundle keys. Any other id returns
		// null.
		NetworkLoader loader = null;
		switch (id) {
		case GET_CAREGIVER_LOADER:
		case ASSOCIATE_LOADER:

			String url = args.getString(WebUtils.URL_PARAM);
			String jsonReqStr = args.getString("json_req_str");
			loader = new NetworkLoader(this, url, jsonReqStr, 1);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {

			if (data != null) {
				// The server signals success with "success" equal to "1". On failure its "errstr"
				// is shown, and a null response shows the generic result_error text. A missing key
				// throws a JSONException, which is caught here.
				String success = data.getString("success");
				if (success.equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					case GET_CAREGIVER_LOADER:
						Toast.makeText(this, data.getString("errstr"),
								Toast.LENGTH_LONG).show();
						setDataToList(data);
						break;
					case ASSOCIATE_LOADER:

						Toast.makeText(this, "Beacon associated Successfully",
								Toast.LENGTH_LONG).show();
						break;
					}
				} else {
						Toast.makeText(this, data.getString("errstr"),
								Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(this, getResources().getString(R.string.result_error), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the pull-to-refresh spinner stops whether the response
		// succeeded, failed or could not be parsed.
		caregiverlist.onRefreshComplete();
		System.out.print(data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	private void setDataToList(JSONObject dataToList) {
		if (dataToList != null) {
			try {

				// A missing "user_caregivers" array or "total" throws, which is caught below. In
				// that case the list is neither cleared nor filled, but the adapter is still
				// notified.
				JSONArray jrr = dataToList.getJSONArray("user_caregivers");
				totalpage = dataToList.getInt("total");
				if (currentpage == 1) {
					carelists.clear();
				}

				if (jrr != null) {
					for (int i = 0; i < jrr.length(); i++) {
						JSONObject jobj = jrr.getJSONObject(i);
						CareGiverList caregiver = new CareGiverList();
						caregiver.setId(jobj.getString("Id"));
						caregiver.setCaregiver_id(jobj
								.getString("caregiver_id"));
						caregiver.setFirstName(jobj.getString("FirstName"));
						caregiver.setLastName(jobj.getString("LastName"));
						caregiver.setImage(jobj.getString("Image"));
						caregiver.setState_name(jobj
								.getString("state_name"));
						caregiver.setCountry_name(jobj
								.getString("country_name"));
						caregiver.setBeacon_status(jobj
								.getString("beacon_status"));
						// Rows whose beacon_status is "1" start ticked and have their caregiver id
						// recorded in checkdlst. For example, caregiver 12 with status "1" and
						// caregiver 15 with status "0" give one ticked row and add 12 to
						// checkdlst.
						if (jobj.getString("beacon_status")
								.equalsIgnoreCase("1")) {
							caregiver.setChecked(true);
							checkdlst.add(Integer.parseInt(jobj.getString(
									"caregiver_id").trim()));

						} else {
							caregiver.setChecked(false);
						}

						carelists.add(caregiver);

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Called even when parsing failed, so the list always redraws from the current carelists.
		mCaregiverAdapter.notifyDataSetChanged();
		caregiverlist.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.update_caregiver:

			// Ask for confirmation; the update runs from onMessage
			Bundle bundle = GenericDialog.createBundle(getString(R.string.pls_confirm), getString(R.string.beacon_msg), true,"Yes", true,"No", true);

			DialogFragment df = GenericDialog.newInstance(bundle);
			// commitAllowingStateLoss lets the dialog be added even after the activity's state has
			// been saved, at the cost of the dialog not being restored.
			getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();

			break;

		}
	}

	/**
	 * Joins the caregiver ids of ticked rows into a comma string and also collects them as
	 * integers in exclude. A copy of checkdlst minus exclude gives the caregivers to de-associate.
	 * For example, with checkdlst [12, 15] and rows 15 and 20 now ticked, careid becomes "15,20",
	 * exclude is [15, 20], previouslyChecked becomes [12], and checkdlst ends as [12, 15, 20].
	 */
	private void doUpdateClick() {
		List<Integer> exclude = new ArrayList<Integer>();

		List<Integer> previouslyChecked = new ArrayList<Integer>(checkdlst);
		StringBuilder careid = new StringBuilder();
		for (int i = 0; i < carelists.size(); i++) {
			if (carelists.get(i).isChecked()) {
				if (careid.length() > 0) {
					careid.append(",");
				}
				careid.append(carelists.get(i).getCaregiver_id());
				exclude.add(Integer.parseInt(carelists.get(i).getCaregiver_id()
						.trim()));
			}

		}
		// Caregivers that were associated before but are now unchecked
		try {
			if (previouslyChecked.size() > 0)
				previouslyChecked.removeAll(exclude);
			// The ids ticked now are associated by this update, so a later update can take them off.
			checkdlst.removeAll(exclude);
			checkdlst.addAll(exclude);

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("method", "assigncaregivertobeacon");

			JSONObject params = new JSONObject();
			params.put("user_id",
					App.getString(App.PREF.USERID, ""));
			// List.toString gives a bracketed, comma-and-space list such as "[12]" or "[12, 30]",
			// while caregiver_id is a plain comma list such as "15,20".
			params.put("deassociated_id", previouslyChecked.toString());
			params.put("caregiver_id", careid);
			params.put("beacon_id", getIntent().getStringExtra("beacon_id"));
			jsonobj.put("params", params);

			Bundle bundle = new Bundle();
			// The association request goes to WebUtils.LOCATION_URL, while the caregiver fetch
			// uses WebUtils.PROFILE.
			bundle.putString(WebUtils.URL_PARAM, WebUtils.LOCATION_URL);
			bundle.putString("json_req_str", jsonobj.toString());
			getSupportLoaderManager().restartLoader(ASSOCIATE_LOADER, bundle,
					this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intArg, String stringArg,
			Object obj) {
		switch (id) {
		
		// Only the dialog's positive button starts the update. Any other message is ignored, and
		// false is returned in every case.
		case GenericDialog.POSITIVE_CLICKE:
			doUpdateClick();
			break;
		}
		 return false;
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		try {
			// Resetting to page 1 makes setDataToList replace the list instead of appending to it.
			currentpage = 1;
			doCareGiverClick(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
