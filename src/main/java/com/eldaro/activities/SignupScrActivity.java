/*
 * Collects sign-up details, checks them on the device and registers the user through JSON requests
 * run by loaders. The sign-up button checks the fields, then doPositiveClick builds the request
 * body into a JSON object held by App and opens the terms dialog. Accepting the terms comes back
 * through onMessage, which sends that body with SIGNUP_LOADER. Email checks, invitation-code
 * resends and account association use the same loader callbacks, told apart by loader id, and
 * onLoadFinished routes each response by its "success" code to a screen change, a dialog or a
 * toast. When the intent's type extra is "facebook", the password fields are hidden and other
 * fields are prefilled from intent extras.
 */
package com.eldaro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldaro.BuildConfig;
import com.eldaro.R;
import com.eldaro.adapters.SignUpAgeAdapter;
import com.eldaro.interfaces.IMessenger;
import com.eldaro.loaders.NetworkLoader;
import com.eldaro.utils.App;
import com.eldaro.utils.ConstantUtil;
import com.eldaro.utils.GoogleAnalyticsUsingFirebase;
import com.eldaro.utils.PasswordValidator;
import com.eldaro.utils.Utils;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.GenericDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, the IMessenger target for both dialog kinds, the
 * date-set listener and the callbacks for every loader it starts, so each of those routes ends in
 * one of the methods below.
 */
public class SignupScrActivity extends AppCompatActivity implements OnClickListener, IMessenger,
        DatePickerDialog.OnDateSetListener, LoaderManager.LoaderCallbacks<JSONObject> {
    /**
     * Terms-of-use dialog shown after the request body is built. It reports the checkbox state to
     * the host through IMessenger with TERM_CLICK. It closes itself only on an accepted submit or
     * on cancel, so a submit with the box unchecked leaves it open.
     */
    public static class MyDialogFragment extends android.app.DialogFragment implements OnClickListener {
        Button btn_cancel;
        Button btn_ok;
        CheckBox checkbox;

        /**
         * Set in onAttach, and onClick calls it without a null check, so the buttons rely on the
         * fragment being attached.
         */
        IMessenger messenger;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The host activity must implement IMessenger; any other host makes this cast throw
            // ClassCastException when the fragment attaches.
            messenger = (IMessenger) activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.terms_condition, container, false);
            btn_ok = v.findViewById(R.id.submit_btn);
            WebView webView = v.findViewById(R.id.webview);
            btn_cancel = v.findViewById(R.id.cancel_btn);
            checkbox = v.findViewById(R.id.checkBox);
            btn_ok.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);

            // The terms text is a bundled HTML asset, so it shows without a network request.
            webView.loadUrl("file:///android_asset/term_of_use.html");
            return v;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit_btn:
                    // result 1 = terms accepted, 0 = not accepted
                    if (checkbox.isChecked()) {
                        messenger.onMessage(TERM_CLICK, null, 1, null, null);
                        dismiss();
                    } else {
                        messenger.onMessage(TERM_CLICK, null, 0, null, null);
                    }
                    break;
                case R.id.cancel_btn:
                    dismiss();
                    break;
            }
        }
    }

    /**
     * What code for messages posted to the handler below; message codes and loader ids are matched
     * in different methods, so equal numbers across the two sets do not clash.
     */
    private final static int SHOW_DIALOG = 1;
    /**
     * IMessenger id sent by MyDialogFragment; it shares the value 3 with CHECK_EMAIL_LOADER, which
     * does not matter because onMessage and the loader callbacks each read only their own set.
     */
    public static final int TERM_CLICK = 3;

    private EditText signup_email, signup_pass, signup_cpass, signup_age, firstName,
            lastName,nickName;
    private ImageView ivCheckEmail;
    private TextView tvResendCode;
    private EditText etInvitationCode;
    private Button signup_btn;
    private RadioGroup gender;
    private Date date;
    private ProgressDialog mDialog;
    private Animation syncRotateAnimation;
    /**
     * Set once the password-rule dialog has been posted and never cleared in this class; while it
     * is true, a positive GenericDialog click does not call doPositiveClick.
     */
    private boolean is_password_rule_shown = false;
    /**
     * True after a positive GenericDialog click, false after a negative one.
     */
    private boolean is_accepted = false;
    /**
     * Sign-up and account association share SIGNUP_LOADER, so a new request of either kind
     * replaces a running one, and both responses take the same branch in onLoadFinished.
     */
    private final int SIGNUP_LOADER = 2;
    private final int CHECK_EMAIL_LOADER = 3;
    private final int RESEND_INVITE_LOADER = 4;
    private String mGender, mDob;
    private String mUserIdFacebook;
    /**
     * Sign-up source read from the intent in onCreate; a missing extra falls back to "app", so it
     * is never null after onCreate.
     */
    private String type = "app";
    PasswordValidator passwordValidator = new PasswordValidator();
    /**
     * Captured once when the activity object is created; year, month and day below are read from
     * it at that moment.
     */
    Calendar c = Calendar.getInstance();

    private int year = c.get(Calendar.YEAR);
    private int month = c.get(Calendar.MONTH);
    private int day = c.get(Calendar.DAY_OF_MONTH);

    private int mSelectedMonth = month;
    private int mSelectedDay = day;
    private int mSelectedYear = year - 1;
    /**
     * Toggle states for the two show/hide password icons: 0 means the next tap masks the field, 1
     * means the next tap reveals it.
     */
    private int mClickedPassword = 0, mClickedCPassword = 0;
    private ImageView ivPasswordWatcher, ivConfirmPasswordWatcher;
    private RadioButton mMale,mFemale;
    /**
     * Age preselected in the picker; starts at 30 and then holds the last picked value.
     */
    private int selectedAge = 30;
    /**
     * Filled in onCreate with the ages 13 to 99 inclusive, 87 entries, so index i holds age 13 +
     * i.
     */
    private ArrayList<Integer> ageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_screen);
        // One progress dialog serves every loader except the email check, which shows a spinning
        // icon instead. It cannot be cancelled, and only onLoadFinished dismisses it.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setCancelable(false);
        syncRotateAnimation = AnimationUtils.loadAnimation(SignupScrActivity.this, R.anim.btn_sync_rotate);
        ageList = new ArrayList<>();
        // initViews must run before the intent extras are applied below, because they write into
        // the views it looks up.
        initViews();
        if(getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(true);
        }

        // A null extra becomes "app" in the else branch at the end of this block, so later code
        // can call equals on type directly.
        type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("facebook")) {
                signup_pass.setVisibility(View.GONE);
                signup_cpass.setVisibility(View.GONE);
                // Social sign-up takes no password, so both password fields, their show/hide
                // controls and their views are hidden.
                findViewById(R.id.rel_watcher).setVisibility(View.GONE);
                findViewById(R.id.rel_c_watcher).setVisibility(View.GONE);
                findViewById(R.id.view_password).setVisibility(View.GONE);
                findViewById(R.id.view_confirm_password).setVisibility(View.GONE);

                mUserIdFacebook = getIntent().getStringExtra("fb_id");

                String email = getIntent().getStringExtra("fb_email");
                if (email != null && !email.equals("")) {
                    signup_email.setText(email);

                    // A supplied email is shown and locked against editing; an empty or missing
                    // one leaves the field editable.
                    signup_email.setEnabled(false);
                }

                String fName = getIntent().getStringExtra("fb_fname");
                String mName = getIntent().getStringExtra("fb_mname");
                if (fName != null && !fName.equals("")) {
                    // First and middle names are joined with no separator, so "Ann" and "Marie"
                    // give "AnnMarie".
                    if (mName != null && !mName.equals(""))
                        firstName.setText(fName + mName);
                    else
                        firstName.setText(fName);
                }

                String lName = getIntent().getStringExtra("fb_lname");
                if (lName != null && !lName.equals("")) {
                    lastName.setText(lName);
                }

                mDob = getIntent().getStringExtra("fb_dob");
                if (mDob != null && !mDob.equals("")) {
                    // The date must have at least three '/'-separated numeric parts, or this
                    // throws. The third part is passed first, so "07/15/1990" becomes getAge(1990,
                    // 7, 15).
                    String[] dob = getIntent().getStringExtra("fb_dob").split("/");
                    signup_age.setText(App.getAge(Integer.parseInt(dob[2]), Integer.parseInt(dob[0]), Integer.parseInt(dob[1])));
                }

                mGender = getIntent().getStringExtra("fb_gender");
                // The fb_gender extra must be present, since equals is called on it; any value
                // other than "male" or "female" selects male.
                if (mGender.equals("male")) {
                    mMale.setChecked(true);
                } else if (mGender.equals("female"))
                    mFemale.setChecked(true);
                else mMale.setChecked(true);
            }
        } else type = "app";

        // Ages 13 through 99 for the picker in selectAge.
        for (int i = 13; i <= 99; i++)
            ageList.add(i);
    }

    /**
     * Callers post SHOW_DIALOG messages built by App.createMessage instead of showing
     * GenericDialog directly; any other what code goes to the default Handler handling.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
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
     * Looks up every view the other methods use and routes their clicks to this activity's
     * onClick, so it must run before any of these fields is read.
     */
    public void initViews() {
        signup_btn = findViewById(R.id.signup_btn);
        signup_age = findViewById(R.id.signup_age);
        signup_cpass = findViewById(R.id.signup_cpass);
        signup_pass = findViewById(R.id.signup_pass);
        signup_email = findViewById(R.id.signup_email);
        ivCheckEmail = findViewById(R.id.iv_email_check);
        firstName = findViewById(R.id.signup_first_name);
        lastName = findViewById(R.id.signup_last_name);
        ivPasswordWatcher = findViewById(R.id.iv_watcher);
        ivConfirmPasswordWatcher = findViewById(R.id.iv_c_watcher);
        etInvitationCode = findViewById(R.id.signup_invitation_code);
        View viewInvitationCode = findViewById(R.id.view_invitation_code);

        gender = findViewById(R.id.gender_radiobtn);
        mMale=findViewById(R.id.radio_male);
        mFemale=findViewById(R.id.radio_female);
        // Both radio buttons use the same bundled font asset.
        mMale.setTypeface(Typeface.createFromAsset(getAssets(), "SF-UI-Display-Bold.otf"));
        mFemale.setTypeface(Typeface.createFromAsset(getAssets(), "SF-UI-Display-Bold.otf"));

        signup_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        signup_btn.setOnClickListener(this);
        signup_age.setOnClickListener(this);
        findViewById(R.id.rel_watcher).setOnClickListener(this);
        findViewById(R.id.rel_c_watcher).setOnClickListener(this);
        findViewById(R.id.ll_signup).setOnClickListener(this);
        tvResendCode = findViewById(R.id.tv_resend_code);
        tvResendCode.setOnClickListener(this);

        // One build flag shows or hides the invitation-code input, its view and the resend link
        // together. The same flag decides whether the sign-up and email-check requests include the
        // code.
        if (BuildConfig.IS_SIGNUP_INVITATION_CODE) {
            etInvitationCode.setVisibility(View.VISIBLE);
            viewInvitationCode.setVisibility(View.VISIBLE);
            tvResendCode.setVisibility(View.VISIBLE);
        } else {
            etInvitationCode.setVisibility(View.GONE);
            viewInvitationCode.setVisibility(View.GONE);
            tvResendCode.setVisibility(View.GONE);
        }
        findViewById(R.id.rel_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Moving focus into the first-name field triggers the server email check, after the same
        // empty and format checks the sign-up button uses. It fires on every focus gain, so
        // refocusing sends the check again.
        firstName.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (signup_email.getText().toString().equals("")) {
                        Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Email"), Toast.LENGTH_LONG).show();
                    }  else if (!WebUtils.isEmailValid(signup_email.getText().toString())) {
                        Toast.makeText(SignupScrActivity.this, getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                    } else {
                        hitCheckEmailService();
                    }
                }
            }
        });

        signup_pass.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Runs when the password field loses focus. Text shorter than 8 characters, or
                    // text PasswordValidator rejects, posts the rule dialog and sets
                    // is_password_rule_shown.
                    if (signup_pass.length() < 8 || !passwordValidator.validate(signup_pass.getText().toString())) {
                        is_password_rule_shown = true;
                        handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.app_name,
                                R.string.password_validation, true, true, true,
                                R.string.ok, R.string.btn_member_cancel));
                    }
                }
            }
        });
    }

    /**
     * Sends a checkemail request with CHECK_EMAIL_LOADER, adding the invitation code only when the
     * flag is on and the field is non-empty. restartLoader replaces a check still running, so only
     * the latest email's answer is delivered.
     */
    private void hitCheckEmailService() {
        if (ConstantUtil.isNetworkAvailable(SignupScrActivity.this)) {
            JSONObject jsonobj = new JSONObject();
            JSONObject params;
            try {
                jsonobj.put("method", "checkemail");
                params = new JSONObject();
                params.put("email", signup_email.getText().toString());
                if (BuildConfig.IS_SIGNUP_INVITATION_CODE) {
                    if (etInvitationCode.getText().toString().length() > 0) {
                        params.put("invitation_code", etInvitationCode.getText().toString());
                    }
                }
                params.put("domain_name", "qs");

                jsonobj.put("params", params);
                jsonobj.put("service_key", "YOUR_SERVICE_KEY");
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                getSupportLoaderManager().restartLoader(CHECK_EMAIL_LOADER, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SignupScrActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The action-bar home button behaves like Back; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Called from the sign-up button once its checks pass.
     */
    void showDialog() {
        doPositiveClick();
    }

    /**
     * Builds a cancelable list dialog over the adapter, with the app icon and the given title
     * string; tapping an item runs an empty listener.
     */
    private AlertDialog CreateListDialog(ArrayAdapter adapter, int dtype, int title) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.app_icon).setTitle(getString(title));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {

            }
        });
        builder.setCancelable(true);

        return builder.create();
    }

    /**
     * Replaces the stored request body with a new empty JSONObject, fills whatever App hands back,
     * and opens the terms dialog. The body is not sent here; TERM_CLICK with result 1 in onMessage
     * reads it back from App and starts SIGNUP_LOADER. A JSONException stops filling at the
     * failing put, but the terms dialog still opens.
     */
    public void doPositiveClick() {
        ((App) getApplication()).putJsonSignup(new JSONObject());
        JSONObject jsonobj = ((App) getApplication()).getJsonSignup();
        JSONObject params = new JSONObject();

        try {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();

            jsonobj.put("method", "newsignup");
            // The service key comes from preferences, with the literal as fallback; the TERM_CLICK
            // handler overwrites it before sending.
            jsonobj.put("service_key", App.getString(App.PREF.SERVICE_KEY, "YOUR_SERVICE_KEY"));
            params.put("email", signup_email.getText().toString());
            params.put("first_name", firstName.getText().toString());
            params.put("last_name", lastName.getText().toString());
            params.put("apptype", "default");
            params.put("domain_name", "qs");

            // SignUp from Facebook - 2
            // SignUp from App - 1
            if (type != null) {
                if (type.equals("facebook")) {
                    params.put("socialSignup", "2");
                    params.put("socialid", mUserIdFacebook);
                } else {
                    params.put("socialSignup", "1");
                }
            }

            // Age is sent as whatever text the age field shows: a number from the picker, the
            // value from getAge, or a formatted date from onDateSet.
            params.put("age", "" + signup_age.getText());
            // Social sign-up hides the password fields but still sends their contents, which are
            // empty strings when nothing was typed.
            params.put("password", signup_pass.getText().toString());
            params.put("confirm_password", signup_cpass.getText().toString());

            if (BuildConfig.IS_SIGNUP_INVITATION_CODE) {
                params.put("close_invitation", etInvitationCode.getText().toString());
            }
            params.put("device_type", "android");
            // Build.SERIAL fills both the token and the udid fields.
            params.put("device_token", Build.SERIAL);
            params.put("device_udid", Build.SERIAL);
            params.put("registration_id", App.getString(App.PREF.REG_ID, ""));
            // Brand and model are joined without a space, so brand "b" and model "M1" give "bM1".
            params.put("device_name", Build.BRAND + Build.MODEL);
            // With no radio button checked, getCheckedRadioButtonId returns -1 and "f" is sent;
            // only an explicit male choice sends "m".
            params.put("gender", gender.getCheckedRadioButtonId() == R.id.radio_male ? "m" : "f");
            params.put("usertype", "1");
            // The device's default time-zone id, such as "Europe/Paris".
            params.put("timezone", tz.getID());

            jsonobj.put("params", params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showConfirmDialog();
        Log.i("FragmentAlertDialog", "Positive click!");
    }

    /**
     * Shown through the framework fragment manager, because MyDialogFragment extends
     * android.app.DialogFragment rather than the support class GenericDialog uses.
     */
    private void showConfirmDialog() {
        android.app.DialogFragment newFragment = new MyDialogFragment();
        newFragment.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        newFragment.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signup:
                Utils.hideSoftKeyboard(this);
                break;
            case R.id.signup_age:
                selectAge();
                break;
            case R.id.rel_watcher:
                // State 0 masks the password and shows ic_hide; state 1 reveals it and shows
                // ic_show, so each tap flips both.
                if (mClickedPassword == 0) {
                    signup_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mClickedPassword = 1;
                    ivPasswordWatcher.setImageResource(R.drawable.ic_hide);
                } else {
                    signup_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mClickedPassword = 0;
                    ivPasswordWatcher.setImageResource(R.drawable.ic_show);
                }
                // Changing the transformation method can move the cursor, so this puts it back at
                // the end of the text.
                signup_pass.setSelection(signup_pass.length());
                break;
            case R.id.rel_c_watcher:
                if (mClickedCPassword == 0) {
                    signup_cpass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mClickedCPassword = 1;
                    ivConfirmPasswordWatcher.setImageResource(R.drawable.ic_hide);
                } else {
                    signup_cpass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mClickedCPassword = 0;
                    ivConfirmPasswordWatcher.setImageResource(R.drawable.ic_show);
                }
                // Same cursor reset for the confirm field.
                signup_cpass.setSelection(signup_cpass.length());
                break;
            case R.id.signup_btn:
                // Network is checked before any field, so an offline tap only shows the connection
                // toast. The checks then run in order; the first failure shows its toast and
                // stops, and passing all of them calls showDialog.
                if (ConstantUtil.isNetworkAvailable(SignupScrActivity.this)) {
                    // The social path checks only email and age; names, invitation code and
                    // passwords are not checked here.
                    if (type.equals("facebook")) {
                        if (signup_email.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Email"), Toast.LENGTH_LONG).show();
                        } else if (!WebUtils.isEmailValid(signup_email.getText().toString())) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                        } else if (signup_age.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Age"), Toast.LENGTH_LONG).show();
                        } else {
                            showDialog();
                        }
                    } else {
                        if (signup_email.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Email"), Toast.LENGTH_LONG).show();
                        } else if (!WebUtils.isEmailValid(signup_email.getText().toString())) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.email_invalid), Toast.LENGTH_LONG).show();
                        } else if (BuildConfig.IS_SIGNUP_INVITATION_CODE && etInvitationCode.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(SignupScrActivity.this,
                                    getString(R.string.empty_field, "Invitation Code"),
                                    Toast.LENGTH_LONG).show();
                        } else if (firstName.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "First Name"), Toast.LENGTH_LONG).show();
                        } else if (lastName.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Last Name"), Toast.LENGTH_LONG).show();
                        } else if (signup_age.getText().toString().equals("")) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.empty_field, "Age"), Toast.LENGTH_LONG).show();
                        } else if (!signup_pass.getText().toString().equals(signup_cpass.getText().toString())) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.password_match), Toast.LENGTH_SHORT).show();
                        } else if (Utils.isWeakPassword(signup_pass.getText().toString())) {
                            Toast.makeText(SignupScrActivity.this, getString(R.string.password_validation), Toast.LENGTH_LONG).show();
                        } else {
                            showDialog();
                        }
                    }

                } else {
                    Toast.makeText(SignupScrActivity.this,
                            getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_resend_code:
                // The email is trimmed for these checks, and startResendInviteLoader sends it
                // trimmed too.
                if (signup_email.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(SignupScrActivity.this,
                            getString(R.string.email_id) + " " + getString(R.string.field_blank),
                            Toast.LENGTH_SHORT).show();

                } else if (!WebUtils.isEmailValid(signup_email.getText().toString().trim())) {
                    Toast.makeText(SignupScrActivity.this,
                            getString(R.string.email_invalid),
                            Toast.LENGTH_SHORT).show();
                } else {
                    startResendInviteLoader();
                }
                break;
        }
    }

    /**
     * Receives results from GenericDialog and MyDialogFragment, and returns false for every id.
     */
    @Override
    public boolean onMessage(int id, Bundle data, int result, String strArg, Object obj) {
        switch (id) {
            // The two button ids cast obj to DialogInterface, so their senders must pass the dialog as
            // obj.
            case GenericDialog.POSITIVE_CLICKE:
                // A positive click builds the request only if the password-rule dialog has never
                // been posted.
                is_accepted = true;
                if (!is_password_rule_shown)
                    doPositiveClick();
                ((DialogInterface) obj).dismiss();
                break;
            case GenericDialog.NEGATIVE_CLICKE:
                ((DialogInterface) obj).dismiss();
                is_accepted = false;
                break;
            // On acceptance, the body stored by doPositiveClick is read back, given usertype and
            // the service key, and sent with SIGNUP_LOADER. A null body, as after a successful
            // sign-up clears it, sends nothing. The network is checked before the result, so an
            // offline user gets the connection toast even when declining.
            case TERM_CLICK:
                try {
                    if (ConstantUtil.isNetworkAvailable(SignupScrActivity.this)) {
                        if (result == 1) {
                            JSONObject jsonobj = ((App) getApplication()).getJsonSignup();
                            if (jsonobj != null) {
                                // getJSONObject throws if the body has no params, and the catch
                                // below then drops the request.
                                JSONObject params = jsonobj.getJSONObject("params");
                                params.put("usertype", "1");
                                jsonobj.put("service_key", "YOUR_SERVICE_KEY");
                                jsonobj.put("params", params);
                                Bundle bundle = new Bundle();
                                bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                                bundle.putString("json_req_str", jsonobj.toString());
                                getSupportLoaderManager().restartLoader(SIGNUP_LOADER, bundle, this);
                            }

                        } else {
                            Toast.makeText(SignupScrActivity.this,
                                    getResources().getString(R.string.terms_condition),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SignupScrActivity.this,
                                getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Writes the picked date, formatted by App.getDateFormat, into the age field.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        date = App.getDate(year, monthOfYear, dayOfMonth);
        signup_age.setText(App.getDateFormat().format(date));
    }

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle bundle) {
        // The email check spins an icon beside the email field; every other loader shows the
        // shared progress dialog, which onLoadFinished dismisses.
        if (id == CHECK_EMAIL_LOADER) {
            ivCheckEmail.setVisibility(View.VISIBLE);
            ivCheckEmail.startAnimation(syncRotateAnimation);
        } else {
            mDialog.show();
        }
        // URL and request string both come from the caller's bundle, so every request method must
        // set both keys.
        return new NetworkLoader(SignupScrActivity.this,
                bundle.getString(WebUtils.URL_PARAM),
                bundle.getString("json_req_str"), 1);
    }

    /**
     * Each response ends its loader first and is then routed by loader id. Resend results only
     * toast, while email-check, sign-up and association results share the status handling below.
     */
    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        try {
            Utils.destroyLoader(this, loader.getId());

            // A null or malformed response throws inside this try and lands in the generic catch,
            // so nothing is shown once the dialog closes.
            if(loader.getId() == RESEND_INVITE_LOADER) {
                mDialog.dismiss();
                try {
                    if (data.getString("success").equalsIgnoreCase("1")) {
                        Toast.makeText(SignupScrActivity.this, getResources().getString(R.string.invite_sent), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SignupScrActivity.this, data.getString("errstr"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // The indicator or progress dialog is cleared before the status is read, so a
                // JSONException below still leaves the screen usable.
                if(loader.getId() == CHECK_EMAIL_LOADER) {
                    ivCheckEmail.clearAnimation();
                    ivCheckEmail.setVisibility(View.GONE);
                } else {
                    mDialog.dismiss();
                }
                // Status "1" saves the user and moves to VerifyActivity. "881" shows errstr in an
                // alert, "777" offers to associate the existing account, "778" reports
                // verification and leads to login, and any other code toasts errstr. A null
                // response shows the generic alert.
                if (data != null) {
                    if (data.getString("success").equalsIgnoreCase("1")) {
                        // The analytics label follows the stored SIGNUPTYPE preference, not this
                        // activity's type field.
                        if(App.getString(App.PREF.SIGNUPTYPE, "app").equals("facebook")) {
                            GoogleAnalyticsUsingFirebase.sendScreenTracking(this, "Signup with facebook");
                            App.trackEventUsingMixPanel(this, SignupScrActivity.class.getName(), "Signup with Facebook");
                        } else {
                            GoogleAnalyticsUsingFirebase.sendScreenTracking(this, "Signup with Email");
                            App.trackEventUsingMixPanel(this, SignupScrActivity.class.getName(), "Signup with Email");
                        }

                        // Each of these keys must be present: a missing one throws JSONException,
                        // the keys after it are not saved, and the screen does not move on.
                        App.putString(App.PREF.USERID, data.getString("userid"));
                        App.putString(App.PREF.EMAIL, data.getString("email"));
                        App.putString(App.PREF.USER_NAME, data.getString("user_name"));
                        App.putString(App.PREF.AGE, data.getString("age"));
                        App.putString(App.PREF.DOMAIN_CODE, data.getString("domain_id"));
                        App.putString(App.PREF.SERVICE_KEY, data.getString("service_key"));

                        ((App) getApplication()).putJsonSignup(null);

                        Intent intent = new Intent(this, VerifyActivity.class);
                        startActivity(intent);
                        finish();
                    } else if(data.getString("success").equalsIgnoreCase("881")) {
                        openAlertDialog(data.getString("errstr"));
                    } else if(data.getString("success").equalsIgnoreCase("777")) {
                        openSignupDialog(data.getString("errstr"), data.getString("user_id"), data.getString("domain_id"));
                    } else if(data.getString("success").equalsIgnoreCase("778")) {
                        // Both messages go to openSuccessDialog, whose OK opens the login screen.
                        if(data.getString("auto_verified").equals("1")) {
                            openSuccessDialog(getResources().getString(R.string.auto_verified));
                        } else {
                            openSuccessDialog(getResources().getString(R.string.auto_unverified));
                        }
                    } else {
                        Toast.makeText(SignupScrActivity.this, data.getString("errstr"), Toast.LENGTH_LONG).show();
                    }
                } else {
                    handler.sendMessage(App.createMessage(SHOW_DIALOG, R.string.aleart_title,
                            R.string.alert_message, false, false, true, 0, 0));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable question: Yes sends the association request for the given user and domain
     * ids, and No just closes it.
     */
    private void openSignupDialog(String message, final String userId, final String domainId) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.app_icon)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        hitPassService(userId, domainId);
                    }

                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).show();
    }

    /**
     * Non-cancelable alert whose single button only closes it.
     */
    private void openAlertDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.app_icon)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }

                })
                .show();
    }

    /**
     * Non-cancelable; OK opens LoginScrActivity and finishes this screen, so Back does not return
     * here.
     */
    private void openSuccessDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(message)
                .setCancelable(false)
                .setIcon(R.drawable.app_icon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(SignupScrActivity.this, LoginScrActivity.class));
                        finish();
                    }

                })
                .show();
    }

    /**
     * Sends the paasassociated request under SIGNUP_LOADER. It shows the progress dialog, and its
     * answer goes through the same status codes as a sign-up, including "1" leading to
     * VerifyActivity.
     */
    private void hitPassService(String userId, String domainId) {
        if (ConstantUtil.isNetworkAvailable(SignupScrActivity.this)) {
            JSONObject jsonobj = new JSONObject();
            JSONObject params;
            try {
                jsonobj.put("method", "paasassociated");
                params = new JSONObject();
                params.put("user_id", userId);
                params.put("device_token", Build.SERIAL);
                params.put("domain_id", domainId);

                jsonobj.put("params", params);
                jsonobj.put("service_key", "YOUR_SERVICE_KEY");
                Bundle bundle = new Bundle();
                bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
                bundle.putString("json_req_str", jsonobj.toString());
                getSupportLoaderManager().restartLoader(SIGNUP_LOADER, bundle, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SignupScrActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Lists the ages in ageList with the current selectedAge scrolled into view; tapping a row
     * stores that age, writes it to the age field and closes the dialog. With the default 30, the
     * loop finds index 30 - 13 = 17.
     */
    private void selectAge() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.signup_age_dialog_layout, null);
        ListView lvAge = dialogView.findViewById(R.id.lv_age);
        lvAge.setAdapter(new SignUpAgeAdapter(this, ageList, selectedAge));
        int selectedPosition = 0;
        for (int i = 0; i < ageList.size(); i++) {
            if (ageList.get(i) == selectedAge) {
                selectedPosition = i;
            }
        }
        lvAge.setSelection(selectedPosition);
        dialog.setContentView(dialogView);
        lvAge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedAge = ageList.get(position);
                signup_age.setText("" + selectedAge);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests a new invitation code for the trimmed email under RESEND_INVITE_LOADER; this
     * request carries no service_key, and its response only produces a toast.
     */
    private void startResendInviteLoader() {
        JSONObject jsonobj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            jsonobj.put("method", "getinvitationcode");
            params.put("email_id", signup_email.getText().toString().trim());
            params.put("domain_name", "qs");
            jsonobj.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(WebUtils.URL_PARAM, WebUtils.KEY_URL);
        bundle.putString("json_req_str", jsonobj.toString());
        getSupportLoaderManager().restartLoader(RESEND_INVITE_LOADER, bundle, this);
    }
}
