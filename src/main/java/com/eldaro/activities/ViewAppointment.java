/*
 * Shows one appointment passed in the "daydetail" intent extra, a map from field name to string,
 * and lets the user delete it or open it for editing. onCreate reads the map first, then
 * findAllViews fills the header text views and a five-row title/value list from it, and applyTheme
 * colours the delete button. Delete sends a request through the loader callbacks of
 * ManualEntryActivity, using the inherited progress dialog pd. onLoadFinished then closes the
 * screen on success or posts SHOW_DIALOG to the local handler when no response arrived.
 */
package com.eldaro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.utils.App;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewAppointment extends ManualEntryActivity implements
		View.OnClickListener {
	/**
	 * Keys read are provider_name, appointment_time, appointment_date, description, purpose,
	 * specialty, contact_type_name, appointment_status_name and id; a missing key yields null.
	 */
	HashMap<String, String> daydetail;
	/**
	 * Loader id for the delete request; onLoadFinished acts only on results with this id.
	 */
	protected final int DELETE_APPOINTMENT = 2;
	Theme theme;

	private void applyTheme() {
		theme = Theme.getInstance(this);

		// The drawable is built by Theme from the color_delete colour array.
		findViewById(R.id.appointment_delete).setBackgroundDrawable(
				theme.getBackgroundStateListDrawable(R.array.color_delete, 0, 0,
						0));
	}

	@Override
	public boolean onMessage(int id, Bundle data, int intarg, String strngarg,
			Object obj) {
		switch (id) {

		default:
			return false;
		}
	}

	/**
	 * Returns null when the request body cannot be built.
	 */
	private Bundle getProviderData() {
		// Same Bundle shape as the delete request, a URL under URL_PARAM and the body under
		// "json_req_str", here asking for the provider list of the stored user.
		JSONObject jsonobj = new JSONObject();
		Bundle bundle = null;
		try {
			jsonobj.put("method", "providerlist");

			JSONObject params = new JSONObject();
			params.put("userid",
					App.getString(App.PREF.USERID, ""));
			jsonobj.put("params", params);

			bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
			bundle.putString("json_req_str", jsonobj.toString());

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
			bundle = null;
		}
		return bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_appointment);

		// The map must be passed as "daydetail"; findAllViews reads from it right away.
		daydetail = (HashMap) getIntent().getSerializableExtra("daydetail");
		findAllViews();
		// Both calls look up views, so they must follow setContentView.
		applyTheme();

	}

	@Override
	protected void findAllViews() {

		TextView tvProvider = findViewById(R.id.appointment_with);
		// The appointment_with resource is a format string that receives the provider name.
		tvProvider.setText(String.format(getString(R.string.appointment_with),
				daydetail.get("provider_name")));

		TextView tvTime = findViewById(R.id.appointment_time);
		tvTime.setText(String.format(daydetail.get("appointment_time")));

		TextView tvDate = findViewById(R.id.appointment_date);
		tvDate.setText(String.format(daydetail.get("appointment_date")));

		TextView tvDescription = findViewById(R.id.appointment_description);
		// Lets a long description scroll inside its own TextView.
		tvDescription.setMovementMethod(new ScrollingMovementMethod());
		tvDescription.setText(daydetail.get("description"));

		ListView appointment_detail = this
				.findViewById(R.id.detail_list);

		// Each row map's "title" and "value" entries are bound to R.id.title and R.id.value of
		// appointment_detail_item.
		SimpleAdapter daydetail_adapter = new SimpleAdapter(this,
				createDataList(daydetail), R.layout.appointment_detail_item,
				new String[] { "title", "value" }, new int[] { R.id.title,
						R.id.value });
		appointment_detail.setAdapter(daydetail_adapter);
		findViewById(R.id.appointment_delete).setOnClickListener(this);

	}

	@Override
	protected boolean saveLog() {
		return false;
	}

	/**
	 * Needs at least two arguments: data[0] becomes "title" and data[1] becomes "value"; fewer
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private HashMap<String, String> getDataMap(String... data) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("title", data[0]);
		hm.put("value", data[1]);
		return hm;
	}

	private ArrayList<HashMap<String, String>> createDataList(
			HashMap<String, String> hm) {
		// Rows keep this fixed order; for example, a map with purpose "Checkup" gives a first row
		// titled "Purpose" with value "Checkup".
		ArrayList<HashMap<String, String>> daydata = new ArrayList<HashMap<String, String>>();
		daydata.add(getDataMap("Purpose", hm.get("purpose")));
		daydata.add(getDataMap("Treatment Provider", hm.get("provider_name")));
		daydata.add(getDataMap("Speciality", hm.get("specialty")));
		daydata.add(getDataMap("Type", hm.get("contact_type_name")));
	 	daydata.add(getDataMap("Status", hm.get("appointment_status_name")));

		return daydata;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		pd.dismiss();

		if (data != null) {
			switch (loader.getId()) {

			case DELETE_APPOINTMENT:
				try {
					// finish() does not end this method, so the errstr toast appears after a
					// success as well as a failure.
					if (data.getString("success").equals("1")) {
						finish();
					}
					Toast.makeText(this, data.getString("errstr"),
							Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		} else {
			// Null data means the request produced no response, so a generic alert is shown.
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		try {
			// findItem returns null if the inflated menu lacks action_refresh; the catch absorbs
			// the resulting exception.
			menu.findItem(R.id.action_refresh).setVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The editor receives the same map, and this screen closes so it does not stay behind the
		// edited version.
		case R.id.action_edit:
			Intent intent = new Intent(this, AddAppointment.class);
			intent.putExtra("daydetail", daydetail);
			startActivity(intent);
			finish();
			break;
		}
		// Handle presses on the action bar items
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_delete:
			// Shown before the request is built and dismissed in onLoadFinished.
			pd.show();
			try {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("method", "deleteappointment");

				JSONObject params = new JSONObject();
				params.put("userid",
						App.getString(App.PREF.USERID, ""));
				// The appointment is identified by the map's "id" entry.
				params.put("appointmentid", daydetail.get("id"));
				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.APPOINTMENT_URL);
				bundle.putString("json_req_str", jsonobj.toString());

				getSupportLoaderManager().restartLoader(DELETE_APPOINTMENT,
						bundle, this);

			} catch (JSONException jsonException) {
				jsonException.printStackTrace();
			}
			break;
		default:
			// Views other than the delete button go to ManualEntryActivity's handling.
			super.onClick(v);
			break;
		}
	}

	/**
	 * Used only inside this class's handler, so it need not match the codes of other screens.
	 */
	private static final int SHOW_DIALOG = 1;
	/**
	 * Created during construction on the main thread, so the dialog fragment is shown there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogFragment df;
			switch (msg.what) {

			case SHOW_DIALOG:
				df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
				break;

			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
}
