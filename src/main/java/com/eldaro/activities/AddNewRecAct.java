/*
 * Lets the user create a document record or update an existing one by entering a title, choosing a
 * category in a spinner filled from an intent extra, and attaching a file through the system
 * chooser. onCreate switches to edit mode when the intent carries both doc_id and is_editable. The
 * submit button leads to addRecord or editRecord, which validate and then call doPositiveClick or
 * doEditClick. Those fill the shared data map and restart the loader, and onLoadFinished shows the
 * server's reply and finishes on success.
 */
package com.eldaro.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.interfaces.OnButtonClick;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewRecAct extends AppCompatActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<JSONObject> {
	private Spinner addCategory;
	private EditText add_title;
	private Button add_to_record;
	private TextView file_path;
	private Theme theme;
	private TextView tvActionBarTitle;
	private ImageView attachfiles;
	private TextView attach_file_text;
	private Toolbar mToolbar;
	/**
	 * Request code that onActivityResult matches to recognise the chooser's result.
	 */
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Starts empty, so addRecord treats a record with no picked file as missing a file. It is set
	 * to null only when resolving a picked file throws.
	 */
	private String path = "";
	private ProgressDialog pd;
	private boolean is_editable = false;
	/**
	 * Backs the spinner. The selected position indexes it directly to read category_name, which is
	 * why position 0 is treated as no category chosen.
	 */
	ArrayList<HashMap<String, String>> categoryArraylist;
	/**
	 * Evaluates to 257. Add and edit share this id, so each restartLoader call replaces any
	 * earlier request.
	 */
	private int ADDRECORD_LOADER = 1 << 8 | 1;
	/**
	 * Request map written by doPositiveClick or doEditClick and read in onCreateLoader, so it must
	 * be filled before restartLoader is called.
	 */
	HashMap<String, String> data;

	public OnButtonClick click;

	public OnButtonClick getClick() {
		return click;
	}

	public void setClick(OnButtonClick click) {
		this.click = click;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_rec);

		mToolbar = findViewById(R.id.toolbar);
		tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}

		tvActionBarTitle.setText(getResources().getString(
				R.string.title_activity_document));
		// The view fields are bound in findAllViews, so it must run before applyTheme and before
		// the spinner adapter, the button text and the title are set below.
		findAllViews();
		applyTheme();

		pd = new ProgressDialog(this);
		pd.setMessage("Please wait...");

		// Each map in this list is expected to carry a category_name key, which the adapter shows
		// and the requests send.
		categoryArraylist = (ArrayList<HashMap<String, String>>) getIntent()
				.getSerializableExtra("arraylist");
		if (categoryArraylist != null) {
			SimpleAdapter typeAdapter = new SimpleAdapter(this, categoryArraylist,
					R.layout.appointment_spinner_item,
					new String[] { "category_name" },
					new int[] { R.id.item });
			addCategory.setAdapter(typeAdapter);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		// Edit mode needs both extras. The title and filename extras are then read to prefill the
		// form.
		if (getIntent().hasExtra("doc_id")
				&& getIntent().hasExtra("is_editable")) {
			is_editable = true;
			add_to_record.setText("Update Record");
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle("");
			}
			tvActionBarTitle.setText("Edit Record");
			add_title.setText(getIntent().getStringExtra("title"));
			if (getIntent().getStringExtra("category") != null) {
				categoryArraylist = (ArrayList<HashMap<String, String>>) getIntent()
						.getSerializableExtra("arraylist");

				SimpleAdapter typAdapter = new SimpleAdapter(this,
						categoryArraylist,
						R.layout.appointment_spinner_item,
						new String[] { "category_name" },
						new int[] { R.id.item });
				addCategory.setAdapter(typAdapter);
				// Stays 0 when no name matches case-insensitively, which leaves the spinner on its
				// first entry.
				int spinnerpostion = 0;
				for (int i = 0; i < categoryArraylist.size(); i++) {
					if (getIntent().getStringExtra("category")
							.equalsIgnoreCase(
									categoryArraylist.get(i).get(
											"category_name"))) {
						spinnerpostion = i;
						break;
					}
				}
				addCategory.setSelection(spinnerpostion);
			}
			// Only the part after the last slash is shown, e.g. /docs/a/report.pdf becomes
			// report.pdf. path stays empty, so the form treats the existing file as attached
			// through this text alone.
			String full_path = getIntent().getStringExtra("filename");
			String fileName = full_path.substring(full_path.lastIndexOf('/') + 1);
			file_path.setText(fileName);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findAllViews() {
		add_to_record = findViewById(R.id.doc_add_record);
		addCategory = findViewById(R.id.rec_cat);

		attach_file_text = findViewById(R.id.attch_files_text);
		attachfiles = findViewById(R.id.attch_files);
		file_path = findViewById(R.id.filepath);
		add_to_record.setOnClickListener(this);
		attachfiles.setOnClickListener(this);

		add_title = findViewById(R.id.add_doc_title);

	}

	private void applyTheme() {
		theme = Theme.getInstance(this);
		add_to_record.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_changepass, 0, 0, 0));
	}

	/**
	 * Validates the input and, if it is valid, calls doPositiveClick to
	 * send the data to the server.
	 */
	public void addRecord() {

		// A null path means the last chooser result could not be resolved.
		if (path == null) {
			Toast.makeText(this, getResources()
					.getString(R.string.result_error),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The title is not trimmed here, so a title of only spaces passes, unlike in editRecord.
		if (!(add_title.getText().toString().equals(""))
				&& !path.equalsIgnoreCase("")) {
			// Position 0 counts as no category chosen.
			if (addCategory.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "Please select category",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (ConstantUtil.isNetworkAvailable(this)) {
				doPositiveClick();
			} else {
				Toast.makeText(this, getResources()
						.getString(R.string.connection_error),
						Toast.LENGTH_SHORT)
						.show();
			}
		} else if ((add_title.getText().toString().equals(""))) {
			Toast.makeText(
					this,
					getString(R.string.add_title)
							+ " " + getString(R.string.field_blank),
					Toast.LENGTH_SHORT)
					.show();
		} else if ((file_path.getText().toString().equalsIgnoreCase(""))) {
			Toast.makeText(this, getString(R.string.no_file_upload),
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.attch_files:
			showFileChooser();
			break;
		case R.id.doc_add_record:
			// The same button submits a new record or an update, depending on the mode set in
			// onCreate.
			if (!is_editable) {
				addRecord();
			} else {
				editRecord();
			}
			break;
		}

	}

	private void editRecord() {
		// Checks the shown file name rather than path. In edit mode that name is prefilled from
		// the filename extra, so an update can go through without picking a new file.
		if (!add_title.getText().toString().trim().equals("")
				&& !file_path.getText().toString().trim().equalsIgnoreCase("")) {
			if (addCategory.getSelectedItemPosition() == 0) {
				Toast.makeText(this, "Please select category",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (ConstantUtil.isNetworkAvailable(this)) {

				doEditClick();
			} else {
				Toast.makeText(this, getResources()
						.getString(R.string.connection_error),
						Toast.LENGTH_SHORT)
						.show();
			}
		} else if ((add_title.getText().toString().trim().equals(""))) {
			Toast.makeText(
					this,
					getString(R.string.add_title)
							+ " " + getString(R.string.field_blank),
					Toast.LENGTH_SHORT)
					.show();
		} else if ((file_path.getText().toString().trim()
				.equalsIgnoreCase(""))) {
			Toast.makeText(this, getString(R.string.no_file_upload), Toast.LENGTH_SHORT)
					.show();
		}

	}

	public void doPositiveClick() {
		try {
			// The JSON is sent embedded in the req string of the data map. onCreateLoader reads
			// only URL_PARAM from the bundle built below.
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("doc_title", add_title.getText().toString().trim());
			// When the extra list is absent, the request is sent without a category.
			if (categoryArraylist != null) {
				params.put("category", categoryArraylist.get(
						addCategory.getSelectedItemPosition()).get(
						"category_name"));
			}
			data = new HashMap<String, String>();
			data.put("req", "method=adddocument&service_key="
					+ App.getString(App.PREF.SERVICE_KEY, "") + "&params="
					+ params.toString());
			data.put("doc_filename", path);
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", params.toString());
			getSupportLoaderManager().restartLoader(ADDRECORD_LOADER, bundle,
					this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void doEditClick() {

		try {

			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("doc_title", add_title.getText().toString().trim());
			params.put("doc_id", getIntent().getStringExtra("doc_id"));
			params.put("category", categoryArraylist.get(
					addCategory.getSelectedItemPosition()).get("category_name"));

			data = new HashMap<String, String>();
			data.put("req", "method=editdocument&service_key="
					+ App.getString(App.PREF.SERVICE_KEY, "") + "&params="
					+ params.toString());
			// A new file is only sent when one was picked
			if (path != null && !path.trim().equalsIgnoreCase("")) {
				data.put("doc_filename", path);
			}
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
			bundle.putString("json_req_str", params.toString());
			getSupportLoaderManager().restartLoader(ADDRECORD_LOADER, bundle,
					this);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bReturnValue = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			bReturnValue = true;
			break;
		default:
			bReturnValue = super.onOptionsItemSelected(item);
			break;
		}
		return bReturnValue;
	}

	private void showFileChooser() {
		// Accepts any MIME type but only openable content, so the result can be resolved to a
		// readable file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			startActivityForResult(
					Intent.createChooser(intent, "Select a File to Upload"),
					FILE_SELECT_CODE);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Please install a File Manager.",
					Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		switch (requestCode) {
		case FILE_SELECT_CODE:
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = data.getData();
					// Any exception while resolving or naming the file resets path to null and
					// clears the shown name. addRecord then shows the error toast, and editRecord
					// reports that no file was uploaded.
					path = WebUtils.getPath(this, uri);

					File file = new File(path);
					file_path.setText(file.getName());
				} catch (Exception e) {
					e.printStackTrace();
					path = null;
					file_path.setText("");
					Toast.makeText(this, getResources()
							.getString(R.string.result_error),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The dialog is shown when a request starts and is dismissed first thing in
		// onLoadFinished.
		pd.show();
		return new NetworkLoader(this, bundle.getString(WebUtils.URL_PARAM),
				data, 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			pd.dismiss();
			if (data != null) {
				// success is compared as the string 1, and errstr is shown whether the request
				// succeeded or not. A missing key throws JSONException, which is caught after the
				// dialog has already been dismissed.
				if (data.getString("success").equalsIgnoreCase("1")) {
					Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
					// Reports RESULT_OK to the activity that started this one before closing.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, getResources()
						.getString(R.string.result_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}
}
