package com.syrero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.MessageDigest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Waits for the app's background work, and gives it what a device has: permissions, a camera, storage. */
public final class TestSupport {
    private TestSupport() {
    }

    /** R.string.send_failed: what a screen says when the server did not take what it sent. */
    public static final String NOT_SENT = "Not sent. Please check the connection and try again.";

    /** Runs the main looper until the condition holds (background AsyncTasks run on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one started, skipping permission requests and other component-less intents. */
    public static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    public static Intent waitForStarted(Activity activity, Class<?> expected) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = nextStarted(activity);
            if (next != null && next.getComponent().getClassName().equals(expected.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
    }

    public static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Stores the login row as LoginActivity does, so the app's screens reach the stub server. */
    public static void storeCredentials(String id, String password) throws Exception {
        ContentValues row = new ContentValues();
        row.put("lname", id);
        row.put("password", sha256(password));
        row.put("client_url", RuntimeEnvironment.getApplication().getString(R.string.Cloud_URL));
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("URL", null, row);
    }

    /** The signed-in drawer of the given employee, as LoginActivity opens it. */
    public static NavigationView_Activity drawer(String id, String password) throws Exception {
        return drawerScreen(id, password).get();
    }

    /** The same drawer, with its controller, for tests that recreate it. */
    public static ActivityController<NavigationView_Activity> drawerScreen(String id, String password) throws Exception {
        storeCredentials(id, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationView_Activity.class).putExtra("username", id);
        return Robolectric.buildActivity(NavigationView_Activity.class, intent).setup();
    }

    /** The signed-in drawer once Home has stored the profile (grade, working hours; the menu by grade). */
    public static NavigationView_Activity signedIn(String id, String password) throws Exception {
        NavigationView_Activity drawer = drawer(id, password);
        waitFor(() -> new DatabaseHelper(drawer).getUserDetails().get("grade_code") != null);
        return drawer;
    }

    /** Taps a drawer item and returns the fragment it put in frame_container. */
    public static Fragment open(NavigationView_Activity drawer, int itemId) {
        ((NavigationView) drawer.findViewById(R.id.slider_menu)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Taps the entry showing text in a MaterialBetterSpinner's drop-down list. */
    public static void pick(android.widget.AutoCompleteTextView spinner, String text) {
        int i = 0;
        while (!spinner.getAdapter().getItem(i).toString().equals(text)) i++;
        spinner.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(spinner, "mPopup")).performItemClick(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and sets the date (month from 0) in the DatePickerDialog it shows. */
    public static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows a query gives, one a line, columns joined by '|'. */
    static String rows(SQLiteDatabase db, String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) row.add(c.getString(i));
                rows.add(String.join("|", row));
            }
        }
        return String.join("\n", rows);
    }

    /** The app's own rows (DatabaseHelper's tables), one a line, columns joined by '|'. */
    public static String local(String sql, String... args) {
        try (SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()) {
            return rows(db, sql, args);
        }
    }

    /** The device's GPS fix at the given position. */
    public static void location(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device's geocoder: every position is at Riverside Tower A, Pune. */
    @Implements(Geocoder.class)
    public static class RiversideGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Riverside Tower A, Pune");
            return Collections.singletonList(address);
        }
    }

    /** The QR scanner (zxing's CaptureActivity, which the screen started) reads the given text. */
    public static void scan(Activity host, String text) {
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.getComponent().getClassName());
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }

    /** Installs a camera app: ACTION_IMAGE_CAPTURE then resolves, and snap() answers it. */
    public static void cameraApp() {
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The camera app answers the screen's capture request: an 80x60 JPEG in its EXTRA_OUTPUT file, then RESULT_OK. */
    public static void snap(Activity host) throws Exception {
        snap(host, 80, 60);
    }

    /** The camera app answers the screen's capture request with a width x height photo. */
    public static void snap(Activity host, int width, int height) throws Exception {
        shadowOf(host).receiveResult(photo(host, width, height).intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The camera app answers after the system recreated the screen while the camera was in front (rotation, or the
     * process killed and restored from its saved state). Returns the new screen.
     */
    public static <T extends Activity> T snapAfterRecreate(ActivityController<T> screen) throws Exception {
        int requestCode = photo(screen.get(), 80, 60).requestCode;
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** Writes the camera's JPEG into the file the screen's capture request names. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult photo(Activity host, int width, int height) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        android.net.Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // res/xml/provider_paths.xml: content://com.syrero.celtpayroll.provider/files/<path in the app's private files>
        java.io.File file = new java.io.File(host.getFilesDir(), output.getPath().substring("/files/".length()));
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return request;
    }

    /** A photo's width x height, and " stamped" where the red time stamp shows on the camera's blue. */
    public static String stamp(android.graphics.Bitmap photo) {
        boolean red = false;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) red |= android.graphics.Color.red(photo.getPixel(x, y)) > 100;
        }
        return photo.getWidth() + "x" + photo.getHeight() + (red ? " stamped" : "");
    }

    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Public folders (Pictures, ...) inside external storage, as on a device, so FileProvider's external-path serves them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider caches its roots statically, but each test has its own external storage folder.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }
}
