/*
 * Drives the account flows end to end under Robolectric: each test starts from the pre-login page,
 * types into fields by view id, clicks buttons and uses Ui.next to wait for and open whichever
 * activity the app launches next. verifiedAccount creates an account by sending the sign-up and
 * verify requests straight through WebUtils, so login tests skip the sign-up screens. Outcomes are
 * checked through toasts, the mails listed in the server's outbox and the values the app keeps in
 * App's preferences. The server is started before each test because every flow sends requests to
 * it.
 */
package com.eldaro;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldaro.activities.ConfigurationActivity;
import com.eldaro.activities.CongratulationActivity;
import com.eldaro.activities.Contact_Detail_Act;
import com.eldaro.activities.MemberDiscActivity;
import com.eldaro.activities.ForgetPassActivity;
import com.eldaro.activities.InformScrActivity;
import com.eldaro.activities.LoginScrActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.Profile_Activity;
import com.eldaro.activities.SplashScrActivity;
import com.eldaro.activities.SignupScrActivity;
import com.eldaro.activities.VerifyActivity;
import com.eldaro.utils.App;
import com.eldaro.utils.WebUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taptwo.android.widget.viewflow.example.PreLoginPage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each run from the pre-login page as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static final String PASSWORD = "Secret#123";

    @Before
    public void server() throws Exception {
        TestServer.start();
    }

    static String newEmail() {
        // System.nanoTime makes each address differ from call to call, so a new sign-up does not
        // reuse an address an earlier test registered.
        return "user" + System.nanoTime() + "@example.com";
    }

    /**
     * Sets the text directly, without key events, so whatever the field held before is replaced.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A signed-up, verified account, made through the service as the sign-up screens do. */
    static String verifiedAccount() throws Exception {
        String email = newEmail();
        // The request is a JSON object with a method name and a params object; a reply whose
        // "success" is "1" means the server accepted it.
        JSONObject signup = new JSONObject().put("method", "newsignup").put("params", new JSONObject()
                .put("email", email).put("first_name", "Ann").put("last_name", "Lee").put("age", "30")
                .put("password", PASSWORD).put("confirm_password", PASSWORD).put("domain_name", "qs"));
        assertEquals("1", WebUtils.getServerStreamEntity(WebUtils.KEY_URL, signup.toString(), 1).getString("success"));
        // Verifying right away lets logIn take this account straight to the first profile wizard
        // step.
        JSONObject verify = new JSONObject().put("method", "verifycontinue").put("params", new JSONObject().put("email", email));
        assertEquals("1", WebUtils.getServerStreamEntity(WebUtils.KEY_URL, verify.toString(), 1).getString("success"));
        return email;
    }

    /**
     * The pre-login page is built afresh on each call, so this works whatever screens an earlier
     * step left open.
     */
    static LoginScrActivity openLogin() {
        PreLoginPage page = Robolectric.buildActivity(PreLoginPage.class).setup().get();
        page.findViewById(R.id.main_login_btn).performClick();
        // Fails the test if the app starts another screen, or none within Ui.waitFor's 15 second
        // limit.
        return Ui.next(LoginScrActivity.class);
    }

    /**
     * Expects the first wizard step, so it fits only accounts whose profile wizard is not yet
     * finished.
     */
    static InformScrActivity logIn(String email) {
        LoginScrActivity login = openLogin();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        return Ui.next(InformScrActivity.class);
    }

    @Test
    public void newUserSignsUpWithInvitationCodeAndVerifies() throws Exception {
        PreLoginPage page = Robolectric.buildActivity(PreLoginPage.class).setup().get();
        page.findViewById(R.id.main_signup_btn).performClick();
        SignupScrActivity signup = Ui.next(SignupScrActivity.class);
        // An empty form must raise the empty-email toast, keep the screen open and start no other
        // activity.
        signup.findViewById(R.id.signup_btn).performClick();
        Ui.waitForToast(signup.getString(R.string.empty_field, "Email"));
        assertFalse(signup.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        String email = newEmail();
        type(signup, R.id.signup_email, email);
        // Asks the server to mail an invitation code; exceptions while polling the outbox count as
        // no mail yet.
        signup.findViewById(R.id.tv_resend_code).performClick();
        Ui.waitFor("invitation mail", () -> {
            try {
                return Ui.outbox(email).getJSONArray("mails").length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // Takes the first run of non-space characters after the label; a body "Invitation code:
        // AB12 Welcome" yields "AB12".
        Matcher code = Pattern.compile("Invitation code: (\\S+)").matcher(Ui.lastMail(email));
        assertTrue(code.find());
        type(signup, R.id.signup_invitation_code, code.group(1));
        type(signup, R.id.signup_first_name, "Ann");
        type(signup, R.id.signup_last_name, "Lee");
        type(signup, R.id.signup_age, "30");
        type(signup, R.id.signup_pass, PASSWORD);
        type(signup, R.id.signup_cpass, PASSWORD);
        signup.findViewById(R.id.signup_btn).performClick();

        // The terms dialog is a fragment tagged "dialog"; its view exists only after the looper
        // has run the fragment transaction, hence waiting for both.
        Ui.waitFor("terms dialog", () -> signup.getFragmentManager().findFragmentByTag("dialog") != null
                && signup.getFragmentManager().findFragmentByTag("dialog").getView() != null);
        android.view.View terms = signup.getFragmentManager().findFragmentByTag("dialog").getView();
        ((CheckBox) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.submit_btn).performClick();

        VerifyActivity verify = Ui.next(VerifyActivity.class);
        // The email and service key must be stored before the verify screen opens.
        assertEquals(email, App.getString(App.PREF.EMAIL, ""));
        assertFalse(App.getString(App.PREF.SERVICE_KEY, "").isEmpty());
        verify.findViewById(R.id.verify_continue).performClick();
        Ui.next(LoginScrActivity.class);
        logIn(email);
    }

    @Test
    public void logInKeepsTheAccountAndOpensTheProfileWizard() throws Exception {
        // The profile is kept as JSON under PREF.PROFILE with its fields in a "data" object;
        // FirstName "Ann" comes from the sign-up request.
        String email = verifiedAccount();
        logIn(email);
        assertEquals(email, App.getString(App.PREF.EMAIL, ""));
        assertFalse(App.getString(App.PREF.USERID, "").isEmpty());
        assertFalse(App.getString(App.PREF.SERVICE_KEY, "").isEmpty());
        assertEquals("Ann", new JSONObject(App.getString(App.PREF.PROFILE, "")).getJSONObject("data").getString("FirstName"));
    }

    @Test
    public void wrongPasswordAndEmptyEmailAreRefused() throws Exception {
        String email = verifiedAccount();
        LoginScrActivity login = openLogin();
        // With both fields empty the blank-email toast appears before any request is sent.
        login.findViewById(R.id.login_btn).performClick();
        Ui.waitForToast(login.getString(R.string.email_field_blank));

        type(login, R.id.login_email, email);
        type(login, R.id.login_password, "Wrong#1234");
        login.findViewById(R.id.login_btn).performClick();
        Ui.waitForToast("Invalid e-mail or password");
        // A refused login must leave no user id stored.
        assertTrue(App.getString(App.PREF.USERID, "").isEmpty());
    }

    @Test
    public void forgottenPasswordIsMailed() throws Exception {
        String email = verifiedAccount();
        LoginScrActivity login = openLogin();
        // The reset screen closes itself once the mail-sent toast is shown.
        login.findViewById(R.id.login_forgot_password).performClick();
        ForgetPassActivity forget = Ui.next(ForgetPassActivity.class);
        type(forget, R.id.forgot_pass_edit, email);
        forget.findViewById(R.id.send_btn).performClick();
        Ui.waitForToast(forget.getString(R.string.email_sent));
        assertTrue(forget.isFinishing());
        assertTrue(Ui.lastMail(email).length() > 0);
    }

    @Test
    public void profileWizardThenTheNextStartGoesPastTheLogin() throws Exception {
        String email = verifiedAccount();
        InformScrActivity inform = logIn(email);
        type(inform, R.id.inf_nickname, "Annie");
        inform.findViewById(R.id.radio_male).performClick();
        // Calls the listener directly instead of opening the date picker; month 4 is May, since
        // DatePicker months count from 0.
        inform.onDateSet(null, 1990, 4, 17);
        inform.findViewById(R.id.infr_continue_btn).performClick();
        Contact_Detail_Act contact = Ui.next(Contact_Detail_Act.class);
        type(contact, R.id.inf_city, "Springfield");
        contact.findViewById(R.id.inf_btn_continue_contact).performClick();
        Profile_Activity profile = Ui.next(Profile_Activity.class);
        profile.findViewById(R.id.inf_btn_continue).performClick();
        ConfigurationActivity configuration = Ui.next(ConfigurationActivity.class);
        // Finishing the profile step marks the user as logged in and stores nickname, city and
        // gender "m" from the male radio button.
        assertTrue(App.getBoolean(App.PREF.IS_LOGEDIN, false));
        JSONObject data = new JSONObject(App.getString(App.PREF.PROFILE, "")).getJSONObject("data");
        assertEquals("Annie", data.getString("NickName"));
        assertEquals("Springfield", data.getString("city"));
        assertEquals("m", data.getString("Gender"));
        configuration.findViewById(R.id.tv_skip).performClick();
        Ui.next(NavigationActivity.class);

        // A fresh start with the logged-in flag stored skips the pre-login and login screens and
        // opens the navigation screen.
        Robolectric.buildActivity(SplashScrActivity.class).setup();
        Ui.next(NavigationActivity.class);
    }

    @Test
    public void loggingInAgainAfterTheNamesOffersTheResearchPanelThenTheContactStep() throws Exception {
        String email = verifiedAccount();
        InformScrActivity inform = logIn(email);
        // Only the birth date is given, so the wizard stops at the contact step.
        inform.onDateSet(null, 1990, 4, 17);
        inform.findViewById(R.id.infr_continue_btn).performClick();
        Ui.next(Contact_Detail_Act.class);

        // Logging in with an unfinished wizard leads through the congratulation and member
        // disclosure screens; accepting stores IS_PANEL and resumes at the contact step.
        LoginScrActivity login = openLogin();
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        CongratulationActivity congratulation = Ui.next(CongratulationActivity.class);
        congratulation.findViewById(R.id.btn_gotit).performClick();
        MemberDiscActivity disclosure = Ui.next(MemberDiscActivity.class);
        disclosure.findViewById(R.id.btn_member_accept).performClick();
        Ui.next(Contact_Detail_Act.class);
        assertTrue(App.getBoolean(App.PREF.IS_PANEL, false));
    }
}
