/*
 * Robolectric tests of three drawer screens against the stub server: the expenses screen's travel
 * and claim forms, the working checklist and the contact details. Each test signs in, opens the
 * screen through its drawer item and drives the views directly. It then checks either what the
 * views show or what reached the local database through local(...), which joins columns with "|"
 * and rows with newlines. The travel mode list comes from the server, so tests wait for it before
 * picking a mode. The claim form keeps a row only when a receipt photo has been taken for it.
 */
package com.syrero;

import static com.syrero.TestSupport.local;
import static com.syrero.TestSupport.pick;
import static com.syrero.TestSupport.signedIn;
import static com.syrero.TestSupport.snap;
import static com.syrero.TestSupport.text;
import static com.syrero.TestSupport.type;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrero.activityes.NavigationView_Activity;
import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Claim Expenses, Working Checklist and Contact Information, from their drawer items. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesAndContactsTest extends StubServerTest {

    @Test
    public void travelExpenseOfAnAllowedModeIsKeptAndListed() throws Exception {
        TestSupport.device();
        View screen = TestSupport.open(signedIn("EMP1002", "Ramesh@1002"), R.id.employee_expenses).getView();
        // Switches the screen to the travel form, which starts loading the travel modes.
        screen.findViewById(R.id.travelling_plan).performClick();
        AutoCompleteTextView mode = screen.findViewById(R.id.travelling_spinner);
        // The placeholder entry is always present, so a count above one means the server's modes
        // have arrived.
        waitFor(() -> mode.getAdapter().getCount() > 1);
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < mode.getAdapter().getCount(); i++) modes.add(mode.getAdapter().getItem(i).toString());
        // The placeholder stays first, followed by the modes the server allows for this employee.
        assertEquals("[Select Model, Bus, Train AC Tier3, Auto]", modes.toString());

        pick(mode, "Train AC Tier3");
        type(screen, R.id.edit_destination1, "Pune");
        type(screen, R.id.edit_destination2, "Mumbai");
        type(screen, R.id.edit_From, "02/12/2026");
        type(screen, R.id.edit_To, "03/12/2026");
        type(screen, R.id.edit_travel_amount, "640");
        type(screen, R.id.edit_description, "Client meeting at Sunrise Hospital");
        screen.findViewById(R.id.btn_travel_add).performClick();

        // A single joined line proves exactly one row was kept; a second row would add a newline.
        assertEquals("EMP1002|Train AC Tier3|Pune|Mumbai|02/12/2026|03/12/2026|640|Client meeting at Sunrise Hospital",
                local("SELECT emp_code, travelling_mode, destination_from, destination_to, from_date, to_date, travelling_amount, "
                        + "travelling_description FROM pay_android_travelling_expenses"));
        ListView listed = screen.findViewById(R.id.listView1);
        // The list's first entry is rendered as the from-destination of the kept trip.
        assertEquals("Pune", listed.getAdapter().getItem(0).toString());
    }

    @Test
    public void travelModesThatCannotBeLoadedShowANotice() throws Exception {
        TestSupport.device();
        NavigationView_Activity drawer = signedIn("EMP1002", "Ramesh@1002");
        View screen = TestSupport.open(drawer, R.id.employee_expenses).getView();
        // Changed after the screen opens, so only the mode request meets an address where no stub
        // server answers.
        new DatabaseHelper(drawer).getWritableDatabase().execSQL("UPDATE URL SET client_url = '127.0.0.1:9'");
        screen.findViewById(R.id.travelling_plan).performClick();
        // The failed load ends in this toast rather than an empty or partly filled list.
        waitFor(() -> "Information not available".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Native graphics mode makes bitmaps really encode and decode, which the receipt check below
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void claimExpenseWithItsReceiptIsKept() throws Exception {
        TestSupport.device();
        TestSupport.cameraApp();
        NavigationView_Activity drawer = signedIn("EMP1003", "Anjali@1003");
        View screen = TestSupport.open(drawer, R.id.employee_expenses).getView();
        screen.findViewById(R.id.claim).performClick();
        pick(screen.findViewById(R.id.claim_spinner1), "Food");
        type(screen, R.id.edit_From_date, "04/12/2026");
        type(screen, R.id.edit_Merchant, "Hotel Shreyas");
        type(screen, R.id.edit_claim_Amount1, "350");
        type(screen, R.id.edit_Description, "Lunch during audit");
        // Opens the camera; snap then delivers an 800x600 picture as its result.
        screen.findViewById(R.id.btn_image).performClick();
        snap(drawer, 800, 600);
        screen.findViewById(R.id.btn_claim_add1).performClick();

        // The last column is 1 when the Base64 attachment text is longer than 100 characters, so a
        // receipt really was stored.
        assertEquals("EMP1003|Food|04/12/2026|Hotel Shreyas|350|Lunch during audit|1",
                local("SELECT emp_code, claim_particular, claim_date, claim_merchant, claim_amount, claim_description, "
                        + "length(claim_attachment) > 100 FROM pay_android_claim_expenses"));
        byte[] receipt = Base64.decode(local("SELECT claim_attachment FROM pay_android_claim_expenses"), Base64.DEFAULT);
        // The stored receipt is 100x75: 800x600 scaled to a width of 100 keeps the 4:3 ratio, 600
        // × 100 / 800 = 75.
        assertEquals("100x75 stamped", TestSupport.stamp(BitmapFactory.decodeByteArray(receipt, 0, receipt.length)));

        // A second claim made without a new photo is refused: the earlier receipt does not carry
        // over to it.
        pick(screen.findViewById(R.id.claim_spinner1), "Travel");
        type(screen, R.id.edit_From_date, "05/12/2026");
        type(screen, R.id.edit_Merchant, "City Cabs");
        type(screen, R.id.edit_claim_Amount1, "220");
        type(screen, R.id.edit_Description, "Cab to site");
        screen.findViewById(R.id.btn_claim_add1).performClick();
        assertEquals("Attach image....", ShadowToast.getTextOfLatestToast());
        // Still only the first claim is in the table.
        assertEquals("1", local("SELECT count(*) FROM pay_android_claim_expenses"));
    }

    @Test
    public void expenseWithAMissingFieldShowsItsMessageAndKeepsNothing() throws Exception {
        TestSupport.device();
        View screen = TestSupport.open(signedIn("EMP1002", "Ramesh@1002"), R.id.employee_expenses).getView();
        screen.findViewById(R.id.travelling_plan).performClick();
        AutoCompleteTextView mode = screen.findViewById(R.id.travelling_spinner);
        waitFor(() -> mode.getAdapter().getCount() > 1);
        pick(mode, "Bus");
        type(screen, R.id.edit_destination1, "Pune");
        // Only the from-destination has been filled, so the first missing field to be flagged is
        // the destination to.
        screen.findViewById(R.id.btn_travel_add).performClick();
        assertEquals("Please enter destination to....", ((EditText) screen.findViewById(R.id.edit_destination2)).getError().toString());

        screen.findViewById(R.id.claim).performClick();
        pick(screen.findViewById(R.id.claim_spinner1), "Stay");
        type(screen, R.id.edit_From_date, "04/12/2026");
        type(screen, R.id.edit_Merchant, "Hotel Shreyas");
        type(screen, R.id.edit_claim_Amount1, "1200");
        type(screen, R.id.edit_Description, "One night");
        screen.findViewById(R.id.btn_claim_add1).performClick();
        assertEquals("Attach image....", ShadowToast.getTextOfLatestToast());

        // The concatenation is empty only when both tables are empty.
        assertEquals("", local("SELECT * FROM pay_android_travelling_expenses") + local("SELECT * FROM pay_android_claim_expenses"));
    }

    @Test
    public void workingChecklistShowsTodayAndTwentyNineItemsWithTickBoxes() throws Exception {
        TestSupport.device();
        View screen = TestSupport.open(signedIn("EMP1001", "Sunita@1001"), R.id.working_checklist).getView();
        // The expected text uses the FULL date style of the default locale, the same formatter
        // call the screen's date is compared with.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()),
                ((TextView) screen.findViewById(R.id.txt_date)).getText().toString());
        // Items 1 to 29 are found by resource name (txt_Qn and Checkbox_Qn), so a missing id would
        // return 0 and fail the lookup.
        for (int i = 1; i <= 29; i++) {
            TextView item = screen.findViewById(screen.getResources().getIdentifier("txt_Q" + i, "id", screen.getContext().getPackageName()));
            CheckBox tick = screen.findViewById(screen.getResources().getIdentifier("Checkbox_Q" + i, "id", screen.getContext().getPackageName()));
            // isShown also requires every ancestor to be visible, not just the view itself.
            assertTrue(item.isShown() && item.getText().length() > 0 && tick.isShown());
            // Each click must leave its box ticked.
            tick.performClick();
            assertTrue(tick.isChecked());
        }
    }

    @Test
    public void operationsManagerSeesTheUnitsBranchHeadAndAdmin() throws Exception {
        TestSupport.device();
        View screen = TestSupport.open(signedIn("EMP1003", "Anjali@1003"), R.id.contact_information).getView();
        // For this grade the contact details depend on a chosen client and unit, so both are
        // picked first.
        SiteVisitTest.riversideTowerA(screen, R.id.spinner_client_list, R.id.spinner_unit_list);
        TextView head = screen.findViewById(R.id.branch_name);
        waitFor(() -> head.getText().length() > 0);
        // The five fields are joined so a single assertion compares them in order.
        assertEquals("Prakash Kulkarni|9822000201|prakash.kulkarni@syrero.example.com|Meena Shah|9822000202", String.join("|", head.getText(),
                text(screen, R.id.branch_mobile_no), text(screen, R.id.branch_email_id), text(screen, R.id.admin_name), text(screen, R.id.admin_mobile_no)));
        // Linear_layout2 is the section holding the branch head and admin contacts.
        assertTrue(screen.findViewById(R.id.Linear_layout2).isShown());
    }

    @Test
    public void otherGradesSeeTheirFieldOfficerAndAdmin() throws Exception {
        TestSupport.device();
        // Unlike the operations manager, no client or unit is picked; the officer's details fill
        // in on their own.
        View screen = TestSupport.open(signedIn("EMP1005", "Mahesh@1005"), R.id.contact_information).getView();
        TextView officer = screen.findViewById(R.id.fieled_name);
        waitFor(() -> officer.getText().length() > 0);
        assertEquals("Ganesh Mane|9822000207|Rohit Naik|9822000206", String.join("|", officer.getText(),
                text(screen, R.id.fieled_mobile_no), text(screen, R.id.admin_name1), text(screen, R.id.admin_mobile_no1)));
        // Linear_layout3 is the section holding the field officer and admin contacts.
        assertTrue(screen.findViewById(R.id.Linear_layout3).isShown());
    }
}
