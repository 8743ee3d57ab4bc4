/*
 * Robolectric tests that drive the settings features through the real screens and check the
 * outcome on the test server: profile tabs, the photo picker and crop, the customize, tiles and
 * preferences tabs, device defaults, the sync accounts and push messages. Each test starts the
 * test server, logs in on screen to reach the home menu, opens a screen from it and taps views. It
 * then reads back what was stored, either through its own API session (logInCall, ask) or from the
 * screen after the app is started again. Preferences kept in App carry over between screens, so
 * several waits poll them rather than the views.
 */
package com.eldaro;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.eldaro.activities.NavigationActivity;
import com.eldaro.activities.SplashScrActivity;
import com.eldaro.activities.TriggerEventActivity;
import com.eldaro.db.DBManager;
import com.eldaro.db.GeoTable;
import com.eldaro.fcm.MyFirebaseMessagingService;
import com.eldaro.fragments.ApplicationSourcesFragment;
import com.eldaro.fragments.ConfigurationDetailsFragment;
import com.eldaro.fragments.ConfigurationFragment;
import com.eldaro.fragments.ConfigurationSettingParentFragment;
import com.eldaro.fragments.DashboardSelfHelpFragment;
import com.eldaro.fragments.HomeFragment;
import com.eldaro.fragments.LocationFragment;
import com.eldaro.fragments.NetworkDashBoardFragment;
import com.eldaro.fragments.NotificationFragment;
import com.eldaro.fragments.ResearchDashBoardFragment;
import com.eldaro.fragments.SourcesDashboardFragment;
import com.eldaro.fragments.history.HistoryFragment;
import com.eldaro.fragments.mysetting.AllSettingsFrag;
import com.eldaro.fragments.mysetting.BasicProfileSetting;
import com.eldaro.fragments.mysetting.MyProfileFrag;
import com.eldaro.fragments.mysetting.ProfileContactSetting;
import com.eldaro.fragments.mysetting.ProfileSetting;
import com.eldaro.fragments.mysetting.Settings;
import com.eldaro.fragments.mysetting.Visibility;
import com.eldaro.synAda.AccountGeneral;
import com.eldaro.synAda.SyncService;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.eldaro.widget.FloatLabel;
import com.github.arturogutierrez.Badges;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static com.eldaro.NavigationTest.call;
import static com.eldaro.NavigationTest.shown;
import static com.eldaro.NetworkTest.child;
import static com.eldaro.NetworkTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs (profile, preferences, devices, sync account, push messages), each run from the log-in as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A 4x4 PNG, as a picked photo. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg==";

    @Before
    public void server() throws Exception {
        // A fresh server per test, so each account made by NavigationTest.finishedAccount starts
        // from the server's defaults and no test sees another's saved data.
        TestServer.start();
    }

    /** A session of the user's own, to read what the server stored. */
    private static JSONObject logInCall(String email) throws Exception {
        // Logs in through the API, outside the app's screens, so the returned "data" object shows
        // what the server holds right now and not what the app has cached.
        return call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email)
                .put("password", AccountTest.PASSWORD).put("domain_name", "qs"));
    }

    private static JSONObject ask(JSONObject me, String url, String method, JSONObject params) throws Exception {
        // Adds the session's userid and service_key to the request, which is how every
        // authenticated call below is made. The params object is changed in place and also sent.
        return call(url, method, params.put("user_id", me.getString("userid")).put("service_key", me.getString("service_key")));
    }

    /** The main screen after a log-in on screen, on its home menu. */
    private static NavigationActivity home(String email) {
        // Waits for HomeFragment because the log-in only starts the main screen, and every helper
        // below clicks views that exist only on the home menu.
        NavigationActivity nav = NavigationTest.logIn(email);
        Ui.waitFor("the home menu", () -> shown(nav) instanceof HomeFragment);
        return nav;
    }

    private static EditText field(Fragment page, int id) {
        // Form fields are FloatLabel wrappers, so the id finds the wrapper and getEditText reaches
        // the text box that setText and getText act on.
        return (EditText) ((FloatLabel) page.getView().findViewById(id)).getEditText();
    }

    /** Home's "Edit profile", then the tab of the profile screen. */
    private static <T extends Fragment> T profileTab(NavigationActivity nav, int index, Class<T> page) {
        // The same tab container id (tabs_history) is used here and in settingsTab; child then
        // waits for the fragment of the given class inside the selected tab, so index and class
        // must agree.
        shown(nav).getView().findViewById(R.id.fl_edit_profile).performClick();
        Ui.waitFor("the profile", () -> shown(nav) instanceof MyProfileFrag);
        tab(shown(nav), R.id.tabs_history, index);
        return child(shown(nav), page);
    }

    /** The app started again from the launcher, past the log-in. */
    private static NavigationActivity restart() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (the gallery) are done with
        }
        // Draining first means Ui.next returns the main screen the splash starts, not an activity
        // left over from an earlier step such as the gallery pick.
        Robolectric.buildActivity(SplashScrActivity.class).setup();
        NavigationActivity nav = Ui.next(NavigationActivity.class);
        Ui.waitFor("the home menu", () -> shown(nav) instanceof HomeFragment);
        return nav;
    }

    @Test
    public void aBasicProfileEditIsSavedAndShownAfterARestart() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        BasicProfileSetting basic = profileTab(nav, 0, BasicProfileSetting.class);
        // The first tap on update switches the tab into edit mode; only the second tap, after the
        // fields are filled, saves.
        basic.getView().findViewById(R.id.update).performClick();
        field(basic, R.id.first_name).setText("Marta");
        field(basic, R.id.nick_name).setText("Mo");
        basic.getView().findViewById(R.id.update).performClick();
        Ui.waitForToast("Your profile has been updated");
        assertEquals("Mo", logInCall(email).getJSONObject("data").getString("NickName"));

        NavigationActivity again = restart();
        // The greeting is built from the first name just saved, which proves the home screen reads
        // the new profile after a relaunch rather than the old log-in reply.
        assertEquals("Hi Marta!", ((TextView) shown(again).getView().findViewById(R.id.username)).getText().toString());
        assertEquals("Mo", field(profileTab(again, 0, BasicProfileSetting.class), R.id.nick_name).getText().toString());
    }

    @Test
    public void aBasicProfileWithoutALastNameIsRefusedOnScreen() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        BasicProfileSetting basic = profileTab(nav, 0, BasicProfileSetting.class);
        basic.getView().findViewById(R.id.update).performClick();
        // A single space counts as blank, so the app must trim before checking. Nothing is sent,
        // which is why the server's last name is still the one the account was made with.
        field(basic, R.id.last_name).setText(" ");
        basic.getView().findViewById(R.id.update).performClick();
        // The expected toast joins the field's label and the "blank" message with one space, so
        // both string resources must keep that form.
        Ui.waitForToast(nav.getString(R.string.inf_lname) + " " + nav.getString(R.string.field_blank));
        assertEquals("Lee", logInCall(email).getJSONObject("data").getString("LastName"));
    }

    /** Taps a picker field of the page and picks the row at index of the list it opens. */
    private static void pick(Fragment page, int id, int index) {
        // Reset so the wait below cannot be satisfied by a dialog opened earlier; without it the
        // click could land on a stale list.
        ShadowAlertDialog.reset();
        field(page, id).performClick();
        Ui.waitFor("the list", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    @Test
    public void contactAndDemographicsPickedFromTheServersListsAreSaved() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        ProfileContactSetting contact = profileTab(nav, 1, ProfileContactSetting.class);
        // The country picker offers rows only once the app holds the country list, so the wait
        // must come before the first pick.
        Ui.waitFor("the countries", () -> App.getApp().getCountryList() != null);
        contact.getView().findViewById(R.id.update).performClick();
        pick(contact, R.id.inf_country, 1);
        // Choosing a country starts loading its states, and choosing a state loads its counties.
        // Each pick therefore waits for the next list, and the order country, state, county cannot
        // change.
        Ui.waitFor("the states", () -> App.getApp().getStateList() != null);
        pick(contact, R.id.inf_state, 2);
        Ui.waitFor("the counties", () -> App.getApp().getCountyList() != null);
        pick(contact, R.id.inf_county, 0);
        pick(contact, R.id.inf_ethinicity, 3);
        pick(contact, R.id.inf_origin, 3);
        field(contact, R.id.inf_addr1).setText("12 Lake Road");
        field(contact, R.id.inf_city).setText("Toronto");
        field(contact, R.id.inf_postal).setText("M5V 2T6");
        field(contact, R.id.inf_phone).setText("4165550100");
        contact.getView().findViewById(R.id.update).performClick();
        Ui.waitForToast("Your profile has been updated");
        // The server turns the picked ids into names, so these checks prove the ids sent for the
        // picked rows match the server's own lists.
        JSONObject saved = logInCall(email).getJSONObject("data");
        assertEquals("Ontario", saved.getString("state_name"));
        assertEquals("Toronto", saved.getString("county_name"));
        assertEquals("India", saved.getString("origin_name"));
        assertEquals("4165550100", saved.getString("phone_no"));
        // The state field still shows the chosen name after saving, so the save does not clear the
        // form.
        assertEquals("Ontario", field(contact, R.id.inf_state).getText().toString());
    }

    @Test
    public void aContactSavedAgainWithOnlyANewAddressKeepsItsEthnicity() throws Exception {
        // The earlier contact is stored through the API with an ethnicity but no country of
        // origin, the case in which the screen must keep values it did not load from a picker.
        String email = NavigationTest.finishedAccount();
        // A contact saved before, without a country of origin.
        ask(logInCall(email), WebUtils.PROFILE_URL, "updatecontactinfo", new JSONObject().put("address1", "12 Lake Road")
                .put("city", "Toronto").put("postal_code", "M5V 2T6").put("phone_number", "4165550100").put("country_id", "2")
                .put("state_id", "22").put("county_id", "2201").put("ethnicity", "Asian").put("ethnicity_id", "204"));
        NavigationActivity nav = home(email);
        ProfileContactSetting contact = profileTab(nav, 1, ProfileContactSetting.class);
        // The form must be filled from the saved contact before editing, so the test waits until
        // the state list for the stored country has loaded.
        Ui.waitFor("the ethnicities", () -> App.getApp().getStateList() != null);
        contact.getView().findViewById(R.id.update).performClick();
        field(contact, R.id.inf_addr1).setText("40 Bay Street");
        contact.getView().findViewById(R.id.update).performClick();
        Ui.waitForToast("Your profile has been updated");
        JSONObject saved = logInCall(email).getJSONObject("data");
        assertEquals("40 Bay Street", saved.getString("street_address1"));
        // Only the address was typed, yet the stored ethnicity must survive, so the save has to
        // resend the values the form loaded rather than blanks.
        assertEquals("Asian", saved.getString("ethnicity"));
    }

    /** Home's "Edit profile", its details tab in edit mode, and the photo's menu answered with a source (0 camera, 1 gallery). */
    private static ProfileSetting profilePhotoFrom(NavigationActivity nav, int source) {
        // Index 2 is the details tab. The first update tap enters edit mode, which the photo view
        // needs before it opens its menu.
        ProfileSetting details = profileTab(nav, 2, ProfileSetting.class);
        details.getView().findViewById(R.id.update).performClick();
        details.getView().findViewById(R.id.profile_image).performClick();
        // The photo's menu is the latest alert dialog; its row index picks the source, as the
        // javadoc above states.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return details;
    }

    /** Crop hands its square back as the activity result 6709; the details saved, the server holds the uploaded photo. */
    private static void saveCroppedPhoto(NavigationActivity nav, ProfileSetting details, String email) throws Exception {
        // The crop writes its square to this file in external storage, and the test waits for it
        // to appear before handing it back.
        File cropped = new File(Environment.getExternalStorageDirectory(), "eldaro_crop");
        Ui.waitFor("the crop", cropped::isFile);
        // The crop's result is delivered by hand with request code 6709 and the cropped file as
        // EXTRA_OUTPUT, the form the activity reads back.
        shadowOf(nav).callOnActivityResult(6709, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        details.getView().findViewById(R.id.update).performClick();
        Ui.waitForToast("Your profile has been updated");
        String image = logInCall(email).getJSONObject("data").getString("Image");
        // TestServer.start() is used here for its returned address; the stored image must lie
        // under the server's files path, which proves the photo was uploaded and not just kept on
        // the device.
        assertTrue(image, image.startsWith(TestServer.start() + "files/"));
    }

    @Test
    public void aNewPhotoFromTheGalleryIsCroppedUploadedAndShownAfterARestart() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        ProfileSetting details = profilePhotoFrom(nav, 1);
        // The permission dialog answered "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        nav.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The gallery must be started for a result with ACTION_PICK, since the receiveResult below
        // routes back through that same intent.
        Intent gallery = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The photo's bytes are written into the app's cache directory so the URI handed back
        // points to a real, readable image.
        Files.write(photo.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        shadowOf(nav).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        saveCroppedPhoto(nav, details, email);

        NavigationActivity again = restart();
        ImageView home = (ImageView) shown(again).getView().findViewById(R.id.profile_image);
        // After a relaunch the home screen loads the photo from the server, so the test waits for
        // the drawable to be set instead of checking it at once.
        Ui.waitFor("the photo at home", () -> home.getDrawable() != null);
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        ProfileSetting details = profilePhotoFrom(nav, 0);
        // The permission dialog answered "allow".
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // The camera path asks for two permissions under request code 1, and both must be granted
        // together for the app to start the capture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        nav.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(nav).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where it is asked to.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app chose the output URI and passed it to the camera. The test writes the image to
        // that path and returns an empty intent, because the result carries no data of its own.
        Files.write(new File(photo.getPath()).toPath(), Base64.decode(PNG, Base64.DEFAULT));
        shadowOf(nav).receiveResult(camera, Activity.RESULT_OK, new Intent());
        saveCroppedPhoto(nav, details, email);
    }

    /** Home's "Settings", then the tab of the settings screen. */
    private static <T extends Fragment> T settingsTab(NavigationActivity nav, int index, Class<T> page) {
        // Mirrors profileTab: home's settings entry, a wait for AllSettingsFrag, then the tab by
        // index inside the same tabs_history container.
        shown(nav).getView().findViewById(R.id.fl_settings).performClick();
        Ui.waitFor("the settings", () -> shown(nav) instanceof AllSettingsFrag);
        tab(shown(nav), R.id.tabs_history, index);
        return child(shown(nav), page);
    }

    /** The preferences tab once it shows the server's settings. */
    private static Settings preferences(NavigationActivity nav) {
        Settings preferences = settingsTab(nav, 2, Settings.class);
        // The view with id google_now is used as the loading signal: it turns GONE once the
        // server's settings are applied, and taps made earlier could be overwritten.
        View progress = preferences.getView().findViewById(R.id.google_now);
        Ui.waitFor("the settings loaded", () -> progress.getVisibility() == View.GONE);
        return preferences;
    }

    private static JSONObject privacy(JSONObject me) throws Exception {
        // With all_settings set to "1" the reply holds privacydata, the stored preferences that
        // the assertions below read by the server's own key names.
        return ask(me, WebUtils.PROFILE, "privacysettings", new JSONObject().put("all_settings", "1")).getJSONObject("privacydata");
    }

    @Test
    public void customizingAwayResearchTakesItOffTheHomeMenu() throws Exception {
        NavigationActivity nav = home(NavigationTest.finishedAccount());
        ConfigurationSettingParentFragment customize = settingsTab(nav, 0, ConfigurationSettingParentFragment.class);
        ConfigurationFragment first = child(customize, ConfigurationFragment.class);
        // Toggling research on the first page, then next twice (customize, then details) saves;
        // the details fragment must appear between the two taps.
        first.getView().findViewById(R.id.toggle_research).performClick();
        customize.getView().findViewById(R.id.tv_next).performClick();
        child(customize, ConfigurationDetailsFragment.class);
        customize.getView().findViewById(R.id.tv_next).performClick();
        Ui.waitForToast("Your settings has been saved.");
        nav.onBackPressed();
        Ui.waitFor("the home menu", () -> shown(nav) instanceof HomeFragment);
        RecyclerView menu = (RecyclerView) nav.findViewById(R.id.rv_side_menu);
        // The side menu's item count drops once research is customized away, and 11 is the count
        // expected then.
        assertEquals(11, menu.getAdapter().getItemCount());
    }

    @Test
    public void aDashboardTileSwitchedOffIsGoneFromTheHealthDashboard() throws Exception {
        // The account gets one blood pressure and one steps record, so both tiles would show on
        // the dashboard before one is switched off.
        NavigationActivity nav = home(SelfTrackingTest.accountWith("addeditbloodpressure", SelfTrackingTest.bloodPressure("131"),
                "addeditstepsnew", SelfTrackingTest.steps("6000")));
        Visibility show = settingsTab(nav, 1, Visibility.class);
        // The list is waited for until it holds 9 rows; row 3 is checked by its label before its
        // switch is tapped, so a change in tile order fails here rather than later.
        ListView tiles = NetworkTest.rows(show, android.R.id.list, 9);
        assertEquals("Blood pressure", NetworkTest.text(tiles.getChildAt(3), android.R.id.text1));
        tiles.getChildAt(3).findViewById(R.id._switch).performClick();
        // Switching a tile opens a progress dialog while it is saved; the test goes back only once
        // it closes.
        Ui.waitFor("the tiles saved", () -> !ShadowDialog.getLatestDialog().isShowing());
        nav.onBackPressed();
        Ui.waitFor("the home menu", () -> shown(nav) instanceof HomeFragment);
        SelfTrackingTest.openDashboard(nav);
        Ui.waitFor("the steps row", () -> SelfTrackingTest.row(nav, "Steps") != null);
        // Steps still shows, which proves the dashboard loaded, so the missing blood pressure row
        // comes from the switch and not from a slow load.
        assertNull(SelfTrackingTest.row(nav, "Blood Pressure"));
    }

    @Test
    public void theDashboardTilesOpenedOfflineSayThereIsNoConnection() throws Exception {
        NavigationActivity nav = home(NavigationTest.finishedAccount());
        // A null active network makes the app treat the device as offline before the tiles tab
        // asks the server.
        shadowOf((ConnectivityManager) nav.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settingsTab(nav, 1, Visibility.class);
        Ui.waitForToast(nav.getString(R.string.connection_error));
        // Offline, the tab must only toast; any progress dialog it showed must not be left open.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void joiningThePanelThenSharingDemographicsAndTheNewsletterChangeOnTheServer() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        Settings preferences = preferences(nav);
        // The newsletter switch needs no panel. The panel is joined before demographics are
        // tapped, because sharing demographics is refused outside the panel (see the test below).
        preferences.getView().findViewById(R.id.sreceive_new_letter).performClick();
        preferences.getView().findViewById(R.id.sw_panel_member).performClick();
        // Joining is confirmed through the IS_PANEL preference the app sets once the server
        // answers, and only then is demographics tapped.
        Ui.waitFor("the panel joined", () -> App.getBoolean(App.PREF.IS_PANEL, false));
        preferences.getView().findViewById(R.id.sdemographics).performClick();
        // The session is read after joining, so its is_panel already reflects the join; the
        // privacy settings are read only after DEMOREQ is set.
        JSONObject me = logInCall(email);
        Ui.waitFor("the demographics shared", () -> App.getBoolean(App.SETTING.DEMOREQ, false));
        JSONObject saved = privacy(me);
        assertEquals(1, saved.getInt("news_latter"));
        assertEquals(1, saved.getInt("demographic_info"));
        assertEquals("1", me.getString("is_panel"));
    }

    @Test
    public void aSurveysPerMonthPickedAfterComingBackToTheAppIsSaved() throws Exception {
        String email = NavigationTest.finishedAccount();
        ActivityController<NavigationActivity> app = NavigationTest.logInScreen(email);
        Ui.waitFor("the home menu", () -> shown(app.get()) instanceof HomeFragment);
        // The real spinner reports a choice only when it changes, after its layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            Settings preferences = preferences(app.get());
            // Back in the app, the settings reply is applied again.
            app.pause().stop().restart().start().resume();
            Ui.waitFor("the screen back", preferences::isResumed);
            ((Spinner) preferences.getView().findViewById(R.id.ssurvey_per_month)).setSelection(5);
            // Ui.eventually retries the server read, because the spinner's change is saved in the
            // background and the stored value, under the server's key "survay_per_month", lags
            // behind.
            JSONObject me = logInCall(email);
            Ui.eventually("the count saved", () -> "5".equals(privacy(me).getString("survay_per_month")));
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void anEmptySurveysPerMonthInTheSettingsReplyLeavesTheSpinnerAsItIs() throws Exception {
        String email = NavigationTest.finishedAccount();
        Settings preferences = preferences(home(email));
        // A loader is built by hand; registerListener sets its id to 4641, the id under which the
        // fragment's onLoadFinished handles this reply.
        Loader<JSONObject> allSettings = new Loader<>(preferences.getActivity());
        allSettings.registerListener(4641, (loader, data) -> { });
        // The reply is the server's real privacy data with only the survey count emptied, so any
        // other missing key cannot explain the result.
        preferences.onLoadFinished(allSettings, new JSONObject().put("success", "1")
                .put("privacydata", privacy(logInCall(email)).put("survay_per_month", "")));
        // With an empty count the spinner keeps position 0 rather than failing to parse or moving
        // to another row.
        assertEquals(0, ((Spinner) preferences.getView().findViewById(R.id.ssurvey_per_month)).getSelectedItemPosition());
    }

    @Test
    public void aSurveySwitchTurnedOffElsewhereIsShownOffWithoutAskingToConfirm() throws Exception {
        NavigationActivity nav = home(NavigationTest.finishedAccount());
        // The local flag says surveys are on while the server's reply says off; the screen must
        // follow the server, set the switch off quietly and ask nothing.
        App.putBoolean(App.SETTING.SURVERYREQ, true);
        Settings preferences = preferences(nav);
        assertFalse(((Switch) preferences.getView().findViewById(R.id.ssurvey_request)).isChecked());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingDemographicsIsRefusedOutsideTheResearchPanel() throws Exception {
        String email = NavigationTest.finishedAccount();
        Settings preferences = preferences(home(email));
        preferences.getView().findViewById(R.id.sdemographics).performClick();
        // Outside the panel the tap only toasts, and the server's demographic_info stays 0.
        Ui.waitForToast("Only research panel members can receive this");
        assertEquals(0, privacy(logInCall(email)).getInt("demographic_info"));
    }

    /** This device's defaults as the server has them (getuserdevices). */
    private static JSONObject device(JSONObject me) throws Exception {
        // Only the first entry of deviceTokenData is read, which is this device's while the
        // account has just one registered device.
        return ask(me, WebUtils.KEY_URL, "getuserdevices", new JSONObject()).getJSONArray("deviceTokenData").getJSONObject(0);
    }

    /** What the devices list's boxes send for this device. */
    private static void setDevice(JSONObject me, int defaults) throws Exception {
        // Sends one device entry, keyed by Build.SERIAL as its udid, with the given default_value,
        // as the devices list does.
        ask(me, WebUtils.KEY_URL, "updatedevicestatus", new JSONObject().put("devices", new JSONArray()
                .put(new JSONObject().put("device_udid", Build.SERIAL).put("default_value", defaults))));
    }

    @Test
    public void theGoogleFitSwitchMakesThisDeviceSyncFitAndStaysOnAfterARestart() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        preferences(nav).getView().findViewById(R.id.sconnect_fit).performClick();
        JSONObject me = logInCall(email);
        // The mask 0x38 keeps only the bits worth 8, 16 and 32, and the switch must leave them
        // equal to FIT_SYNCABLE; eventually retries while the save is in flight.
        Ui.eventually("fit syncing from this device", () -> (device(me).getInt("default_value") & 0x38) == DeviceConstants.FIT_SYNCABLE);
        // After a relaunch the switch is set from the server's device defaults, so it must still
        // be on.
        assertTrue(((Switch) preferences(restart()).getView().findViewById(R.id.sconnect_fit)).isChecked());
    }

    @Test
    public void thisDeviceInTheApplicationSourcesStopsSyncingFitWhenItsBoxIsCleared() throws Exception {
        String email = NavigationTest.finishedAccount();
        NavigationActivity nav = home(email);
        JSONObject me = logInCall(email);
        // The defaults start at 585 - 8 + 32 = 609, the case in which the fit box of this device
        // shows checked.
        setDevice(me, 585 - 8 + 32);
        // Menu entry 4 opens the sources area; tab 2 there is the application sources list.
        NavigationTest.tapMenu(nav, 4);
        Ui.waitFor("the sources", () -> shown(nav) instanceof SourcesDashboardFragment);
        tab(shown(nav), R.id.tabs_sources, 2);
        ApplicationSourcesFragment apps = child(shown(nav), ApplicationSourcesFragment.class);
        // Row 1 of the default device list is expected to be this device, which the model check
        // confirms before its box is used.
        View row = NetworkTest.rows(apps, R.id.default_device_list, 1).getChildAt(1);
        assertEquals(Build.MODEL, NetworkTest.text(row, R.id.device_model));
        CheckBox fit = (CheckBox) row.findViewById(R.id.enable_fit);
        assertTrue(fit.isChecked());
        fit.performClick();
        // Clearing the box must leave the masked bits equal to FIT_ENABLED, not zero: fit stays
        // enabled for the account but no longer syncs here.
        Ui.eventually("fit enabled but not syncing here", () -> (device(me).getInt("default_value") & 0x38) == DeviceConstants.FIT_ENABLED);
        // The local copy becomes 585 - 8 + 16 = 593: the 32 bit gives way to the 16 bit and the
        // other bits of 609 are kept.
        Ui.waitFor("the device's defaults kept", () -> App.getInt(App.PREF.DEFAULT_VALUE, 0) == 585 - 8 + 16);
    }

    @Test
    public void theLogInAddsTheSyncAccountsAndASyncUploadsTheGeofenceVisits() throws Exception {
        String email = NavigationTest.finishedAccount();
        // This device, known to the server, set to sync geofences (the devices list's box).
        JSONObject me = call(WebUtils.KEY_URL, "login", new JSONObject().put("email", email).put("password", AccountTest.PASSWORD)
                .put("domain_name", "qs").put("device_udid", Build.SERIAL).put("device_token", Build.SERIAL));
        // The log-in sends this device's udid and token, so the server knows it; the defaults then
        // become 585 - 1 + 4 = 588, the value with the geofence box set.
        setDevice(me, 585 - 1 + 4);
        home(email);
        Account geofences = new Account("Geofence Account", AccountGeneral.ACCOUNT_TYPE);
        // The log-in must add three accounts of the app's sync type, one being the geofence
        // account built above.
        assertEquals(3, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(AccountGeneral.ACCOUNT_TYPE).length);
        String authority = DBManager.GEO_URI.getAuthority();
        // Exactly one periodic sync must be scheduled for that account on the geofence provider's
        // authority.
        assertEquals(1, ContentResolver.getPeriodicSyncs(geofences, authority).size());
        // A place left, as the geofence service writes it.
        ContentValues visit = new ContentValues();
        // A row is written straight through the content provider as the geofence service would; 2
        // is the value used for a departure.
        visit.put(GeoTable.COLUMN_ARRIVAL_DEPARTURE, 2);
        visit.put(GeoTable.COLUMN_GEO_ID, "7");
        visit.put(GeoTable.COLUMN_GEO_NAME, "Home");
        visit.put(GeoTable.COLUMN_TIME, "2024-03-01 09:15:00 AM");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.insert(DBManager.GEO_URI, visit);

        // The system binds the sync service and starts the account's sync.
        IBinder binder = Robolectric.buildService(SyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter"));
        // The sync service's binder is called as if from the system uid, the caller a real sync
        // would come from.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(null, authority, geofences, new Bundle());
        // Uploaded visits are deleted from the table, so an empty table means the sync sent the
        // row; the cursor is closed on each poll.
        Ui.waitFor("the visits uploaded", () -> {
            try (Cursor rows = resolver.query(DBManager.GEO_URI, null, null, null, null)) {
                return rows.getCount() == 0;
            }
        });
    }

    /**
     * Each type MyFirebaseMessagingService handles, and the screen its notification opens. The
     * beacon types (beacon_associate, beacon_deassociate, beacon_not_setup) open the beacons tab,
     * which is the locations area's.
     */
    private static final Object[][] PUSHES = {
            {"study_invitation", ResearchDashBoardFragment.class}, {"study_reminder", ResearchDashBoardFragment.class},
            {"survey_reminder", ResearchDashBoardFragment.class},
            {"intervention_study_invitation", ResearchDashBoardFragment.class},
            {"intervention_study_reminder", ResearchDashBoardFragment.class},
            {"intervention_survey_reminder", ResearchDashBoardFragment.class},
            {"event_based_study_invitation", ResearchDashBoardFragment.class},
            {"timebased_survey_reminder", ResearchDashBoardFragment.class},
            {"timebased_study_reminder", ResearchDashBoardFragment.class},
            {"trigger_study", TriggerEventActivity.class}, {"ProfileImageUpdated", NotificationFragment.class},
            {"follow_request", NetworkDashBoardFragment.class}, {"follow_accept", NetworkDashBoardFragment.class},
            {"caregiver_request", NetworkDashBoardFragment.class}, {"caregiver_accept", NetworkDashBoardFragment.class},
            {"geofence_request", LocationFragment.class}, {"geofence_accept", LocationFragment.class},
            {"condition_add", HistoryFragment.class}, {"condition_edit", HistoryFragment.class},
            {"symptom_add", HistoryFragment.class}, {"symptom_edit", HistoryFragment.class},
            {"treatment_add", HistoryFragment.class}, {"treatment_edit", HistoryFragment.class},
            {"workflow_notification", DashboardSelfHelpFragment.class},
    };

    private static void push(Intent message) {
        // The message intent is delivered through startCommand, the path that reaches the
        // service's message handling.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushMessageOfEachTypeShowsItsNotificationAndItsBadgeAndOpensItsScreen() throws Exception {
        NavigationActivity nav = home(NavigationTest.finishedAccount());
        // The home menu's own count comes from the server first; the pushes add to it.
        Ui.waitFor("the server's count", () -> App.getPreferences().contains(App.PREF.NOTIFICATION_COUNT.name()));
        ShadowNotificationManager bar = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        Map<Object, Intent> taps = new HashMap<>();
        // Each row of PUSHES is pushed in turn with a unique alert text, which is how its
        // notification is found, and the saved content intent is copied for the taps below.
        for (Object[] expected : PUSHES) {
            push(new Intent().putExtra("aps", new JSONObject().put("type", expected[0]).put("alert", "About " + expected[0])
                    .put("push_type", "message").put("t_id", "5").put("id", "9").toString()));
            Ui.waitFor("the notification", () -> notification(bar, "About " + expected[0]) != null);
            taps.put(expected[0], new Intent(shadowOf(notification(bar, "About " + expected[0]).contentIntent).getSavedIntent()));
        }
        TextView badge = (TextView) nav.findViewById(R.id.tv_notification_count);
        // The badge must read 24, one per row of PUSHES, so the count the server gave must add
        // nothing here.
        Ui.waitFor("the badge", () -> String.valueOf(PUSHES.length).equals(badge.getText().toString()));
        int launcher = -1;
        // Each badge update is broadcast; the loop keeps the last one sent, and -1 remains if none
        // was.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Badges.ACTION_BADGE_COUNT_UPDATE.equals(sent.getAction())) {
                launcher = sent.getIntExtra("badge_count", -1);
            }
        }
        assertEquals(PUSHES.length, launcher);

        // A tap on each opens the main screen on its screen (types sharing a screen share the tap's target).
        Map<Integer, Class<?>> opened = new HashMap<>();
        // Types that share a fragment_id open one screen, so each target is launched once and
        // later types only check that they map to the same screen.
        for (Object[] expected : PUSHES) {
            Intent tap = taps.get(expected[0]);
            Class<?> screen = (Class<?>) expected[1];
            // A missing fragment_id gives -1, which still works as a map key, so a tap without a
            // target is still launched and checked once.
            int target = tap.getIntExtra("fragment_id", -1);
            if (opened.containsKey(target)) {
                assertEquals(screen, opened.get(target));
                continue;
            }
            opened.put(target, screen);
            // The saved tap intent starts a new main screen. trigger_study expects a separate
            // activity to be started, and the others a fragment shown.
            NavigationActivity open = Robolectric.buildActivity(NavigationActivity.class, tap).setup().get();
            if (Activity.class.isAssignableFrom(screen)) {
                Ui.next(screen.asSubclass(Activity.class));
            } else {
                Ui.waitFor(screen.getSimpleName(), () -> screen.isInstance(shown(open)));
            }
        }
    }

    private static Notification notification(ShadowNotificationManager bar, String text) {
        // Matches on the notification's EXTRA_TEXT, the alert text set in the push; returns null
        // while none matches, which the wait above polls.
        for (Notification n : bar.getAllNotifications()) {
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void theDeviceTokenFromFirebaseGoesToTheServerWithTheLogIn() throws Exception {
        String email = NavigationTest.finishedAccount();
        // The new token reaches the app before any log-in, so the app must keep it and send it
        // with the next one; the server then stores it as the device's RegistrationID.
        push(new Intent(FirebaseMessagingService.NEW_TOKEN).putExtra("token", "fcm-token-42"));
        home(email);
        assertEquals("fcm-token-42", device(logInCall(email)).getString("RegistrationID"));
    }
}
