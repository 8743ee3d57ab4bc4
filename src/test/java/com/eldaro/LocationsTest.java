/*
 * Drives the app's location features end to end under Robolectric against the test server.
 * Accounts and caregiver links are set up through server calls, a user logs in, and the tests then
 * work the Locations hub's tabs, its add and assign screens, and the services that record place
 * visits and geofence transitions. Recorded rows are checked in the app's content provider,
 * uploaded by running the sync adapter directly, and read back from the server or from the hub's
 * log lists. The screens and services a test opens are kept in two lists, so the @After step can
 * destroy the services and wait out each screen's loaders before the next test.
 */
package com.eldaro;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvirio.GeofenceTransitionsIntentService;
import com.dorvirio.sample.AppOreoService;
import com.dorvirio.sample.AppService;
import com.eldaro.activities.Add_New_Beacon;
import com.eldaro.activities.Associate_beacon_Act;
import com.eldaro.activities.GeoRequestActivity;
import com.eldaro.activities.NavigationActivity;
import com.eldaro.db.BeaconTable;
import com.eldaro.db.DBManager;
import com.eldaro.db.GeoTable;
import com.eldaro.db.UserTable;
import com.eldaro.fragments.Beac_Movmnt_Frag;
import com.eldaro.fragments.BeaconFragment;
import com.eldaro.fragments.ConnGeofenceFrag;
import com.eldaro.fragments.LocationFragment;
import com.eldaro.fragments.MovementFrag;
import com.eldaro.fragments.Steps_Commun_Frag;
import com.eldaro.synAda.SyncAdapter;
import com.eldaro.utils.App;
import com.eldaro.utils.DeviceConstants;
import com.eldaro.utils.WebUtils;
import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.location.Geofence;
import com.zalsavo.faar.protocol.GeoFenceCircle;
import com.zalsavo.faar.service.location.b.e;
import com.zalsavo.faar.service.location.b.f;
import com.zalsavo.faar.service.location.b.g;
import com.zalsavo.faar.service.location.b_2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.eldaro.NavigationTest.call;
import static com.eldaro.NavigationTest.logIn;
import static com.eldaro.NavigationTest.shown;
import static com.eldaro.NavigationTest.tapMenu;
import static com.eldaro.NetworkTest.account;
import static com.eldaro.NetworkTest.child;
import static com.eldaro.NetworkTest.tab;
import static com.eldaro.NetworkTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The locations jobs: beacons, caregivers' geofences, movement logs and the location services. */
@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /** The beacon services a test runs; they leave the place listener they added. */
    private final List<ServiceController<?>> services = new ArrayList<>();
    /** The main screens a test opens; their last requests are let finish before the next test. */
    private final List<NavigationActivity> screens = new ArrayList<>();

    @Before
    public void server() throws Exception {
        // Runs before every test, so each test's server calls, account creation included, go to a
        // server started for it.
        TestServer.start();
    }

    @After
    public void stop() {
        // Services are destroyed first, so no place listener from this test still records visits
        // while the screens' loaders are drained.
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (NavigationActivity screen : screens) {
            // Polls each registered screen until its loader manager reports no running loaders, so
            // a request from this test cannot land in the next one.
            Ui.waitFor("the last requests", () -> !screen.getSupportLoaderManager().hasRunningLoaders());
        }
    }

    NavigationActivity open(NavigationActivity nav) {
        // Registering the screen is what makes @After wait on its loaders; the same instance is
        // returned so the call can wrap logIn or buildActivity inline.
        screens.add(nav);
        return nav;
    }

    /** Runs the beacon service the app started. */
    void runAppService() {
        // Takes the next service start queued on the shadow application; each call consumes one
        // start, so the app must have started the service once per call.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppService.class.getName(), started.getComponent().getClassName());
        // The service is built from the exact intent the app sent, then created and started with
        // flags 0 and start id 1; the controller is kept so @After can destroy it.
        services.add(Robolectric.buildService(AppService.class, started).create().startCommand(0, 1));
    }

    /** The Locations hub from the home menu, on its tab at index. */
    static <T extends Fragment> T openTab(NavigationActivity nav, int index, Class<T> type) {
        shown(nav);
        // Menu index 10 is the home entry that brings up the hub, which the next line waits for
        // before any tab is touched.
        tapMenu(nav, 10);
        Ui.waitFor("the locations", () -> shown(nav) instanceof LocationFragment);
        // The tab index picks the page. In these tests index 2 gives BeaconFragment and index 1
        // gives ConnGeofenceFrag, while index 0 gives MovementFrag or ConnGeofenceFrag depending
        // on the Locations preferences.
        tab(shown(nav), R.id.tabs_history, index);
        return child(shown(nav), type);
    }

    /** The list with id under root once it shows count rows (after any header row), laid out. */
    static ListView listed(View root, int id, int count) {
        ListView list = (ListView) root.findViewById(id);
        // Header rows are part of the adapter's count. With one header and count 1 this waits for
        // an adapter count of 2; with count 0 and no header, for an empty adapter.
        Ui.waitFor(count + " rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == count + list.getHeaderViewsCount());
        // Measuring and laying out the list is what makes getChildAt return row views; an
        // unlaid-out ListView has no children. The 6000 px height leaves room for every row these
        // tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Back on nav from screen, as the system does it: the screen's result, then the resume. */
    static void back(NavigationActivity nav, Activity screen) {
        // The screen must have called finish before its result is read; otherwise the result code
        // and intent may not be set yet.
        Ui.waitFor("the screen closed", screen::isFinishing);
        // Pause, result, then resume matches the system's order, so nav's result handler runs
        // before its onResume refreshes the lists.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(nav);
        // The screen's own starting intent is passed so the shadow can match it to the request
        // that launched the screen and deliver the result under that request code.
        shadowOf(nav).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(nav);
    }

    /** Taps the positive button of the dialog that shows message. */
    static void confirm(String message) {
        // The message is compared exactly, so a dialog still latest from an earlier step, or one
        // with other text, keeps the wait polling.
        Ui.waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Taps the positive button on the dialog that matched, which is still the latest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the add screen from the beacons page and types the beacon's title and factory id. */
    static Add_New_Beacon beaconForm(BeaconFragment beacons, String title, String factoryId) {
        // The add screen opened by this click is picked up by Ui.next below, which the form
        // filling depends on.
        beacons.getView().findViewById(R.id.add_new_beacon).performClick();
        Add_New_Beacon add = Ui.next(Add_New_Beacon.class);
        AccountTest.type(add, R.id.beacon_title, title);
        AccountTest.type(add, R.id.beacon_id, factoryId);
        return add;
    }

    @Test
    public void aBeaconActivatedOnScreenShowsInTheListAndCanBeDeleted() throws Exception {
        JSONObject ann = account("Annie", "1");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        BeaconFragment beacons = openTab(nav, 2, BeaconFragment.class);
        Add_New_Beacon add = beaconForm(beacons, "Kitchen", "AB12-CD34");
        AccountTest.type(add, R.id.beacon_description, "By the fridge");
        add.findViewById(R.id.activate_beacon).performClick();
        // The toast carries the title typed into the form, so it confirms the activation request
        // succeeded for this beacon.
        Ui.waitForToast("Kitchen has been activated");
        // Activation finishes the add screen; back delivers its result so the beacons list reloads
        // with the new row.
        back(nav, add);
        ListView list = listed(beacons.getView(), R.id.caregiverlist, 1);
        assertEquals("AB12-CD34", text(list.getChildAt(0), R.id.conn_beacons));
        // The row's name starts with the title followed by a space; only the prefix is checked,
        // not the rest of the text.
        assertTrue(text(list.getChildAt(0), R.id.caregiver_name).startsWith("Kitchen "));

        // The status control on a row starts deletion and asks for confirmation with the
        // delete_dialog text.
        list.getChildAt(0).findViewById(R.id.status).performClick();
        confirm(nav.getString(R.string.delete_dialog));
        listed(beacons.getView(), R.id.caregiverlist, 0);
        // Checks the server as well as the list, so deletion must have reached the server, not
        // only the screen.
        assertEquals(0, call(WebUtils.LOCATION_URL, "beaconslist", new JSONObject()
                .put("service_key", ann.getString("service_key"))).getJSONArray("userbeacons").length());
    }

    @Test
    public void aBeaconAddedFromThePushOpenedBeaconPageShowsInTheList() throws Exception {
        JSONObject ann = account("Annie", "1");
        // Logging in first leaves the account's session in place for the push-opened screen built
        // next.
        open(logIn(ann.getString("email")));
        // The intent MyFirebaseMessagingService puts in a "beacon_associate" notification.
        NavigationActivity nav = open(Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("fragment_id", 80)).setup().get());
        // The push intent opens the hub directly, so no menu tap is needed before reading the
        // beacons page.
        Ui.waitFor("the locations", () -> shown(nav) instanceof LocationFragment);
        BeaconFragment beacons = child(shown(nav), BeaconFragment.class);
        Add_New_Beacon add = beaconForm(beacons, "Hall", "AB12-0002");
        add.findViewById(R.id.activate_beacon).performClick();
        Ui.waitForToast("Hall has been activated");
        back(nav, add);
        ListView list = listed(beacons.getView(), R.id.caregiverlist, 1);
        assertEquals("AB12-0002", text(list.getChildAt(0), R.id.conn_beacons));
    }

    /** ann's accepted caregiver, "Carer Lee". */
    static JSONObject caregiverOf(JSONObject ann) throws Exception {
        // The "1,2" argument is passed to account as it stands; the resulting account sends the
        // request.
        JSONObject carer = account("Carer", "1,2");
        call(WebUtils.PROFILE, "sendcaregiverrequest", new JSONObject().put("email", ann.getString("email"))
                .put("service_key", carer.getString("service_key")));
        // Reads ann's first pending caregiver request, which is the one just sent when she has no
        // other.
        JSONObject asked = call(WebUtils.PROFILE, "caregiverrequest", new JSONObject()
                .put("service_key", ann.getString("service_key"))).getJSONArray("user_caregivers").getJSONObject(0);
        // Ann accepts by the request's Id, so the link exists before any caregiver-only call such
        // as a geofence request.
        call(WebUtils.PROFILE, "respondtocaregiver", new JSONObject().put("req_id", asked.getString("Id"))
                .put("response", "accept").put("service_key", ann.getString("service_key")));
        return carer;
    }

    @Test
    public void aCaregiversGeofenceRequestIsAcceptedAndListedAsConnected() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject carer = caregiverOf(ann);
        // A success value of "1" shows the caregiver link from caregiverOf was accepted, since the
        // request is made with the caregiver's key for ann's email.
        assertEquals("1", call(WebUtils.LOCATION_URL, "sendgeofencerequest", new JSONObject().put("email", ann.getString("email"))
                .put("name", "Home").put("latitude", "40.7128").put("longitude", "-74.006").put("radius", "0.5")
                .put("service_key", carer.getString("service_key"))).getString("success"));
        NavigationActivity nav = open(logIn(ann.getString("email")));
        ConnGeofenceFrag connected = openTab(nav, 1, ConnGeofenceFrag.class);
        connected.getView().findViewById(R.id.geofence_requests).performClick();
        GeoRequestActivity requests = Ui.next(GeoRequestActivity.class);
        ListView asking = listed(requests.getWindow().getDecorView(), R.id.connectedlist, 1);
        assertEquals("Carer Lee", text(asking.getChildAt(0), R.id.text_name));
        assertEquals("Home", text(asking.getChildAt(0), R.id.geoname));
        // On this row, delete_doc_detail is the control that accepts the request, as the toast
        // checked next confirms.
        asking.getChildAt(0).findViewById(R.id.delete_doc_detail).performClick();
        Ui.waitForToast("The geofence Home has been accepted");
        back(nav, requests);
        ListView list = listed(connected.getView(), R.id.geofencelist, 1);
        assertEquals("Home", text(list.getChildAt(0), R.id.geoname));
        assertEquals("Carer Lee", text(list.getChildAt(0), R.id.people_name));
        // The radius is sent as the string "0.5" and appears on the row with a " km" suffix.
        assertEquals("0.5 km", text(list.getChildAt(0), R.id.georadius));
    }

    @Test
    public void eachLocationsPreferenceHidesItsOwnPage() throws Exception {
        JSONObject ann = account("Annie", "1");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        // With gpsSetup false the geofence page is left out. The hub then has two pages, the first
        // being the movement page under the indoorOutdoor title.
        App.putBoolean(App.PREF.gpsSetup, false);
        tapMenu(nav, 10);
        Ui.waitFor("the locations", () -> shown(nav) instanceof LocationFragment);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) shown(nav).getView().findViewById(R.id.pager_history)).getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof MovementFrag);
        assertEquals(nav.getString(R.string.indoorOutdoor), pages.getPageTitle(0));

        // Both preferences are changed before the hub is reopened; the test then expects the first
        // page to follow them.
        App.putBoolean(App.PREF.gpsSetup, true);
        App.putBoolean(App.PREF.indoorOutdoor, false);
        // Leaving the hub makes openTab build it again from the new preferences.
        nav.onBackPressed();
        openTab(nav, 0, ConnGeofenceFrag.class);
        // With indoorOutdoor off and gpsSetup on, page 0 is now the geofence page under the
        // gpsSetup title.
        assertEquals(nav.getString(R.string.gpsSetup), ((ViewPager) shown(nav).getView().findViewById(R.id.pager_history)).getAdapter().getPageTitle(0));
    }

    /** Rows of a table of the app's database. */
    static int count(Uri uri) {
        // Queries every row with no projection or filter; try-with-resources closes the cursor
        // after counting.
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * Runs the sync account's upload. The sync account and the device defaults come from the log-in
     * and the devices settings; here this device is the one that syncs, as they leave it.
     */
    static void sync(String accountName, int syncable) {
        // Writes the current user's row with a default value that ORs syncable into the constant
        // 585, so the sync adapter sees the flag that selects this upload. The row's data is a
        // JSON object holding only the stored service key.
        UserTable.getInstance(RuntimeEnvironment.getApplication(), App.getString(App.PREF.USERID, ""))
                .setDefaultVal(585 | syncable).setData("{\"service_key\":\"" + App.getString(App.PREF.SERVICE_KEY, "") + "\"}").save();
        // Calls onPerformSync directly with an account of type com.eldaro.sync and the authority
        // taken from USER_URI. The account name is what the tests vary to pick which upload runs.
        new SyncAdapter(RuntimeEnvironment.getApplication(), true).onPerformSync(new Account(accountName, "com.eldaro.sync"),
                new Bundle(), DBManager.USER_URI.getAuthority(), null, new SyncResult());
    }

    /** Activates a beacon for the owner's account on the server. */
    static void activate(JSONObject owner, String name, String factoryId) throws Exception {
        // Activates the beacon on the server alone, without the app's add screen, so the app first
        // sees it when it loads the beacons list.
        call(WebUtils.LOCATION_URL, "activatebeacon", new JSONObject().put("beacon_name", name)
                .put("factory_id", factoryId).put("service_key", owner.getString("service_key")));
    }

    @Test
    public void aPlaceVisitIsRecordedUploadedAndShownInTheIndoorLog() throws Exception {
        JSONObject ann = account("Annie", "1");
        activate(ann, "Kitchen", "EF56-GH78");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        BeaconFragment beacons = openTab(nav, 2, BeaconFragment.class);
        // Waiting for the row makes sure the beacons list has been fetched; the test then reads
        // the place id from the BEACONSLIST preference.
        listed(beacons.getView(), R.id.caregiverlist, 1);
        // The service must be running before the visit is reported, so that its place listener is
        // registered to record it.
        runAppService();

        String place = new JSONObject(App.getString(App.PREF.BEACONSLIST, "")).getJSONArray("userbeacons")
                .getJSONObject(0).getString("place_id");
        // Reports a visit to the beacon's place, starting now, through the place manager. The
        // count check right after expects the row at once.
        PlaceManager.getInstance().reportVisitStart(new Visit(new Place(place, "Kitchen"), System.currentTimeMillis(), 0));
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(DBManager.BEA_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals(place, rows.getString(rows.getColumnIndex(BeaconTable.COLUMN_PLACE_ID)));
        }

        // The upload runs with the beacon account name and BECON_SYNCABLE flag; the empty table
        // afterwards shows the uploaded rows were removed.
        sync("Beacon Account", DeviceConstants.BECON_SYNCABLE);
        assertEquals(0, count(DBManager.BEA_URI));
        nav.onBackPressed();
        Beac_Movmnt_Frag indoor = child(openTab(nav, 0, MovementFrag.class), Beac_Movmnt_Frag.class);
        ListView log = listed(indoor.getView(), R.id.lst_beacon_data, 1);
        // The first row after any header carries the place's name; trim drops the padding around
        // it.
        assertEquals("Kitchen", text(log.getChildAt(log.getHeaderViewsCount()), R.id.step_time).trim());
    }

    /** The intent location services send GeofenceTransitionsIntentService for a transition. */
    static Intent transition(int transition, String requestId) {
        // The geofence is written to a parcel and its bytes marshalled, matching how location
        // services put geofences in the intent's geofence_list extra as a list of byte arrays.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId(requestId).setCircularRegion(40.7128, -74.006, 500)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        // The parcel is recycled only after marshall has copied its bytes into the list.
        parcel.recycle();
        return new Intent(RuntimeEnvironment.getApplication(), GeofenceTransitionsIntentService.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void aGeofenceTransitionIsRecordedUploadedAndShownInTheOutdoorLog() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject carer = caregiverOf(ann);
        String home = call(WebUtils.LOCATION_URL, "sendgeofencerequest", new JSONObject().put("email", ann.getString("email"))
                .put("name", "Home").put("latitude", "40.7128").put("longitude", "-74.006").put("radius", "0.5")
                .put("service_key", carer.getString("service_key"))).getString("geofence_id");
        // Ann sets the geofence's status to "1" by its id, before logging in so the app loads it
        // as connected.
        call(WebUtils.LOCATION_URL, "updategeostatus", new JSONObject().put("geofenceid", home).put("status", "1")
                .put("service_key", ann.getString("service_key")));
        // Fine location is granted before the switch is turned on, since geofencing is turned on
        // under that permission here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NavigationActivity nav = open(logIn(ann.getString("email")));
        ConnGeofenceFrag gps = openTab(nav, 1, ConnGeofenceFrag.class);
        listed(gps.getView(), R.id.geofencelist, 1);
        ((Switch) gps.getView().findViewById(R.id.geofence_switch)).setChecked(true);
        // Geofencing is on once the GEOFENCE_ENABLED bit is set in the stored DEFAULT_VALUE; any
        // other bits are ignored.
        Ui.waitFor("geofencing on", () -> (App.getInt(App.PREF.DEFAULT_VALUE, 0) & DeviceConstants.GEOFENCE_ENABLED) != 0);

        // The request id joins the geofence name and its server id with '#', the form the service
        // splits into name and id.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, transition(Geofence.GEOFENCE_TRANSITION_ENTER, "Home#" + home))
                .create().startCommand(0, 1);
        Ui.waitFor("the row", () -> count(DBManager.GEO_URI) == 1);
        sync("Geofence Account", DeviceConstants.GEOFENCE_SYNCABLE);
        assertEquals(0, count(DBManager.GEO_URI));
        nav.onBackPressed();
        MovementFrag movement = openTab(nav, 0, MovementFrag.class);
        // The outdoor control switches the movement page to the geofence log shown by
        // Steps_Commun_Frag.
        movement.getView().findViewById(R.id.outdoor).performClick();
        Steps_Commun_Frag outdoor = child(movement, Steps_Commun_Frag.class);
        ListView log = listed(outdoor.getView(), R.id.lst_steps, 1);
        View row = log.getChildAt(log.getHeaderViewsCount());
        assertEquals("Home", text(row, R.id.geofence_name));
        assertEquals(nav.getString(R.string.geofence_transition_entered), text(row, R.id.geofence_status));
    }

    @Test
    public void aGoogleFitSyncUploadsEveryDaySinceTheLastUpload() throws Exception {
        JSONObject ann = account("Annie", "1");
        // The last upload, three days ago, as an earlier sync leaves it.
        DateTimeFormatter fit = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a", Locale.US);
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Records an upload spanning four days ago to three days ago in UTC, so the last upload
        // ends three days before now.
        call(WebUtils.FIT_URL, "addgooglefitdata", new JSONObject().put("start_date", fit.format(now.minusDays(4)))
                .put("end_date", fit.format(now.minusDays(3))).put("service_key", ann.getString("service_key")));
        open(logIn(ann.getString("email")));
        DataSet steps = DataSet.create(new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED).setStreamName("estimated_steps").setAppPackageName("com.google.android.gms").build());
        // The single data point starts an hour ago and lasts one minute (60000 ms), well after the
        // last upload's end.
        long hourAgo = System.currentTimeMillis() - 3600000;
        steps.add(steps.createDataPoint().setTimeInterval(hourAgo, hourAgo + 60000, TimeUnit.MILLISECONDS));
        // The step count delta type's first field holds the step count; setting it to 4321 gives
        // the number checked after the upload.
        steps.getDataPoints().get(0).getValue(DataType.TYPE_STEP_COUNT_DELTA.getFields().get(0)).setInt(4321);
        // The fitness store is cleared before the insert, so the sync reads only this data set.
        Fitness.clearData();
        Fitness.insertData(steps);

        // The sync waits for Google Fit off the main thread, as the system runs it.
        Thread sync = new Thread(() -> sync("Google Fit Account", DeviceConstants.FIT_SYNCABLE));
        sync.start();
        // Ui.waitFor polls on this thread until the sync thread ends, so the server is read only
        // after the upload finishes.
        Ui.waitFor("the sync", () -> !sync.isAlive());
        // An updated_date of "0" asks for the stored activity rows; exactly one is expected,
        // carrying the inserted 4321 steps.
        JSONArray uploaded = call(WebUtils.FIT_URL, "getfitnessgraphdata", new JSONObject().put("updated_date", "0")
                .put("service_key", App.getString(App.PREF.SERVICE_KEY, ""))).getJSONObject("result").getJSONArray("PhysicalActivityTable");
        assertEquals(1, uploaded.length());
        assertEquals(4321, uploaded.getJSONObject(0).getInt("numberOfSteps"));
    }

    @Test
    public void aGeofenceTransitionIsStoredUnderTheGeofencesNameAndId() {
        // No account or log-in is needed: the service records the transition from the intent
        // alone.
        Robolectric.buildService(GeofenceTransitionsIntentService.class, transition(Geofence.GEOFENCE_TRANSITION_EXIT, "Home#7"))
                .create().startCommand(0, 1);
        Ui.waitFor("the row", () -> count(DBManager.GEO_URI) == 1);
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(DBManager.GEO_URI, null, null, null, null)) {
            rows.moveToFirst();
            // The request id "Home#7" is stored as the name "Home" and the id "7", split at the
            // '#'.
            assertEquals("Home", rows.getString(rows.getColumnIndex(GeoTable.COLUMN_GEO_NAME)));
            assertEquals("7", rows.getString(rows.getColumnIndex(GeoTable.COLUMN_GEO_ID)));
        }
    }

    @Test
    public void caregiversAreAssignedToABeacon() throws Exception {
        JSONObject ann = account("Annie", "1");
        caregiverOf(ann);
        activate(ann, "Hall", "HA11-0001");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        BeaconFragment beacons = openTab(nav, 2, BeaconFragment.class);
        ListView list = listed(beacons.getView(), R.id.caregiverlist, 1);
        // The count shows "0" before any caregiver is assigned to the beacon.
        assertEquals("0", text(list.getChildAt(0), R.id.no_of_caregiver));
        list.getChildAt(0).findViewById(R.id.add_caregiver).performClick();
        Associate_beacon_Act assign = Ui.next(Associate_beacon_Act.class);
        ListView carers = listed(assign.getWindow().getDecorView(), R.id.caregiverlist, 1);
        // The first row after any header is the only caregiver, the one linked by caregiverOf.
        View carer = carers.getChildAt(carers.getHeaderViewsCount());
        assertEquals("Carer Lee", text(carer, R.id.caregiver_name));
        carer.findViewById(R.id.CheckBox01).performClick();
        assign.findViewById(R.id.update_caregiver).performClick();
        confirm(assign.getString(R.string.beacon_msg));
        Ui.waitForToast("Beacon associated Successfully");
        // Pressing back finishes the assign screen, which the wait inside back depends on.
        assign.onBackPressed();
        back(nav, assign);
        // The list is looked up and laid out again on each poll, so the wait sees the row rebuilt
        // after the reload.
        Ui.waitFor("the count", () -> "1".equals(text(listed(beacons.getView(), R.id.caregiverlist, 1).getChildAt(0), R.id.no_of_caregiver)));
    }

    /** The assigned caregivers of ann's only beacon, as the server has them. */
    static String assigned(JSONObject ann) throws Exception {
        // Reads total_caregiver from ann's first beacon on the server, which is her only one in
        // these tests.
        return call(WebUtils.LOCATION_URL, "beaconslist", new JSONObject().put("service_key", ann.getString("service_key")))
                .getJSONArray("userbeacons").getJSONObject(0).getString("total_caregiver");
    }

    @Test
    public void aCaregiverAssignedByOneUpdateIsTakenOffByTheNext() throws Exception {
        JSONObject ann = account("Annie", "1");
        caregiverOf(ann);
        activate(ann, "Hall", "HA11-0002");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        BeaconFragment beacons = openTab(nav, 2, BeaconFragment.class);
        listed(beacons.getView(), R.id.caregiverlist, 1).getChildAt(0).findViewById(R.id.add_caregiver).performClick();
        Associate_beacon_Act assign = Ui.next(Associate_beacon_Act.class);
        ListView carers = listed(assign.getWindow().getDecorView(), R.id.caregiverlist, 1);
        View carer = carers.getChildAt(carers.getHeaderViewsCount());
        carer.findViewById(R.id.CheckBox01).performClick();
        assign.findViewById(R.id.update_caregiver).performClick();
        confirm(assign.getString(R.string.beacon_msg));
        Ui.waitForToast("Beacon associated Successfully");
        assertEquals("1", assigned(ann));

        // The dialog from the first update is kept because the second has the same message, and
        // confirm alone would match and tap the old one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the same checkbox again unchecks the caregiver, so the second update takes the
        // caregiver off.
        carer.findViewById(R.id.CheckBox01).performClick();
        assign.findViewById(R.id.update_caregiver).performClick();
        Ui.waitFor("the second dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != first);
        confirm(assign.getString(R.string.beacon_msg));
        // Ui.eventually retries the server check until the count is "0".
        Ui.eventually("the caregiver taken off", () -> "0".equals(assigned(ann)));
    }

    @Test
    public void aPushForAStudyBeaconOpensItsActivationAndOffersTheStudysOtherBeacons() throws Exception {
        JSONObject ann = account("Annie", "1");
        JSONObject study = null;
        JSONArray studies = call(WebUtils.STUDY, "geteventbasedstudycurrent", new JSONObject()
                .put("service_key", ann.getString("service_key"))).getJSONArray("studyArr");
        // Scans every study and keeps the last one whose title matches.
        for (int i = 0; i < studies.length(); i++) {
            if ("Morning Activity Challenge".equals(studies.getJSONObject(i).getString("study_title"))) {
                study = studies.getJSONObject(i);
            }
        }
        // Ann joins the study as a "main" participant, so the study's beacons are offered after
        // activation.
        call(WebUtils.STUDY, "participatestudy", new JSONObject().put("study_id", study.getString("study_id"))
                .put("study_type", "main").put("service_key", ann.getString("service_key")));
        open(logIn(ann.getString("email")));
        // Bluetooth is enabled before the push screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The intent MyFirebaseMessagingService puts in a "beacon_not_setup" notification.
        open(Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("fragment_id", 80)
                .putExtra("type", "add_new_beacon").putExtra("beacon_name", "Bedroom")).setup().get());
        Add_New_Beacon add = Ui.next(Add_New_Beacon.class);
        // The beacon_name extra prefills the title, so only the factory id is typed.
        assertEquals("Bedroom", ((EditText) add.findViewById(R.id.beacon_title)).getText().toString());
        AccountTest.type(add, R.id.beacon_id, "BE01-0001");
        add.findViewById(R.id.activate_beacon).performClick();
        Ui.waitForToast("Bedroom has been activated");
        // Waits for a showing dialog that contains the study beacons list; the toast alone does
        // not mean the list is up.
        Ui.waitFor("the study's other beacons", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.lv_study_beacons) != null);
        ListView others = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_study_beacons);
        assertEquals(1, others.getAdapter().getCount());
        // getView builds a row for position 0 so performItemClick has a view; the click copies
        // that beacon's name into the title field.
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        assertEquals("Kitchen", ((EditText) add.findViewById(R.id.beacon_title)).getText().toString());
    }

    @Test
    public void theProximitySwitchStopsRecordingVisits() throws Exception {
        JSONObject ann = account("Annie", "1");
        activate(ann, "Porch", "PO01-0001");
        NavigationActivity nav = open(logIn(ann.getString("email")));
        BeaconFragment beacons = openTab(nav, 2, BeaconFragment.class);
        listed(beacons.getView(), R.id.caregiverlist, 1);
        runAppService();
        Toolbar toolbar = (Toolbar) nav.findViewById(R.id.toolbar);
        SwitchCompat proximity = (SwitchCompat) toolbar.getMenu().findItem(R.id.beacon_switch).getActionView();
        // The toolbar's proximity switch starts checked.
        assertTrue(proximity.isChecked());
        proximity.setChecked(false);
        // The preference's default is true here, so the assertion passes only if turning the
        // switch off stored false.
        assertTrue(!App.getBoolean(App.PREF.PROXIMITY_SERVICE_ENABLED_KEY, true));
        String place = new JSONObject(App.getString(App.PREF.BEACONSLIST, "")).getJSONArray("userbeacons")
                .getJSONObject(0).getString("place_id");
        PlaceManager.getInstance().reportVisitStart(new Visit(new Place(place, "Porch"), System.currentTimeMillis(), 0));
        // With proximity off, the same visit report leaves the table empty, so the row checked
        // next comes only from the report after the switch is back on.
        assertEquals(0, count(DBManager.BEA_URI));
        proximity.setChecked(true);
        PlaceManager.getInstance().reportVisitStart(new Visit(new Place(place, "Porch"), System.currentTimeMillis(), 0));
        assertEquals(1, count(DBManager.BEA_URI));
    }

    @Test
    public void afterABootTheBeaconServiceIsQueued() {
        // The boot broadcast goes through the application, reaching any receiver the app registers
        // for BOOT_COMPLETED.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Polls until a job is pending under AppOreoService.JOB_ID, then checks the job targets
        // that service class.
        Ui.waitFor("the job", () -> jobs.getPendingJob(AppOreoService.JOB_ID) != null);
        assertEquals(AppOreoService.class.getName(), jobs.getPendingJob(AppOreoService.JOB_ID).getService().getClassName());
    }

    @Test
    public void theFenceTestTellsInsideFromOutside() {
        f fence = new f(new e(), new g(new e()));
        com.zalsavo.faar.protocol.Place circle = new com.zalsavo.faar.protocol.Place();
        // The circle is centred on the same point the transition intents use, with a value of 500
        // as its third argument.
        circle.setGeoFenceCircle(new GeoFenceCircle(40.7128, -74.006, 500));
        // Both points share the centre's second argument; the first is 0.0022 degrees of latitude
        // off (about 245 m, at roughly 111 km per degree) and b is expected to return true for it.
        assertTrue(fence.b(circle, new b_2(40.7150, -74.006)));
        // This point is 0.01 degrees of latitude off (about 1.1 km), and b is expected to return
        // false for it.
        assertTrue(!fence.b(circle, new b_2(40.7228, -74.006)));
    }

    @Test
    public void anEmptyBeaconIdOrABeaconActivatedTwiceIsRefused() throws Exception {
        JSONObject bob = account("Bobby", "1");
        // Another account activates the factory id first, so the second activation below is a
        // duplicate across accounts.
        activate(bob, "Garage", "GA01-0001");
        NavigationActivity nav = open(logIn(account("Annie", "1").getString("email")));
        openTab(nav, 2, BeaconFragment.class).getView().findViewById(R.id.add_new_beacon).performClick();
        Add_New_Beacon add = Ui.next(Add_New_Beacon.class);
        AccountTest.type(add, R.id.beacon_title, "Garage");
        add.findViewById(R.id.activate_beacon).performClick();
        // With the id left blank, the toast joins the beacon_id label and the field_blank text
        // with a space.
        Ui.waitForToast(add.getString(R.string.beacon_id) + " " + add.getString(R.string.field_blank));
        AccountTest.type(add, R.id.beacon_id, "GA01-0001");
        add.findViewById(R.id.activate_beacon).performClick();
        Ui.waitForToast("This beacon has already been activated");
        // A refused activation keeps the add screen open, unlike a successful one.
        assertTrue(!add.isFinishing());
    }

    @Test
    public void aDeclinedGeofenceRequestIsNotConnected() throws Exception {
        JSONObject ann = account("Annie", "1");
        // caregiverOf runs while the request is being built, so the caregiver link is in place
        // before sendgeofencerequest is called.
        call(WebUtils.LOCATION_URL, "sendgeofencerequest", new JSONObject().put("email", ann.getString("email"))
                .put("name", "Park").put("latitude", "40.78").put("longitude", "-73.96").put("radius", "1")
                .put("service_key", caregiverOf(ann).getString("service_key")));
        NavigationActivity nav = open(logIn(ann.getString("email")));
        ConnGeofenceFrag connected = openTab(nav, 1, ConnGeofenceFrag.class);
        connected.getView().findViewById(R.id.geofence_requests).performClick();
        GeoRequestActivity requests = Ui.next(GeoRequestActivity.class);
        // On this row, edit_doc_detail is the control that declines the request, as the toast
        // checked next confirms.
        listed(requests.getWindow().getDecorView(), R.id.connectedlist, 1).getChildAt(0).findViewById(R.id.edit_doc_detail).performClick();
        Ui.waitForToast("The geofence Park has been declined");
        back(nav, requests);
        // The declined geofence does not appear in the connected list, which is expected to show
        // zero rows.
        listed(connected.getView(), R.id.geofencelist, 0);
        // The server's pending requests are empty too, so declining removed the request rather
        // than leaving it pending.
        assertEquals(0, call(WebUtils.LOCATION_URL, "requestedgeofence", new JSONObject()
                .put("service_key", ann.getString("service_key"))).getJSONArray("geofence_request").length());
    }
}
