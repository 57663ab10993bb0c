/*
 * Runs the Settings screen end to end under Robolectric, against an ApiServer loaded with sample
 * data; AppController's request queue is sent to it through a system property. Each test saves a
 * profile from that data, builds MainActivity, then taps views, runs the activities Settings
 * starts and hands their results back. It then checks labels, switches, snackbars, the saved user
 * and what the server stored. Volley delivers answers on the main looper, so the helpers idle it,
 * and waitUntil polls for outcomes that arrive later.
 */
package com.activity.Fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Social_Login.Facebook_Login;
import com.activity.AppController;
import com.activity.MainActivity;
import com.eventplatform.ApiServer;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.linkedin.platform.LISessionManager;
import com.model.User;
import com.onesignal.OneSignal;
import com.tentimes.eapp.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.utils.StringChecker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ApiServer server;
    /**
     * Replaced whenever a test rebuilds the activity, and the helpers always read the current one.
     */
    private MainActivity activity;

    /**
     * The property must be set before getRequestQueue first builds the queue, because the base is
     * read only then; from that point every URL starting with API_HOST is sent to this server.
     */
    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, "stubs/server/sample-data.json");
        System.setProperty(AppController.API_BASE_PROPERTY, server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The user is saved before the activity is built because the screens read the saved user as
     * they are created. setup() takes the activity through create, start and resume, which adds
     * Settings.
     */
    private void open(JsonElement profile) {
        AppController.getInstance().saveUser(new Gson().fromJson(profile, User.class));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits for the server's answers: the progress bar hidden and the bookmark count no longer
     * "0". A user with no bookmarks at all would never pass this wait.
     */
    private void openLoaded(String userId) {
        open(server.user(userId).get("profile"));
        waitUntil(() -> view(R.id.progress_bar).getVisibility() == View.GONE && !text(R.id.bookmark_count).equals("0"));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Joins each count with its label, for example "3 Connections 2 Notes 4 Bookmarks", so one
     * assertion checks both the numbers and the singular or plural wording.
     */
    private String counts() {
        return text(R.id.connection_count) + " " + text(R.id.connections) + " " + text(R.id.notes_count) + " "
                + text(R.id.notes) + " " + text(R.id.bookmark_count) + " " + text(R.id.bookmarks);
    }

    private boolean checked(int id) {
        return ((android.widget.CompoundButton) view(id)).isChecked();
    }

    /** Taps the view and answers the screen on top afterwards. */
    private Fragment tap(int id) {
        // A fragment commit runs later, so idling is needed; without it, top() would still return
        // the old screen.
        view(id).performClick();
        shadowOf(getMainLooper()).idle();
        return top();
    }

    /**
     * Settings and the screens opened over it share this container, and the one added last is
     * returned.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.add_more_fragment);
    }

    /**
     * Returns null while no snackbar is shown, so waitUntil can poll it before one appears.
     */
    private String snackbar() {
        View text = view(android.support.design.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * Tries up to 500 times, idling the main looper so posted answers are delivered and sleeping
     * 10 ms so network threads can run. That is roughly five seconds, after which the final
     * assertion fails if the condition is still false.
     */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * With no active network, ConnectionProvider.isConnectingToInternet answers false.
     */
    private void offline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Waits for the answer to set the adapter, then returns the row count and the first row, for
     * example "2 " followed by the first note row.
     */
    private String firstListRow() {
        ListView list = (ListView) top().getView();
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getCount() + " " + list.getAdapter().getItem(0);
    }

    /** Taps the Facebook switch and runs the login activity that it starts, handing its result back. */
    private void tapFacebookSwitchAndLogIn() {
        view(R.id.facebook_switch).performClick();
        // Settings must start the login for a result with fblogin set; without that extra,
        // Facebook_Login finishes at once.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(login.intent.getBooleanExtra("fblogin", false));
        // Building it runs onCreate, which starts the sign-in, and the assertion requires the
        // sign-in to be over by the end of setup.
        Activity done = Robolectric.buildActivity(Facebook_Login.class, login.intent).setup().get();
        assertTrue(done.isFinishing());
        // A sign-in that yields a profile returns code 1001 with the profile JSON in callBack. A
        // cancelled or failed sign-in, or one with no profile, leaves the default cancelled code.
        shadowOf(activity).receiveResult(login.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void startShowsTheSavedUsersHeader() {
        // The header comes from the saved profile alone. The about text is wrapped in quotes, the
        // designation and company are joined by " at ", and the city and country by ", ".
        open(server.user("42").get("profile"));
        assertTrue(top() instanceof Settings);
        assertEquals("Meera Iyer", text(R.id.name_text));
        assertEquals("\"I run trade fairs.\"", text(R.id.about_user));
        assertEquals("Event Manager at Fairline Expos", text(R.id.designation));
        assertEquals("Pune, India", text(R.id.location));
    }

    @Test
    public void countsPluralLabelsAndLinkedSwitchesComeFromTheServerAndTheCacheOffline() {
        openLoaded("42");
        // Counts above one take plural labels.
        assertEquals("3 Connections 2 Notes 4 Bookmarks", counts());
        assertTrue(checked(R.id.linkedin_switch));
        assertFalse(checked(R.id.facebook_switch));

        // The new activity gets its counts with no server and no network, so they can only come
        // from Volley's cache; the progress bar still ends hidden.
        server.stop();
        offline();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> text(R.id.connection_count).equals("3"));
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void userWithBlankAboutNoCompanyAndFewItemsGetsTheSingularRules() {
        openLoaded("43");
        // Blank about text hides that line. With no company, the designation line is empty, and
        // with no city the location is just the country.
        assertEquals(View.GONE, view(R.id.about_user).getVisibility());
        assertEquals("", text(R.id.designation));
        assertEquals("Germany", text(R.id.location));
        // One connection, no notes, and only speakers bookmarked: the absent kinds count 0.
        assertEquals("1 Connection 0 Note 1 Bookmark", counts());
        // This user's profile already has a Facebook ID, so the switch starts checked and the
        // button offers removal.
        assertTrue(checked(R.id.facebook_switch));
        assertEquals("Remove Facebook Profile", text(R.id.fb_login_button));
        // With no notes, tapping the notes row opens nothing and Settings stays on top.
        assertTrue(tap(R.id.notes_ll) instanceof Settings);
    }

    @Test
    public void unreachableApiShowsNoInternetAndHidesTheProgressBar() {
        // The server is stopped before the screen opens, so the first requests fail with
        // NoConnectionError, which BaseActivity.getMessage turns into this text.
        server.stop();
        open(server.user("42").get("profile"));
        waitUntil(() -> "No Internet connection.".equals(snackbar()));
        assertEquals(View.GONE, view(R.id.progress_bar).getVisibility());
    }

    @Test
    public void notificationSwitchStoresTheFlagAndTheSubscription() {
        open(server.user("42").get("profile"));
        // Notifications are on by default. The click unsubscribes and stores false under
        // PREFRENCE_ON_OFF.
        assertTrue(checked(R.id.notification_switch));
        assertTrue(OneSignal.isSubscribed());
        view(R.id.notification_switch).performClick();
        assertFalse(OneSignal.isSubscribed());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PREFRENCE_ON_OFF", true));

        // Subscribing again before the rebuild shows that the stored flag decides: the new screen
        // unchecks the switch and unsubscribes again.
        OneSignal.setSubscription(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(checked(R.id.notification_switch));
        assertFalse(OneSignal.isSubscribed());
    }

    @Test
    public void connectionsRowListsConnectionsAndBackReturns() {
        openLoaded("42");
        assertTrue(tap(R.id.connection_ll) instanceof ChatTab);
        // Settings puts notesEnable on the activity's intent. "my_connection" is not "notes", so
        // MyConnections lists the three friends.
        assertEquals("my_connection", activity.getIntent().getStringExtra("notesEnable"));
        assertEquals("3 Arjun Mehta", firstListRow());
        // Back takes the connections screen away and leaves Settings on top.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(top() instanceof Settings);
    }

    @Test
    public void notesRowListsNotes() {
        openLoaded("42");
        assertTrue(tap(R.id.notes_ll) instanceof MyConnections);
        // With "notes", each of the two rows reads "name: note".
        assertEquals("notes", activity.getIntent().getStringExtra("notesEnable"));
        assertEquals("2 Arjun Mehta: Send the stall quote", firstListRow());
    }

    @Test
    public void bookmarksRowListsEveryKind() {
        openLoaded("42");
        assertTrue(tap(R.id.bookmark_ll) instanceof MyFavrouriteTab);
        // Four rows are grouped as agenda, speakers, exhibitors, so the speaker and the exhibitor
        // come after the agenda items.
        assertEquals("4 Agenda: Opening keynote", firstListRow());
        ListView list = (ListView) top().getView();
        assertEquals("Speaker: Sara Lopez", list.getAdapter().getItem(2));
        assertEquals("Exhibitor: Stallworks", list.getAdapter().getItem(3));
    }

    @Test
    public void editProfileSavesTheFields() {
        open(server.user("42").get("profile"));
        assertTrue(tap(R.id.edit_image) instanceof EditProfile);
        // EditProfile adds no back stack entry; saving removes the fragment instead of popping it.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Pune", ((TextView) top().getView().findViewById(R.id.edit_city)).getText().toString());
        ((TextView) top().getView().findViewById(R.id.edit_city)).setText("Mumbai");
        top().getView().findViewById(R.id.save).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Mumbai", AppController.getInstance().getSavedUser().getCityName());
        // Fields left untouched keep their saved values.
        assertEquals("Meera Iyer", AppController.getInstance().getSavedUser().getUserName());
        assertTrue(top() instanceof Settings);
    }

    @Test
    public void homeClosesTheActivity() {
        open(server.user("42").get("profile"));
        // The up arrow finishes the activity instead of going back through screens.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookLoginLinksTheProfileAndACancelledOneUnchecks() throws Exception {
        openLoaded("42");
        // This first sign-in yields no profile, so no 1001 result comes back and the switch
        // returns to unchecked.
        LoginManager.signInForTest(null);
        tapFacebookSwitchAndLogIn();
        assertFalse(checked(R.id.facebook_switch));
        assertEquals("Add Facebook Profile", text(R.id.fb_login_button));

        // With a profile, Settings sends its ID to the server, and the server keeps it as
        // facebookid; the progress-bar wait covers that request.
        LoginManager.signInForTest(new JSONObject("{\"id\":\"fb-555\",\"name\":\"Meera Iyer\"}"));
        tapFacebookSwitchAndLogIn();
        waitUntil(() -> view(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("fb-555", server.user("42").get("facebookid").getAsString());
        assertTrue(checked(R.id.facebook_switch));
        assertEquals("Remove Facebook Profile", text(R.id.fb_login_button));
    }

    @Test
    public void uncheckingFacebookUnlinksIt() {
        openLoaded("43");
        // Unchecking sends an empty ID, and the button goes back to offering to add a profile.
        view(R.id.facebook_switch).performClick();
        waitUntil(() -> text(R.id.fb_login_button).equals("Add Facebook Profile"));
        assertEquals("", server.user("43").get("facebookid").getAsString());
    }

    @Test
    public void linkedInSwitchLinksTheMemberOnlineAndAsksForTheNetworkOffline() throws Exception {
        openLoaded("43");
        // Online, the switch links the LinkedIn member's ID on the server; offline, the same tap
        // shows the network message, trailing space included.
        LISessionManager.signInForTest(new JSONObject("{\"id\":\"li-777\",\"firstName\":\"Tom\"}"));
        view(R.id.linkedin_switch).performClick();
        waitUntil(() -> server.user("43").get("linkedinid").getAsString().equals("li-777"));

        offline();
        view(R.id.linkedin_switch).performClick();
        waitUntil(() -> "Please check your network setting!! ".equals(snackbar()));
    }

    @Test
    public void serverErrorShowsItsMessageAndUnchecksFacebook() throws Exception {
        // The profile is copied so that changing encodeKey affects only the saved user.
        JsonElement profile = server.user("42").get("profile").deepCopy();
        // With a key the server refuses, it answers 400, and getMessage reports that status code.
        profile.getAsJsonObject().addProperty("encodeKey", "not-the-key");
        open(profile);
        LoginManager.signInForTest(new JSONObject("{\"id\":\"fb-555\"}"));
        tapFacebookSwitchAndLogIn();
        waitUntil(() -> "The server could not do that (400).".equals(snackbar()));
        // The failed link unchecks the switch, and the server's ID stays empty.
        assertFalse(checked(R.id.facebook_switch));
        assertEquals("", server.user("42").get("facebookid").getAsString());
    }

    /** Picks an item of the "Add Photo!" dialog that the picture opens. */
    private void choosePhoto(int item) {
        // Tapping the picture opens the dialog. From the tests, item 0 takes a photo, 1 picks from
        // the library and 2 closes the dialog.
        view(R.id.user_image).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Add Photo!", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(item);
        // Idling runs whatever the chosen item starts, such as a permission request.
        shadowOf(getMainLooper()).idle();
    }

    /** Grants the permission that was asked last and hands the result to the activity, as Android does. */
    private void grantAskedPermission(int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen must have asked with this code: 101 read storage, 402 camera, 502 write
        // storage.
        assertEquals(requestCode, request.requestCode);
        // The grant is recorded at application level so that later checkPermission calls pass, and
        // the result is then passed on. MainActivity forwards it to the Settings fragment.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static File jpeg(int width, int height) throws IOException {
        File file = File.createTempFile("photo", ".jpg");
        // Writes a plain JPEG of exactly width by height pixels to a temporary file.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Answers the picture with the crop activity that Settings starts, then waits for the upload to be stored. */
    private void cropAndUpload(ShadowActivity.IntentForResult picker, Intent picked) throws IOException {
        // The camera writes to the EXTRA_OUTPUT file, so its result carries no data; the library
        // returns the picked file's Uri.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Running the crop activity returns the cropped file at once.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        BufferedImage square = ImageIO.read(new File(cropped.getData().getPath()));
        // The crop is a square with the shorter side: 50x30 and 30x45 both give 30x30.
        assertEquals(square.getWidth() + "x" + square.getHeight(), "30x30");
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        // The upload ends with the saved user holding a non-blank picture URL equal to the one the
        // server stored, and USER_LOGGED_IN set in that preferences file.
        waitUntil(() -> StringChecker.isNotBlank(AppController.getInstance().getSavedUser().getPicUrl()));
        assertEquals(server.user("42").getAsJsonObject("profile").get("picUrl").getAsString(), AppController.getInstance().getSavedUser().getPicUrl());
        assertTrue(activity.getSharedPreferences("defualt preferece", Context.MODE_PRIVATE).getBoolean("USER_LOGGED_IN", false));
    }

    /** Android's media scanner, which Android asks to index a camera's file Uri: it answers the file itself. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded; the other operations below return null or 0
         * and change nothing.
         */
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void takePhotoAsksPermissionsThenCropsAndUploadsTheShot() throws Exception {
        // Registered under the media store's authority, so calls aimed at the media store reach
        // MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        open(server.user("42").get("profile"));
        choosePhoto(0);
        // The camera permission is asked first, then write storage, and both must be granted
        // before the camera intent starts.
        grantAskedPermission(402);
        grantAskedPermission(502);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The shot must go under the public Pictures directory.
        assertTrue(output.getPath().startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        // A 50x30 picture is copied to the output path, as a camera would write it.
        Files.copy(jpeg(50, 30).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        cropAndUpload(camera, null);
    }

    @Test
    public void chooseFromLibraryAsksPermissionThenCropsAndUploadsThePick() throws Exception {
        open(server.user("42").get("profile"));
        // Item 2 only closes the dialog.
        choosePhoto(2);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        choosePhoto(1);
        grantAskedPermission(101);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent carries the real pick request in EXTRA_INTENT, as a chooser does.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        cropAndUpload(picker, new Intent().setData(Uri.fromFile(jpeg(30, 45))));
    }

    @Test
    public void uploadThatTheServerRefusesShowsFailed() throws Exception {
        open(server.user("42").get("profile"));
        File notAPicture = File.createTempFile("notes", ".jpg");
        Files.write(notAPicture.toPath(), "plain text".getBytes());
        // The crop result goes straight to the Settings fragment, skipping the crop activity, with
        // a text file named like a JPEG.
        top().onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        waitUntil(() -> "Failed to upload Image".equals(snackbar()));
        // After the refusal the picture URL stays empty.
        assertEquals("", AppController.getInstance().getSavedUser().getPicUrl());
    }
}
