/*
 * Robolectric tests of the signed-in navigation drawer, run against the stub server that
 * StubServerTest provides. One test walks every drawer item and checks the screen it shows, that
 * screen's argument, its tag and the toolbar title. Another reads which role-dependent items are
 * visible once Home has loaded the employee's grade. The rest follow logout through to the next
 * splash start, back with the drawer open, and back after the activity has been recreated.
 */
package com.syrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.syrero.activityes.*;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;
import com.syrero.tab_details.Tab_Employee_Attendances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/** The signed-in drawer: its items, the menu by role, logout and back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends StubServerTest {

    @Test
    public void eachDrawerItemOpensItsScreenWithTheEmployeeCode() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = TestSupport.drawer("EMP1001", "Sunita@1001");
        NavigationView nav = drawer.findViewById(R.id.slider_menu);
        // The first header view shows the signed-in employee code, before any item is picked.
        assertEquals("EMP1001", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        // Each row pairs a menu item id with the exact fragment class expected in frame_container.
        // Home and My Account both map to ProfileFragment, so those two items differ only in their
        // tag and title.
        Object[][] items = {{R.id.home, ProfileFragment.class}, {R.id.my_account, ProfileFragment.class},
                {R.id.leave_apply, LeaveApplyFragment.class}, {R.id.salary_slip_download, Salary_Slip_Download.class},
                {R.id.attendances, Attendance_page.class}, {R.id.geo_attendance, GeofenceActivity.class},
                {R.id.police_verification_form, Download_Forms.class}, {R.id.adhar_card_upload, Adhar_Card_Upload.class},
                {R.id.pan_card_upload, Pan_Card_Upload.class}, {R.id.working, Notification_Page.class},
                {R.id.site_audit, SiteAudit.class}, {R.id.employee_reuirement, Employee_Requirements_Form.class},
                {R.id.employee_notification, Employee_Notification.class}, {R.id.employee_expenses, Employee_Expenses.class},
                {R.id.employee_photo, EmployeePhotoFragment.class}, {R.id.working_checklist, WorkingChecklistFragment.class},
                {R.id.joining_documents_list, Joining_documents_list.class},
                {R.id.contact_information, ContactInformationFragment.class},
                {R.id.tab_employee_attendances, Tab_Employee_Attendances.class},
                {R.id.emp_documentdetails, EmployeeDocumentFragment.class},
                {R.id.fire_extinguisher, Employee_fire_extinguisher.class}};
        // The items are driven in order on one activity, so each pick replaces the screen the
        // previous pick left in frame_container.
        for (Object[] item : items) {
            // Only the drawer's own work runs here: what each screen then loads is that screen's job.
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            // Flushes the fragment transaction the item queued. Without it, findFragmentById could
            // still return the previous item's screen.
            drawer.getSupportFragmentManager().executePendingTransactions();
            Fragment screen = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The menu title is used as each assertion's message, and as the expected fragment tag
            // and toolbar title.
            String title = nav.getMenu().findItem((Integer) item[0]).getTitle().toString();
            assertEquals(title, item[1], screen.getClass());
            // Every screen must receive the employee code under the argument key "data".
            assertEquals(title, "EMP1001", screen.getArguments().getString("data"));
            assertEquals(title, screen.getTag());
            assertEquals(title, ((Toolbar) drawer.findViewById(R.id.main_toolbar)).getTitle().toString());
        }
    }

    @Test
    public void homeSetsTheMenuForTheEmployeesGrade() throws Exception {
        // The order of these eight ids fixes the position of each character in the expected
        // strings below.
        int[] ids = {R.id.working, R.id.leave_apply, R.id.site_audit, R.id.employee_reuirement, R.id.employee_expenses,
                R.id.working_checklist, R.id.tab_employee_attendances, R.id.fire_extinguisher};
        // Each case holds a code, a password and the expected visibility string. For example,
        // "01000000" for EMP1005 means only leave_apply is visible, while "11000001" for EMP1001
        // shows working, leave_apply and fire_extinguisher.
        String[][] cases = {{"EMP1001", "Sunita@1001", "11000001"}, {"EMP1003", "Anjali@1003", "11110000"},
                {"EMP1002", "Ramesh@1002", "11110010"}, {"EMP1005", "Mahesh@1005", "01000000"}};
        for (String[] c : cases) {
            NavigationView_Activity drawer = TestSupport.drawer(c[0], c[1]);
            // The menu is adjusted from the grade Home loads, so it is read only after the
            // designation text appears. Read earlier, it would show the default visibilities.
            TestSupport.waitFor(() -> !((TextView) drawer.findViewById(R.id.tv_designation)).getText().toString().isEmpty());
            Menu menu = ((NavigationView) drawer.findViewById(R.id.slider_menu)).getMenu();
            StringBuilder shown = new StringBuilder();
            // One '1' or '0' per id, in the order of ids.
            for (int id : ids) shown.append(menu.findItem(id).isVisible() ? '1' : '0');
            assertEquals(c[0], c[2], shown.toString());
        }
    }

    @Test
    public void logoutWipesTheDataAndTheNextStartAsksForLogin() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        ((NavigationView) drawer.findViewById(R.id.slider_menu)).getMenu().performIdentifierAction(R.id.logout, 0);
        Intent login = TestSupport.nextStarted(drawer);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // assertEquals on the whole flag set means no flag other than NEW_TASK and CLEAR_TOP may
        // be added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertTrue(drawer.isFinishing());
        // The stored user details must be empty after logout, which is what sends the next start
        // to login.
        assertTrue(new DatabaseHelper(drawer).getUserDetails().isEmpty());

        // A fresh splash start stands for the next app launch.
        Startup_image splash = Robolectric.buildActivity(Startup_image.class).setup().get();
        // Advances the main looper clock four seconds, so any delayed step the splash posts within
        // that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backWithTheDrawerOpenClosesIt() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        layout.openDrawer(Gravity.LEFT, false);
        assertTrue(layout.isDrawerOpen(Gravity.LEFT));
        drawer.onBackPressed();
        // Steps up to 60 frames of 16 ms, about a second of animation, and stops as soon as the
        // drawer reports closed.
        for (int frame = 0; frame < 60 && layout.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            layout.computeScroll(); // the drawing frames that move the closing drawer
        }
        assertFalse(layout.isDrawerOpen(Gravity.LEFT));
        // Back was used up by closing the drawer, so the activity keeps running.
        assertFalse(drawer.isFinishing());
    }

    @Test
    public void backFromAScreenReturnsHomeAfterTheDrawerWasRecreated() throws Exception {
        // A controller is needed here, rather than the activity alone, so the activity can be
        // recreated below.
        ActivityController<NavigationView_Activity> screen = TestSupport.drawerScreen("EMP1002", "Ramesh@1002");
        TestSupport.open(screen.get(), R.id.leave_apply);
        // Recreating destroys and rebuilds the activity from saved state; back handling must still
        // know Leave Apply sits on top of Home.
        NavigationView_Activity drawer = screen.recreate().get();
        // The first back returns to Home: ProfileFragment with the title "Home".
        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isFinishing());
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragment);
        assertEquals("Home", ((Toolbar) drawer.findViewById(R.id.main_toolbar)).getTitle().toString());
        // A second back, now on Home, finishes the activity.
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }
}
