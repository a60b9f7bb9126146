/*
 * Robolectric tests of the Home profile screen, the alerts Home raises, the stored-alerts list and
 * the background service that uploads queued offline attendance. Home's loading work is awaited in
 * two ways: by waiting for the designation text that marks the profile as loaded, or by pushing
 * marker tasks through AsyncTask.SERIAL_EXECUTOR until it drains. Alerts are checked both as rows
 * in pay_document_notification_details, read with local(...), and as notifications on the shadow
 * NotificationManager. Tests that need extra server data write it with server.execute before the
 * drawer is built, so Home reads it on its first load.
 */
package com.syrero;

import static com.syrero.TestSupport.local;
import static com.syrero.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.activityes.Startup_image;
import com.syrero.activityes.UpdateApk;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Home / My Account (ProfileFragment), its alerts, the Notification screen and MyService. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StubServerTest {

    /**
     * Returns the screen currently in frame_container once its designation is filled. The
     * designation marks that the profile has arrived from the server or the store.
     */
    static View loadedHome(NavigationView_Activity drawer) {
        View home = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
        TestSupport.waitFor(() -> !text(home, R.id.tv_designation).isEmpty());
        return home;
    }

    /** Lets every task Home started run to its end, and the tasks those started. */
    static void settle() throws Exception {
        // Three rounds cover chains of tasks up to three deep: a round's follow-ups are queued
        // when the main looper idles at its end.
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            // The executor is serial, so this countdown runs only after every task queued before
            // it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Fails instead of hanging when the queue does not drain within 20 seconds.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            // Runs the main-thread results of the finished tasks, which may queue the next round's
            // tasks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeShowsTheProfileAndThePhotoFromTheServer() throws Exception {
        View home = loadedHome(TestSupport.drawer("EMP1001", "Sunita@1001"));
        assertEquals("Sunita Pawar", text(home, R.id.user_profile_name));
        assertEquals("EMP1001", text(home, R.id.tv_emp_id));
        assertEquals("HOUSEKEEPING", text(home, R.id.tv_designation));
        assertEquals("HOUSEKEEPING SERVICES", text(home, R.id.tv_department_name));
        assertEquals("9822000101", text(home, R.id.tv_mobile));
        ImageView photo = home.findViewById(R.id.user_profile_photo);
        TestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 16); // the seeded 16x16 EMP1001_20.PNG
        // The update button stays hidden for this grade.
        assertEquals(View.GONE, home.findViewById(R.id.btn_Update).getVisibility());
        // The grade loaded from the server is also written to the local user details.
        assertEquals("HOUSEKEEPING", new DatabaseHelper(home.getContext()).getUserDetails().get("grade_code"));
    }

    @Test
    public void managingDirectorGetsTheUpdateButton() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1004", "Vikram@1004");
        View update = loadedHome(drawer).findViewById(R.id.btn_Update);
        // Only this employee's grade makes the update button visible.
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        assertEquals(UpdateApk.class.getName(), TestSupport.nextStarted(drawer).getComponent().getClassName());
    }

    @Test
    public void offlineMyAccountShowsTheStoredProfile() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1003", "Anjali@1003");
        loadedHome(drawer);
        // No server to reach any more: the stored profile is all there is.
        ContentValues nowhere = new ContentValues();
        // With a null where clause, every row of the URL table gets the unreachable address.
        nowhere.put("client_url", "127.0.0.1:9");
        new DatabaseHelper(drawer).getWritableDatabase().update("URL", nowhere, null, null);
        TestSupport.offline();
        View account = TestSupport.open(drawer, R.id.my_account).getView();
        TestSupport.waitFor(() -> !text(account, R.id.tv_designation).isEmpty());
        // The failed profile request still shows its toast, with nothing after the colon.
        assertEquals("Employee Profile detail data problem......... : ", ShadowToast.getTextOfLatestToast());
        // The profile below can only come from what was stored during the earlier load.
        assertEquals("Anjali Deshmukh", text(account, R.id.user_profile_name));
        assertEquals("EMP1003", text(account, R.id.tv_emp_id));
        assertEquals("Assistant Manager Operations", text(account, R.id.tv_designation));
        assertEquals("9822000103", text(account, R.id.tv_mobile));
    }

    @Test
    public void homePostsAndStoresTheEmployeesAlerts() throws Exception {
        // Today's date in dd/MM/yyyy, the form the alerts store as their current_date.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // A police verification valid only until today is what raises the police alert.
        server.execute("UPDATE employees SET police_valid_until = ? WHERE code = 'EMP1001'", today);
        server.execute("INSERT INTO site_audits (emp_code, client_code, unit_code, grade_name, comment, cur_date)"
                + " VALUES ('EMP1001', 'CL01', 'U101', 'HOUSEKEEPING', 'Lobby spotless', ?)", today);
        server.execute("INSERT INTO service_ratings (emp_code, client_code, unit_code, comment)"
                + " VALUES ('EMP1001', 'CL01', 'U101', 'Rated 5 by the client')");
        server.execute("INSERT INTO site_visits (emp_code, client_code, unit_code, visit_date, start_time, end_time, comment)"
                + " VALUES ('EMP1001', 'CL01', 'U101', '20/12/2026', '10:00', '11:00', 'Monthly visit')");

        NavigationView_Activity drawer = TestSupport.drawer("EMP1001", "Sunita@1001");
        String stored = "SELECT image_name FROM pay_document_notification_details ORDER BY Id";
        // police, Aadhar + PAN, site audit, client visit, service rating, leave statuses 2 and 3, fire extinguisher
        settle();
        // Nine rows but eight kinds: Aadhar and PAN are separate rows, and the leave alert is
        // stored once for each of statuses 2 and 3.
        assertEquals(9, local(stored).split("\n").length);
        List<String> kinds = Arrays.asList(local(stored).split("\n"));
        for (String kind : new String[]{"Police verification document ", "Aadhar Card", "Pan Card", "Site Audit", "Client visit",
                "Service Rating", "Employee Leave Apply", "Fire Extinguisher"}) {
            assertTrue(kind + " in " + kinds, kinds.contains(kind));
        }
        // DISTINCT returning one line shows every stored alert belongs to this employee.
        assertEquals("EMP1001", local("SELECT DISTINCT emp_code FROM pay_document_notification_details"));
        // current_date is quoted because unquoted it is SQLite's current-date keyword rather than
        // the column.
        assertEquals(today, local("SELECT DISTINCT \"current_date\" FROM pay_document_notification_details"));

        NotificationManager notices = (NotificationManager) drawer.getSystemService(Context.NOTIFICATION_SERVICE);
        // The police alert is posted under notification id 1000.
        Notification police = shadowOf(notices).getNotification(1000);
        assertEquals("Police verification Document Update :- ", shadowOf(police).getContentText().toString());
        assertFalse(shadowOf(notices).getAllNotifications().isEmpty());
        // Every posted notification must open Startup_image when tapped.
        for (Notification notice : shadowOf(notices).getAllNotifications()) {
            Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
            assertEquals(Startup_image.class.getName(), tap.getComponent().getClassName());
        }
    }

    @Test
    public void aPoliceDateInAnotherFormatIsSkipped() throws Exception {
        // A police date in yyyy-MM-dd form, rather than dd/MM/yyyy, must yield no police alert.
        server.execute("UPDATE employees SET police_valid_until = '2028-06-30' WHERE code = 'EMP1003'");
        loadedHome(TestSupport.drawer("EMP1003", "Anjali@1003"));
        settle();
        assertEquals("", local("SELECT Id FROM pay_document_notification_details WHERE image_name LIKE 'Police%'"));
    }

    @Test
    public void alertsStillArriveAfterLeavingHome() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // Queued first on the serial executor, this task holds back every task Home queues until
        // it is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(); // Home's tasks wait behind this one
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        NavigationView_Activity drawer;
        try {
            drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
            ((NavigationView) drawer.findViewById(R.id.slider_menu)).getMenu().performIdentifierAction(R.id.leave_apply, 0);
            drawer.getSupportFragmentManager().executePendingTransactions();
        } finally {
            held.countDown(); // Home has been left: now its alerts come in
        }
        // Four rows for this employee show Home's work finished even though Home is no longer on
        // screen.
        TestSupport.waitFor(() -> local("SELECT Id FROM pay_document_notification_details").split("\n").length == 4);
        NotificationManager notices = (NotificationManager) drawer.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(notices).getAllNotifications().isEmpty());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void notificationScreenListsTheStoredAlertsNewestFirst() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        // Aadhar Card and Police Verification approvals, then the site audit comment, then the client visit
        TestSupport.waitFor(() -> local("SELECT Id FROM pay_document_notification_details").split("\n").length == 4);
        RecyclerView list = TestSupport.open(drawer, R.id.employee_notification).getView().findViewById(R.id.rv);
        // One list row per stored alert.
        assertEquals(4, list.getAdapter().getItemCount());
        // The reverse of the order the alerts were stored in, so the newest comes first.
        String[] titles = {"Client visit", "Site Audit", "Police Verification", "Aadhar Card"};
        for (int i = 0; i < titles.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.person_name));
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row, R.id.person_date));
        }
        // The newest row's text joins the visit's client, unit, date, times and comment.
        assertEquals("Client name:- Riverside Tech Park, Unit name:- Riverside Tower B, Date:- 21/12/2026, Intime:- 09:00, "
                + "Outtime :- 10:30, Comment :- Night shift grooming check",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.person_age));
    }

    @Test
    public void homeStartsMyServiceWhichSendsTheQueuedOfflineAttendances() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase local = helper.getWritableDatabase();
        // Flag "0" marks attendance still to be sent. Only EMP1002's two unsent rows should reach
        // the server; its row already flagged 1 and the other employee's row must not.
        String[][] queued = {{"EMP1002", "Attendances_intime", "0", "2026-12-14 09:05:00"},
                {"EMP1002", "Attendances_outtime", "0", "2026-12-14 18:10:00"},
                {"EMP1002", "Attendances_intime", "1", "2026-12-13 09:00:00"},
                {"EMP1001", "Attendances_intime", "0", "2026-12-14 08:55:00"}};
        for (String[] row : queued) {
            ContentValues values = new ContentValues();
            values.put("emp_code", row[0]);
            values.put("attendances_details", row[1]);
            values.put("flag", row[2]);
            values.put("current_offline_date", row[3]);
            values.put("att_address", "Riverside Tower A, Pune");
            local.insert("pay_offline_attendances_details", null, values);
        }
        TestSupport.drawer("EMP1002", "Ramesh@1002");
        Application app = RuntimeEnvironment.getApplication();
        // Building the drawer must have started MyService, carrying the signed-in code as
        // emp_code.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), start.getComponent().getClassName());
        assertEquals("EMP1002", start.getStringExtra("emp_code"));
        // The service is driven from the captured intent: create, then one start command with
        // flags 0 and start id 1.
        MyService service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1).get();
        // The service stops itself once its uploads are done.
        TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // All three EMP1002 rows now carry flag 1, while the EMP1001 row keeps 0.
        assertEquals("EMP10021\nEMP10021\nEMP10021\nEMP10010", local("SELECT emp_code || flag FROM pay_offline_attendances_details ORDER BY id"));
        // The server keeps the two sent punches in queue order; intime becomes "in", outtime
        // becomes "out", each with mode "Offline".
        assertEquals("2026-12-14 09:05:00 in Offline Riverside Tower A, Pune\n2026-12-14 18:10:00 out Offline Riverside Tower A, Pune",
                server.query("SELECT day || ' ' || time || ' ' || kind || ' ' || mode || ' ' || address FROM punches"
                        + " WHERE emp_code = 'EMP1002' ORDER BY rowid"));
    }
}
