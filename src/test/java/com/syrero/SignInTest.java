/*
 * Tests sign-in through the login screen and through the splash screen with stored credentials,
 * against the `server` test server. `logIn` fills and submits the login form. Each test checks
 * where the app goes next, what it stores locally or which toast it shows, including offline,
 * Wi-Fi-only, server-down and older-local-database cases. The splash tests advance the paused main
 * looper by two seconds before waiting for the next screen.
 */
package com.syrero;

import static com.syrero.TestSupport.waitFor;
import static com.syrero.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.syrero.activityes.LoginActivity;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.activityes.Startup_image;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends StubServerTest {

    static LoginActivity logIn(String id, String password) {
        // The activity is fully set up before the fields are filled, so the click runs the real
        // validation and request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(id);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_Login).performClick();
        return login;
    }

    @Test
    public void loginSendsTheHashAndOpensTheDrawer() throws Exception {
        // The id is typed in lower case; the drawer receives it in upper case.
        LoginActivity login = logIn("emp1001", "Sunita@1001");
        Intent drawer = waitForStarted(login, NavigationView_Activity.class);
        assertEquals("EMP1001", drawer.getStringExtra("username"));
        // Only a hash is stored locally, and it must equal the test's SHA-256 of the typed
        // password.
        assertEquals(TestSupport.sha256("Sunita@1001"), new DatabaseHelper(login).getUserDetails().get("password"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn("EMP1001", "wrong");
        waitFor(() -> "Not valid username/password".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shortIdShowsItsErrorAndSendsNothing() {
        // Four characters is too short an id: the field shows an error, a toast says the login
        // failed, and no screen is started.
        LoginActivity login = logIn("EMP1", "Sunita@1001");
        assertNotNull(((EditText) login.findViewById(R.id.et_username)).getError());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted(login));
    }

    @Test
    public void startWithStoredCredentialsSignsIn() throws Exception {
        TestSupport.storeCredentials("EMP1002", "Ramesh@1002");
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        // Advancing the main looper's clock by two seconds runs the splash screen's delayed work
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("EMP1002", waitForStarted(splash, NavigationView_Activity.class).getStringExtra("username"));
    }

    @Test
    public void aRefusedStoredLoginOpensTheLoginScreen() throws Exception {
        // Stored credentials the server refuses send the user to the login screen rather than into
        // the drawer.
        TestSupport.storeCredentials("EMP1002", "Ramesh@1001"); // mistyped, or regenerated since
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForStarted(splash, LoginActivity.class);
    }

    @Test
    public void startOfflineWorksWithStoredCredentials() throws Exception {
        TestSupport.storeCredentials("EMP1002", "Ramesh@1002");
        TestSupport.offline();
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // The toast text starts with a space.
        assertEquals(" Offline Working...", ShadowToast.getTextOfLatestToast());
        assertEquals("EMP1002", waitForStarted(splash, NavigationView_Activity.class).getStringExtra("username"));
    }

    @Test
    public void wifiOnlyDeviceSignsInAndLoadsHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // With no mobile network info at all, the app must still count the Wi-Fi network as
        // available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        assertTrue(new DatabaseHelper(app).isNetworkAvailable(app));
        waitForStarted(logIn("EMP1002", "Ramesh@1002"), NavigationView_Activity.class);
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForStarted(splash, NavigationView_Activity.class);
        // The home profile name shows that Home loaded its data over Wi-Fi too.
        assertEquals("Ramesh Patil", TestSupport.text(HomeTest.loadedHome(TestSupport.drawer("EMP1002", "Ramesh@1002")),
                R.id.user_profile_name));
    }

    @Test
    public void serverDownIsNotTakenForAWrongPassword() throws Exception {
        server.stop();
        try {
            logIn("EMP1002", "Ramesh@1002");
            // With the server stopped, the app reports no connection rather than a wrong username
            // or password.
            waitFor(() -> "Not connected to Internet".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            Robolectric.buildActivity(Startup_image.class).setup(); // the login stored the credentials
            shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
            waitFor(() -> "Not connected to Internet".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // A new server is started and put back in `server`, so the field refers to a running
            // server again after this test.
            server = new StubServer().start();
        }
    }

    @Test
    public void signInWorksAfterAnUpdateFoundAnOlderLocalStore() throws Exception {
        TestSupport.storeCredentials("EMP1001", "Sunita@1001");
        SQLiteDatabase older = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The next open of the helper finds version 15 stored instead of its own version, so its
        // version change path runs before the login.
        older.setVersion(15);
        older.close();
        waitForStarted(logIn("EMP1001", "Sunita@1001"), NavigationView_Activity.class);
    }

    @Test
    public void pullToRefreshRestartsTheSplash() throws Exception {
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        SwipeRefreshLayout swipe = splash.findViewById(R.id.pullToRefresh);
        // `SwipeRefreshLayout` keeps its listener in the private `mListener` field; reading it by
        // reflection lets the test call `onRefresh` without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(Startup_image.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        // The old splash finishes once it starts a new one, so the two are not stacked.
        assertEquals(true, splash.isFinishing());
    }
}
