/*
 * Tests the leave application forms, the salary slip download and the police verification and
 * uniform forms, driving each screen in Robolectric against the `server` test server. Small
 * helpers host a fragment, wait for background `AsyncTask` work, cut the app off from its server
 * and check the PDF viewer intent. Each test fills a screen, submits it, then checks the rows the
 * server stored, the toast shown or the alert Home later stores. The helpers `leave`,
 * `unreachable` and `tasksDone` let tests check that requests still end without a crash when the
 * screen has gone or the server cannot be reached.
 */
package com.syrero;

import static com.syrero.TestSupport.drawer;
import static com.syrero.TestSupport.local;
import static com.syrero.TestSupport.open;
import static com.syrero.TestSupport.pickDate;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrero.activityes.Download_Forms;
import com.syrero.activityes.Employee_Leave_Apply;
import com.syrero.activityes.LeaveApplyFragment;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.activityes.PdfDownloader;
import com.syrero.activityes.Salary_Slip_Download;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;
import com.sun.net.httpserver.HttpServer;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/** Leave applications, the salary slip and the police verification / uniform forms. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndFormsTest extends StubServerTest {

    static TextView view(Fragment screen, int id) {
        // Reads from the fragment's inflated view, so the fragment must already be attached with
        // its view created, as `hosted` and `open` ensure.
        return screen.getView().findViewById(id);
    }

    /** Whether Home has stored an alert whose text contains the given words. */
    static boolean alertOnHome(String words) {
        // Queries the app's local database, not the server; the words are wrapped in `%` so LIKE
        // matches them anywhere in the comment.
        return !local("SELECT Id FROM pay_document_notification_details WHERE comments LIKE ?", "%" + words + "%").isEmpty();
    }

    /** The document handed to the PDF viewer chooser, once it is opened. */
    static File viewedPdf(Activity activity, String name) {
        Intent[] chooser = new Intent[1];
        // Each poll takes one started intent off the activity's queue, so intents started before
        // the chooser are consumed and dropped.
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The path checked here matches the file returned below, which sits under external storage
        // in `IHMSDOC`.
        assertTrue(view.getData().getPath().endsWith("/IHMSDOC/" + name));
        // The viewer app can read the file only if this read-grant flag is set on the intent.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return new File(Environment.getExternalStorageDirectory(), "IHMSDOC/" + name);
    }

    static void assertPdf(File pdf) throws Exception {
        // Read as ISO-8859-1 so every byte maps to one character and the `%PDF` header check
        // cannot fail on bytes that are not valid text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** The screen alone on a plain activity, with the employee code as its callers pass it. */
    static <T extends Fragment> T hosted(T form, String code) {
        // A bare `FragmentActivity` with no layout of its own, so the form goes into
        // `android.R.id.content`.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("data", code);
        form.setArguments(args);
        // `commitNow` attaches the fragment and creates its view before returning, so callers can
        // use `view` at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        return form;
    }

    /** Employee_Leave_Apply as the profile screens' Leave button opens it, once its leave types have come. */
    static Employee_Leave_Apply leaveOfAType(String code, String password) throws Exception {
        TestSupport.storeCredentials(code, password);
        Employee_Leave_Apply form = hosted(new Employee_Leave_Apply(), code);
        MaterialBetterSpinner types = (MaterialBetterSpinner) view(form, R.id.spinner_leave_type);
        // Four entries in the type spinner means the leave type list has arrived from the server;
        // until then a test could pick no type.
        waitFor(() -> types.getAdapter().getCount() == 4);
        return form;
    }

    /** The server the app knows no longer answers (its address names a closed port). */
    static void unreachable() {
        // Rewrites the stored client address in the local `URL` table, so requests built from it
        // afterwards fail to connect.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE URL SET client_url = '127.0.0.1:9'");
    }

    /** Runs the main looper until the background tasks started so far have ended and their results are shown. */
    static void tasksDone() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs its tasks one at a time in order, so this marker runs only
        // after the tasks queued on it earlier have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        // Idling the main looper then runs the `onPostExecute` callbacks those tasks posted, which
        // show toasts and update views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the form while its request runs; the request then ends. */
    static void leave(Fragment form) {
        // Removing the fragment right after submitting ends its view while the request is still
        // running; `tasksDone` then lets that request finish.
        form.getParentFragmentManager().beginTransaction().remove(form).commitNow();
        tasksDone();
    }


    @Test
    public void housekeepingLeaveIsSentAndComesBackOnHome() throws Exception {
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Fragment form = open(drawer, R.id.leave_apply);
        view(form, R.id.tv_reporting_to).setText("Ramesh Patil");
        view(form, R.id.tv_reason_for_leave).setText("Sister's wedding");
        // The month passed to `pickDate` is zero-based: 1 here is stored as `02` in the dd/MM/yyyy
        // dates checked below.
        pickDate(view(form, R.id.tv_start_date), 2027, 1, 3);
        pickDate(view(form, R.id.tv_end_date), 2027, 1, 5);
        // Start and end days count inclusively: the 3rd to the 5th gives 3.
        assertEquals("3", view(form, R.id.tv_number_of_date).getText().toString());
        view(form, R.id.btn_leave_submit).performClick();
        waitFor(() -> "Leave Data Save Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // Both fields are joined into one string, so one assertion checks that both were cleared
        // after a successful send.
        assertEquals("", view(form, R.id.tv_reason_for_leave).getText().toString() + view(form, R.id.tv_start_date).getText());
        // The stored row joins the code, the two dates, the day count and a status of 0.
        assertEquals("EMP1001 03/02/2027 05/02/2027 3 0", server.query("SELECT emp_code||' '||start_date||' '||end_date||' '"
                + "||days||' '||status FROM leave_requests WHERE reason = 'Sister''s wedding'"));
        open(drawer, R.id.home);
        waitFor(() -> alertOnHome("reason of leave:- Sister's wedding"));
    }

    @Test
    public void leaveOfATypeShowsItsBalanceAndIsSent() throws Exception {
        Employee_Leave_Apply form = leaveOfAType("EMP1001", "Sunita@1001");
        assertEquals("Ramesh Patil", view(form, R.id.tv_reporting_to).getText().toString());
        MaterialBetterSpinner types = (MaterialBetterSpinner) view(form, R.id.spinner_leave_type);
        TestSupport.pick(types, "Sick Leave");
        // The balance field fills only after choosing a type triggers a request for that type's
        // balance.
        waitFor(() -> "6".equals(view(form, R.id.tv_balance_leave).getText().toString()));
        view(form, R.id.tv_reason_for_leave).setText("Fever");
        pickDate(view(form, R.id.tv_start_date), 2027, 2, 9);
        pickDate(view(form, R.id.tv_end_date), 2027, 2, 10);
        view(form, R.id.btn_leave_submit).performClick();
        waitFor(() -> !server.query("SELECT rowid FROM leave_requests WHERE reason = 'Fever'").isEmpty());
        assertEquals("Sick Leave Ramesh Patil 6 09/03/2027 10/03/2027 2", server.query("SELECT leave_type||' '||reporting_to"
                + "||' '||balance||' '||start_date||' '||end_date||' '||days FROM leave_requests WHERE reason = 'Fever'"));
        // The balance field is cleared once the send succeeds, so it ends up empty.
        waitFor(() -> view(form, R.id.tv_balance_leave).getText().length() == 0);
    }

    @Test
    public void requestsEndingAfterTheirScreenLeftOrFailingShowNoCrash() throws Exception {
        Employee_Leave_Apply form = leaveOfAType("EMP1002", "Ramesh@1002");
        TestSupport.pick((MaterialBetterSpinner) view(form, R.id.spinner_leave_type), "Casual Leave");
        waitFor(() -> "10".equals(view(form, R.id.tv_balance_leave).getText().toString()));
        view(form, R.id.tv_reason_for_leave).setText("Dentist");
        pickDate(view(form, R.id.tv_start_date), 2027, 4, 3);
        pickDate(view(form, R.id.tv_end_date), 2027, 4, 3);
        view(form, R.id.btn_leave_submit).performClick();
        // Leaves the typed form while its submit is still running; the assertion below shows the
        // request still reached the server.
        leave(form);
        // A fresh form left at once, while its leave type request is still running.
        leave(hosted(new Employee_Leave_Apply(), "EMP1002"));
        Fragment housekeeping = hosted(new LeaveApplyFragment(), "EMP1002");
        view(housekeeping, R.id.tv_reporting_to).setText("Vikram Joshi");
        view(housekeeping, R.id.tv_reason_for_leave).setText("Eye check-up");
        pickDate(view(housekeeping, R.id.tv_start_date), 2027, 4, 4);
        pickDate(view(housekeeping, R.id.tv_end_date), 2027, 4, 4);
        view(housekeeping, R.id.btn_leave_submit).performClick();
        leave(housekeeping);
        // Both leaves were sent from screens that were left, and each is a single day, so the
        // query gives `1 1`.
        assertEquals("1 1", server.query("SELECT group_concat(days, ' ') FROM leave_requests WHERE reason IN ('Dentist', 'Eye check-up')"));
        TestSupport.device();
        Fragment forms = hosted(new Download_Forms(), "EMP1002");
        view(forms, R.id.btn_Police_Verification_Download).performClick();
        leave(forms);

        Employee_Leave_Apply cutOff = leaveOfAType("EMP1002", "Ramesh@1002");
        // Cut off only after the leave types loaded, so choosing a type next makes the balance
        // request fail.
        unreachable();
        TestSupport.pick((MaterialBetterSpinner) view(cutOff, R.id.spinner_leave_type), "Sick Leave");
        tasksDone();
        assertEquals("Information not available", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion can only see a toast from the newly hosted form, whose own
        // leave type request fails.
        ShadowToast.reset();
        hosted(new Employee_Leave_Apply(), "EMP1002");
        tasksDone();
        assertEquals("Information not available", ShadowToast.getTextOfLatestToast());
    }

    /** Picks 13 to 15 March 2027 (clocks go forward on the 14th in New York), a start after that end, then 6 March. */
    static String daysShown(Fragment form) {
        TextView days = view(form, R.id.tv_number_of_date);
        pickDate(view(form, R.id.tv_start_date), 2027, 2, 13);
        pickDate(view(form, R.id.tv_end_date), 2027, 2, 15);
        // 13th to 15th must show 3 even though the clock change gives one of those days 23 hours
        // in New York.
        String shown = days.getText() + " ";
        pickDate(view(form, R.id.tv_start_date), 2027, 2, 16);
        view(form, R.id.btn_leave_submit).performClick();
        // A start after the end shows 0 days and puts an error on the days field, so the submit is
        // refused and reports `refused`.
        shown += days.getText() + (days.getError() == null ? " sent " : " refused ");
        // Moving the start back to the 6th gives 6 to 15 inclusive, that is 10 days, which the
        // method returns last.
        pickDate(view(form, R.id.tv_start_date), 2027, 2, 6);
        return shown + days.getText();
    }

    @Test
    public void leaveDaysCountCalendarDatesAndALeaveRefusedOrNotSentIsKept() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The form's date arithmetic uses the default time zone, so the zone is switched for this
        // test and put back in `finally` for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Employee_Leave_Apply form = leaveOfAType("EMP1002", "Ramesh@1002");
            TestSupport.pick((MaterialBetterSpinner) view(form, R.id.spinner_leave_type), "Sick Leave");
            waitFor(() -> "7".equals(view(form, R.id.tv_balance_leave).getText().toString()));
            view(form, R.id.tv_reason_for_leave).setText("Knee surgery");
            assertEquals("3 0 refused 10", daysShown(form));
            // Ten days against a balance of 7 is more than the balance, so the request is not sent
            // and the form keeps its text.
            view(form, R.id.btn_leave_submit).performClick(); // more days than the balance
            waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Knee surgery", view(form, R.id.tv_reason_for_leave).getText().toString());

            Fragment housekeeping = hosted(new LeaveApplyFragment(), "EMP1002");
            view(housekeeping, R.id.tv_reporting_to).setText("Vikram Joshi");
            view(housekeeping, R.id.tv_reason_for_leave).setText("Back pain");
            assertEquals("3 0 refused 10", daysShown(housekeeping));
            // The housekeeping form has no balance check, so its send is made to fail here by
            // cutting off the server instead.
            unreachable();
            ShadowToast.reset();
            view(housekeeping, R.id.btn_leave_submit).performClick();
            waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Back pain", view(housekeeping, R.id.tv_reason_for_leave).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
        // Neither refused leave reached the server.
        assertEquals("", server.query("SELECT rowid FROM leave_requests WHERE reason IN ('Knee surgery', 'Back pain')"));
    }

    @Test
    public void emptyLeaveFieldsShowTheirErrorAndSendNothing() throws Exception {
        String before = server.query("SELECT count(*) FROM leave_requests");
        Fragment housekeeping = open(drawer("EMP1005", "Mahesh@1005"), R.id.leave_apply);
        // The reporting-to field is checked first; only once it is filled does the reason field
        // show its error.
        view(housekeeping, R.id.btn_leave_submit).performClick();
        assertNotNull(view(housekeeping, R.id.tv_reporting_to).getError());
        view(housekeeping, R.id.tv_reporting_to).setText("Ramesh Patil");
        view(housekeeping, R.id.btn_leave_submit).performClick();
        assertNotNull(view(housekeeping, R.id.tv_reason_for_leave).getError());

        Employee_Leave_Apply typed = leaveOfAType("EMP1005", "Mahesh@1005");
        view(typed, R.id.tv_reason_for_leave).setText("Medical check-up");
        view(typed, R.id.btn_leave_submit).performClick();
        // Without a leave type there is no balance, so the balance field gets the error and
        // nothing is sent.
        assertNotNull(view(typed, R.id.tv_balance_leave).getError());
        assertEquals(before, server.query("SELECT count(*) FROM leave_requests"));
    }

    @Test
    public void salarySlipIsDownloadedAndOpened() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Fragment screen = open(drawer, R.id.salary_slip_download);
        // Month index 10 shows as `11/2026`, and the same month and year form the PDF's file name.
        pickDate(view(screen, R.id.tv_select_month_year), 2026, 10, 15);
        assertEquals("11/2026", view(screen, R.id.tv_select_month_year).getText().toString());
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        assertPdf(viewedPdf(drawer, "EMP1001_11_2026.pdf"));
        // The month field is cleared once the slip has been downloaded.
        assertEquals("", view(screen, R.id.tv_select_month_year).getText().toString());
    }

    @Test
    public void salaryMonthIsTheOnePickedAndAMissingSlipOrMonthSaysSo() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Salary_Slip_Download screen = (Salary_Slip_Download) open(drawer, R.id.salary_slip_download);
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        // Pressing download with no month shows both a field error and a toast.
        assertNotNull(view(screen, R.id.tv_select_month_year).getError());
        assertEquals("Enter Valid Date...", ShadowToast.getTextOfLatestToast());
        // Today being the 31st must not roll a 30-day month into the next one.
        ((Calendar) ReflectionHelpers.getField(screen, "calendar")).set(2026, Calendar.OCTOBER, 31);
        // With the screen's calendar on the 31st, setting only September would give September 31,
        // which rolls over into October; the picked day must be used so the field shows `09`.
        pickDate(view(screen, R.id.tv_select_month_year), 2026, Calendar.SEPTEMBER, 10);
        assertEquals("09/2026", view(screen, R.id.tv_select_month_year).getText().toString());
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        waitFor(() -> "This month salary slip not generated......... ".equals(ShadowToast.getTextOfLatestToast()));
        // No slip exists for that month, so no viewer is started.
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void policeVerificationFormIsDownloadedAndOpened() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1005", "Mahesh@1005");
        // The same screen holds both the police verification and the uniform buttons.
        Fragment forms = open(drawer, R.id.police_verification_form);
        view(forms, R.id.btn_Police_Verification_Download).performClick();
        assertPdf(viewedPdf(drawer, "EMP1005_Police_verification.pdf"));
    }

    @Test
    public void uniformFormIsDownloadedAndOpened() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1005", "Mahesh@1005");
        Fragment forms = open(drawer, R.id.police_verification_form);
        view(forms, R.id.btn_uniform_Download).performClick();
        assertPdf(viewedPdf(drawer, "EMP1005_Employee_Uniform.pdf"));
    }

    @Test
    public void pdfAnsweredWithARedirectIsNeitherSavedNorOpened() throws Exception {
        TestSupport.device();
        // Binding to port 0 picks a free port, read back below to build the download address.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            // Answers every path with a 302 redirect to an https address instead of PDF bytes.
            exchange.getResponseHeaders().add("Location", "https://127.0.0.1:8099/Logs/moved.pdf");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        moved.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The constructor starts the download on its own; `tasksDone` waits for it before the
        // server is stopped.
        new PdfDownloader(host, "http://127.0.0.1:" + moved.getAddress().getPort() + "/Logs/moved.pdf");
        tasksDone();
        moved.stop(0);
        // The redirect body is neither stored under `IHMSDOC` nor opened in a viewer.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "IHMSDOC/moved.pdf").exists());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void policeFormPhotoNotMadeOrNotSentSaysSoAndOneTakenAcrossARecreateIsSent() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        ActivityController<NavigationView_Activity> screen = TestSupport.drawerScreen("EMP1003", "Anjali@1003");
        Fragment forms = open(screen.get(), R.id.police_verification_form);
        File pics = new File(screen.get().getFilesDir(), "pics");
        // A plain file named `pics` where the camera's folder would go keeps that folder from
        // being created, so the capture fails.
        assertTrue(pics.createNewFile()); // no folder for the camera's file
        view(forms, R.id.btnCapturePicture_police).performClick();
        // Returns RESULT_OK for the camera intent as if a photo had been taken, although no file
        // could be written.
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        // Deleting the file lets the next capture create its folder and succeed.
        assertTrue(pics.delete());

        view(forms, R.id.btnCapturePicture_police).performClick();
        // The photo is taken across a recreation of the drawer activity and the upload must still
        // succeed, with one row stored.
        NavigationView_Activity drawer = TestSupport.snapAfterRecreate(screen);
        waitFor(() -> "Image send Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.query("SELECT count(*) FROM documents WHERE emp_code = 'EMP1003' AND kind = 'Police Verification'"));

        // After recreation the form shown is a new fragment in the new activity, so it is looked
        // up again rather than using `forms`.
        Fragment shown = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Lets earlier uploads finish before the address is cut, so only the next upload fails.
        tasksDone();
        unreachable();
        view(shown, R.id.btnCapturePicture_police).performClick();
        TestSupport.snap(drawer);
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        // After a failed upload the preview stays visible, while after a success it becomes
        // invisible, as the next test checks.
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.imgPreview_police).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filledPoliceFormPhotoIsUploadedAndItsApprovalComesBackOnHome() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        NavigationView_Activity drawer = drawer("EMP1005", "Mahesh@1005");
        Fragment forms = open(drawer, R.id.police_verification_form);
        view(forms, R.id.btnCapturePicture_police).performClick();
        // An 800x600 photo is stored on the server scaled to 100x75, an eighth of each side, and
        // stamped.
        TestSupport.snap(drawer, 800, 600);
        waitFor(() -> "Image send Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        String image = server.query("SELECT image FROM documents WHERE emp_code = 'EMP1005' AND kind = 'Police Verification'");
        assertEquals("100x75 stamped", TestSupport.stamp(server.image(image)));
        assertEquals(View.INVISIBLE, forms.getView().findViewById(R.id.imgPreview_police).getVisibility());

        // Setting the server's comment to Approved is what Home turns into the stored alert; the
        // text has two spaces before `has`.
        server.execute("UPDATE documents SET comment = 'Approved' WHERE emp_code = 'EMP1005' AND kind = 'Police Verification'");
        open(drawer, R.id.home);
        waitFor(() -> alertOnHome("Police Verification  has been :- Approved"));
    }
}
