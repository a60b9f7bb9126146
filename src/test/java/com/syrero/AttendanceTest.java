/*
 * Drives attendance screens of the signed-in app under Robolectric and checks both stores: the
 * stub server's tables through server.query and the app's own database through local. Helpers at
 * the top set up the device (position, camera, id), point the app's URL row at a server address,
 * and open drawer fragments, waiting until they show a button or rows. Most tests join several
 * columns with "|" and compare the whole string, so one assertion covers a full row. A send that
 * must fail uses NOWHERE or a socket that drops the connection, then serverBack or the closed
 * socket ends the failure.
 */
package com.syrero;

import static com.syrero.TestSupport.local;
import static com.syrero.TestSupport.open;
import static com.syrero.TestSupport.pickDate;
import static com.syrero.TestSupport.signedIn;
import static com.syrero.TestSupport.text;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syrero.activityes.EmployeeMapFragment;
import com.syrero.activityes.GeofenceActivity;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.attendance.PersonRecord;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.AlarmReceiver;
import com.syrero.restapi_call.AlarmReceiver_Location;
import com.syrero.tab_details.Tab_Employee_Attendances;
import com.syrero.tab_details.Tab_activityes.Tab_Employee_Attendances_Marks;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** Attendance: monthly summary, geo attendance with photo and its reminders, the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.RiversideGeocoder.class, qualifiers = "h1200dp")
public class AttendanceTest extends StubServerTest {

    /** The device's position fix, its camera app and its id. */
    static void device(double latitude, double longitude) {
        // Sets the base device first, then the position fix and a camera app, so the GeoAttendance
        // screen has a location and can start a photo capture.
        TestSupport.device();
        TestSupport.location(latitude, longitude);
        TestSupport.cameraApp();
        // A fixed ANDROID_ID makes the imei column in punches and att_imei_no in the offline queue
        // equal the value asserted in the tests.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The photo for GeoAttendance, and the send it starts. */
    static void sendPhoto(NavigationView_Activity drawer, Fragment geo) throws Exception {
        TestSupport.snap(drawer);
        // Waits until the progress dialog shown during the send is dismissed; the cast means geo
        // must be the GeofenceActivity fragment.
        waitFor(() -> !((GeofenceActivity) geo).progressDialog.isShowing());
    }

    static int visibility(Fragment f, int id) {
        // Throws if the fragment has no view yet or the id is not in its layout.
        return f.getView().findViewById(id).getVisibility();
    }

    /** Opens GeoAttendance and waits until it shows a button. */
    static Fragment geoAttendance(NavigationView_Activity drawer) {
        Fragment geo = open(drawer, R.id.geo_attendance);
        // Which button appears depends on the stored in/out flags and the distance to the unit, so
        // the wait accepts any of the four.
        waitFor(() -> visibility(geo, R.id.btnCapturePicture) == View.VISIBLE || visibility(geo, R.id.btncameraout) == View.VISIBLE
                || visibility(geo, R.id.btnIn) == View.VISIBLE || visibility(geo, R.id.btnOut) == View.VISIBLE);
        return geo;
    }

    /**
     * Used as the client_url when a send must fail; tests call serverBack afterwards to restore
     * the normal address.
     */
    static final String NOWHERE = "127.0.0.1:9";

    /** Points the app at the server at address (host:port), as the URL row stores it. */
    static void serverAt(String address) {
        ContentValues row = new ContentValues();
        row.put("client_url", address);
        // The update has no where clause, so every row of the URL table gets the new client_url.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().update("URL", row, null, null);
    }

    static void serverBack() {
        // Restores the address from the Cloud_URL string resource.
        serverAt(RuntimeEnvironment.getApplication().getString(R.string.Cloud_URL));
    }

    /** The photo the server stored, named by the query. */
    static Bitmap stored(String sql) {
        // The query returns the stored image name, which server.image then reads as a bitmap.
        return server.image(server.query(sql));
    }

    static List<android.location.LocationListener> locationListeners() {
        // The listeners currently registered with the shadow LocationManager; tests expect none
        // once a screen that asked for updates has been left.
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
    }

    static List<ShadowAlarmManager.ScheduledAlarm> alarms(Class<?> receiver) {
        // Collects the scheduled alarms whose PendingIntent targets the given receiver class.
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // A saved intent without a component would throw here, so every scheduled alarm is
            // expected to name its receiver.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) found.add(alarm);
        }
        return found;
    }

    @Test
    public void monthlyAttendanceShowsTheSummaryTable() throws Exception {
        // Signs in and opens the monthly attendance fragment from the drawer menu.
        Fragment page = open(signedIn("EMP1001", "Sunita@1001"), R.id.attendances);
        EditText month = page.getView().findViewById(R.id.tv_attendance_month_year);
        TableLayout table = page.getView().findViewById(R.id.table);
        // Picking 1 October 2026 fills the field as month/year, "10/2026".
        pickDate(month, 2026, Calendar.OCTOBER, 1);
        assertEquals("10/2026", month.getText().toString());
        page.getView().findViewById(R.id.btn_attendance_send).performClick();
        // Ten rows: the ATTENDANCE/NUMBER header row and nine labelled values sent back for the
        // month.
        waitFor(() -> table.getChildCount() == 10);
        StringBuilder shown = new StringBuilder();
        // Each row's first two cells are joined as label=value; so the whole table is compared in
        // one string.
        for (int i = 0; i < 10; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            shown.append(((TextView) row.getChildAt(0)).getText()).append('=').append(((TextView) row.getChildAt(1)).getText()).append(';');
        }
        assertEquals("ATTENDANCE=NUMBER;TOTAL PRESENT DAYS=23;TOTAL ABSENT DAYS=1;TOTAL HALF DAYS=1;TOTAL LEAVES=0;WEEKLY OFF=4;"
                + "HOLIDAYS=2;TOTAL WORKING DAYS=25;MONTH=10;YEAR=2026;", shown.toString());
        // The view with id text becomes visible once a summary is shown.
        assertEquals(View.VISIBLE, visibility(page, R.id.text));

        // The field was cleared: sending now shows its error and asks nothing.
        page.getView().findViewById(R.id.btn_attendance_send).performClick();
        // The month field was emptied after the send above, so this second send stops at the error
        // on the field.
        assertEquals("Please Enter Valid Date For Attendance !!!", month.getError().toString());
        // No request was made, so the table still holds the previous ten rows.
        assertEquals(10, table.getChildCount());

        pickDate(month, 2026, Calendar.JANUARY, 1);
        page.getView().findViewById(R.id.btn_attendance_send).performClick();
        // For a month with no calculation the screen shows this toast and clears the table.
        waitFor(() -> "This month attendance not calculated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, table.getChildCount());

        // Out of the server's reach the screen says so and keeps the month for another try.
        serverAt(NOWHERE);
        pickDate(month, 2026, Calendar.OCTOBER, 1);
        page.getView().findViewById(R.id.btn_attendance_send).performClick();
        waitFor(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
        // When the server can't be reached, the month text stays in the field so the user can send
        // again.
        assertEquals("10/2026", month.getText().toString());
    }

    @Test
    public void geoAttendanceOutsideTheUnitSendsCameraInThenCameraOut() throws Exception {
        // The device sits 0.01 degrees of latitude north of the unit (18.5304 against 18.5204),
        // about 1.1 km, which matches the distance 1106.8646 shown below.
        device(18.5304, 73.8567);
        NavigationView_Activity drawer = signedIn("EMP1003", "Anjali@1003");
        Fragment geo = geoAttendance(drawer);
        View shown = geo.getView();
        // Checks the unit's latitude and longitude, the distance, the employee's latitude and the
        // address, in that order.
        assertEquals("18.5204|73.8567|1106.8646|18.5304|Riverside Tower A, Pune", text(shown, R.id.lat) + "|" + text(shown, R.id.lon)
                + "|" + text(shown, R.id.distance) + "|" + text(shown, R.id.emplat) + "|" + text(shown, R.id.empaddress));
        // Being outside the unit shows the camera-in button rather than the in button.
        assertEquals(View.VISIBLE, visibility(geo, R.id.btnCapturePicture));
        // The map fragment is added under the tag "one" next to the attendance screen.
        assertTrue(drawer.getSupportFragmentManager().findFragmentByTag("one") instanceof EmployeeMapFragment);

        geo.getView().findViewById(R.id.btnCapturePicture).performClick();
        sendPhoto(drawer, geo);
        // The server's punch row keeps both positions, the distance, the address, the device id
        // and the mode Online.
        assertEquals("in|Attendances_cameraintime|18.5204|73.8567|1106.8646|Riverside Tower A, Pune|18.5304|73.8567|a1b2c3d4e5f60718|Online",
                server.query("SELECT kind, click, unit_lat, unit_lon, distance, address, emp_lat, emp_lon, imei, mode FROM punches WHERE emp_code = 'EMP1003'"));
        // The uploaded photo is written under EMP_Images in the server's data folder, under the
        // name stored in the punch.
        assertTrue(new File(server.dataDir, "EMP_Images/" + server.query("SELECT image FROM punches WHERE emp_code = 'EMP1003'")).isFile());
        // After the in punch the local flags read in=1, out=0, together with the distance that was
        // sent.
        assertEquals("1|0|EMP1003|1106.8646", local("SELECT intimeflag, outtimeflag, emp_code, diff_distance FROM pay_intime_outtime"));

        // The next visit shows camera-out; out of network the out-time is also queued.
        geo = geoAttendance(drawer);
        // With the in-time recorded, the next visit offers camera-out and hides camera-in.
        assertEquals(View.VISIBLE, visibility(geo, R.id.btncameraout));
        assertEquals(View.GONE, visibility(geo, R.id.btnCapturePicture));
        TestSupport.offline();
        geo.getView().findViewById(R.id.btncameraout).performClick();
        sendPhoto(drawer, geo);
        // The out punch still reaches the stub server while the device reports being offline.
        assertEquals("out|Attendances_cameraouttime", server.query("SELECT kind, click FROM punches WHERE emp_code = 'EMP1003' AND kind = 'out'"));
        // The same out-time is also written to the offline queue with flag 0, as not yet synced.
        assertEquals("EMP1003|Attendances_cameraouttime|0|18.5304|1106.8646|a1b2c3d4e5f60718", local("SELECT emp_code, attendances_details,"
                + " flag, att_emp_latitude, att_distances, att_imei_no FROM pay_offline_attendances_details"));
        // The out punch resets the local in-time flag to 0.
        assertEquals("0", local("SELECT intimeflag FROM pay_intime_outtime"));
    }

    @Test
    public void inTimeSetsWorkingHourRemindersThatFireAndOutTimeCancelsThem() throws Exception {
        device(18.5304, 73.8567);
        NavigationView_Activity drawer = signedIn("EMP1001", "Sunita@1001");
        Fragment geo = geoAttendance(drawer);
        geo.getView().findViewById(R.id.btnCapturePicture).performClick();
        sendPhoto(drawer, geo);
        // Today's date in the dd/MM/yyyy form used in the working_date column.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        // Four reminder rows, one for each of 2, 4, 6 and 8 working hours, all with flag 0 (not
        // yet shown).
        assertEquals("EMP1001|1|2|0\nEMP1001|2|4|0\nEMP1001|3|6|0\nEMP1001|4|8|0", local("SELECT emp_code, add_id, div_time, flag"
                + " FROM pay_android_working_notification WHERE working_date = '" + today + "' ORDER BY Id"));
        List<ShadowAlarmManager.ScheduledAlarm> reminder = alarms(AlarmReceiver.class);
        assertEquals(1, reminder.size());
        // One repeating reminder alarm, every two hours.
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, reminder.get(0).interval);
        // Its first trigger is two hours from now, within 300000 ms (five minutes) to allow for
        // the time the steps above took.
        assertEquals(java.util.Calendar.getInstance().getTimeInMillis() + 2 * AlarmManager.INTERVAL_HOUR, reminder.get(0).triggerAtTime, 300000);
        List<ShadowAlarmManager.ScheduledAlarm> positions = alarms(AlarmReceiver_Location.class);
        // Eight location alarms are scheduled for this employee.
        assertEquals(8, positions.size());

        AlarmManager am = (AlarmManager) drawer.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(reminder.get(0));
        // Idling the main looper runs the receiver the fired alarm started.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) drawer.getSystemService(Context.NOTIFICATION_SERVICE);
        String posted = "";
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            // Only notifications titled "Working Hours" are counted, so other posted notifications
            // don't change the text.
            if ("Working Hours".equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))) posted += n.extras.getString(android.app.Notification.EXTRA_TEXT);
        }
        assertEquals("You have completed 2 working hours today", posted);
        // Showing the two-hour reminder sets that row's flag to 1.
        assertEquals("1", local("SELECT flag FROM pay_android_working_notification WHERE add_id = '1'"));

        shadowOf(am).fireAlarm(positions.get(0));
        // The location alarm sends the position in the background, so the test waits until the
        // server has a row.
        waitFor(() -> !server.query("SELECT lat FROM geolocations WHERE emp_code = 'EMP1001'").isEmpty());
        assertEquals("18.5304|73.8567|Riverside Tower A, Pune", server.query("SELECT lat, lon, address FROM geolocations WHERE emp_code = 'EMP1001'"));

        // A wifi-only device (no mobile network info) ends the day the same way.
        shadowOf((ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // The camera-out send must also work when the device reports no mobile network info.
        geo = geoAttendance(drawer);
        geo.getView().findViewById(R.id.btncameraout).performClick();
        sendPhoto(drawer, geo);
        // The out-time cancels every reminder and location alarm.
        assertEquals(0, alarms(AlarmReceiver.class).size() + alarms(AlarmReceiver_Location.class).size());
    }

    @Test
    public void insideTheUnitInAndOutAlternateWithoutRemindersForOtherGrades() throws Exception {
        // This position puts the device inside the unit, so the in and out buttons are used
        // instead of the camera buttons.
        device(18.5311, 73.8447);
        NavigationView_Activity drawer = signedIn("EMP1005", "Mahesh@1005");
        Fragment geo = geoAttendance(drawer);
        assertEquals(View.VISIBLE, visibility(geo, R.id.btnCapturePicture));
        geo.getView().findViewById(R.id.btnCapturePicture).performClick();
        sendPhoto(drawer, geo);
        // This employee gets no working-hour reminders: no rows and no reminder alarm.
        assertEquals("", local("SELECT * FROM pay_android_working_notification"));
        assertEquals(0, alarms(AlarmReceiver.class).size());
        // Twelve location alarms are scheduled for this employee instead of eight.
        assertEquals(12, alarms(AlarmReceiver_Location.class).size());

        geo = geoAttendance(drawer);
        assertEquals(View.VISIBLE, visibility(geo, R.id.btnIn));
        geo.getView().findViewById(R.id.btnIn).performClick();
        sendPhoto(drawer, geo);
        assertTrue(server.query("SELECT click FROM punches WHERE emp_code = 'EMP1005'").endsWith("Attendances_intime"));
        // After the in punch the flags read in=0, out=1, so the out button is offered next.
        assertEquals("0|1", local("SELECT intimeflag, outtimeflag FROM pay_intime_outtime"));

        geo = geoAttendance(drawer);
        assertEquals(View.VISIBLE, visibility(geo, R.id.btnOut));
        assertEquals(View.GONE, visibility(geo, R.id.btnIn));
        geo.getView().findViewById(R.id.btnOut).performClick();
        sendPhoto(drawer, geo);
        assertTrue(server.query("SELECT click FROM punches WHERE emp_code = 'EMP1005'").endsWith("Attendances_outtime"));
        // Sent online, nothing is left in the offline queue, and the out-time cancels the location
        // alarms.
        assertEquals("", local("SELECT * FROM pay_offline_attendances_details"));
        assertEquals(0, alarms(AlarmReceiver_Location.class).size());
    }

    @Test
    public void employeeMapShowsAHybridMapAtThePosition() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A spy lets getChildFragmentManager be stubbed to return the mocked manager holding the
        // map fragment.
        EmployeeMapFragment map = spy(new EmployeeMapFragment());
        Bundle position = new Bundle();
        position.putDouble("empLatitude", 18.5304);
        position.putDouble("empLongtitude", 73.8567);
        map.setArguments(position);
        FragmentManager children = mock(FragmentManager.class);
        SupportMapFragment mapView = mock(SupportMapFragment.class);
        doReturn(children).when(map).getChildFragmentManager();
        when(children.findFragmentById(R.id.frg)).thenReturn(mapView);
        // onCreateView is called directly, without a fragment transaction, so the host is only
        // used for its inflater.
        map.onCreateView(host.getLayoutInflater(), new FrameLayout(host), null);
        ArgumentCaptor<OnMapReadyCallback> ready = ArgumentCaptor.forClass(OnMapReadyCallback.class);
        // The fragment asks the map asynchronously; the captured callback is then called by hand
        // with a mock map.
        verify(mapView).getMapAsync(ready.capture());

        GoogleMap googleMap = mock(GoogleMap.class);
        CameraUpdate update = mock(CameraUpdate.class);
        ArgumentCaptor<CameraPosition> camera = ArgumentCaptor.forClass(CameraPosition.class);
        // The static mock is open only inside this block, so CameraUpdateFactory returns the mock
        // update just for this call.
        try (MockedStatic<CameraUpdateFactory> factory = mockStatic(CameraUpdateFactory.class)) {
            factory.when(() -> CameraUpdateFactory.newCameraPosition(any())).thenReturn(update);
            ready.getValue().onMapReady(googleMap);
            factory.verify(() -> CameraUpdateFactory.newCameraPosition(camera.capture()));
        }
        verify(googleMap).setMapType(GoogleMap.MAP_TYPE_HYBRID);
        verify(googleMap).animateCamera(update, 2000, null);
        // The camera centres on the passed position with zoom 15, tilt 45 and bearing 0.
        assertEquals("18.5304,73.8567 zoom 15.0 tilt 45.0 bearing 0.0", camera.getValue().target.latitude + "," + camera.getValue().target.longitude
                + " zoom " + camera.getValue().zoom + " tilt " + camera.getValue().tilt + " bearing " + camera.getValue().bearing);
        ArgumentCaptor<MarkerOptions> marker = ArgumentCaptor.forClass(MarkerOptions.class);
        verify(googleMap).addMarker(marker.capture());
        // The marker sits at the same position and is titled "Employee Current Location".
        assertEquals("Employee Current Location at 18.5304,73.8567", marker.getValue().getTitle() + " at "
                + marker.getValue().getPosition().latitude + "," + marker.getValue().getPosition().longitude);
    }

    /**
     * Joins each row's name and id text with ";" in adapter order; throws if a row has not been
     * bound yet, so callers wait for the view holders first.
     */
    static String names(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.append(i == 0 ? "" : ";").append(((TextView) row.findViewById(R.id.person_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.person_age)).getText());
        }
        return shown.toString();
    }

    /** The unit's employee list in frame_container (opened from the drawer if it isn't there), once loaded. */
    static Fragment unitEmployees(NavigationView_Activity drawer) {
        // Idling first commits pending fragment transactions, so frame_container reports the
        // fragment now shown.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Opens the list from the drawer only if it isn't already shown.
        Fragment list = shown instanceof Tab_Employee_Attendances ? shown : open(drawer, R.id.tab_employee_attendances);
        RecyclerView rows = list.getView().findViewById(R.id.rv);
        // Waits for the four unit employees and for the fourth row to be bound, so taps by
        // position can find their views.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(3) != null);
        return list;
    }

    static Fragment tap(NavigationView_Activity drawer, Fragment list, int position) {
        ((RecyclerView) list.getView().findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.relativeLayout).performClick();
        // The tap starts a fragment transaction; idling commits it before frame_container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The unit list's Add employee button, and the marking screen it opens. */
    static Fragment addEmployee(NavigationView_Activity drawer) {
        // Waits for the list to load before pressing Add employee.
        unitEmployees(drawer).getView().findViewById(R.id.btn_add_reliver).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void unitEmployeesAreListedSearchedAndOpenedForMarking() throws Exception {
        // Only the base device is set, with no position fix or camera app.
        TestSupport.device();
        NavigationView_Activity drawer = signedIn("EMP1002", "Ramesh@1002");
        Fragment list = unitEmployees(drawer);
        RecyclerView rows = list.getView().findViewById(R.id.rv);
        assertEquals("Ajay Pawar Id : UE2004;Kavita More Id : UE2001;Pooja Shinde Id : UE2003;Santosh Gaikwad Id : UE2002", names(rows));
        SearchView search = list.getView().findViewById(R.id.search_view);
        // setQuery with submit false filters as the text changes; "pooja" leaves one row.
        search.setQuery("pooja", false);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Pooja Shinde Id : UE2003", names(rows));
        search.setQuery("zzz", false);
        // A query that matches nobody leaves no rows.
        waitFor(() -> rows.getChildCount() == 0);
        search.setQuery("pooja", false);
        waitFor(() -> rows.getChildCount() == 1);

        Fragment marks = tap(drawer, list, 0);
        assertTrue(marks instanceof Tab_Employee_Attendances_Marks);
        View shown = marks.getView();
        assertEquals("EMP1002|Pooja Shinde|UE2003|HOUSEKEEPING", text(shown, R.id.txt_superempcode) + "|" + text(shown, R.id.txt_empname)
                + "|" + text(shown, R.id.txt_empcode) + "|" + text(shown, R.id.txt_empdesignation));
        // For this employee the shaving check is invisible.
        assertEquals(View.INVISIBLE, visibility(marks, R.id.radio_shaving));

        // Goes back to the list before pressing Add employee.
        drawer.getSupportFragmentManager().popBackStackImmediate();
        Fragment reliever = addEmployee(drawer);
        // The add screen shows the reliever fields and fills in the signed-in supervisor's code.
        assertEquals(View.VISIBLE, visibility(reliever, R.id.linearreliving));
        assertEquals("EMP1002", text(reliever.getView(), R.id.txt_superempcode));

        // The list is left while the server is slow to answer; the failed load then finds no screen.
        try (java.net.ServerSocket slow = new java.net.ServerSocket(0)) {
            // Port 0 binds a free port; the socket accepts the connection but never answers.
            serverAt("127.0.0.1:" + slow.getLocalPort());
            open(drawer, R.id.tab_employee_attendances);
            open(drawer, R.id.attendances);
            // The screen has already been left when the connection is closed, so the failed load
            // finds no screen; the test passes as long as nothing throws.
            slow.accept().close();
            // The pause lets the background load see the closed connection before its result is
            // run on the main looper.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void markingAUnitEmployeeSendsInTimeThenOutTime() throws Exception {
        device(18.5205, 73.8568);
        NavigationView_Activity drawer = signedIn("EMP1002", "Ramesh@1002");
        // Position 3 is the fourth row, Santosh Gaikwad (UE2002).
        Fragment marks = tap(drawer, unitEmployees(drawer), 3);
        assertEquals(View.VISIBLE, visibility(marks, R.id.btn_intime));
        assertEquals(View.INVISIBLE, visibility(marks, R.id.btn_outtime));
        MaterialBetterSpinner shift = marks.getView().findViewById(R.id.spinner_shift);
        marks.getView().findViewById(R.id.btn_intime).performClick();
        // Without a shift the in-time button sets an error on the spinner and starts no camera
        // activity.
        assertEquals("Select Employee Shift....", shift.getError().toString());
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());

        TestSupport.pick(shift, "Morning");
        // Punctuality, uniforms and ID cards are ticked, which come back as true in the stored
        // details below.
        for (int box : new int[]{R.id.radio_punctuality, R.id.radio_uniforms, R.id.radio_id_cards}) marks.getView().findViewById(box).performClick();
        ((EditText) marks.getView().findViewById(R.id.edit_remarks)).setText("On time");
        // Not sent: the screen says so and keeps the in-time button and what was entered.
        serverAt(NOWHERE);
        marks.getView().findViewById(R.id.btn_intime).performClick();
        TestSupport.snap(drawer);
        // The failed send shows the not-sent toast, keeps the in-time button and writes no local
        // row.
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, visibility(marks, R.id.btn_intime));
        assertEquals("", local("SELECT * FROM pay_tab_employee_attendances_details"));
        serverBack();
        marks.getView().findViewById(R.id.btn_intime).performClick();
        // An 800x600 photo, which the stored photo later shows as 100x75, an eighth of each side.
        TestSupport.snap(drawer, 800, 600);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Tab_Employee_Attendances);
        // Once marked, no location listeners are left.
        assertEquals(0, locationListeners().size());
        assertEquals("UE2002|Santosh Gaikwad|EMP1002", server.query("SELECT emp_code, emp_name, supervisor FROM tab_marks"));
        // The stored in_details JSON, with quotes removed, lists the shift, each check (true only
        // for the three ticked), the remarks and the address.
        assertEquals("{EmpDesignation: SECURITY GUARD, EmpDesignation_code: SG, EmpShift: Morning, Emppunctuality: true, Empuniforms: true, "
                + "Empcap: false, Empshoes: false, Empbelt: false, Empidcard: true, Empshaving: false, Emphairs: false, Empnails: false, "
                + "Empbriefing: false, Empremarks: On time, Emp_location: Riverside Tower A, Pune}",
                server.query("SELECT in_details FROM tab_marks").replace("\"", ""));
        // The photo is sampled down to an eighth, with the time stamped red near its bottom edge.
        Bitmap photo = stored("SELECT in_image FROM tab_marks");
        assertEquals("100x75 stamped", TestSupport.stamp(photo));
        // A local row now records the employee's in-time: in flag 1, out flag 0.
        assertEquals("UE2002|1|0", local("SELECT emp_code, intime_flag, outtime_flag FROM pay_tab_employee_attendances_details"));

        marks = tap(drawer, unitEmployees(drawer), 3);
        // With the in-time sent, the in-time button is hidden on the next visit.
        assertEquals(View.INVISIBLE, visibility(marks, R.id.btn_intime));
        serverAt(NOWHERE);
        marks.getView().findViewById(R.id.btn_outtime).performClick();
        TestSupport.snap(drawer);
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        // The failed out-time send leaves the local flags unchanged.
        assertEquals("UE2002|1|0", local("SELECT emp_code, intime_flag, outtime_flag FROM pay_tab_employee_attendances_details"));
        serverBack();
        marks.getView().findViewById(R.id.btn_outtime).performClick();
        TestSupport.snap(drawer);
        // The out-time is sent in the background, so the test waits until the local out flag turns
        // 1.
        waitFor(() -> local("SELECT emp_code, intime_flag, outtime_flag FROM pay_tab_employee_attendances_details").equals("UE2002|1|1"));
        assertTrue(new File(server.dataDir, "EMP_Images/" + server.query("SELECT out_image FROM tab_marks")).isFile());
        marks = tap(drawer, unitEmployees(drawer), 3);
        // After both times are sent, neither button is offered.
        assertEquals(View.INVISIBLE, visibility(marks, R.id.btn_outtime));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRelieverAddedByNameIsMarkedIn() throws Exception {
        device(18.5205, 73.8568);
        NavigationView_Activity drawer = signedIn("EMP1002", "Ramesh@1002");
        Fragment reliever = addEmployee(drawer);
        // A reliever is marked by name, so the typed name is also stored as the emp_code.
        TestSupport.type(reliever.getView(), R.id.edit_relivingempname, "Dinesh Kamble");
        TestSupport.type(reliever.getView(), R.id.edit_replaceempname, "Ajay Pawar");
        TestSupport.pick(reliever.getView().findViewById(R.id.spinner_shift), "General");
        reliever.getView().findViewById(R.id.btn_intime).performClick();
        TestSupport.snap(drawer);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Tab_Employee_Attendances);
        assertEquals("Dinesh Kamble|EMP1002", server.query("SELECT emp_name, supervisor FROM tab_marks WHERE emp_code = 'Dinesh Kamble'"));
        // Removes the reliever's row from tab_marks once it has been checked.
        server.execute("DELETE FROM tab_marks WHERE emp_code = 'Dinesh Kamble'");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUnitEmployeesInTimeIsSentWhenTheScreenWasRecreatedForThePhoto() throws Exception {
        device(18.5205, 73.8568);
        // The controller is kept so the activity can be recreated while the camera is open.
        org.robolectric.android.controller.ActivityController<NavigationView_Activity> screen = TestSupport.drawerScreen("EMP1002", "Ramesh@1002");
        Fragment marks = tap(screen.get(), unitEmployees(screen.get()), 1);
        TestSupport.pick(marks.getView().findViewById(R.id.spinner_shift), "Morning");
        marks.getView().findViewById(R.id.btn_intime).performClick();
        // The photo result arrives at the recreated activity; the in-time must still be sent.
        TestSupport.snapAfterRecreate(screen);
        waitFor(() -> !server.query("SELECT in_image FROM tab_marks WHERE emp_code = 'UE2001'").isEmpty());
        // The shift is read from the stored JSON with json_extract.
        assertEquals("Morning", server.query("SELECT json_extract(in_details, '$.EmpShift') FROM tab_marks WHERE emp_code = 'UE2001'"));
        server.execute("DELETE FROM tab_marks WHERE emp_code = 'UE2001'");
    }

    @Test
    public void markingCanNotStartTheCameraWithoutAPhotoFile() throws Exception {
        device(18.5205, 73.8568);
        NavigationView_Activity drawer = signedIn("EMP1002", "Ramesh@1002");
        // A file where the photo folder belongs: no photo file can be made.
        new File(drawer.getFilesDir(), "pics").createNewFile();
        // The file put in place above blocks the photo folder, so no photo file can be made.
        Fragment marks = tap(drawer, unitEmployees(drawer), 3);
        TestSupport.pick(marks.getView().findViewById(R.id.spinner_shift), "Morning");
        marks.getView().findViewById(R.id.btn_intime).performClick();
        // No camera activity is started and the failure is shown as a toast.
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        Fragment geo = geoAttendance(drawer);
        // The geo screen offers in or camera-in depending on the position; whichever is shown must
        // also not start the camera.
        geo.getView().findViewById(geo.getView().findViewById(R.id.btnIn).getVisibility() == View.VISIBLE ? R.id.btnIn : R.id.btnCapturePicture).performClick();
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void geoAttendanceQueuesAPhotoTakenWhileTheScreenWasRecreatedThatCouldNotBeSent() throws Exception {
        device(18.5304, 73.8567);
        org.robolectric.android.controller.ActivityController<NavigationView_Activity> screen = TestSupport.drawerScreen("EMP1004", "Vikram@1004");
        // Waits until the signed-in user's grade_code is stored locally before opening
        // GeoAttendance.
        waitFor(() -> new DatabaseHelper(screen.get()).getUserDetails().get("grade_code") != null);
        geoAttendance(screen.get()).getView().findViewById(R.id.btnCapturePicture).performClick();
        // The recreated screen's position look-up and then the send reach a server that drops them.
        try (java.net.ServerSocket dropping = new java.net.ServerSocket(0)) {
            // The ten-second timeout makes accept throw instead of waiting forever if the app
            // never connects.
            dropping.setSoTimeout(10000);
            serverAt("127.0.0.1:" + dropping.getLocalPort());
            TestSupport.snapAfterRecreate(screen);
            // Each connection is closed at once with no reply.
            dropping.accept().close();
            dropping.accept().close();
        }
        // The failed send shows the not-sent toast and queues the in-time with flag 0 together
        // with the position and address.
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("EMP1004|Attendances_cameraintime|0|18.5304|Riverside Tower A, Pune", local("SELECT emp_code, attendances_details, flag,"
                + " att_emp_latitude, att_address FROM pay_offline_attendances_details"));
        // The queued photo is kept as Base64 text; decoded it is a bitmap 10 pixels wide.
        byte[] photo = android.util.Base64.decode(local("SELECT byte_image FROM pay_offline_attendances_details"), android.util.Base64.DEFAULT);
        assertEquals(10, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
    }

    @Test
    public void geoAttendanceWithoutAPositionFixStopsItsLocationUpdatesWhenLeft() throws Exception {
        TestSupport.device();
        // GPS is enabled but no fix is given, so the screen keeps waiting for location updates.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NavigationView_Activity drawer = signedIn("EMP1003", "Anjali@1003");
        Fragment geo = open(drawer, R.id.geo_attendance);
        // Waits until the latitude field is filled before leaving the screen.
        waitFor(() -> !text(geo.getView(), R.id.lat).isEmpty());
        open(drawer, R.id.attendances);
        // Opening another screen removes the location listener GeoAttendance registered.
        assertEquals(0, locationListeners().size());
    }

    @Test
    public void equalPersonRecordsHashAlikeAndOneWithoutACodeIsUnequal() {
        // Two records with equal fields collapse to one entry in a HashSet, so equals and hashCode
        // agree.
        assertEquals(1, new java.util.HashSet<>(java.util.Arrays.asList(new PersonRecord("A1", "Asha", "Guard"), new PersonRecord("A1", "Asha", "Guard"))).size());
        // A record made without a code, name or role is not equal to a filled one.
        assertFalse(new PersonRecord("A1", "Asha", "Guard").equals(new PersonRecord()));
    }
}
