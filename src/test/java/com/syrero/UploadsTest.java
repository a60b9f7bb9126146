/*
 * Robolectric tests that drive the drawer activity's upload screens. Each test opens a drawer item
 * by its menu id, clicks capture or send, and lets the TestSupport helpers feed back a photo, scan
 * or recreation. It then waits for the latest toast and checks with SQL what the server stored.
 * The static server's per-table insert-failure switches are state that every test shares. Tests
 * turn a switch on before the click that sends and off after the not-sent toast, before retrying.
 * The small static helpers hold the checks that several tests repeat, and StampCanvas keeps the
 * last drawn text for the one test that uses it.
 */
package com.syrero;

import static com.syrero.TestSupport.open;
import static com.syrero.TestSupport.snap;
import static com.syrero.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrero.activityes.NavigationView_Activity;
import com.syrero.celtpayroll.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The document, card and photo uploads, each from its drawer item against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest extends StubServerTest {

    /**
     * Runs the shared device and camera setup before every test; each capture click below depends
     * on it.
     */
    @Before
    public void device() {
        TestSupport.device();
        TestSupport.cameraApp();
    }

    /**
     * The server outlives a single test, so a test that stops midway with inserts failing would
     * break the next one; only these two tables are reset here, and the fire_checks test turns its
     * own switch back off.
     */
    @After
    public void serverWorks() {
        server.failInserts("documents", false);
        server.failInserts("aadhaar_scans", false);
    }

    /** No photo file is left in the app's pics folder. */
    static void assertNoPics(Activity host) {
        // File.list returns null when pics is not a directory, so this check assumes the folder
        // exists by the time it is called.
        assertEquals(0, new File(host.getFilesDir(), "pics").list().length);
    }

    /**
     * With no room for a photo (a file where the pics folder goes), capturing shows the failure and starts no camera;
     * a capture the camera cancels leaves no photo file.
     */
    static void noRoomThenCancelled(Activity host, View capture) throws IOException {
        // Creating a plain file at the folder's path keeps the app from making the pics directory
        // there.
        File pics = new File(host.getFilesDir(), "pics");
        pics.createNewFile();
        capture.performClick();
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        // Null means the failed capture started no activity for a result.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        // Removing the blocking file lets the second capture create the folder and start the
        // camera.
        pics.delete();
        capture.performClick();
        // Hands the camera intent that was just started back to the activity as cancelled with no
        // data, the way a camera reports a cancelled shot.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNoPics(host);
    }

    /** Opens the drawer item and captures a photo whose camera answers after the drawer was recreated; the new screen. */
    static View capturedAfterRecreate(ActivityController<NavigationView_Activity> controller, int item, int capture) throws Exception {
        // The click leaves a camera request pending; snapAfterRecreate then rebuilds the activity
        // before the photo is delivered.
        open(controller.get(), item).getView().findViewById(capture).performClick();
        // The view from the old activity is gone after recreation, so callers must go on with the
        // fragment view from the new activity's frame_container.
        return TestSupport.snapAfterRecreate(controller).getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    static int previewWidth(View screen, int id) {
        // Assumes the preview holds a BitmapDrawable; an empty or other drawable makes this throw
        // instead of returning a width.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** The width x height of an image the server keeps in EMP_Images/. */
    static String size(String image) {
        // The argument is the image name read from a table row, and server.image loads that stored
        // bitmap.
        Bitmap b = server.image(image);
        // A 16 by 12 bitmap gives "16x12".
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void aadhaarPhotoWithItsNumberIsSent() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        View screen = open(drawer, R.id.adhar_card_upload).getView();
        screen.findViewById(R.id.btnCapturePicture_adhar_card).performClick();
        snap(drawer);
        EditText number = screen.findViewById(R.id.tv_adhar_number);
        // Eleven digits; the send below must reject it with a field error.
        number.setText("45678901234");
        screen.findViewById(R.id.btn_send_adhar_card).performClick();
        assertEquals("Please enter valid aadhar card number", number.getError().toString());
        // Right after the rejected send only one Aadhar Card row for EMP1002 is expected.
        assertEquals("1", server.query("SELECT count(*) FROM documents WHERE emp_code = 'EMP1002' AND kind = 'Aadhar Card'"));
        // Twelve digits pass the check this time.
        number.setText("456789012345");
        screen.findViewById(R.id.btn_send_adhar_card).performClick();
        waitFor(() -> "Aadhaar card image sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Looks up the stored row by the new number, then compares the pixel size of the image it
        // names.
        assertEquals("16x12", size(server.query("SELECT image FROM documents WHERE emp_code = 'EMP1002' AND number = '456789012345'")));
        // A successful send leaves no local photo behind.
        assertNoPics(drawer);
    }

    @Test
    public void aadhaarPhotoTakenWhileTheScreenIsRecreatedIsKeptUntilTheServerTakesIt() throws Exception {
        ActivityController<NavigationView_Activity> controller = TestSupport.drawerScreen("EMP1005", "Mahesh@1005");
        View screen = capturedAfterRecreate(controller, R.id.adhar_card_upload, R.id.btnCapturePicture_adhar_card);
        TestSupport.type(screen, R.id.tv_adhar_number, "567890123456");
        // The failure switch goes on only after the number is typed, so only the send fails.
        server.failInserts("documents", true);
        screen.findViewById(R.id.btn_send_adhar_card).performClick();
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("documents", false);
        // The typed number must survive both the recreation and the failed send, so the retry
        // sends the same value.
        assertEquals("567890123456", TestSupport.text(screen, R.id.tv_adhar_number));
        screen.findViewById(R.id.btn_send_adhar_card).performClick();
        waitFor(() -> "Aadhaar card image sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNoPics(controller.get());
    }

    @Test
    public void aadhaarQrScanFillsThePopUpAndSendsItsDetails() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        open(drawer, R.id.adhar_card_upload).getView().findViewById(R.id.btnCapturePicture_adhar_card_scanner).performClick();
        // Hands the screen a scan result carrying an XML barcode payload, which the pop-up then
        // shows field by field.
        TestSupport.scan(drawer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"345678901234\" name=\"Ramesh Patil\""
                + " gender=\"M\" yob=\"1984\" co=\"S/O Ganpat Patil\" vtc=\"Hadapsar\" po=\"Hadapsar\" dist=\"Pune\""
                + " state=\"Maharashtra\" pc=\"411028\" dob=\"14/03/1984\"/>");
        Dialog popup = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        // The ids are read in this order, and each text is followed by a pipe, which gives the
        // trailing pipe in the expected string.
        for (int id : new int[]{R.id.txtview2, R.id.txtview4, R.id.txtview6, R.id.txtview8, R.id.txtview10, R.id.txtview12,
                R.id.txtview14, R.id.txtview16}) {
            shown.append(((TextView) popup.findViewById(id)).getText()).append('|');
        }
        assertEquals("345678901234|Ramesh Patil|M|Hadapsar|Pune|Maharashtra|411028|14/03/1984|", shown.toString());
        // Only the scan table fails, so the pop-up's send is the one that is refused.
        server.failInserts("aadhaar_scans", true);
        popup.findViewById(R.id.send).performClick();
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("aadhaar_scans", false);
        // A refused send must leave the pop-up open with its fields intact so the user can send
        // again.
        assertTrue(popup.isShowing());
        assertEquals("345678901234", ((TextView) popup.findViewById(R.id.txtview2)).getText().toString());
        popup.findViewById(R.id.send).performClick();
        waitFor(() -> "Aadhaar card scanning details sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // SQLite's || joins the eight stored columns with pipes, with no trailing separator, and
        // the row must match what the pop-up showed.
        assertEquals("345678901234|Ramesh Patil|M|Hadapsar|Pune|Maharashtra|411028|14/03/1984", server.query(
                "SELECT uid || '|' || name || '|' || gender || '|' || village || '|' || district || '|' || state || '|' || post_code"
                        + " || '|' || dob FROM aadhaar_scans WHERE emp_code = 'EMP1002'"));
    }

    @Test
    public void panCardPhotoWithItsNumberIsSent() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1003", "Anjali@1003");
        View screen = open(drawer, R.id.pan_card_upload).getView();
        screen.findViewById(R.id.btnCapturePicture_pan_card).performClick();
        snap(drawer);
        ((EditText) screen.findViewById(R.id.tv_pan_number)).setText("ABCDE1234F");
        screen.findViewById(R.id.btn_send_pan_card).performClick();
        // The pan screen reports success with this exact toast text.
        waitFor(() -> "send pan card Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // The row must match employee, kind and number, and its image must be the 10 by 7 one.
        assertEquals("10x7", size(server.query("SELECT image FROM documents WHERE emp_code = 'EMP1003' AND kind = 'Pan Card' AND number = 'ABCDE1234F'")));
        assertNoPics(drawer);
    }

    @Test
    public void panCardNeedsRoomForThePhotoAndIsKeptThroughRecreationUntilTheServerTakesIt() throws Exception {
        ActivityController<NavigationView_Activity> controller = TestSupport.drawerScreen("EMP1003", "Anjali@1003");
        // Runs the no-room and cancelled checks on the pan capture button before the recreated
        // capture.
        noRoomThenCancelled(controller.get(), open(controller.get(), R.id.pan_card_upload).getView().findViewById(R.id.btnCapturePicture_pan_card));
        View screen = capturedAfterRecreate(controller, R.id.pan_card_upload, R.id.btnCapturePicture_pan_card);
        // Typing goes into the recreated screen's field, not into the old view.
        TestSupport.type(screen, R.id.tv_pan_number, "FGHIJ5678K");
        server.failInserts("documents", true);
        screen.findViewById(R.id.btn_send_pan_card).performClick();
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("documents", false);
        // After the failed send the number is still in the recreated field for the retry.
        assertEquals("FGHIJ5678K", TestSupport.text(screen, R.id.tv_pan_number));
        screen.findViewById(R.id.btn_send_pan_card).performClick();
        waitFor(() -> "send pan card Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertNoPics(controller.get());
    }

    @Test
    public void employeePhotoBecomesHomesProfilePhoto() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1005", "Mahesh@1005");
        // This screen has no send button, so the upload starts once the photo arrives.
        open(drawer, R.id.employee_photo).getView().findViewById(R.id.btnCapturePicture_emp_photo).performClick();
        snap(drawer);
        waitFor(() -> "send Employee photo Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertNoPics(drawer);
        // Home loads the profile photo asynchronously, so the test polls until a 10-pixel-wide
        // bitmap appears.
        ImageView photo = open(drawer, R.id.home).getView().findViewById(R.id.user_profile_photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 10);
    }

    /**
     * Native graphics mode draws real pixels, so the stamp checked below lands in the stored
     * image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void employeePhotoIsStampedInsideTheImage() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1003", "Anjali@1003");
        open(drawer, R.id.employee_photo).getView().findViewById(R.id.btnCapturePicture_emp_photo).performClick();
        // An 800x600 photo comes back from the server as 100x75, the same 4:3 shape scaled to one
        // eighth.
        snap(drawer, 800, 600);
        waitFor(() -> "send Employee photo Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // The stored file is read by its fixed name, and the stamp helper is expected to report
        // its size and that it was stamped.
        assertEquals("100x75 stamped", TestSupport.stamp(server.image("EMP1003_20.PNG")));
    }

    @Test
    public void employeePhotoTakenWhileTheScreenIsRecreatedStaysShownWhenNotSent() throws Exception {
        ActivityController<NavigationView_Activity> controller = TestSupport.drawerScreen("EMP1004", "Vikram@1004");
        // Turned on before the capture, because the upload follows the photo straight away with no
        // send click.
        server.failInserts("documents", true);
        View screen = capturedAfterRecreate(controller, R.id.employee_photo, R.id.btnCapturePicture_emp_photo);
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("documents", false);
        // The unsent photo stays in the recreated preview, 10 pixels wide, even though no file is
        // left in pics.
        assertEquals(10, previewWidth(screen, R.id.imgPreview_emp_photo));
        assertNoPics(controller.get());
    }

    @Test
    public void workingImageIsSent() throws Exception {
        // The location is set before the drawer is built, so the screen has a position when it
        // sends.
        TestSupport.location(18.5204, 73.8567);
        NavigationView_Activity drawer = TestSupport.drawer("EMP1002", "Ramesh@1002");
        open(drawer, R.id.working).getView().findViewById(R.id.btnCapturePicture_working_image).performClick();
        snap(drawer);
        waitFor(() -> "send Working Image Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10x7", size(server.query("SELECT image FROM documents WHERE emp_code = 'EMP1002' AND kind = 'Working Image'")));
        assertNoPics(drawer);
    }

    @Test
    public void workingImageNeedsRoomForThePhotoAndStaysShownAfterRecreationWhenNotSent() throws Exception {
        TestSupport.location(18.5204, 73.8567);
        ActivityController<NavigationView_Activity> controller = TestSupport.drawerScreen("EMP1005", "Mahesh@1005");
        noRoomThenCancelled(controller.get(), open(controller.get(), R.id.working).getView().findViewById(R.id.btnCapturePicture_working_image));
        // Set before the capture for the same reason as the employee photo: sending follows the
        // shot.
        server.failInserts("documents", true);
        View screen = capturedAfterRecreate(controller, R.id.working, R.id.btnCapturePicture_working_image);
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("documents", false);
        // The preview on the recreated screen still shows the unsent 10-pixel-wide photo.
        assertEquals(10, previewWidth(screen, R.id.imgPreview_working_image));
        assertNoPics(controller.get());
    }

    @Test
    public void fireExtinguisherCheckIsSentAndComesBackAsAnAlertOnHome() throws Exception {
        TestSupport.location(18.5204, 73.8567);
        NavigationView_Activity drawer = TestSupport.drawer("EMP1001", "Sunita@1001");
        View screen = open(drawer, R.id.fire_extinguisher).getView();
        MaterialBetterSpinner type = screen.findViewById(R.id.spinner_extinguisher);
        screen.findViewById(R.id.btnCapturePicture_working_image).performClick();
        // Capturing with no extinguisher chosen puts an error on the spinner and starts no camera.
        assertEquals("Please select extinguisher....", type.getError().toString());
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());
        // Picks the adapter's fourth entry (index 3); the row query below expects its type as
        // Clean_Agent.
        type.setText(type.getAdapter().getItem(3).toString());
        screen.findViewById(R.id.btnCapturePicture_working_image).performClick();
        snap(drawer);
        waitFor(() -> "Send Fire Extinguisher Image Upload Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10x7", size(server.query("SELECT image FROM fire_checks WHERE emp_code = 'EMP1001' AND type_name = 'Clean_Agent'")));
        // Opening home is what makes the sent check come back as a notification.
        open(drawer, R.id.home);
        NotificationManager notifications = (NotificationManager) drawer.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls every posted notification for one titled Fire Extinguisher whose text names the
        // chosen type.
        waitFor(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "Fire Extinguisher".equals(n.extras.getString(Notification.EXTRA_TITLE))
                        && n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Fire Extinguisher Type:- Clean_Agent")));
    }

    @Test
    public void joiningDocumentsNeedTheFirstSixPhotos() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1004", "Vikram@1004");
        View screen = open(drawer, R.id.joining_documents_list).getView();
        int[] slots = {R.id.imgjoining_date_form, R.id.imgform_11, R.id.imgform_2, R.id.imgadhar_card, R.id.imgbank_document, R.id.imgpan_card};
        // Fills only the first five of the six slots.
        for (int slot = 0; slot < 5; slot++) {
            screen.findViewById(slots[slot]).performClick();
            snap(drawer);
        }
        screen.findViewById(R.id.btn_joiningDocList_submit).performClick();
        // The submit names the first empty slot, question 6, and refuses to send.
        assertEquals("Attach image question 6", ShadowToast.getTextOfLatestToast());
        // An empty result means no document row was written for EMP1004.
        assertEquals("", server.query("SELECT kind FROM documents WHERE emp_code = 'EMP1004'"));
        screen.findViewById(slots[5]).performClick();
        snap(drawer);
        screen.findViewById(R.id.btn_joiningDocList_submit).performClick();
        waitFor(() -> "Document Submit Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // The six kinds are expected in slot order, joined with pipes.
        assertEquals("Joining Date Form|Form 11|Form 2|Joining Aadhar Card|Bank Document|Joining Pan Card",
                server.query("SELECT group_concat(kind, '|') FROM documents WHERE emp_code = 'EMP1004'"));
        assertEquals("10x7", size(server.query("SELECT image FROM documents WHERE emp_code = 'EMP1004' AND kind = 'Form 11'")));
        assertNoPics(drawer);
    }

    @Test
    public void joiningDocumentsSurviveRecreationAFailedSubmitAndARotationWhileSubmitting() throws Exception {
        ActivityController<NavigationView_Activity> controller = TestSupport.drawerScreen("EMP1003", "Anjali@1003");
        int[] slots = {R.id.imgjoining_date_form, R.id.imgform_11, R.id.imgform_2, R.id.imgadhar_card, R.id.imgbank_document, R.id.imgpan_card};
        // The first slot's photo arrives across a recreation, and pics is checked right after it.
        View screen = capturedAfterRecreate(controller, R.id.joining_documents_list, slots[0]);
        assertNoPics(controller.get());
        for (int slot = 1; slot < 6; slot++) {
            screen.findViewById(slots[slot]).performClick();
            snap(controller.get());
        }
        server.failInserts("documents", true);
        screen.findViewById(R.id.btn_joiningDocList_submit).performClick();
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        server.failInserts("documents", false);
        // After the failed submit the first slot still shows its 10-pixel-wide photo.
        assertEquals(10, previewWidth(screen, slots[0]));
        // The submit runs only once the device was rotated (AsyncTasks run one after another).
        CountDownLatch rotated = new CountDownLatch(1);
        // This task blocks the serial AsyncTask queue until the latch opens, so the submit queued
        // behind it waits out the recreation.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    // An interrupt ends the wait the same way as the latch does, and the task then
                    // returns.
                    rotated.await();
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
        // Queues the submit behind the blocking task.
        screen.findViewById(R.id.btn_joiningDocList_submit).performClick();
        controller.recreate();
        // Recreates before releasing, so the submit runs against a screen that was rotated while
        // it was pending.
        rotated.countDown();
        // An empty task queued last finishes only after every task ahead of it, including the
        // submit.
        AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // Exactly one Bank Document row shows the submit ran once despite the rotation.
        assertEquals("1", server.query("SELECT count(*) FROM documents WHERE emp_code = 'EMP1003' AND kind = 'Bank Document'"));
    }

    @Test
    public void employeeDocumentsShowEachStoredImageInItsSlot() throws Exception {
        NavigationView_Activity drawer = TestSupport.drawer("EMP1001", "Sunita@1001");
        Thread main = Thread.currentThread();
        boolean[] requestedOnMain = {false};
        // A JVM-wide cache whose lookup only records whether a request came from the test's main
        // thread.
        ResponseCache.setDefault(new ResponseCache() {  // asked before each request, on the thread that makes it
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Once any request runs on main, the flag stays true.
                requestedOnMain[0] |= Thread.currentThread() == main;
                // Returning null reports a cache miss, so each request still goes to the server.
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null stores nothing.
                return null;
            }
        });
        View screen = open(drawer, R.id.emp_documentdetails).getView();
        ImageView photo = screen.findViewById(R.id.img_employee_photo);
        // Waits for the first slot to fill before checking the rest.
        waitFor(() -> photo.getDrawable() != null);
        // Each of these four slots must hold a 16-pixel-wide stored image.
        for (int slot : new int[]{R.id.img_employee_photo, R.id.img_employee_adharcard, R.id.img_emp_passbook, R.id.img_emp_pancard}) {
            assertEquals(16, ((BitmapDrawable) ((ImageView) screen.findViewById(slot)).getDrawable()).getBitmap().getWidth());
        }
        // The address-proof slot is expected to stay empty.
        assertNull(((ImageView) screen.findViewById(R.id.img_emp_addressproof)).getDrawable());
        // Removes the global cache before the last assertion, so a failure here cannot leave it
        // installed for later tests.
        ResponseCache.setDefault(null);
        assertFalse(requestedOnMain[0]);
    }

    /** A canvas that keeps the text drawn last (the legacy canvas draws none). */
    @org.robolectric.annotation.Implements(android.graphics.Canvas.class)
    public static class StampCanvas extends org.robolectric.shadows.ShadowLegacyCanvas {
        /**
         * Static so the test can read it after drawing; only tests that install this shadow write
         * it, and each call overwrites it.
         */
        static String stamp;

        @org.robolectric.annotation.Implementation
        protected void drawText(String text, float x, float y, android.graphics.Paint paint) {
            // Records the text without drawing it, so only the last string drawn survives.
            stamp = text;
        }
    }

    /**
     * Installs the text-keeping canvas for this test only.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = StampCanvas.class)
    public void fireExtinguisherPhotoOutlivesRecreationAFailedSendSaysSoAndTheNextCarriesTheLatestFix() throws Exception {
        TestSupport.location(18.5204, 73.8567);
        org.robolectric.android.controller.ActivityController<NavigationView_Activity> drawer = TestSupport.drawerScreen("EMP1001", "Sunita@1001");
        View screen = open(drawer.get(), R.id.fire_extinguisher).getView();
        ((MaterialBetterSpinner) screen.findViewById(R.id.spinner_extinguisher)).setText("CO2");
        screen.findViewById(R.id.btnCapturePicture_working_image).performClick();
        // Turned on after the capture click but before the photo comes back across the recreation,
        // so the send that follows the photo fails.
        server.failInserts("fire_checks", true);
        NavigationView_Activity again = TestSupport.snapAfterRecreate(drawer);
        waitFor(() -> TestSupport.NOT_SENT.equals(ShadowToast.getTextOfLatestToast()));
        // The unsent photo stays shown, 10 pixels wide, on the recreated activity.
        assertEquals(10, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.imgPreview_working_image)).getDrawable()).getBitmap().getWidth());
        server.failInserts("fire_checks", false);

        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(18.531);
        fix.setLongitude(73.8446);
        // Feeds a new GPS fix to the recreated activity's location manager.
        shadowOf((android.location.LocationManager) again.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Running the main looper delivers the fix before the next capture.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        again.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView()
                .findViewById(R.id.btnCapturePicture_working_image).performClick();
        snap(again);
        waitFor(() -> "Send Fire Extinguisher Image Upload Successfully......... : ".equals(ShadowToast.getTextOfLatestToast()));
        // The first 29 characters, "Lat.-18.531" (11), " , " (3), "Lon.-73.8446" (12) and " , "
        // (3), must carry the new fix and not the location set at the start.
        assertEquals("Lat.-18.531 , Lon.-73.8446 , ", StampCanvas.stamp.substring(0, 29));
        // The failed send stored nothing, so exactly one CO2 row with an image is expected.
        assertEquals("1", server.query("SELECT count(*) FROM fire_checks WHERE emp_code = 'EMP1001' AND type_name = 'CO2' AND image <> ''"));
    }
}
