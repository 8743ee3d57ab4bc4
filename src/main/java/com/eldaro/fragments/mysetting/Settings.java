/*
 * Settings screen that shows the user's notification, fit and privacy switches, a
 * surveys-per-month spinner and a panel-member switch, and keeps them in step with a server. The
 * widgets first show cached App values; then getAllSetting asks the server, and onLoadFinished and
 * setAllData store and show its reply. A user change goes through onCheckedChanged or the spinner
 * listener to doUpdateSetting or updatePanelMemberStatus, which build a JSON request and start a
 * NetworkLoader under a loader id for that setting. onLoadFinished uses that id to pick which App
 * key to update, while sound and vibration are stored locally at once. Turning survey requests or
 * panel membership off asks for confirmation first, and cancelling puts the switch back without
 * sending anything.
 */
package com.eldaro.fragments.mysetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.eldaro.R;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.fragments.BaseFragment;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.Theme;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends BaseFragment implements CompoundButton.OnCheckedChangeListener ,LoaderManager.LoaderCallbacks<JSONObject>,IMessenger {

	private static final String TAG = "BasicHistoryApi";
	/**
	 * Message id that handler turns into a GenericDialog; onLoadFinished posts it when a request
	 * returns no reply.
	 */
	private static final int SHOW_DIALOG = 1;


	private static final int RESTART = 293;
	/**
	 * Each server request kind has its own loader id, and onLoadFinished switches on
	 * loader.getId() to choose which setting to store. Distinct ids let requests for different
	 * switches run side by side, while a repeat on the same id replaces the pending one through
	 * restartLoader.
	 */
	private static final int HOWIFEEL_LOADER = 4626;
	private static final int SURVEY_LOADER = 4627;
	private static final int ASSESSMENT_LOADER = 4628;
	private static final int STUDY_LOADER = 4629;
	private static final int WANT_LOADER = 4630;
	private static final int TRAIL_LOADER = 4631;
	private static final int DEMO_LOADER = 4632;
	private static final int NEWS_LOADER = 4633;
	private static final int NO_OF_SURVEY_LOADER = 4640;
	private static final int ALL_SETTING_LOADER =4641 ;
	private static final int UPDATE_PANEL_MEMBER = 4642;
	private static final int CHECK_PANEL_MEMBER = 4643;

	private LinearLayout assessmentLayout, shareDemographicLayout,
			recieveCareTake, recieveStudiesLayout, recieveTrialsLayout,
			numberSurveysLayout;
	private Switch letterSw, swPanelMember;

	private Theme theme;
	private SmoothProgressBar progressBar;
	/**
	 * One-shot guard for the spinner listener, set before a selection made in code so that the
	 * listener skips that callback instead of posting it.
	 */
	boolean ignoreNextSelection = false;
	// True while setAllData shows the server's values, so that the switches it moves send nothing.
	boolean showingServerSettings = false;
	private ArrayAdapter<String> adapter;
	private Spinner surveypermnth;

	private Switch enableSound, enableVibration, fitSwitch, careSw, surveySw, studySw, assessSw, trialSw, howifeelSw, demoSw;
	/**
	 * Set by onCreateLoader when a request starts before the progress bar exists; onResume then
	 * shows the bar once and clears the flag.
	 */
	private boolean showProgess = false;

	/**
	 * Bound to the looper of the thread that creates the fragment, so a dialog posted from a
	 * loader callback is added later from that thread's queue.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			DialogFragment df;
			switch (msg.what) {
				case SHOW_DIALOG:
					df = GenericDialog.newInstance(msg.getData());
					if( getActivity()!=null) {
						// commitAllowingStateLoss lets the dialog be added even after the activity
						// has saved its state, where a plain commit would throw; the null check
						// skips it once the fragment is detached.
						getActivity().getSupportFragmentManager()
                                .beginTransaction().add(df, "Msg")
                                .commitAllowingStateLoss();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};
	@Override
	public boolean onMessage(int msgId, Bundle bundle, int arg1, String arg2,
                             Object arg3) {
		// No message id is handled here, so every call returns false.
		switch (msgId) {

			default:
				return false;
		}
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onViewCreated(this);
		View view = inflater.inflate(R.layout.fragment_fit_setting, container,
				false);
		// The views are looked up and wired before the view is returned, and findAllView also
		// starts the first server request.
		findAllView(view);

		return  view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu runs and the help item appears.
		setHasOptionsMenu(true);
	}

	void findAllView(View view) {
		progressBar = view.findViewById(R.id.google_now);

		shareDemographicLayout = view
				.findViewById(R.id.ll_share_demographic);
		recieveCareTake = view.findViewById(R.id.ll_recieve_care);
		recieveStudiesLayout = view.findViewById(R.id.ll_recieve_studies);
		recieveTrialsLayout = view.findViewById(R.id.ll_recieve_trails);
		numberSurveysLayout = view.findViewById(R.id.ll_number_of_surverys);
		assessmentLayout = view.findViewById(R.id.ll_self_assessment);

		// For each switch, setChecked comes before setOnCheckedChangeListener, so showing the
		// cached value does not trigger a request.
		enableSound = view.findViewById(R.id.enable_noti_sound);
		enableSound.setChecked(App.getBoolean(App.PREF.NOTIFICATION_SOUND_ON, true));
		enableSound.setOnCheckedChangeListener(this);

		enableVibration = view.findViewById(R.id.enable_vibration_on_noti);
		enableVibration.setChecked(App.getBoolean(App.PREF.VIBRATE_ON_NOTIFICATION, true));
		enableVibration.setOnCheckedChangeListener(this);

		// fit setting: bit 8 set means fit is disconnected
		fitSwitch = view.findViewById(R.id.sconnect_fit);
		fitSwitch.setChecked((App.getInt(App.PREF.DEFAULT_VALUE,
				585
				) & 8) != 8);
		fitSwitch.setOnCheckedChangeListener(this);
		// Send serveyrequest status
		surveySw = view.findViewById(R.id.ssurvey_request);
		surveySw.setChecked(App.getBoolean(App.SETTING.SURVERYREQ, false));
		surveySw.setOnCheckedChangeListener(this);

		howifeelSw = view.findViewById(R.id.show_i_feel);
		howifeelSw.setChecked(App.getBoolean(App.SETTING.HOWIFEEL, false));
		howifeelSw.setOnCheckedChangeListener(this);

		demoSw = view.findViewById(R.id.sdemographics);
		demoSw.setChecked(App.getBoolean(App.SETTING.DEMOREQ, false));
		demoSw.setOnCheckedChangeListener(this);

		// receive study status
		studySw = view.findViewById(R.id.sreceive_study);
		studySw.setChecked(App.getBoolean(App.SETTING.STUDYREQ, false));
		studySw.setOnCheckedChangeListener(this);

		// receive self assessment status
		assessSw = view.findViewById(R.id.sreceive_sassessment);
		assessSw.setChecked(App.getBoolean(App.SETTING.ASSESSREQ, false));
		assessSw.setOnCheckedChangeListener(this);

		// receive trail request status
		trialSw = view.findViewById(R.id.sreceive_trial);
		trialSw.setChecked(App.getBoolean(App.SETTING.TRIALREQ, false));
		trialSw.setOnCheckedChangeListener(this);

		// receive want to care request status
		careSw = view.findViewById(R.id.swant_take_care);
		careSw.setChecked(App.getBoolean(App.SETTING.WANTTOCAREREQ, false));
		careSw.setOnCheckedChangeListener(this);

		// receive newsletter status
		letterSw = view.findViewById(R.id.sreceive_new_letter);
		letterSw.setChecked(App.getBoolean(App.SETTING.NEWSREQ, false));
		letterSw.setOnCheckedChangeListener(this);

		surveypermnth = view.findViewById(R.id.ssurvey_per_month);
		// The spinner's entries come from the survey_per_month string array, and the cached
		// NO_OF_SURVEY text is matched against those entries to find the starting position.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.survey_per_month));
		surveypermnth.setAdapter(adapter);
		int spinnerPostion = adapter.getPosition( App.getString(App.SETTING.NO_OF_SURVEY , "0"));
		surveypermnth.setSelection(spinnerPostion);
		// Set after setSelection and before the listener is attached, so the first onItemSelected
		// that Spinner fires on layout is skipped rather than posted as a user pick.
		ignoreNextSelection = true;
		surveypermnth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int pos, long id) {
				// ignoreNextSelection acts as a one-shot guard: it skips exactly one callback and then
				// clears itself, so every later user pick is sent.
				if (!ignoreNextSelection) {

					// Position 21 is sent as 200 and any other position as its own index; for
					// example, picking position 5 posts survay_per_month "5".
					if (pos == 21) {
						doUpdateSetting(200, "survay_per_month", NO_OF_SURVEY_LOADER);
					}else {
						doUpdateSetting(pos, "survay_per_month", NO_OF_SURVEY_LOADER);
					}
				} else {
					ignoreNextSelection = false;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		// panel member status
		swPanelMember = view.findViewById(R.id.sw_panel_member);
		// The panel switch starts from the cached IS_PANEL flag; its changes go through
		// updatePanelMemberStatus, not doUpdateSetting.
		swPanelMember.setChecked(App.getBoolean(App.PREF.IS_PANEL, false));
		swPanelMember.setOnCheckedChangeListener(this);

		// Called last because its reply reaches setAllData, which writes to every switch and to
		// the spinner, so all of them must already be assigned.
		getAllSetting();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ends here while setAllData is moving switches to the server's values, so those changes
		// are not posted back.
		if (showingServerSettings) {
			return;
		}
		switch (buttonView.getId()) {
			case R.id.sdemographics:

				// Each privacy switch posts its state as 1 or 0 under its own server key and
				// loader id; the App value is written only when the reply arrives in
				// onLoadFinished.
				doUpdateSetting(isChecked ? 1 : 0, "demographic_info",
						DEMO_LOADER);

				break;
			case R.id.swant_take_care:

				doUpdateSetting(isChecked ? 1 : 0, "want_takecare",
						WANT_LOADER);

				break;
			case R.id.ssurvey_request:

				// Turning survey requests off waits for the confirmation dialog, while turning
				// them on is posted straight away.
				if (!isChecked) {
					showStudyAndSurveyDialog(isChecked);
				}else {
					doUpdateSetting(isChecked ? 1 : 0, "survey_request",
							SURVEY_LOADER);
				}

				break;

			case R.id.sreceive_study:

				doUpdateSetting(isChecked ? 1 : 0, "receive_study",
						STUDY_LOADER);

				break;
			case R.id.sreceive_sassessment:

				doUpdateSetting(isChecked ? 1 : 0, "receive_self_assesment",
						ASSESSMENT_LOADER);

				break;
			case R.id.sreceive_trial:

				doUpdateSetting(isChecked ? 1 : 0, "receive_trail",
						TRAIL_LOADER);

				break;
			case R.id.sreceive_new_letter:

				doUpdateSetting(isChecked ? 1 : 0, "news_latter", NEWS_LOADER);

				break;
			case R.id.show_i_feel:
				doUpdateSetting(isChecked ? 1 : 0, "how_i_feel", HOWIFEEL_LOADER);
				break;
			case R.id.enable_noti_sound:
				// Sound and vibration stay on the device and are stored at once, with no server
				// request.
				App.putBoolean(App.PREF.NOTIFICATION_SOUND_ON, isChecked);
				break;
			case R.id.enable_vibration_on_noti:
				App.putBoolean(App.PREF.VIBRATE_ON_NOTIFICATION, isChecked);
				break;
			case R.id.sconnect_fit:
				// Connecting or disconnecting is handed to the hosting NavigationActivity, which
				// must be the host or the cast throws.
				if (isChecked) {
					((NavigationActivity) getActivity()).connectFit(this);
				} else {
					((NavigationActivity) getActivity()).disconnect(this);
				}
				break;
			case R.id.sw_panel_member:
				// Leaving the panel asks for confirmation first, while joining posts is_panel 1 at
				// once.
				if (!isChecked) {
					showUpdatePanelMemberDialog(isChecked);
				} else {
					updatePanelMemberStatus(1,"is_panel", UPDATE_PANEL_MEMBER);
				}
				break;

		}
	}

	/**
	 * Moves the fit switch with its listener detached, so showing a connect or disconnect result
	 * does not start another connect or disconnect.
	 */
	public void changeFitStatus(boolean status) {
		fitSwitch.setOnCheckedChangeListener(null);
		fitSwitch.setChecked(status);
		fitSwitch.setOnCheckedChangeListener(Settings.this);
	}


	/**
	 * Redraws the panel-dependent rows for a membership state and writes no server value. When
	 * status is false, the demographics, care, survey, trial, survey-count and self-assessment
	 * rows are greyed out and disabled, and their switches are unchecked. Listeners are detached
	 * around setChecked so that unchecking sends nothing. Does nothing once the activity is gone
	 * or finishing.
	 */
	private void changePanelMemberStatus(boolean status){

		if(getActivity()!=null && !getActivity().isFinishing()) {
			if (!status) {
				//Demographics
				demoSw.setOnCheckedChangeListener(null);
				demoSw.setChecked(false);
				demoSw.setEnabled(false);
				shareDemographicLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));


				//Receive request for Targeted Personalised care takes
				careSw.setOnCheckedChangeListener(null);
				careSw.setChecked(false);
				careSw.setEnabled(false);
				recieveCareTake.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));


				//Receive Survey Request
				surveySw.setOnCheckedChangeListener(null);
				surveySw.setChecked(false);
				surveySw.setEnabled(false);
				recieveStudiesLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));

				//Receive Trials request

				trialSw.setOnCheckedChangeListener(null);
				trialSw.setChecked(false);
				trialSw.setEnabled(false);
				recieveTrialsLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));


				//No of Surveys
				surveypermnth.setEnabled(false);
				numberSurveysLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));


				//Receive Self Assessment

				assessSw.setOnCheckedChangeListener(null);
				assessSw.setChecked(false);
				assessSw.setEnabled(false);
				assessmentLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_darker_gray));

			}else {
				// When status is true, the demographics and care switches are still set unchecked,
				// only re-enabled, and their rows made transparent again.
				demoSw.setOnCheckedChangeListener(null);
				demoSw.setChecked(false);
				demoSw.setEnabled(true);
				shareDemographicLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));


				//Receive request for Targeted Personalised care takes
				careSw.setOnCheckedChangeListener(null);
				careSw.setChecked(false);
				careSw.setEnabled(true);
				recieveCareTake.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));


				//Receive Survey Request
				surveySw.setOnCheckedChangeListener(Settings.this);
				surveySw.setEnabled(true);
				recieveStudiesLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));

				//Receive Trials request

				trialSw.setOnCheckedChangeListener(Settings.this);
				trialSw.setEnabled(true);
				recieveTrialsLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));


				//No of Surveys
				surveypermnth.setEnabled(true);
				numberSurveysLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));


				//Receive Self Assessment

				assessSw.setOnCheckedChangeListener(Settings.this);
				assessSw.setEnabled(true);
				assessmentLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.caldroid_transparent));
			}

			//Disable Demographics and care takes in panel member
			App.putBoolean(App.SETTING.DEMOREQ,false);
			App.putBoolean(App.SETTING.WANTTOCAREREQ,false);
			demoSw.setOnCheckedChangeListener(Settings.this);
			careSw.setOnCheckedChangeListener(Settings.this);
			swPanelMember.setOnCheckedChangeListener(null);
			swPanelMember.setChecked(status);
			swPanelMember.setOnCheckedChangeListener(Settings.this);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(showProgess){
			// Shows the bar for a request that started before the view existed.
			progressBar.setVisibility(View.VISIBLE);
			showProgess = false;
		}
	}

	/**
	 * Posts one privacy setting as
	 * {"method":"privacysettings","params":{"user_id":<id>,<data>:"<status>"}} to
	 * WebUtils.PROFILE, with the value as a string. For example, turning the newsletter on sends
	 * news_latter "1" under NEWS_LOADER. Offline, it only shows a connection toast and the switch
	 * stays where the user moved it.
	 */
	public void doUpdateSetting(int status, String data, int loaderId) {
		if (getActivity() != null) {
			if (ConstantUtil.isNetworkAvailable(getActivity())) {

				JSONObject jsonobj = new JSONObject();
				try {

					jsonobj.put("method", "privacysettings");
					JSONObject params = new JSONObject();

					params.put("user_id",
							App.getString(App.PREF.USERID, ""));
					params.put(data,
							status + "");

					jsonobj.put("params", params);

					Bundle bundle = new Bundle();
					bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
					bundle.putString("json_req_str", jsonobj.toString());
					// restartLoader drops any earlier loader with the same id, so only the latest
					// change to one setting is delivered.
					getActivity().getSupportLoaderManager().restartLoader(loaderId, bundle, Settings.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(),
						getString(R.string.connection_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called from onCheckedChanged with false, so the dialog shows the remove message and OK posts
	 * is_panel 0.
	 */
	private void showUpdatePanelMemberDialog(final boolean status) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String msg = status ? getString(R.string.msg_arg_add) : getString(R.string.msg_arg_remove);
		builder.setTitle(R.string.app_name)
				.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();

								updatePanelMemberStatus(status ? 1 : 0,"is_panel", UPDATE_PANEL_MEMBER);
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								// cancel() triggers the OnCancelListener below, so Cancel, the
								// back key and an outside touch all restore the panel rows from
								// the stored IS_PANEL flag.
								dialog.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						changePanelMemberStatus(App.getBoolean( App.PREF.IS_PANEL,false));
					}
				});
		builder.show();
	}



	/**
	 * Called only when the survey switch has been turned off, so status is false and OK posts
	 * survey_request 0.
	 */
	private void showStudyAndSurveyDialog(final boolean status){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		String msg = getString(R.string.msg_remove_study);
		builder.setTitle(R.string.app_name)
				.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								doUpdateSetting(status ? 1 : 0, "survey_request",
										SURVEY_LOADER);
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling rechecks the survey switch with its listener detached, so the
						// restore neither posts anything nor opens this dialog again.
						surveySw.setOnCheckedChangeListener(null);
						surveySw.setChecked(true);
						setListenerToSwitch();
					}
				});
		builder.show();
	}


	private void setListenerToSwitch(){
		surveySw.setOnCheckedChangeListener(this);
	}


	/**
	 * Posts {"method":"updatepanelmember","params":{"userid":<id>,<data>:"<status>"}} to
	 * WebUtils.KEY_URL; the reply is handled under UPDATE_PANEL_MEMBER. Unlike doUpdateSetting, it
	 * has no null check on the activity.
	 */
	public void updatePanelMemberStatus(int status, String data, int loaderId){

		if (ConstantUtil.isNetworkAvailable(getActivity())) {

			JSONObject jsonobj = new JSONObject();
			try {

				jsonobj.put("method", "updatepanelmember");
				JSONObject params = new JSONObject();

				params.put("userid",
						App.getString(App.PREF.USERID, ""));
				params.put(data,
						status + "");

				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				getActivity().getSupportLoaderManager().restartLoader(loaderId, bundle, Settings.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.connection_error),
					Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Asks the server for every privacy setting at once with all_settings "1"; the reply goes to
	 * setAllData through ALL_SETTING_LOADER.
	 */
	public void getAllSetting() {
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("method", "privacysettings");
				JSONObject params = new JSONObject();
				params.put("user_id", App.getString(App.PREF.USERID, ""));
				params.put("all_settings", "1");

				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.PROFILE);
				bundle.putString("json_req_str", jsonobj.toString());
				getActivity().getSupportLoaderManager().restartLoader(ALL_SETTING_LOADER, bundle, Settings.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

		// A request can start before findAllView has assigned the bar, so showing it is deferred
		// to onResume.
		if (progressBar == null) {
			showProgess = true;
		} else {
			if (!progressBar.isShown())
				progressBar.setVisibility(View.VISIBLE);
		}

		// Every request is a NetworkLoader built from the URL and JSON text in the bundle that the
		// request methods put together.
		return new NetworkLoader(getActivity(), args.getString(WebUtils.URL_PARAM), args.getString("json_req_str"), 1);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {

	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		try {
			if (progressBar != null) {
				// The bar is hidden before the reply is checked, so it also disappears when the
				// reply is null, reports failure or cannot be parsed.
				progressBar.setVisibility(View.GONE);
			}
			if (data != null) {
				// A missing "success" key throws JSONException, which the catch below prints, so
				// nothing is stored and no message is shown.
				if (data.getString("success").equalsIgnoreCase("1")) {
					switch (loader.getId()) {

						case SURVEY_LOADER:
						{
							// Each single-setting reply echoes the value under privacydata, and
							// only "1" stores true; any other text stores false.
							if (data.getJSONObject("privacydata").getString("survey_request").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.SURVERYREQ, true);
							} else {
								App.putBoolean(App.SETTING.SURVERYREQ, false);
							}
						}
							break;
						case HOWIFEEL_LOADER:
						{
							if (data.getJSONObject("privacydata").getString("how_i_feel").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.HOWIFEEL, true);
							} else {
								App.putBoolean(App.SETTING.HOWIFEEL, false);
							}
						}
							break;
						case ASSESSMENT_LOADER: {
							if (data.getJSONObject("privacydata").getString("receive_self_assesment").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.ASSESSREQ, true);
							} else {
								App.putBoolean(App.SETTING.ASSESSREQ, false);
							}

						}
                            break;
						case STUDY_LOADER: {
							if (data.getJSONObject("privacydata").getString("receive_study").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.STUDYREQ, true);
							} else {
								App.putBoolean(App.SETTING.STUDYREQ, false);
							}

						}
							break;
						case WANT_LOADER: {
							if (data.getJSONObject("privacydata").getString("want_takecare").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.WANTTOCAREREQ, true);
							} else {
								App.putBoolean(App.SETTING.WANTTOCAREREQ, false);
							}

						}
							break;
						case TRAIL_LOADER: {

							if (data.getJSONObject("privacydata").getString("receive_trail").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.TRIALREQ, true);
							} else {
								App.putBoolean(App.SETTING.TRIALREQ, false);
							}

						}
							break;
						case DEMO_LOADER: {
							if (data.getJSONObject("privacydata").getString("demographic_info").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.DEMOREQ, true);
							} else {
								App.putBoolean(App.SETTING.DEMOREQ, false);
							}
						}
							break;
						case NEWS_LOADER: {
							if (data.getJSONObject("privacydata").getString("news_latter").equalsIgnoreCase("1")) {
								App.putBoolean(App.SETTING.NEWSREQ, true);
							} else {
								App.putBoolean(App.SETTING.NEWSREQ, false);
							}
						}
							break;
						case NO_OF_SURVEY_LOADER:
						{

							// An empty survay_per_month in the reply leaves the cached count as it
							// was.
							if (!data.getJSONObject("privacydata").getString("survay_per_month").equalsIgnoreCase("")) {
								App.putString(App.SETTING.NO_OF_SURVEY, data.getJSONObject("privacydata").getString("survay_per_month"));
							}

						}
							break;
						case ALL_SETTING_LOADER: {
							setAllData(data);
						}
							break;
						case UPDATE_PANEL_MEMBER:
							// On success the stored IS_PANEL flag is flipped, for example from
							// true to false after leaving, and the rows are then redrawn from the
							// stored flag.
							boolean previousVal = App.getBoolean(App.PREF.IS_PANEL,false);
							boolean isSuccess = data.getString("success").equalsIgnoreCase("1");
							if(isSuccess){
								App.putBoolean(App.PREF.IS_PANEL,previousVal?false:true);
							}
							changePanelMemberStatus(App.getBoolean(App.PREF.IS_PANEL,false));
							break;

						case CHECK_PANEL_MEMBER:
							// getInt also accepts a numeric string, so success "1" passes; when
							// success is not 1 the flag is kept and the rows are redrawn from the
							// stored value.
							if (data.getInt("success") == 1) {
								boolean isMember = data.getInt("panel_member")==1?true:false;
								App.putBoolean(App.PREF.IS_PANEL,isMember);
							}
							changePanelMemberStatus(App.getBoolean(App.PREF.IS_PANEL,false));
							break;
					}
				}else{
					// A reply whose success is not "1" shows the server's errstr text.
					Toast.makeText(getActivity(),data.getString("errstr"),Toast.LENGTH_LONG).show();
				}
			} else {
				// A null reply, such as a failed request, is reported through handler as a generic
				// alert dialog.
				handler.sendMessage(App.createMessage(SHOW_DIALOG,R.string.aleart_title, R.string.alert_message,
						false, false, true, 0, 0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.print(data);
	}

	/**
	 * Stores each privacy value from privacydata as true for 1 and false for anything else, then
	 * shows them on the switches and the spinner. A missing or non-integer key throws
	 * JSONException, which ends the method after the values stored so far, and the switches are
	 * left unchanged.
	 */
	private void setAllData(JSONObject jsonObject) {
		try {
			JSONObject data = jsonObject.getJSONObject("privacydata");
			if(data.getInt("how_i_feel")==1) {
				if(App.putBoolean(App.SETTING.HOWIFEEL, true)){

				}
			}
			else {
				if(App.putBoolean(App.SETTING.HOWIFEEL, false)){

				}
			}

			if (data.getInt("demographic_info") == 1) {
				if(App.putBoolean(App.SETTING.DEMOREQ, true))
			    {

			    }
			} else {
				if(App.putBoolean(App.SETTING.DEMOREQ, false)){

				}
			}

			if (data.getInt("survey_request") == 1) {
				if(App.putBoolean(App.SETTING.SURVERYREQ, true))
				{

				}

			} else {
				if(App.putBoolean(App.SETTING.SURVERYREQ, false))
				{

				};
			}

			if (data.getInt("receive_study") == 1) {
				if(App.putBoolean(App.SETTING.STUDYREQ, true))
				{

				}

			} else {
				if(App.putBoolean(App.SETTING.STUDYREQ, false))
				{

				};
			}

			if (data.getInt("receive_self_assesment") == 1) {
				if(App.putBoolean(App.SETTING.ASSESSREQ, true))
				{

				}
			} else {
				if(App.putBoolean(App.SETTING.ASSESSREQ, false))
					{

					};
			}

			if (data.getInt("receive_trail") == 1) {
				if(App.putBoolean(App.SETTING.TRIALREQ, true))
				{

				}
			} else {
				if(App.putBoolean(App.SETTING.TRIALREQ, false))
					{

					};
			}
			if (data.getInt("want_takecare") == 1) {
				if(App.putBoolean(App.SETTING.WANTTOCAREREQ, true))
				{

				}
			} else {
				if(App.putBoolean(App.SETTING.WANTTOCAREREQ, false))
					{

					};
			}
			if (data.getInt("news_latter") == 1) {
				if(App.putBoolean(App.SETTING.NEWSREQ, true))
				{

				}
			} else {
				if(App.putBoolean(App.SETTING.NEWSREQ, false))
					{

					};
			}
			// onCheckedChanged ignores these setChecked calls, so showing the server's values neither
			// posts them back nor asks to confirm a survey switch turned off.
			showingServerSettings = true;
			howifeelSw.setChecked(App.getBoolean(App.SETTING.HOWIFEEL, false));
			demoSw.setChecked(App.getBoolean(App.SETTING.DEMOREQ, false));
			surveySw.setChecked(App.getBoolean(App.SETTING.SURVERYREQ, false));
			studySw.setChecked(App.getBoolean(App.SETTING.STUDYREQ, false));
			assessSw.setChecked(App.getBoolean(App.SETTING.ASSESSREQ, false));
			trialSw.setChecked(App.getBoolean(App.SETTING.TRIALREQ, false));
			letterSw.setChecked(App.getBoolean(App.SETTING.NEWSREQ, false));
			careSw.setChecked(App.getBoolean(App.SETTING.WANTTOCAREREQ, false));
			showingServerSettings = false;
			// The count is stored as received, even when empty, unlike the NO_OF_SURVEY_LOADER
			// reply, which keeps the old value.
			App.putString(App.SETTING.NO_OF_SURVEY , data.getString("survay_per_month"));
			// The reply's survay_per_month doubles as the spinner position: "20+" selects position
			// 21, and an empty one leaves the spinner as it is; any other value is parsed as an
			// integer index.
			int shownSurveys = surveypermnth.getSelectedItemPosition();
			if( data.getString("survay_per_month").equals("20+"))
			{
				 surveypermnth.setSelection(21);
			}else if (!data.getString("survay_per_month").equals("")) {
				surveypermnth.setSelection(Integer.parseInt((data.getString("survay_per_month"))));
			}
			// Swallows the onItemSelected fired by the setSelection above, so the value just
			// received is not posted back. An unchanged position fires none, so the guard is then
			// left as it is.
			if (surveypermnth.getSelectedItemPosition() != shownSurveys) {
				ignoreNextSelection = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.history_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The help item opens a dialog whose WebView loads a page bundled in the app's assets, and
		// the cross button closes it; every item then goes to the superclass.
		if(item.getItemId()==R.id.action_help){
			View layout = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.help_layout,null);
			final ImageButton crossButton = layout.findViewById(R.id.cross_button);
			WebView webView = layout.findViewById(R.id.webView);


			webView.loadUrl("file:///android_asset/My_Settings.html");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
			final AlertDialog alert = builder.create();
			alert.setView(layout);

			crossButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.cancel();
				}
			});
			alert.show();

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks the server whether the user is a panel member; the CHECK_PANEL_MEMBER reply stores
	 * panel_member as IS_PANEL and redraws the panel-dependent rows.
	 */
	public void checkPanelMemberStatus(){
		if (ConstantUtil.isNetworkAvailable(getActivity())) {
			JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("method", "checkpanelmember");
				JSONObject params = new JSONObject();
				params.put("user_id",
						App.getString(App.PREF.USERID, ""));

				jsonobj.put("params", params);

				Bundle bundle = new Bundle();
				bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
				bundle.putString("json_req_str", jsonobj.toString());
				getActivity().getSupportLoaderManager().restartLoader(CHECK_PANEL_MEMBER, bundle, Settings.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(),
					getString(R.string.connection_error),
					Toast.LENGTH_SHORT).show();
		}

	}
}
