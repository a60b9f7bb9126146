package com.syrero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.MessageDigest;

import java.util.function.BooleanSupplier;

/** Waits for the app's background work, and gives it what a device has: permissions, a camera, storage. */
public final class TestSupport {
    private TestSupport() {
    }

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
        storeCredentials(id, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationView_Activity.class).putExtra("username", id);
        return Robolectric.buildActivity(NavigationView_Activity.class, intent).setup().get();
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

    /** Installs a camera app: ACTION_IMAGE_CAPTURE then resolves, and snap() answers it. */
    public static void cameraApp() {
        android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The camera app answers the screen's capture request: a small JPEG in its EXTRA_OUTPUT file, then RESULT_OK. */
    public static void snap(Activity host) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) request = shadowOf(host).getNextStartedActivityForResult();
        android.net.Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // res/xml/provider_paths.xml: content://com.syrero.celtpayroll.provider/external_files/<path in external storage>
        java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external_files/".length()));
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(android.graphics.Color.BLUE);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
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
