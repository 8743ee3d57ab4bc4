/*
 * Runs a form that adds a contact, or edits or only shows an existing one, using intent extras.
 * Edit mode starts when the intent has an "is_editable" extra: the fields are filled from extras,
 * and the value "false" makes the form read-only. Submitting checks the name and number and the
 * network. It then sends an "addecontact" or "editecontact" JSON request through a loader, with a
 * progress bar shown meanwhile. A reply whose success value is "1" sets RESULT_OK and closes the
 * screen. A missing reply shows an alert dialog through a Handler message.
 */
package com.eldaro.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.fragments.EContactDoc;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewContact extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<JSONObject>, IMessenger {
	private TextView  file_path, attachfiles;
	private EditText  add_contact, addnotes, add_name;
	private Spinner addContactType;
	/**
	 * Set in onCreate when the intent has the "is_editable" extra. onClick uses it to choose the
	 * edit request over the add request.
	 */
	private boolean is_editable = false;
	private Button add_to_record;
	/**
	 * Separate loader ids for add and edit, so restarting one does not replace a pending request
	 * under the other.
	 */
	private int ADDCONTACT_LOADER = 4115;
	private static final int EDITCONTACT_LOADER = 4116;
    private SmoothProgressBar smoothProgressBar;
	private boolean showProgess = false;
	private Theme theme;
	private Toolbar mToolbar;
	private TextView tvActionBarTitle;
	HashMap<String, String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewcontact);

		mToolbar = findViewById(R.id.toolbar);
		// The title is a text view inside the toolbar; the built-in title is blanked so that only
		// this view shows.
		tvActionBarTitle = mToolbar.findViewById(R.id.tv_title);

		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
		}
		findAllViews();
		applyTheme();


		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		mToolbar.setNavigationIcon(R.drawable.ic_nav_bar_back_arrow);
		tvActionBarTitle.setText(getResources().getString(R.string.add_new_contact));

		getSupportActionBar().setTitle("");

		if (getIntent().hasExtra("is_editable")) {
			is_editable = true;
			add_to_record.setText("Update Contact");
			if (getSupportActionBar() != null)
				getSupportActionBar().setTitle("");
			tvActionBarTitle.setText("Edit Contact");
			add_name.setText(getIntent().getStringExtra("contact_name"));
			add_contact.setText(getIntent().getStringExtra("contact_no"));
			addnotes.setText(getIntent().getStringExtra("notes"));

			// The adapter must be set before getPosition and setSelection, which look up the
			// stored type text among EContactDoc.contact_type_arr.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, EContactDoc.contact_type_arr);
			addContactType.setAdapter(adapter);
			if(getIntent().getStringExtra("contact_type") != null) {
				// ArrayAdapter.getPosition returns -1 when the text matches no entry.
				int spinnerPostion = adapter.getPosition(getIntent().getStringExtra("contact_type"));
				addContactType.setSelection(spinnerPostion);
			}
			// Only the text "false", in any case, makes the form read-only: fields lose focus, the
			// spinner stops responding to clicks and the submit button is hidden. Any other value
			// keeps edit mode editable.
			if (getIntent().getStringExtra("is_editable").equalsIgnoreCase("false")) {
				add_name.setFocusable(false);
				add_contact.setFocusable(false);
				addnotes.setFocusable(false);
				addContactType.setClickable(false);
				add_to_record.setVisibility(View.GONE);
                if (getSupportActionBar() != null)
				getSupportActionBar().setTitle("");

				tvActionBarTitle.setText("Edit Contact");
			}

		}
		else{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, EContactDoc.contact_type_arr);
			addContactType.setAdapter(adapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Accepts only ASCII letters and spaces, with at least one character. For example "Mary Ann"
	 * passes, while "Anna2" or "O'Neil" shows the accept_alpha toast and returns false.
	 */
	public boolean Is_Valid_Person_Name(EditText edt) throws NumberFormatException {
		if (edt.getText().toString().length() <= 0) {

			Toast.makeText(AddNewContact.this, getString(R.string.accept_alpha), Toast.LENGTH_SHORT).show();
			return false;
		} else if (!edt.getText().toString().matches("[a-zA-Z ]+")) {
			Toast.makeText(AddNewContact.this, getString(R.string.accept_alpha), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void findAllViews() {
		add_to_record = findViewById(R.id.contact_add_record);
		addContactType = findViewById(R.id.spinner_cont_type);
		add_to_record.setOnClickListener(AddNewContact.this);
        smoothProgressBar = findViewById(R.id.google_now);
		add_contact = findViewById(R.id.edit_contact);
		addnotes = findViewById(R.id.notes_on_contact);
		add_name = findViewById(R.id.edit_ename);
	}

	private void applyTheme() {
		theme = Theme.getInstance(this);
		add_to_record.setBackgroundDrawable(theme.getBackgroundStateListDrawable(R.array.color_changepass, 0, 0, 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.contact_add_record:
			// Name and number must both be non-blank after trimming before the name pattern and
			// network are checked.
			if (!add_name.getText().toString().trim().equals("") && !add_contact.getText().toString().trim().equalsIgnoreCase("")) {

				// On failure Is_Valid_Person_Name shows its own toast, so this branch adds none.
				if (Is_Valid_Person_Name(add_name)){
					if (ConstantUtil.isNetworkAvailable(AddNewContact.this)) {
						if (!is_editable) {
							doPositiveClick();
						} else {
							doEditClick();

						}
					}
					else
						Toast.makeText(AddNewContact.this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
				}
			} else {

				// Only the first blank field, name before number, gets a toast.
				if (add_name.getText().toString().trim().equals("")) {
					Toast.makeText(AddNewContact.this, getString(R.string.contact_name) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				}  else if (add_contact.getText().toString().trim().equalsIgnoreCase("")) {
					Toast.makeText(AddNewContact.this, getString(R.string.contact_number) + " " + getString(R.string.field_blank), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	public void doPositiveClick() {
		try {
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("contact_name", add_name.getText().toString().trim());
			params.put("contact", add_contact.getText().toString().trim());
			params.put("notes", addnotes.getText().toString().trim());
			// The spinner position plus one is sent, so the first entry of
			// EContactDoc.contact_type_arr goes as 1, the second as 2, and so on.
			params.put("contact_type", addContactType.getSelectedItemPosition()+1);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("params", params);
			jsonObject.put("method", "addecontact");
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CONTACT_URL);
			bundle.putString("json_req_str", jsonObject.toString());
			getSupportLoaderManager().restartLoader(ADDCONTACT_LOADER, bundle, this);
			// The button stays disabled until onLoadFinished turns it back on, which blocks a
			// second add while one is pending.
			add_to_record.setEnabled(false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void doEditClick() {
		try {
			JSONObject params = new JSONObject();
			params.put("userid", App.getString(App.PREF.USERID, ""));
			params.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			params.put("contact_name", add_name.getText().toString().trim());
			params.put("notes", addnotes.getText().toString().trim());
			params.put("contact", add_contact.getText().toString().trim());
			// The edit request identifies the record by the "contact_id" extra that the caller
			// supplied with the other edit extras.
			params.put("contactid", getIntent().getStringExtra("contact_id"));
			params.put("contact_type", addContactType.getSelectedItemPosition()+1);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("params", params);
			jsonObject.put("method", "editecontact");
			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM, WebUtils.CONTACT_URL);
			bundle.putString("json_req_str", jsonObject.toString());
			getSupportLoaderManager().restartLoader(EDITCONTACT_LOADER, bundle, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static final int SHOW_DIALOG = 1;
	/**
	 * A SHOW_DIALOG message carries a Bundle that GenericDialog.newInstance reads; other message
	 * codes go to the default Handler behaviour.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				// commitAllowingStateLoss lets the dialog be added even after the activity has
				// saved its state, at the cost that it may not be restored.
				getSupportFragmentManager().beginTransaction().add(df, "Msg").commitAllowingStateLoss();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMessage(int id, Bundle data, int arg, String str, Object dataObj) {
		switch (id) {

		}
		return false;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
        // The bar is made visible only if it was found and is not already showing.
        if(smoothProgressBar == null){
            showProgess = true;
        }
        else if(!smoothProgressBar.isShown()){
            smoothProgressBar.setVisibility(View.VISIBLE);
        }
		// Add and edit requests build the same kind of loader; only the id and the bundle contents
		// differ.
		return new NetworkLoader(AddNewContact.this, args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            if (smoothProgressBar != null)
                smoothProgressBar.setVisibility(View.GONE);
            // Re-enabled whatever the outcome, so the user can submit again after a failure.
            add_to_record.setEnabled(true);
            if (data != null) {
                if (data.getString("success").equalsIgnoreCase("1")) {
                    Toast.makeText(AddNewContact.this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the calling screen that a contact was saved before this one
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(AddNewContact.this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null reply is handled through the Handler, which adds the alert dialog as a
                // fragment.
                handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title, R.string.alert_message, false, false, true, 0, 0));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
}
