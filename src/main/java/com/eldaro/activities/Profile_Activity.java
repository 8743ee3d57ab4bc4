/*
 * Collects optional profile details during signup (language, education, blood type, income,
 * marital status and a photo) and sends them to the server. The lookup lists come from a
 * "datalist" network request that is parsed into a CountryList and cached in App. List dialogs
 * built from those arrays are shown through handler messages, and each choice is kept as an index
 * in a selected* field that doPositiveClick maps back to an id. A photo comes from the camera or
 * gallery after permission checks, goes through a square crop and ends as a PNG file whose path
 * becomes photoUrl. doPositiveClick builds the JSON params and the request map, then restarts the
 * user-info loader; on success, cached JSON is cleared, the profile is stored and a new task is
 * started on the next screen.
 */
package com.eldaro.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.eldaro.R;
import com.eldaro.imagecropper.Crop;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.lazyloading.ImageLoader;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.pojo.CountryList;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile_Activity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<JSONObject>, View.OnClickListener,
		IMessenger {

	/**
	 * Message codes for the handler, onMessage and CreateListDialog. DATALIST and LOADER_USERINFO
	 * are loader ids, so they may share values with these codes without clashing.
	 */
	private static final int SHOW_EDUCATION_DIALOG = 3;
	private static final int SHOW_BLOOD_DIALOG = 4;
	private static final int SHOW_INCOME_DIALOG = 5;
	/**
	 * Loader id for the lookup-list request. onCreateLoader builds the list loader only for this
	 * id.
	 */
	private static final int DATALIST = 1;
	private static final int SHOW_LANGUAGE_DIALOG = 1;
	private TextView language, education, income, blood_type;
	private TextView mActionBarTitle;
	private static final int SHOW_DIALOG = 8;
	private ProgressDialog pd;
	private Button submit_btn;
	private Button skipToDsbrd;
	/**
	 * Stays null until a crop is handled. When it is non-null, doPositiveClick sends it under
	 * "profile_pic" in the request map instead of in the JSON.
	 */
	private String photoUrl = null;

	/**
	 * Loader id for the profile submission. Any id other than DATALIST gets the loader that posts
	 * the data map.
	 */
	private static final int LOADER_USERINFO = 5;

	/**
	 * Index into the matching CountryList array, where -1 means nothing was picked.
	 * doPositiveClick sends "" for -1.
	 */
	private int selectedLang = -1;
	private int selectedEducation = -1;

	private int selectedBlood = -1;
	private int selectedIncome = -1;
	/**
	 * True for Skip and false for Continue. It sets "profilecompleted" to 1 or 0 respectively.
	 */
	boolean skipToDasBoard = false;
	/**
	 * Camera output target set by imageFromCamera. onActivityResult reads it for request 1, so a
	 * camera capture must start from imageFromCamera.
	 */
	private File imageFile;
	private RadioGroup maritial_rdgrp;
	private RadioButton marriedRB, unMarriedRB;

	/**
	 * Fixed destination of the crop result, written by performCrop.
	 */
	private Uri outputUri;
	static final int PIC_CROP = 1002;
	CircleImageView image;
	/**
	 * Request map read by onCreateLoader for the user-info loader. doPositiveClick replaces it
	 * before every restartLoader call.
	 */
	HashMap<String, String> data;

	private void applyTheme() {
		Theme theme = Theme.getInstance(this);
		skipToDsbrd.setBackgroundDrawable(theme.getBackgroundStateListDrawable(
				R.array.color_logout, 0, 0, 0));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page);
		image = findViewById(R.id.profile_image);
		ImageLoader imageLoader = new ImageLoader(this);
		// Facebook signups show the stored Facebook picture until the user crops a new one.
		if (App.getString(App.PREF.SIGNUPTYPE, "app").equals("facebook")) {
			imageLoader.DisplayImage(App.getString(App.PREF.FBIMAGE, ""), image);
		}
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		initView();
		// onCreateLoader and onLoadFinished call show and dismiss on pd, so it must exist before
		// getDataList starts a loader.
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setMessage("Please wait...");

		// Lists already cached in App are reused. Otherwise they are fetched once and cached in
		// onLoadFinished.
		if (((App) getApplication()).getJsonDataList() == null) {
			getDataList();
		}
	}

	/**
	 * Sets the label that matches the message type and ignores other types. It returns false in
	 * every case.
	 */
	@Override
	public boolean onMessage(int type, Bundle data, int icon, String message,
			Object object) {
		switch (type) {
		case SHOW_LANGUAGE_DIALOG:
		language.setText(message);
		break;
		case SHOW_EDUCATION_DIALOG:
		education.setText(message);
		break;

		case SHOW_BLOOD_DIALOG:
			blood_type.setText(message);
		break;

		case SHOW_INCOME_DIALOG:
			income.setText(message);
		break;
		default:
		break;
		}

		return false;
	}

	/**
	 * Builds a query appended to WebUtils.KEY_URL. For a user id of 42 that gives KEY_URL +
	 * "?method=datalist&key=country&user_id=42". Without a network only a toast is shown, and the
	 * lists stay empty until a later attempt.
	 */
	public void getDataList() {
		if (ConstantUtil.isNetworkAvailable(this)) {
			StringBuilder url = new StringBuilder();
			url.append("?method=datalist");
			url.append("&key=country");
			url.append("&user_id=").append(App.getString(App.PREF.USERID, ""));

			Bundle bundle = new Bundle();
			bundle.putString(WebUtils.URL_PARAM,
					WebUtils.KEY_URL + url.toString());
			// restartLoader discards any previous result for this id, so a fresh request is always
			// made.
			getSupportLoaderManager().restartLoader(DATALIST, bundle, this);
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.connection_error),
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action-bar up arrow behaves the same as the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initView() {
		mActionBarTitle = findViewById(R.id.tv_title);
		mActionBarTitle.setText(getResources().getString(R.string.profile_label));
		submit_btn = findViewById(R.id.inf_btn_continue);
		skipToDsbrd = findViewById(R.id.skip);
		skipToDsbrd.setOnClickListener(this);
		language = findViewById(R.id.language);
		blood_type = findViewById(R.id.blood_type);
		education = findViewById(R.id.inf_qual);

		maritial_rdgrp = findViewById(R.id.gender_radiobtn);
		marriedRB = findViewById(R.id.radio_married);
		unMarriedRB = findViewById(R.id.radio_unmarried);

		marriedRB.setTypeface(Typeface.createFromAsset(getAssets(),
				"SF-UI-Display-Regular.otf"));
		unMarriedRB.setTypeface(Typeface.createFromAsset(getAssets(),
				"SF-UI-Display-Regular.otf"));

		income = findViewById(R.id.income);

		blood_type.setOnClickListener(this);
		education.setOnClickListener(this);
		language.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		income.setOnClickListener(this);
		findViewById(R.id.rel_back).setOnClickListener(this);
		findViewById(R.id.rl_edit_profile_image).setOnClickListener(this);
		// Each requestFocus call can move focus, so only the last view that accepts focus keeps
		// it. Here that is language, if it is focusable.
		blood_type.requestFocus();
		education.requestFocus();

		income.requestFocus();
		language.requestFocus();
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
		// The progress dialog is shown for both loaders and dismissed in onLoadFinished.
		pd.show();
		// The list request passes an empty body and mode 2. The user-info request passes the data
		// map built by doPositiveClick and mode 1.
		return id == DATALIST ? new NetworkLoader(this,
				bundle.getString(WebUtils.URL_PARAM), "", 2)
				: new NetworkLoader(this,
						bundle.getString(WebUtils.URL_PARAM), data, 1);
	}

	// Network loader callback
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		pd.dismiss();
		// A response counts as successful only when "success" equals "1", ignoring case. Otherwise
		// "errstr" is shown as a toast. A JSONException is only printed, with no message to the
		// user.
		if (data != null) {
			try {
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {
					// The raw JSON is cached first and then parsed whole into a CountryList. The
					// dialogs, onClick checks and doPositiveClick all read that parsed object.
					case DATALIST:
					((App) getApplication()).putJsonDataList(data);
					Gson gson = new Gson();
					((App) getApplication()).setCountryList(gson.fromJson(
							((App) getApplication()).getJsonDataList()
									.toString(), CountryList.class));
					break;
					// After a successful submission, a "<userid>.png" file in the external storage
					// root is deleted, falling back to "hep.png" when no user id is stored. The
					// cached signup, user-info and list JSON are then cleared.
					case LOADER_USERINFO:

					String extStorageDirectory = Environment
							.getExternalStorageDirectory().toString();
					File file = new File(extStorageDirectory,
							App.getString(App.PREF.USERID, "hep") + ".png");
					if (file.exists()) {
						file.delete();
					}

					((App) getApplication()).putJsonSignup(null);
					((App) getApplication()).putJsonUserInfo(null);
					((App) getApplication()).putJsonDataList(null);
					// Stores the returned image URL from data.Image, then the whole response as
					// the profile, and marks the user as logged in.
					App.putString(App.PREF.IMAGE, data.getJSONObject("data")
									.getString("Image"));

					App.putString(App.PREF.PROFILE, data.toString());
					App.putBoolean(App.PREF.IS_LOGEDIN, true);
					Intent intent;
					// The HAS_INVITED preference picks the next screen. The flags clear the task,
					// so back does not return here.
					if (App.getBoolean(App.PREF.HAS_INVITED, false)) {
						intent = new Intent(this, NavigationActivity.class);
					} else {
						intent = new Intent(this, ConfigurationActivity.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					break;
					}

				} else {
					Toast.makeText(this, data.getString("errstr"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null result (no usable response) shows the generic alert dialog through the
			// handler.
			handler.sendMessage(App.createMessage(SHOW_DIALOG,
					R.string.aleart_title, R.string.alert_message, false,
					false, true, 0, 0));
		}
		System.out.print(data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages run on
	 * that thread's looper. Each list case passes msg.what as the dialog type so the click
	 * listener knows which field to fill.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LANGUAGE_DIALOG:
			AlertDialog aleart = CreateListDialog(new ArrayAdapter(
					Profile_Activity.this,
					android.R.layout.simple_list_item_1,
					((App) getApplication()).getCountryList().getLanguage()),
					msg.what, R.string.language);
			aleart.show();
			break;

			case SHOW_EDUCATION_DIALOG:
			AlertDialog educationDialog = CreateListDialog(new ArrayAdapter(
					Profile_Activity.this,
					android.R.layout.simple_list_item_1,
					((App) getApplication()).getCountryList().getEducation()),
					msg.what, R.string.qualification);
			educationDialog.show();
			break;

			case SHOW_BLOOD_DIALOG:
			AlertDialog bloodDialog = CreateListDialog(new ArrayAdapter(
					Profile_Activity.this,
					android.R.layout.simple_list_item_1,
					((App) getApplication()).getCountryList().getBlood()),
					msg.what, R.string.bloodtype);
			bloodDialog.show();
			break;

			case SHOW_INCOME_DIALOG:
			AlertDialog incomeDialog = CreateListDialog(new ArrayAdapter(
					Profile_Activity.this,
					android.R.layout.simple_list_item_1,
					((App) getApplication()).getCountryList().getIncome()),
					msg.what, R.string.income);
			incomeDialog.show();
			break;
			// Shows a GenericDialog built from the Bundle that App.createMessage placed in the
			// message.
			case SHOW_DIALOG:
				DialogFragment df = GenericDialog.newInstance(msg.getData());
				df.show(getSupportFragmentManager().beginTransaction(), "Msg");
			break;
			default:
			super.handleMessage(msg);
			}
		}
	};

	/**
	 * The adapter is built from the same CountryList array that the listener indexes, so which is
	 * a valid index into it. For example, picking the third education entry stores
	 * selectedEducation = 2. That index stays meaningful only while the cached CountryList is
	 * unchanged until submit.
	 */
	private AlertDialog CreateListDialog(ArrayAdapter adapter, final int dtype,
			int title) {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setIcon(R.drawable.app_icon).setTitle(
				getString(title));
		builderSingle.setAdapter(adapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dtype == SHOW_LANGUAGE_DIALOG) {
							selectedLang = which;
							language.setText(((App) getApplication())
									.getCountryList().getLanguage()[which]
									.toString());
						} else if (dtype == SHOW_EDUCATION_DIALOG) {

							selectedEducation = which;
							education.setText(((App) getApplication())
									.getCountryList().getEducation()[which]
									.toString());
						}

						else if (dtype == SHOW_BLOOD_DIALOG) {

							selectedBlood = which;
							blood_type.setText(((App) getApplication())
									.getCountryList().getBlood()[which]
									.toString());
						} else if (dtype == SHOW_INCOME_DIALOG) {

							selectedIncome = which;
							income.setText(((App) getApplication())
									.getCountryList().getIncome()[which]
									.toString());
						}

					}
				});
		builderSingle.setCancelable(true);
		return builderSingle.create();
	}



	/**
	 * photoUrl is set to the crop path before decoding. If decoding at 256x256 fails, the method
	 * returns and photoUrl keeps the crop path. Exceptions are printed and swallowed, which can
	 * leave photoUrl at an intermediate path.
	 */
	private void handleCrop(Uri data) {
		try {
			if (data != null) {

				photoUrl = data.getPath();

				Bitmap profilebitmap = Utils.decodeImageFilePath(photoUrl, 256,
						256);
				if (profilebitmap != null) {
					image.setImageBitmap(profilebitmap);
				}
				if (profilebitmap == null) {
					return;
				}
				// The downscaled bitmap is rewritten as PNG to a fixed "aftercrop" file in the
				// external storage root, replacing any earlier one.
				File croppedFile = new File(Environment.getExternalStorageDirectory()
						.getPath(), "aftercrop");
				if (!croppedFile.exists()) {
					croppedFile.createNewFile();
				} else {
					croppedFile.delete();
					croppedFile.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(croppedFile);
				profilebitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
				fOut.flush();
				fOut.close();
				// photoUrl finally points at the "aftercrop" file, which doPositiveClick uploads.
				photoUrl = Uri.fromFile(croppedFile).getPath();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Every crop writes to the same "healthePeople" file. The result comes back in
	 * onActivityResult as Crop.REQUEST_CROP.
	 */
	private void performCrop(Uri data_path) {
		File file = new File(Environment.getExternalStorageDirectory().getPath(),
				"healthePeople");
		outputUri = Uri.fromFile(file);


		new Crop(data_path).output(outputUri).asSquare().start(this);


	}

	/**
	 * Options are matched by label text. The permission request codes 1 (camera) and 2 (gallery)
	 * match those handled in onRequestPermissionsResult.
	 */
	private void selectImage() {
		final CharSequence[] options = {"Take Photo", "Choose from Gallery",
				"Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Take Photo")) {
					Log.e("inside", "inside_method");
					// On API 23 and later, the camera path requests whichever of CAMERA and
					// storage write are missing, under code 1. The camera opens directly only when
					// both are already granted.
					if (Build.VERSION.SDK_INT >= 23) {
						if (ContextCompat.checkSelfPermission(Profile_Activity.this,
								Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {
							if (ContextCompat.checkSelfPermission(Profile_Activity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(
										Profile_Activity.this,
										new String[]{
												Manifest.permission.WRITE_EXTERNAL_STORAGE,
												Manifest.permission.CAMERA}, 1);
							} else {
								ActivityCompat.requestPermissions(
										Profile_Activity.this,
										new String[]{Manifest.permission.CAMERA}, 1);
							}
						} else {
							if (ContextCompat.checkSelfPermission(
									Profile_Activity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)
									!= PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(
										Profile_Activity.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
							} else {
								imageFromCamera();
							}
						}
					} else {
						imageFromCamera();
					}

				} else if (options[item].equals("Choose from Gallery")) {
					// The gallery path needs only storage write permission and uses request code
					// 2.
					if (Build.VERSION.SDK_INT >= 23) {
						if (ContextCompat.checkSelfPermission(Profile_Activity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							ActivityCompat
									.requestPermissions(
											Profile_Activity.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											2);
						} else {
							imageFromGallery();
						}
					} else {
						imageFromGallery();
					}
				} else if (options[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Writes to "/hep/<userid>profile_pic.jpg" under external storage, so a user id of 42 gives
	 * "42profile_pic.jpg". mkdirs ensures the folder exists before the camera writes there.
	 * Request code 1 routes the result to the crop step.
	 */
	private void imageFromCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File pictureDirectory = new File(
				Environment.getExternalStorageDirectory(), "/hep");
		// have the object build the directory structure, if needed.
		pictureDirectory.mkdirs();
		// Create a new output file

		imageFile = new File(pictureDirectory, App.getString(App.PREF.USERID, "") + "profile_pic.jpg");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		// Image capture Intent
		startActivityForResult(intent, 1);

	}

	/**
	 * The picked item's Uri comes back in data.getData() under request code 2.
	 */
	private void imageFromGallery() {
		Intent gallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(gallery, 2);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// A single result can come from a CAMERA-only or storage-only request. Both permissions
		// are therefore rechecked before opening the camera. Two results mean both were requested
		// and both must be granted.
		case 1: {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if ((ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
						&& (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
					imageFromCamera();
				}

			} else if (grantResults.length == 2
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				imageFromCamera();
			}
			return;
		}

		// Opens the gallery only when the single storage permission is granted.
		case 2: {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				imageFromGallery();
			}
			break;
		}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 crops the camera file, request 2 crops the picked gallery item, and Crop.REQUEST_CROP
		// results carry the cropped file under the "output" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				performCrop(Uri.fromFile(imageFile));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 2 && data != null) {
			performCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP && data != null) {
			// The crop Intent must carry extras with an "output" Uri. Otherwise getExtras() or the
			// cast fails here.
			handleCrop((Uri)data.getExtras().get("output"));
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Each list field opens its dialog only when the matching array is non-empty. If the lists
	 * were never loaded, getCountryList() access throws and the same no-data toast is shown from
	 * the catch block.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rel_back:
			finish();
		break;
		case R.id.inf_qual:
		try {
			if (((App) getApplication()).getCountryList().getEducation().length > 0) {
				handler.sendEmptyMessage(SHOW_EDUCATION_DIALOG);
			} else {
				Toast.makeText(this, getString(R.string.no_dat_list),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.no_dat_list),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
		break;
		case R.id.blood_type:
		try {
			if (((App) getApplication()).getCountryList().getBlood().length > 0) {
				handler.sendEmptyMessage(SHOW_BLOOD_DIALOG);
			} else {
				Toast.makeText(this, getString(R.string.no_dat_list),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {

			Toast.makeText(this, getString(R.string.no_dat_list),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
		break;
		case R.id.income:
		try {
			if (((App) getApplication()).getCountryList().getIncome().length > 0) {
				handler.sendEmptyMessage(SHOW_INCOME_DIALOG);
			} else {
				Toast.makeText(this, getString(R.string.no_dat_list),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.no_dat_list),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
		break;
		// Skip submits right away without the network check that Continue performs.
		case R.id.skip:
		skipToDasBoard = true;
			doPositiveClick();
		break;
		case R.id.language:
		try {
			if (((App) getApplication()).getCountryList().getLanguage().length > 0) {
				handler.sendEmptyMessage(SHOW_LANGUAGE_DIALOG);
			} else {
				Toast.makeText(this, getString(R.string.no_dat_list),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

			Toast.makeText(this, getString(R.string.no_dat_list),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}
		break;

		case R.id.rl_edit_profile_image:
			selectImage();
		break;
		case R.id.inf_btn_continue:
		if(ConstantUtil.isNetworkAvailable(this)){
				skipToDasBoard = false;
				doPositiveClick();
		}else{
			
				Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
			
		}
			break;

		}
	}

	/**
	 * Reuses the cached user-info JSON from App, or stores and uses a new empty one. The selected
	 * indexes are turned into ids, or "" when unset. Marital status is "M" only when the married
	 * button is checked, so an unchecked group also sends "Um".
	 */
	public void doPositiveClick() {

		data = new HashMap<String, String>();
		JSONObject jsonobj = ((App) getApplication()).getJsonUserInfo();
		if (jsonobj == null) {
			((App) getApplication()).putJsonUserInfo(null);
			((App) getApplication()).putJsonUserInfo(new JSONObject());
			jsonobj = ((App) getApplication()).getJsonUserInfo();
		}
		try {
			if (skipToDasBoard) {

				jsonobj.put("profilecompleted", 1);
			} else {
				jsonobj.put("profilecompleted", 0);
			}

			jsonobj.put("stage", 2);
			jsonobj.put("language",
					selectedLang > -1 ? (((App) getApplication())
							.getCountryList().getLanguage()[selectedLang]
							.getLaguage_id()) : "");
			jsonobj.put("blood_group",
					selectedBlood > -1 ? ((App) getApplication())
							.getCountryList().getBlood()[selectedBlood]
							.getBlood_id() : "");
			jsonobj.put("education",
					selectedEducation > -1 ? ((App) getApplication())
							.getCountryList().getEducation()[selectedEducation]
							.getEducation_id() : "");
			jsonobj.put("maritial_status",marriedRB.getId()== maritial_rdgrp.getCheckedRadioButtonId() ? "M" : "Um");
			jsonobj.put("income", selectedIncome > -1 ? ((App) getApplication())
					.getCountryList().getIncome()[selectedIncome].getRange()
					: "");
			jsonobj.put("userid", App.getString(App.PREF.USERID, ""));
			jsonobj.put("domain_id", App.getString(App.PREF.DOMAIN_CODE, ""));
			jsonobj.put("is_panel", App.getBoolean(App.PREF.IS_PANEL, false) ? 1 : 0);
			jsonobj.put("device_type", "android");
			jsonobj.put("device_udid", Build.SERIAL);
			// Facebook signups send socialSignup "2" and fall back to the stored Facebook image
			// URL in the JSON when no photo was cropped. Other signups send "1" and include a
			// photo only if one was cropped.
			if (App.getString(App.PREF.SIGNUPTYPE, "app")
					.equals("facebook")) {
				jsonobj.put("socialSignup", "2");
				if (photoUrl != null) {
					data.put("profile_pic", photoUrl);
				} else {
					jsonobj.put("profile_pic", App.getString(App.PREF.FBIMAGE, ""));
				}
			} else {
				jsonobj.put("socialSignup", "1");
				if (photoUrl != null) {
					data.put("profile_pic", photoUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString(WebUtils.URL_PARAM, WebUtils.USER);
		bundle.putString("json_req_str", jsonobj.toString());
		// The request line embeds the full JSON, for example
		// "method=updateuserinfo&service_key=K&params={...}". The data map must be complete before
		// restartLoader, because onCreateLoader reads the field.
		data.put("req", "method=updateuserinfo&service_key="
				+ App.getString(App.PREF.SERVICE_KEY, "") + "&params="
				+ jsonobj.toString());
		getSupportLoaderManager().restartLoader(LOADER_USERINFO, bundle, this);
	}

}
