package com.syrero;

import static com.syrero.TestSupport.drawer;
import static com.syrero.TestSupport.local;
import static com.syrero.TestSupport.open;
import static com.syrero.TestSupport.pickDate;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrero.activityes.Employee_Leave_Apply;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.activityes.Salary_Slip_Download;
import com.syrero.celtpayroll.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** Leave applications, the salary slip and the police verification / uniform forms (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndFormsTest extends StubServerTest {

    static TextView view(Fragment screen, int id) {
        return screen.getView().findViewById(id);
    }

    /** Whether Home has stored an alert whose text contains the given words. */
    static boolean alertOnHome(String words) {
        return !local("SELECT Id FROM pay_document_notification_details WHERE comments LIKE ?", "%" + words + "%").isEmpty();
    }

    /** The document handed to the PDF viewer chooser, once it is opened. */
    static File viewedPdf(Activity activity, String name) {
        Intent[] chooser = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().getPath().endsWith("/IHMSDOC/" + name));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return new File(Environment.getExternalStorageDirectory(), "IHMSDOC/" + name);
    }

    static void assertPdf(File pdf) throws Exception {
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    /** Employee_Leave_Apply as the profile screens' Leave button opens it, once its leave types have come. */
    static Employee_Leave_Apply leaveOfAType(String code, String password) throws Exception {
        TestSupport.storeCredentials(code, password);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Employee_Leave_Apply form = new Employee_Leave_Apply();
        Bundle args = new Bundle();
        args.putString("data", code);
        form.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        MaterialBetterSpinner types = (MaterialBetterSpinner) view(form, R.id.spinner_leave_type);
        waitFor(() -> types.getAdapter().getCount() == 4);
        return form;
    }

    @Test
    public void housekeepingLeaveIsSentAndComesBackOnHome() throws Exception {
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Fragment form = open(drawer, R.id.leave_apply);
        view(form, R.id.tv_reporting_to).setText("Ramesh Patil");
        view(form, R.id.tv_reason_for_leave).setText("Sister's wedding");
        pickDate(view(form, R.id.tv_start_date), 2027, 1, 3);
        pickDate(view(form, R.id.tv_end_date), 2027, 1, 5);
        assertEquals("3", view(form, R.id.tv_number_of_date).getText().toString());
        view(form, R.id.btn_leave_submit).performClick();
        waitFor(() -> "Leave Data Save Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", view(form, R.id.tv_reason_for_leave).getText().toString() + view(form, R.id.tv_start_date).getText());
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
        waitFor(() -> "6".equals(view(form, R.id.tv_balance_leave).getText().toString()));
        view(form, R.id.tv_reason_for_leave).setText("Fever");
        pickDate(view(form, R.id.tv_start_date), 2027, 2, 9);
        pickDate(view(form, R.id.tv_end_date), 2027, 2, 10);
        view(form, R.id.btn_leave_submit).performClick();
        waitFor(() -> !server.query("SELECT rowid FROM leave_requests WHERE reason = 'Fever'").isEmpty());
        assertEquals("Sick Leave Ramesh Patil 6 09/03/2027 10/03/2027 2", server.query("SELECT leave_type||' '||reporting_to"
                + "||' '||balance||' '||start_date||' '||end_date||' '||days FROM leave_requests WHERE reason = 'Fever'"));
        waitFor(() -> view(form, R.id.tv_balance_leave).getText().length() == 0);
    }

    @Test
    public void emptyLeaveFieldsShowTheirErrorAndSendNothing() throws Exception {
        String before = server.query("SELECT count(*) FROM leave_requests");
        Fragment housekeeping = open(drawer("EMP1005", "Mahesh@1005"), R.id.leave_apply);
        view(housekeeping, R.id.btn_leave_submit).performClick();
        assertNotNull(view(housekeeping, R.id.tv_reporting_to).getError());
        view(housekeeping, R.id.tv_reporting_to).setText("Ramesh Patil");
        view(housekeeping, R.id.btn_leave_submit).performClick();
        assertNotNull(view(housekeeping, R.id.tv_reason_for_leave).getError());

        Employee_Leave_Apply typed = leaveOfAType("EMP1005", "Mahesh@1005");
        view(typed, R.id.tv_reason_for_leave).setText("Medical check-up");
        view(typed, R.id.btn_leave_submit).performClick();
        assertNotNull(view(typed, R.id.tv_balance_leave).getError());
        assertEquals(before, server.query("SELECT count(*) FROM leave_requests"));
    }

    @Test
    public void salarySlipIsDownloadedAndOpened() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Fragment screen = open(drawer, R.id.salary_slip_download);
        pickDate(view(screen, R.id.tv_select_month_year), 2026, 10, 15);
        assertEquals("11/2026", view(screen, R.id.tv_select_month_year).getText().toString());
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        assertPdf(viewedPdf(drawer, "EMP1001_11_2026.pdf"));
        assertEquals("", view(screen, R.id.tv_select_month_year).getText().toString());
    }

    @Test
    public void salaryMonthIsTheOnePickedAndAMissingSlipOrMonthSaysSo() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1001", "Sunita@1001");
        Salary_Slip_Download screen = (Salary_Slip_Download) open(drawer, R.id.salary_slip_download);
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        assertNotNull(view(screen, R.id.tv_select_month_year).getError());
        assertEquals("Enter Valid Date...", ShadowToast.getTextOfLatestToast());
        // Today being the 31st must not roll a 30-day month into the next one.
        ((Calendar) ReflectionHelpers.getField(screen, "calendar")).set(2026, Calendar.OCTOBER, 31);
        pickDate(view(screen, R.id.tv_select_month_year), 2026, Calendar.SEPTEMBER, 10);
        assertEquals("09/2026", view(screen, R.id.tv_select_month_year).getText().toString());
        view(screen, R.id.btn_salary_Slip_Download).performClick();
        waitFor(() -> "This month salary slip not generated......... ".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void policeVerificationFormIsDownloadedAndOpened() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = drawer("EMP1005", "Mahesh@1005");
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
    public void filledPoliceFormPhotoIsUploadedAndItsApprovalComesBackOnHome() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        NavigationView_Activity drawer = drawer("EMP1005", "Mahesh@1005");
        Fragment forms = open(drawer, R.id.police_verification_form);
        view(forms, R.id.btnCapturePicture_police).performClick();
        TestSupport.snap(drawer);
        waitFor(() -> "Image send Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        String image = server.query("SELECT image FROM documents WHERE emp_code = 'EMP1005' AND kind = 'Police Verification'");
        assertTrue(new File(server.dataDir, "EMP_Images/" + image).isFile());
        assertEquals(View.INVISIBLE, forms.getView().findViewById(R.id.imgPreview_police).getVisibility());

        server.execute("UPDATE documents SET comment = 'Approved' WHERE emp_code = 'EMP1005' AND kind = 'Police Verification'");
        open(drawer, R.id.home);
        waitFor(() -> alertOnHome("Police Verification  has been :- Approved"));
    }
}
