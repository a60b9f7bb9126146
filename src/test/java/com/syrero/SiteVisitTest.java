/*
 * Drives the Site Audit, Service Quality and Employee Recruitment screens of a signed-in drawer
 * under Robolectric, against the stub server that the StubServerTest base starts once for the
 * class. Each test then reads back with SQL what the server stored. Helpers pick a client and a
 * unit only after the spinners' entries arrive, and they answer radio groups found by resource
 * name. One helper makes the first submit fail by having the server refuse inserts into a table,
 * so each sending test also covers the NOT_SENT message and a retry. The validation tests check
 * that a rejected tap opens no dialog and stores no row.
 */
package com.syrero;

import static com.syrero.TestSupport.pick;
import static com.syrero.TestSupport.snap;
import static com.syrero.TestSupport.text;
import static com.syrero.TestSupport.type;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrero.activityes.NavigationView_Activity;
import com.syrero.celtpayroll.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** Site Visit (audit and service rating) and Employee Recruitment, from their drawer items to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SiteVisitTest extends StubServerTest {

    /** Picks Riverside Tech Park, then Riverside Tower A, in the screen's client and unit spinners. */
    static View riversideTowerA(View screen, int clientId, int unitId) {
        // The unit spinner is waited on only after the client is picked, so whatever the screen
        // loads in response has time to arrive before pick searches for the unit.
        pickLoaded(screen, clientId, "Riverside Tech Park");
        pickLoaded(screen, unitId, "Riverside Tower A");
        // Returns the same view so that callers can wrap an open(...).getView() call in this
        // helper.
        return screen;
    }

    /** Picks text in a spinner once its entries have come from the server. */
    static void pickLoaded(View screen, int id, String text) {
        AutoCompleteTextView spinner = screen.findViewById(id);
        // A count of zero or one counts as not yet loaded. waitFor idles the main looper between
        // checks and fails after 20 seconds.
        waitFor(() -> spinner.getAdapter().getCount() > 1);
        // pick compares each entry's toString exactly, so the text must match the adapter entry,
        // case included.
        pick(spinner, text);
    }

    /** Checks the choice-th button (0: Yes / Good) of radio groups prefix1 .. prefix{count}. */
    static void answerAll(View screen, String prefix, int count, int choice) {
        for (int i = 1; i <= count; i++) {
            // Ids are looked up by name at run time, so prefix "radgro_" with count 6 resolves
            // radgro_1 to radgro_6.
            RadioGroup group = screen.findViewById(screen.getResources().getIdentifier(prefix + i, "id", screen.getContext().getPackageName()));
            // choice is a child index, not a button id. The missing-photo test passes 1 to check
            // the second button of each group.
            group.check(group.getChildAt(choice).getId());
        }
    }

    /** Taps submit while the server cannot store into table, sees the failure, and taps it again once the server is back. */
    static void failThenSubmit(View screen, int submit, String table) {
        // The trigger aborts every insert into table, so the first tap must end with the NOT_SENT
        // toast. Waiting for that toast shows the screen has handled the failed send before the
        // trigger is dropped.
        server.failInserts(table, true);
        screen.findViewById(submit).performClick();
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        // The trigger is dropped only after the failure toast, so the second tap's insert reaches
        // the table. Callers wait for the success toast themselves.
        server.failInserts(table, false);
        screen.findViewById(submit).performClick();
    }

    /**
     * Takes the file name stored under key in the images JSON, decodes that file from the server's
     * EMP_Images folder, and reports its size, adding " stamped" when any pixel is red.
     */
    static String stamp(JSONObject images, String key) throws Exception {
        return TestSupport.stamp(server.image(images.getString(key)));
    }

    /**
     * Native graphics give bitmaps real pixels, which stamp needs in order to find red on the blue
     * camera photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TestSupport.RiversideGeocoder.class)
    public void siteAuditIsSentWithAnswersPhotosAndAddress() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        // Any coordinates work, because RiversideGeocoder returns "Riverside Tower A, Pune" for
        // every position. The address column is asserted to hold exactly that line.
        TestSupport.location(18.5204, 73.8567);

        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        View screen = riversideTowerA(TestSupport.open(drawer, R.id.site_audit).getView(), R.id.spinner_client_type, R.id.spinner_branch_type);
        AutoCompleteTextView grade = screen.findViewById(R.id.spinner_grade_type);
        waitFor(() -> grade.getAdapter().getCount() > 1);
        // The email field is read before any grade is picked, so both addresses, one per line,
        // come with the client and unit choice.
        assertEquals("facility.manager@riverside.example.com\nadmin.desk@riverside.example.com", text(screen, R.id.tv_client_email_id));
        pick(grade, "SECURITY GUARD");
        // Question text depends on the grade: after SECURITY GUARD, question 2 mentions security
        // guards.
        assertEquals("2. Training to security guard employee ?", text(screen, R.id.txtquestion_2));

        answerAll(screen, "radgro_", 6, 0);
        type(screen, R.id.tv_remark, "Guards alert, register up to date");
        // Only questions 2 to 6 get a photo, which matches the five keys the images JSON must
        // hold.
        for (int photo : new int[]{R.id.imgquestion_2, R.id.imgquestion_3, R.id.imgquestion_4, R.id.imgquestion_5, R.id.imgquestion_6}) {
            screen.findViewById(photo).performClick();
            // snap writes an 800x600 blue JPEG into the capture request's EXTRA_OUTPUT file. The
            // server's copy is expected at 100x75, an eighth per side, and carrying the red stamp.
            snap(drawer, 800, 600);
        }
        failThenSubmit(screen, R.id.btn_siteaudit_submit, "site_audits");
        // The success toast is compared whole, including its trailing " : ".
        waitFor(() -> "Audit submitted Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));

        // Rows are selected by the remark typed above.
        String where = " FROM site_audits WHERE remarks = 'Guards alert, register up to date'";
        // CL01 and U101 are the codes stored for the picked client and unit. answers lists the six
        // Yes choices, and address is the geocoder's line.
        assertEquals("EMP1002|CL01|U101|SECURITY GUARD|[\"Yes\", \"Yes\", \"Yes\", \"Yes\", \"Yes\", \"Yes\"]|Riverside Tower A, Pune",
                server.query("SELECT emp_code || '|' || client_code || '|' || unit_code || '|' || grade_name || '|' || answers || '|' || address" + where));
        JSONObject images = new JSONObject(server.query("SELECT images" + where));
        assertEquals(5, images.length());
        // Only the question_2 image is decoded and checked for size and stamp.
        assertEquals("100x75 stamped", stamp(images, "question_2"));
    }

    @Test
    public void auditWithAMissingChoiceAnswerOrPhotoShowsItsMessageAndSendsNothing() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1003", "Anjali@1003");
        View screen = TestSupport.open(drawer, R.id.site_audit).getView();
        AutoCompleteTextView client = screen.findViewById(R.id.spinner_client_type);
        waitFor(() -> client.getAdapter().getCount() > 1);
        // The dialog count is taken only after the client, unit and grade picks, so dialogs opened
        // by those steps do not count against the submit taps.
        int dialogs;
        View submit = screen.findViewById(R.id.btn_siteaudit_submit);
        submit.performClick();
        // With nothing picked, the first check sets an error on the client spinner.
        assertEquals("Select client name....", client.getError().toString());

        riversideTowerA(screen, R.id.spinner_client_type, R.id.spinner_branch_type);
        pickLoaded(screen, R.id.spinner_grade_type, "HOUSEKEEPING");
        dialogs = ShadowDialog.getShownDialogs().size();
        submit.performClick();
        // Once the spinners are filled, the first unanswered group, question 1, is reported.
        assertEquals("Please mark any one option in question 1.", ShadowToast.getTextOfLatestToast());
        answerAll(screen, "radgro_", 6, 1);
        type(screen, R.id.tv_remark, "Washroom not cleaned");
        submit.performClick();
        // All six groups are answered but no photo is attached, so the check stops at question 2,
        // the first question that takes a photo.
        assertEquals("Attach image question 2", ShadowToast.getTextOfLatestToast());

        // An unchanged dialog count shows that none of the three rejected taps opened a dialog.
        // The zero count shows that nothing reached the server.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("0", server.query("SELECT COUNT(*) FROM site_audits WHERE emp_code = 'EMP1003'"));
    }

    @Test
    public void serviceRatingIsSentAndComesBackAsAnAlertOnHome() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        View screen = riversideTowerA(TestSupport.open(drawer, R.id.site_audit).getView(), R.id.spinner_client_type, R.id.spinner_branch_type);
        // The service-quality button is tapped before the serviceradgro_ groups are answered and
        // the service remark is typed.
        screen.findViewById(R.id.btn_servicequality).performClick();
        answerAll(screen, "serviceradgro_", 10, 0);
        type(screen, R.id.tv_service, "Lobby spotless");
        failThenSubmit(screen, R.id.btn_service_submit, "service_ratings");
        waitFor(() -> "Service Quality Rating submitted Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // List.toString renders the ten copies as ["Good", "Good", ...] with ", " between them,
        // the same form as the stored answers column.
        assertEquals("CL01|U101|" + Collections.nCopies(10, "\"Good\""),
                server.query("SELECT client_code || '|' || unit_code || '|' || answers FROM service_ratings WHERE emp_code = 'EMP1002'"));

        // Home is opened after the rating is stored. The wait then looks for a notification built
        // from that rating.
        TestSupport.open(drawer, R.id.home);
        NotificationManager notifications = (NotificationManager) drawer.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected text joins the client and unit names with '-', lists the ten ratings joined
        // by ', ', then adds '; ' and the typed remark. contains allows other text around it.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().contains("Riverside Tech Park-Riverside Tower A :- Ratings: Good, Good, Good, Good, Good, Good, Good, Good, Good, Good; Lobby spotless")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recruitIsSentWithPersonalBankAadhaarDataAndFourDocuments() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        // The recruitment screen's client, unit and grade spinners use ids ending in 1.
        View screen = riversideTowerA(TestSupport.open(drawer, R.id.employee_reuirement).getView(), R.id.spinner_client_type1, R.id.spinner_branch_type1);
        pickLoaded(screen, R.id.spinner_grade_type1, "HOUSEKEEPING");
        fillRecruit(screen, "Kiran Jadhav", "12/03/1998", "9822000301");
        // Four documents are attached: Aadhaar card, employee photo, police verification and bank
        // passbook. That matches the four image keys checked below.
        for (int photo : new int[]{R.id.image_adhar_card, R.id.image_emp_image, R.id.image_police_verification, R.id.image_bank_passbook}) {
            screen.findViewById(photo).performClick();
            snap(drawer, 800, 600);
        }
        failThenSubmit(screen, R.id.btn_employee_reui_submit, "recruitments");
        waitFor(() -> "New Employee Requirement Send Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));

        String where = " FROM recruitments WHERE emp_code = 'EMP1002'";
        assertEquals("CL01|U101|HOUSEKEEPING", server.query("SELECT client_code || '|' || unit_code || '|' || grade_name" + where));
        JSONObject details = new JSONObject(server.query("SELECT details" + where));
        // Each detail is read by key in a fixed order. "Male" comes from rad_male, and the text
        // typed into edit_bank_name is expected under branch_name.
        assertEquals("Kiran Jadhav|Ramesh Jadhav|12/03/1998|Male|01/12/2026|B+|8|9822000301|SBI Pune Camp|SBIN0000454|456712345678",
                String.join("|", details.getString("employee_name"), details.getString("father_name"), details.getString("dob"),
                        details.getString("gender"), details.getString("doj"), details.getString("blood_group"), details.getString("working_hours"),
                        details.getString("mobile_no"), details.getString("branch_name"), details.getString("ifsc_code"), details.getString("adhar_no")));
        JSONObject images = new JSONObject(server.query("SELECT images" + where));
        assertEquals(4, images.length());
        // The Aadhaar card image is stored under the key empReuirement_adharcard. It is 800x600
        // shrunk by eight to 100x75.
        assertEquals("100x75 stamped", stamp(images, "empReuirement_adharcard"));
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        ActivityController<NavigationView_Activity> drawer = TestSupport.drawerScreen("EMP1002", "Ramesh@1002");
        // Each pair is a drawer item and the view that starts the capture and later shows the
        // photo.
        for (int[] job : new int[][]{{R.id.site_audit, R.id.imgquestion_2}, {R.id.employee_reuirement, R.id.image_adhar_card},
                {R.id.employee_expenses, R.id.btn_image}}) {
            // drawer.get() is called on every pass because recreate replaces the activity, while
            // the controller stays the same.
            TestSupport.open(drawer.get(), job[0]).getView().findViewById(job[1]).performClick();
            // snapAfterRecreate writes an 80x60 photo, recreates the activity, and delivers
            // RESULT_OK to the new instance. The fragment is therefore looked up again in
            // frame_container.
            ImageView photo = TestSupport.snapAfterRecreate(drawer).getSupportFragmentManager().findFragmentById(R.id.frame_container)
                    .getView().findViewById(job[1]);
            // Width 10 is the 80-pixel photo shrunk by eight, showing the result reached the
            // rebuilt ImageView.
            assertEquals(10, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        }
    }

    /**
     * Fills every field with fixed values except name, birth date and mobile number. The name is
     * also typed as the bank account holder's name.
     */
    static void fillRecruit(View screen, String name, String dob, String mobile) {
        type(screen, R.id.edit_emp_name, name);
        type(screen, R.id.edit_father_name, "Ramesh Jadhav");
        type(screen, R.id.edit_dob, dob);
        ((RadioGroup) screen.findViewById(R.id.radgro_gender)).check(R.id.rad_male);
        type(screen, R.id.edit_doj, "01/12/2026");
        // Blood group and working hours are drop-down spinners, so they are picked rather than
        // typed.
        pick(screen.findViewById(R.id.spinner_blood_group), "B+");
        pick(screen.findViewById(R.id.spinner_working_hours), "8");
        type(screen, R.id.edit_address, "Flat 4, Shivaji Nagar, Pune");
        type(screen, R.id.edit_mobileno, mobile);
        type(screen, R.id.edit_bank_holder_name, name);
        type(screen, R.id.edit_account_no, "30012345678");
        type(screen, R.id.edit_bank_name, "SBI Pune Camp");
        type(screen, R.id.edit_ifsc, "SBIN0000454");
        type(screen, R.id.edit_adhar_no, "456712345678");
        type(screen, R.id.edit_shoes_size, "8");
        type(screen, R.id.edit_uniformsize, "M");
    }

    @Test
    public void recruitFailingAgeMobileOrDocumentChecksShowsItsMessageAndSendsNothing() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1003", "Anjali@1003");
        View screen = riversideTowerA(TestSupport.open(drawer, R.id.employee_reuirement).getView(), R.id.spinner_client_type1, R.id.spinner_branch_type1);
        pickLoaded(screen, R.id.spinner_grade_type1, "SECURITY GUARD");
        // The dialog count is taken after the spinner picks, so only the submit taps are measured.
        int dialogs = ShadowDialog.getShownDialogs().size();
        View submit = screen.findViewById(R.id.btn_employee_reui_submit);

        // birthday is today's date moved back 18 years. Adding one day below gives a birth date
        // one day short of 18 years, the youngest that must fail.
        Calendar eighteenYearsAgo = Calendar.getInstance();
        eighteenYearsAgo.add(Calendar.YEAR, -18);
        SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String birthday = dmy.format(eighteenYearsAgo.getTime());
        eighteenYearsAgo.add(Calendar.DAY_OF_MONTH, 1);
        fillRecruit(screen, "Rohan More", dmy.format(eighteenYearsAgo.getTime()), "9822000302");
        submit.performClick();
        assertEquals("Please check Date of Birth !!! Employee is less than 18 Years old", ShadowToast.getTextOfLatestToast());
        // Exactly 18 years passes the age check, so the next check in line is the mobile number.
        type(screen, R.id.edit_dob, birthday);
        // Eleven digits fail, and the message is set as an error on the field rather than shown as
        // a toast.
        type(screen, R.id.edit_mobileno, "98220003021");
        submit.performClick();
        assertEquals("Please enter valid mobile number", ((EditText) screen.findViewById(R.id.edit_mobileno)).getError().toString());
        // Ten digits pass, so the next failure is the missing Aadhaar card image.
        type(screen, R.id.edit_mobileno, "9822000302");
        submit.performClick();
        assertEquals("Attach adhar card image....", ShadowToast.getTextOfLatestToast());

        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("0", server.query("SELECT COUNT(*) FROM recruitments WHERE emp_code = 'EMP1003'"));
    }

    @Test
    public void aadhaarQrFillsNumberNameBirthDateGenderAndAddress() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        View screen = TestSupport.open(drawer, R.id.employee_reuirement).getView();
        // The scanner button must start zxing's CaptureActivity. scan checks that and returns the
        // XML as the scan result.
        screen.findViewById(R.id.adhar_image_scanner).performClick();
        TestSupport.scan(drawer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"567812349012\" name=\"Sneha Kulkarni\" "
                + "gender=\"F\" yob=\"1995\" co=\"D/O Anil Kulkarni\" house=\"12\" street=\"MG Road\" lm=\"Near Temple\" loc=\"Camp\" "
                + "vtc=\"Pune\" po=\"Pune GPO\" dist=\"Pune\" state=\"Maharashtra\" pc=\"411001\" dob=\"1995-08-21\"/>");

        assertEquals("567812349012", text(screen, R.id.edit_adhar_no));
        assertEquals("Sneha Kulkarni", text(screen, R.id.edit_emp_name));
        // The dob attribute, in yyyy-MM-dd form, is shown as dd/MM/yyyy.
        assertEquals("21/08/1995", text(screen, R.id.edit_dob));
        assertTrue(((RadioButton) screen.findViewById(R.id.rad_female)).isChecked());
        // co, house, street, lm, loc and vtc are joined by spaces, then dist, state and pc follow,
        // each after a '-'. The po value does not appear.
        assertEquals("D/O Anil Kulkarni 12 MG Road Near Temple Camp Pune-Pune-Maharashtra-411001", text(screen, R.id.edit_address));
    }
}
