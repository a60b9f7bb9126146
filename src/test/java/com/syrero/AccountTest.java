/*
 * Drives the sign-in side screens under Robolectric by typing into their fields, clicking, and
 * reading what they show, start or store against the server the tests call. Asynchronous results
 * are awaited with TestSupport.waitFor and waitForStarted. Posted main-thread work is run by
 * idling the main looper before asserting. Tests that need a signed-in employee first seed
 * credentials with TestSupport.storeCredentials, and two tests rewrite the stored client URL.
 */
package com.syrero;

import static com.syrero.TestSupport.waitFor;
import static com.syrero.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.syrero.activityes.Attendance_page;
import com.syrero.activityes.Change_Password;
import com.syrero.activityes.CreateUserActivity;
import com.syrero.activityes.DeptActivity;
import com.syrero.activityes.Employee_Leave_Apply;
import com.syrero.activityes.LoginActivity;
import com.syrero.activityes.MainActivity;
import com.syrero.activityes.NavigationView_Activity;
import com.syrero.activityes.ProfileScreenXMLUIDesign;
import com.syrero.activityes.Salary_Slip_Download;
import com.syrero.activityes.UpdateApk;
import com.syrero.activityes.Url_Page;
import com.syrero.activityes.UserDetailsActivity;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-in side screens: password regeneration, update check, developer menu, accounts, departments, profiles, server address. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StubServerTest {

    /**
     * Casts the view to EditText, so an id that belongs to another view type fails with
     * ClassCastException.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Regenerates a password from code, date of birth and adharcard number, and reads it out of
     * the shown message. It then signs in with it and checks that the back button returns to
     * login.
     */
    @Test
    public void regeneratedPasswordLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_changespassword).performClick();
        Change_Password screen = Robolectric.buildActivity(Change_Password.class,
                waitForStarted(login, Change_Password.class)).setup().get();
        // Typed in lower case, while the sign-in below uses EMP1005.
        type(screen, R.id.edit_emp_code, "emp1005");
        TestSupport.pickDate(screen.findViewById(R.id.edit_dob), 1992, 6, 19);
        type(screen, R.id.edit_emp_adharcard, "678901234567");
        screen.findViewById(R.id.btn_generatpassword).performClick();
        TextView shown = screen.findViewById(R.id.txt_password);
        waitFor(() -> shown.getText().toString().startsWith("Dear Mahesh"));
        // Keeps only what follows 'Password :-' and its spaces. (?s) lets .* cross line breaks, so
        // 'Hello,\nPassword :- ab12' gives 'ab12'.
        String password = shown.getText().toString().replaceAll("(?s).*Password :- *", "").trim();
        waitForStarted(SignInTest.logIn("EMP1005", password), NavigationView_Activity.class);
        screen.findViewById(R.id.btn_back).performClick();
        waitForStarted(screen, LoginActivity.class);
    }

    /**
     * Checks the fields in order. With all of them empty the date-of-birth toast comes first. With
     * date and code filled, the adharcard field gets the error instead, and no password is shown.
     */
    @Test
    public void regenerationNeedsEveryField() {
        Change_Password screen = Robolectric.buildActivity(Change_Password.class).setup().get();
        screen.findViewById(R.id.btn_generatpassword).performClick();
        assertEquals("Please enter date of birth....", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_dob, "1992-07-19");
        type(screen, R.id.edit_emp_code, "EMP1005");
        screen.findViewById(R.id.btn_generatpassword).performClick();
        assertEquals("Please enter employee adhar card no....", ((EditText) screen.findViewById(R.id.edit_emp_adharcard)).getError());
        // Idling runs any posted work, so the empty text proves nothing was generated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) screen.findViewById(R.id.txt_password)).getText().toString());
    }

    /**
     * The check runs off the main thread, hence the wait for the dialog. Accepting it must open
     * the market details link for this package.
     */
    @Test
    public void newerStoreVersionOffersTheUpdate() {
        UpdateApk update = Robolectric.buildActivity(UpdateApk.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(update).getNextStartedActivity();
        assertEquals("market://details?id=com.syrero.celtpayroll", market.getDataString());
    }

    /**
     * Sets the installed versionName to 1.1 and installs that package info again, so the published
     * version is not newer and no dialog may appear.
     */
    @Test
    public void noDialogWhenTheInstalledVersionIsTheNewest() throws Exception {
        PackageInfo installed = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.syrero.celtpayroll", 0);
        installed.versionName = "1.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        Robolectric.buildActivity(UpdateApk.class).setup();
        // There is no event to wait for when nothing should appear, so a fixed sleep lets the
        // background check finish before the looper is idled.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Rows 0 to 3 must start the four screens in that order, and the last started intent must
     * carry the stored code as username.
     */
    @Test
    public void developerMenuOpensItsFourScreens() throws Exception {
        TestSupport.storeCredentials("EMP1004", "Vikram@1004");
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = menu.findViewById(R.id.lv_main);
        Class<?>[] screens = {LoginActivity.class, CreateUserActivity.class, DeptActivity.class, ProfileScreenXMLUIDesign.class};
        Intent started = null;
        for (int i = 0; i < screens.length; i++) {
            // No row view is passed, and position and id are both i.
            rows.performItemClick(null, i, i);
            started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertEquals("EMP1004", started.getStringExtra("username"));
    }

    /**
     * An empty address is refused with an error. A filled one is stored as given and opens login,
     * and an account created there then signs in.
     */
    @Test
    public void serverAddressThenNewAccountLogsIn() {
        Url_Page url = Robolectric.buildActivity(Url_Page.class).setup().get();
        url.findViewById(R.id.btn_url_submit).performClick();
        assertEquals("Please Enter URL ..... !!!", ((EditText) url.findViewById(R.id.et_url)).getError());
        // Host and port with no scheme, exactly what getClientUrl must return.
        type(url, R.id.et_url, "127.0.0.1:8099");
        url.findViewById(R.id.btn_url_submit).performClick();
        waitForStarted(url, LoginActivity.class);
        assertEquals("127.0.0.1:8099", new DatabaseHelper(url).getClientUrl());

        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        type(create, R.id.et_fisrtname, "Nina");
        type(create, R.id.et_lastname, "Rao");
        type(create, R.id.et_cu_username, "NRAO01");
        type(create, R.id.et_cu_password, "Nina#2026");
        create.findViewById(R.id.btn_createuser).performClick();
        waitForStarted(create, LoginActivity.class);
        waitForStarted(SignInTest.logIn("NRAO01", "Nina#2026"), NavigationView_Activity.class);
    }

    /**
     * Each row must read as a number, a space and then a non-space character, such as '12 Sales'.
     */
    @Test
    public void departmentsAreListed() throws Exception {
        TestSupport.storeCredentials("EMP1001", "Sunita@1001");
        DeptActivity depts = Robolectric.buildActivity(DeptActivity.class).setup().get();
        ListView rows = depts.findViewById(R.id.lv_dept);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertTrue(String.valueOf(rows.getAdapter().getItem(0)).matches("\\d+ \\S.*"));
    }

    /**
     * With the address pointed at a dead port, three screens must show the same failure toast.
     * Account creation must fail the same way on that port and, for an employee's code, on the
     * working server too, without starting any screen.
     */
    @Test
    public void screensSayWhenTheServerFailsAndNoAccountIsMade() throws Exception {
        TestSupport.storeCredentials("EMP1004", "Vikram@1004");
        ContentValues address = new ContentValues();
        address.put("client_url", "127.0.0.1:9"); // nothing listens there
        // A null where clause rewrites every row of URL.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().update("URL", address, null, null);
        Robolectric.buildActivity(DeptActivity.class).setup();
        waitFor(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait cannot match the toast already shown.
        ShadowToast.reset();
        Robolectric.buildActivity(ProfileScreenXMLUIDesign.class, new Intent(RuntimeEnvironment.getApplication(),
                ProfileScreenXMLUIDesign.class).putExtra("username", "EMP1004")).setup();
        waitFor(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Robolectric.buildActivity(UserDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserDetailsActivity.class).putExtra("username", "EMP1004")).setup();
        waitFor(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));

        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        type(create, R.id.et_cu_username, "EMP1001"); // an employee's code: the server refuses it
        type(create, R.id.et_cu_password, "Nina#2026");
        for (String url : new String[]{"127.0.0.1:9", "127.0.0.1:8099"}) {
            address.put("client_url", url);
            // Rewritten before each click, so the two passes reach different servers.
            new DatabaseHelper(create).getWritableDatabase().update("URL", address, null, null);
            ShadowToast.reset();
            create.findViewById(R.id.btn_createuser).performClick();
            waitFor(() -> "Not sent. Please check the connection and try again.".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(TestSupport.nextStarted(create));
        }
    }

    /**
     * Each button must show its fragment alone over android.R.id.content, with the code under
     * 'data', and back must clear that slot again. After that, logout must drop nameKey and close
     * must finish the screen.
     */
    @Test
    public void profileShowsTheEmployeeAndItsButtonsOpenTheirScreens() throws Exception {
        TestSupport.storeCredentials("EMP1004", "Vikram@1004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileScreenXMLUIDesign.class).putExtra("username", "EMP1004");
        ProfileScreenXMLUIDesign profile = Robolectric.buildActivity(ProfileScreenXMLUIDesign.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.user_profile_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("EMP1004", ((TextView) profile.findViewById(R.id.tv_emp_id)).getText().toString());
        assertEquals("Managing Director", ((TextView) profile.findViewById(R.id.tv_designation)).getText().toString());
        int[] buttons = {R.id.btn_leave, R.id.btn_salary_slip, R.id.btn_attendance_1};
        Class<?>[] screens = {Employee_Leave_Apply.class, Salary_Slip_Download.class, Attendance_page.class};
        for (int i = 0; i < buttons.length; i++) {
            profile.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = profile.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals(screens[i], shown.getClass());
            assertEquals("EMP1004", shown.getArguments().getString("data"));
            assertShownAlone(shown);
            // Back pops the fragment, and the idle lets the removal run before the check.
            profile.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(profile.getSupportFragmentManager().findFragmentById(android.R.id.content));
        }

        // Seeded so the check below proves that logout removed it.
        profile.getSharedPreferences("MyPrefs", 0).edit().putString("nameKey", "EMP1004").commit();
        // The handlers are called with a null view, since no click is involved.
        profile.logout(null);
        assertFalse(profile.getSharedPreferences("MyPrefs", 0).contains("nameKey"));
        profile.close(null);
        assertTrue(profile.isFinishing());
    }

    /**
     * The details screen must fill in the grade from the server and open leave apply as a fragment
     * carrying the code.
     */
    @Test
    public void userDetailsShowAndLeaveOpens() throws Exception {
        TestSupport.storeCredentials("EMP1001", "Sunita@1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class).putExtra("username", "EMP1001");
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        TextView grade = details.findViewById(R.id.tv_grade);
        waitFor(() -> grade.getText().length() > 0);
        assertEquals("HOUSEKEEPING", grade.getText().toString());
        details.findViewById(R.id.btn_leave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = details.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof Employee_Leave_Apply);
        assertEquals("EMP1001", shown.getArguments().getString("data"));
        assertShownAlone(shown);
    }

    /** A screen opened over a profile hides it and takes the taps on its empty parts. */
    static void assertShownAlone(Fragment shown) {
        // getOpacity belongs to the background Drawable, so a missing background throws here and a
        // translucent one fails.
        assertEquals(PixelFormat.OPAQUE, shown.getView().getBackground().getOpacity());
        assertTrue(shown.getView().isClickable());
    }
}
