/*
 * Records employee attendance from a fragment screen by comparing the device position with a unit
 * location loaded from the server for the employee code. On view creation it starts a location
 * helper and a load task; that task measures the distance, reads today's local flag row and makes
 * one button visible. Clicking a button stores an attendance type and opens the camera. The camera
 * result shows the photo, and submitAttendance stamps it, base64-encodes it and sends it in a
 * background task, then updates buttons, the flag row and alarms. attendanceType, imagePath and
 * fileUri carry state from the click to the camera result and are kept in the saved instance
 * state.
 */
package com.syrero.activityes;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrero.celtpayroll.R;
import com.syrero.b.AlarmScheduler;
import com.syrero.b.DatabaseHelper;
import com.syrero.b.LocationAlarmScheduler;
import com.syrero.model.AttendanceRecord2;
import com.syrero.model.WorkTime;
import com.syrero.restapi_call.AlarmReceiver;
import com.syrero.restapi_call.AlarmReceiver_Location;
import com.syrero.restapi_call.LocationHelper;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.RestApiClient;
import com.syrero.restapi_call.ResponseParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Attendance screen that loads the unit location, compares it with the device position, picks the
 * next button to show, and sends photo-stamped in/out records. It keeps a local flag row, and also
 * an offline copy of each out-time and of each record the server did not take.
 */
public class GeofenceActivity extends Fragment {

    /**
     * Static, so every instance shares it; each task's doInBackground replaces it with a client
     * built from the URL stored in DatabaseHelper.
     */
    public static RestApiClient apiClient;

    /**
     * Each handle is set to a writable database and closed again within one method call; offlineDb
     * is used by both saveOfflineAttendance and scheduleWorkingNotifications.
     */
    public SQLiteDatabase offlineDb,flagDb,timeDb;
    public DatabaseHelper dbHelper;
    String employeeCode;
    public ProgressDialog progressDialog;
    Context context;
    /**
     * String copies of the six location views, refreshed from the views before validation and
     * before a record is built.
     */
    String unitLatitude,unitLongitude,empLatitude,empLongitude,distanceText,empAddress;

    /**
     * Flags read from the stored row, as "intimeflag" and "outtimeflag"; a value of 1 selects the
     * out button of its pair (outtimeFlag for the plain pair, intimeFlag for the camera pair). The
     * offline pair comes from the "offlineDataGet" lookup.
     */
    int intimeFlag,outtimeFlag,offlineIntimeFlag,offlineOuttimeFlag;
    int hourOfDay = 0, minuteOfHour = 0;
    public TextView unitLatitudeView,unitLongitudeView,distanceView,empLatitudeView,empLongitudeView,empAddressView;
    Button inButton,outButton;
    private FragmentManager fragmentManager;

    /**
     * Parsed from the server reply in LoadEmployeeTask; empty text gives 0.0. offlineAllowedRadius
     * is 100.0 whenever a stored distance exists.
     */
    Double serverLatitude=0.0,serverLongitude=0.0;
    Double allowedRadius=0.0,offlineAllowedRadius=0.0;
    /**
     * Metres between the unit point and the device, from Location.distanceTo.
     */
    float distanceMeters = 0.0F, offlineDistance = 0.0F;

    /**
     * When true, each flag blocks its own database write (flag row, location columns, offline
     * queue, notification rows); all four start false.
     */
    private boolean skipFlagUpdates,skipTimeUpdates,skipOfflineSave,skipWorkingNotifications;

    public TextView currentDateView;
    /**
     * Tag built from MainActivity's simple name, not from this fragment.
     */
    private static final String logTag = MainActivity.class.getSimpleName();

    /**
     * savedDate and offlineSavedDate hold the stored "curr_date", compared as text with today's
     * dd/MM/yyyy string.
     */
    String base64Image, savedDate,offlineSavedDate;
    Button cameraInButton, cameraOutButton;
    private Button recordVideoButton,capturePictureButton;
    private ImageView imagePreview;
    private VideoView videoPreview;
    private Uri fileUri;
    /**
     * Holds one of four literals set by the click handlers; submitAttendance and updateFlagRecord
     * branch on it.
     */
    String attendanceType;
    /**
     * Below API 29 this is the telephony device id when one is readable; otherwise it falls back
     * to ANDROID_ID.
     */
    String deviceId = null;
    /**
     * Absolute path of the file the camera writes to, decoded later for preview and for the
     * stamped upload.
     */
    private String imagePath;
    // The location helper the view setup starts; stopped when the view is destroyed.
    private LocationHelper viewLocationHelper;
    TelephonyManager telephonyManager;
    private long pendingTime=0;
    private Handler handler=new Handler();
    /**
     * Receives the capture hour, minute and employee name, and supplies the working hours to the
     * location alarm.
     */
    WorkTime workTime;

    /**
     * The out button adds totalTime to timeStep on each click.
     */
    long timeStep = 0,totalTime = 0,elapsedMillis=0;
    String address="";
    /**
     * onCreateView finishes the host activity when this returns false.
     */
    private boolean hasCamera() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Opens the camera app to write into a new file in the app's private pics folder. Does nothing if no app
     * handles the intent.
     */
    private void startCameraCapture() {
        // With EXTRA_OUTPUT set, the camera app writes the full-size photo to the given URI
        // instead of returning a thumbnail.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A null result means no app can take pictures; the method then returns without any toast
        // or result.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            //Create a file to store the image
            File imageFileName = null;
            try {
                imageFileName = createImageFile();
                // imagePath is the file that showCapturedImage and submitAttendance decode. If
                // file creation fails, the camera is not started.
                imagePath = imageFileName.getAbsolutePath();
                // The authority must match a FileProvider declared for the app whose paths cover
                // the files/pics folder, or getUriForFile rejects the file.
                fileUri = FileProvider.getUriForFile(getActivity(), "com.syrero.celtpayroll.provider", imageFileName);
            } catch (IOException e) {
                Log.e("TakePicture", e.getMessage());
                Toast.makeText(getActivity(), R.string.sorry_failed_to_capture_image, Toast.LENGTH_SHORT).show();
                return;
            }

            // The result comes back to onActivityResult with request code 100, which is the only
            // code that method handles.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // On API 22 and lower the write grant is not carried by EXTRA_OUTPUT alone, so the URI
            // is also put in ClipData with the write flag to let the camera app write to it.
            if(Build.VERSION.SDK_INT<=22){
                cameraIntent.setClipData(ClipData.newRawUri("", fileUri));
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            // start the image capture intent
            startActivityForResult(cameraIntent, 100);
        }
    }

    /**
     * Runs from showCapturedImage after a successful capture. It stamps and encodes the photo
     * first, then validates the six views, resolves the device id, sends the record and finally
     * adjusts buttons, flags and alarms for the current type. An empty field returns before
     * anything is sent or any flag changes.
     */
    private void submitAttendance(){

        Bitmap priceBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is decoded at one eighth, so a 4000 by 3000 photo becomes 500 by 375, which
        // keeps memory and upload size down.
        options.inSampleSize = 8;
        Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
        // A decoded bitmap cannot be drawn on, so a new ARGB_8888 bitmap of the same size is
        // created as the canvas target.
        priceBitmap=Bitmap.createBitmap(bm.getWidth(),bm.getHeight(),Bitmap.Config.ARGB_8888);
        SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        Date todayDate=Calendar.getInstance().getTime();
        String toDayTime=dateformat.format(todayDate);
        String myLatitude="Lat.-"+""+empLatitudeView.getText().toString();
        String myLongitude=" , Lon.-"+""+empLongitudeView.getText().toString();
        String myDateTime=" , DateTime- "+""+toDayTime;
        String text=myLatitude+myLongitude+myDateTime;

        // stamp location and time onto the photo
        Canvas canvasPrice=new Canvas(priceBitmap);
        Paint paintText=new Paint();
        // Integer division: 75 / 8 gives 9, so the text is 9 px high; the x offset is also 9 and
        // the 150 offset becomes 18.
        paintText.setTextSize(75 / options.inSampleSize);
        paintText.setColor(Color.RED);
        paintText.setStyle(Paint.Style.FILL);
        // The photo is drawn first so the red text lands on top of it.
        canvasPrice.drawBitmap(bm,0,0,null );
        float height=paintText.measureText("yY");
        // Text size is 75 px, the line starts 75 px from the left and its baseline is 150 px plus the
        // measured width of "yY", all on the full-size photo, so each is divided by the sample size.
        canvasPrice.drawText(text,75 / options.inSampleSize,height+150 / options.inSampleSize,paintText);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 10 on the 0 to 100 scale keeps the base64 payload small at the cost of image
        // detail.
        priceBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);

        //Get the byte array of the bitmap
        byte[] byteArray = stream.toByteArray();

        //Convert the byte array to base64 string
        base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT);

        // These values go both into the record sent now and into the offline row if it has to be
        // queued.
        unitLatitude=unitLatitudeView.getText().toString();
        unitLongitude=unitLongitudeView.getText().toString();
        empLatitude=empLatitudeView.getText().toString();
        empLongitude=empLongitudeView.getText().toString();
        distanceText=distanceView.getText().toString();
        empAddress=empAddressView.getText().toString();
        // Checks run in view order and stop at the first empty one, marking that view with an
        // error.
        if (TextUtils.isEmpty(unitLatitude)) {
            unitLatitudeView.setError("Please set unit latitude  !!!");
            return;
        }
        if (TextUtils.isEmpty(unitLongitude)) {
            unitLongitudeView.setError("Please set unit longtutde !!!");
            return;
        }
        if (TextUtils.isEmpty(empLatitude)) {
            empLatitudeView.setError("Please set Employee latitude !!!");
            return;
        }
        if (TextUtils.isEmpty(empLongitude)) {
            empLongitudeView.setError("Please set Employee Longtutde !!!");
            return;
        }
        if (TextUtils.isEmpty(distanceText)) {
            distanceView.setError("Please defined Distance !!!");
            return;
        }
        if (TextUtils.isEmpty(empAddress)) {
            empAddressView.setError("Please set Employee Address !!!");
            return;
        }
        //Get DeviceId
        if (telephonyManager != null) {
            // Without READ_PHONE_STATE the method returns here with nothing sent and no permission
            // request made.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Ordinary apps cannot read the device id from API 29 on, so it is cleared and
            // ANDROID_ID is used below.
            if (Build.VERSION.SDK_INT >=29)
                deviceId = null;
            else if(telephonyManager.getDeviceId() == null || telephonyManager.getDeviceId() == "")
                deviceId = null;
            else
                deviceId = telephonyManager.getDeviceId();
        }
        // Covers a null TelephonyManager, API 29 and later, and a device that reports no id.
        if (deviceId == null)
            deviceId = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);


        // Argument order: unit lat, unit lon, distance, address, employee lat, employee lon,
        // employee code, device id, type, image, status, remarks.
        AttendanceRecord2 attendanceRecord2 = new AttendanceRecord2(unitLatitude,unitLongitude,distanceText,empAddress,empLatitude,empLongitude,employeeCode,deviceId,attendanceType,base64Image,"Online","");
        SendAttendanceTask sendAttendanceTask = new SendAttendanceTask();

        // sending employee attendances details in background thread
        sendAttendanceTask.execute(new AttendanceRecord2[]{attendanceRecord2});
        // attendanceType only ever holds string literals (a restored one is interned), and equal literals
        // share one instance, so == matches them. A value built at runtime would match none of
        // these branches.
        if (attendanceType == "Attendances_intime"){
            // After an in-time the out button replaces the in button. The flag row is rewritten
            // before the location columns are written into the row with id 1.
            inButton.setVisibility(View.INVISIBLE);
            outButton.setVisibility(View.VISIBLE);
            cameraInButton.setVisibility(View.INVISIBLE);
            scheduleWorkingNotifications();
            updateFlagRecord(attendanceType);
            updateTimeRecord(unitLatitudeView.getText().toString(),unitLongitudeView.getText().toString(),distanceView.getText().toString(),empLatitudeView.getText().toString(),empLongitudeView.getText().toString(),empAddressView.getText().toString());
        }else if (attendanceType == "Attendances_outtime"){
            // An out-time shows the in button again, cancels both the working-hours alarm and the
            // location alarm, and resets the out flag.
            inButton.setVisibility(View.VISIBLE);
            outButton.setVisibility(View.INVISIBLE);
            cameraInButton.setVisibility(View.INVISIBLE);
            AlarmScheduler.cancelAlarm(getActivity(), AlarmReceiver.class);
            updateFlagRecord(attendanceType);
            LocationAlarmScheduler.cancelAlarm(getActivity(), AlarmReceiver_Location.class);
            // An out-time is also queued locally when no network is detected. In-times are queued
            // only when their send fails.
            if (!hasNetworkConnection()){
                saveOfflineAttendance(employeeCode,attendanceType,base64Image,unitLatitude,unitLongitude,empLatitude,empLongitude,empAddress,distanceText,deviceId);
                // Setting queued after execute still takes effect because onPostExecute runs on
                // the main thread, which cannot reach it until this method returns; it stops a
                // second offline copy.
                sendAttendanceTask.queued = true;
            }
        }
        else if (attendanceType == "Attendances_cameraintime"){

            // The camera in-time path hides every other button and leaves only the camera out
            // button visible.
            capturePictureButton.setVisibility(View.INVISIBLE);
            cameraOutButton.setVisibility(View.VISIBLE);
            inButton.setVisibility(View.INVISIBLE);
            outButton.setVisibility(View.INVISIBLE);
            cameraInButton.setVisibility(View.INVISIBLE);
            scheduleWorkingNotifications();
            updateFlagRecord(attendanceType);
            updateTimeRecord(unitLatitudeView.getText().toString(),unitLongitudeView.getText().toString(),distanceView.getText().toString(),empLatitudeView.getText().toString(),empLongitudeView.getText().toString(),empAddressView.getText().toString());
        }
        else if (attendanceType == "Attendances_cameraouttime") {
            // The camera out-time path brings back the capture button and cancels the same two
            // alarms as the plain out-time.
            cameraOutButton.setVisibility(View.INVISIBLE);
            capturePictureButton.setVisibility(View.VISIBLE);
            inButton.setVisibility(View.INVISIBLE);
            outButton.setVisibility(View.INVISIBLE);
            cameraInButton.setVisibility(View.INVISIBLE);

            AlarmScheduler.cancelAlarm(getActivity(), AlarmReceiver.class);
            updateFlagRecord(attendanceType);
            if (!hasNetworkConnection()){
                saveOfflineAttendance(employeeCode,attendanceType,base64Image,unitLatitude,unitLongitude,empLatitude,empLongitude,empAddress,distanceText,deviceId);
                sendAttendanceTask.queued = true;
            }
            LocationAlarmScheduler.cancelAlarm(getActivity(), AlarmReceiver_Location.class);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    /**
     * Sends one record per execution on a background thread and, if the server does not confirm
     * it, puts it in the offline queue once finished.
     */
    protected class SendAttendanceTask extends AsyncTask<AttendanceRecord2, Void, Void> {
        // sent once the server took the record; queued once submitAttendance put it in the offline queue.
        boolean sent, queued;
        /**
         * Kept so onPostExecute can queue the same record when the send fails.
         */
        AttendanceRecord2 record;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the fragment's shared dialog, created in onCreateView; onPause cancels it if
            // still showing.
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(AttendanceRecord2... employees) {
            // The client URL is read from the database again on every send, using the context
            // captured in onCreateView.
            apiClient = new RestApiClient(new DatabaseHelper(context).getClientUrl());
            // assuming at least one record in the list
            record = employees[0];
            // optBoolean yields false when the reply has no usable "Value", so such a reply counts
            // as not sent.
            try {
                // Only the first record is sent. Failures are logged and leave sent false.
                sent = apiClient.employeeAttendanceApplyNew(employees[0].getAttUnitLatitude(),employees[0].getAttUnitLongitude(),employees[0].getAttDistance(),employees[0].getAttAddress(),employees[0].getAttEmpLatitude(),employees[0].getAttEmpLongitude(),employees[0].getEmpCode(),employees[0].getImeiNo(),employees[0].getAttendanceType(),employees[0].getByteImage(),employees[0].getStatus(),employees[0].getRemarks()).optBoolean("Value");
            }
            catch (Exception e){
                // Any exception, including one from reading the reply, leaves sent false and the
                // record is queued offline afterwards.
                Log.d("AsynAttendaceSend", String.valueOf(e));
            }
            return null;
        }
        /**
         * This runs even when the send threw, because doInBackground only logs the exception. A
         * record not sent goes to the offline queue, unless submitAttendance already put it there.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (!sent && !queued)
                saveOfflineAttendance(record.getEmpCode(),record.getAttendanceType(),record.getByteImage(),record.getAttUnitLatitude(),record.getAttUnitLongitude(),record.getAttEmpLatitude(),record.getAttEmpLongitude(),record.getAttAddress(),record.getAttDistance(),record.getImeiNo());
            showSaveResult(result);
        }

        /**
         * Chooses the toast by sent, clears the preview and closes the dialog; it runs for both
         * outcomes.
         */
        protected void showSaveResult(Void result) {
            Toast.makeText(getActivity(), sent ? "Employee Attendances Data Save Successfully......... : " : getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
            imagePreview.setImageBitmap(null);
            progressDialog.hide();
            progressDialog.dismiss();

        }
    }

    /**
     * Replaces the container_frame_back view with the given fragment, passing the position under
     * the keys "empLatitude" and "empLongtitude".
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, String tag, double latitude, double longitude) {
        Bundle bundle = new Bundle();
        // The manager this fragment is attached to, so the new fragment goes into the same host.
        fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        bundle.putDouble("empLatitude", latitude);
        bundle.putDouble("empLongtitude", longitude);
        fragment.setArguments(bundle);
        // Every call in this class passes false, so the map never goes on the back stack.
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.replace(R.id.container_frame_back, fragment, tag);

        // Allowing state loss lets the replace succeed when a task finishes after the host's state
        // was saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Loads the unit point and allowed distance for an employee code, then places the device
     * relative to it and picks the button to show. A failed load falls back to the stored offline
     * row.
     */
    protected class LoadEmployeeTask extends AsyncTask<String, Void, AttendanceRecord2> {

        private ProgressDialog loadingDialog = new ProgressDialog(getActivity());
        String lastMessage = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected AttendanceRecord2 doInBackground(String... employeebarcode) {
            // dbHelper is set in onCreateView, which executes this task after creating it.
            apiClient = new RestApiClient(dbHelper.getClientUrl());
            AttendanceRecord2 logged;
            try {
                // employeebarcode[0] is the employee code passed to execute.
                JSONObject result = apiClient.getUnitLatitudeLongitudeDistance(employeebarcode[0]);

                ResponseParser parser = new ResponseParser();
                logged = parser.parseUnitLatLonDistance(result);
            } catch (Exception ex) {
                Log.d("AsyncLogin", String.valueOf(ex));
                logged = null;
            }
            return logged;
        }

        @Override
        protected void onPostExecute(AttendanceRecord2 result) {
            // Save base details employee location used onwards
            String currentDateShow = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            if (result != null) {
                // Empty text gives 0.0; any other text must parse as a double.
                serverLatitude = (result.getUnitLatitude().toString().isEmpty()) ? 0.0 : Double.parseDouble(result.getUnitLatitude().toString());
                serverLongitude = (result.getUnitLongitude().toString().isEmpty()) ? 0.0 : Double.parseDouble(result.getUnitLongitude().toString());
                allowedRadius = (result.getDistance().toString().isEmpty()) ? 0.0 : Double.parseDouble(result.getDistance().toString());

                unitLatitudeView.setText(serverLatitude.toString());
                unitLongitudeView.setText(serverLongitude.toString());
                // A separate helper from viewLocationHelper, stopped on both exits of this branch.
                LocationHelper locationHelper = new LocationHelper(context);
                locationHelper.start();
                // With no fix yet the method returns after filling only the unit views, so no
                // button is made visible.
                if (!locationHelper.locationAvailable) {
                    locationHelper.stop();
                    return;
                }

                double empLatitude = locationHelper.getLatitude();
                double empLongitude = locationHelper.getLongitude();
                String empAddress = locationHelper.getAddress();


                empLatitudeView.setText(Double.toString(empLatitude));
                empLongitudeView.setText(Double.toString(empLongitude));
                empAddressView.setText(empAddress);

                Location dummyprovider1 = new Location("dummyprovider");
                Location dummyprovider2 = new Location("dummyprovider");
                dummyprovider1.setLatitude(serverLatitude);
                dummyprovider1.setLongitude(serverLongitude);

                dummyprovider2.setLatitude(empLatitude);
                dummyprovider2.setLongitude(empLongitude);

                // Example: with an allowed radius of 100.0 and a distance of 42.5 m, the device
                // counts as inside.
                distanceMeters = dummyprovider1.distanceTo(dummyprovider2);

                distanceView.setText(String.valueOf(distanceMeters));

                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

                currentDateView.setText(currentDate.toString());


                // An empty map means no stored row, so both flags become 0 and savedDate keeps its
                // previous value, which is null on first load.
                HashMap<String, String> user = dbHelper.getInTimeOutTime(currentDateShow, "working_hours_cal");
                if (user.isEmpty()){
                    intimeFlag=0;
                    outtimeFlag=0;
                }else{
                    int intimeFlagOrg = Integer.parseInt(user.get("intimeflag"));
                    intimeFlag=intimeFlagOrg;
                    int outtimeFlagOrg = Integer.parseInt(user.get("outtimeflag"));
                    outtimeFlag=outtimeFlagOrg;

                    savedDate = user.get("curr_date");
                    currentDateView.setText(user.get("time_diffen"));
                }

                Button nextView;

                // Same day and strictly inside the radius picks the plain pair by outtimeFlag;
                // same day outside picks the camera pair by intimeFlag; another day always shows
                // the capture button. With a radius of 0.0 every distance counts as outside, and a
                // distance equal to the radius is outside too.
                if (currentDate.toString().equals(savedDate)) {
                    if (distanceMeters < allowedRadius) {
                        // Example: distance 42.5 within 100.0 and outtimeFlag 1 picks btnOut, so
                        // outButton is shown; outtimeFlag 0 shows inButton.
                        int flag = (outtimeFlag == 1) ? R.id.btnOut : R.id.btnIn;
                        nextView = (flag == R.id.btnIn) ? inButton : outButton;
                    } else {
                        int flag = (intimeFlag == 1) ? R.id.btncameraout : R.id.btnCapturePicture;
                        nextView = (flag == R.id.btnCapturePicture) ? capturePictureButton : cameraOutButton;
                    }
                } else {
                    nextView = capturePictureButton;
                }
                // Only the chosen button is made visible here; the others keep whatever visibility
                // they already had.
                nextView.setVisibility(View.VISIBLE);
                showFragment(new EmployeeMapFragment(), false, "one", empLatitude, empLongitude);
                // The helper is stopped only after the address and coordinates were read and the
                // map fragment was requested.
                locationHelper.stop();
            } else{
                // no server data, fall back to the locally stored values
                Toast.makeText(getActivity(), "Offline Data get Proper.....", Toast.LENGTH_SHORT).show();
                // Same date format as the online branch, for comparison with the stored curr_date.
                String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

                HashMap<String, String> offlineDataGet = dbHelper.getInTimeOutTime(currentDateShow, "offlineDataGet");
                if (!offlineDataGet.isEmpty()){
                    unitLatitudeView.setText(offlineDataGet.get("unit_latitude"));
                    unitLongitudeView.setText(offlineDataGet.get("unit_longtitude"));
                    distanceView.setText(offlineDataGet.get("diff_distance"));
                    empLatitudeView.setText(offlineDataGet.get("emp_latitude"));
                    empLongitudeView.setText(offlineDataGet.get("emp_longtitude"));
                    empAddressView.setText(offlineDataGet.get("emp_address"));

                    offlineDistance = Float.parseFloat(offlineDataGet.get("diff_distance"));
                    // The fallback radius is a fixed 100.0 whenever a stored distance is present,
                    // and 0.0 only when it is empty.
                    if (offlineDataGet.get("diff_distance").isEmpty()){
                        offlineAllowedRadius = 0.0;
                    }else{
                        offlineAllowedRadius = 100.0;
                    }
                    if (offlineDataGet.isEmpty()) {
                        offlineIntimeFlag = 0;
                        offlineOuttimeFlag = 0;
                    } else {
                        offlineIntimeFlag = Integer.parseInt(offlineDataGet.get("intimeflag"));
                        offlineOuttimeFlag = Integer.parseInt(offlineDataGet.get("outtimeflag"));

                        offlineSavedDate = offlineDataGet.get("curr_date");
                        currentDateView.setText(offlineDataGet.get("time_diffen"));
                    }

                    Button nextView;
                    // Same three-way choice as the online branch; for example a stored distance of
                    // 150.0 against 100.0 with intimeFlag 1 shows cameraOutButton.
                    if (currentDate.toString().equals(offlineSavedDate)) {
                        if (offlineDistance < offlineAllowedRadius) {
                            int flag = (offlineOuttimeFlag == 1) ? R.id.btnOut : R.id.btnIn;
                            nextView = (flag == R.id.btnIn) ? inButton : outButton;
                        } else {
                            int flag = (offlineIntimeFlag == 1) ? R.id.btncameraout : R.id.btnCapturePicture;
                            nextView = (flag == R.id.btnCapturePicture) ? capturePictureButton : cameraOutButton;
                        }
                    } else {
                        nextView = capturePictureButton;
                    }
                    nextView.setVisibility(View.VISIBLE);
                    // The map position is parsed back from the view texts that were just filled
                    // from the stored row.
                    showFragment(new EmployeeMapFragment(), false, "one", Double.parseDouble(empLatitudeView.getText().toString()), Double.parseDouble(empLongitudeView.getText().toString()));
                }else{
                    // With neither server data nor a stored row, only a toast appears and no
                    // button is shown.
                    Toast.makeText(getActivity(), "Data Not get Proper.....", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds an intent that opens MainActivity with the message under the extra key "NOTIFICATION
     * MSG".
     */
    public static Intent createNotificationIntent(Context context, String extraMessage) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("NOTIFICATION MSG", extraMessage);
        return intent;
    }

    /**
     * Binds the views, reads the employee code from the "data" argument, starts location tracking
     * when permitted, launches the load task and wires the six buttons. Four buttons open the
     * camera after setting a type; cameraInButton sends at once without a photo.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_geofence, container, false);
        super.onCreate(savedInstanceState);
        // The container's context is kept for the tasks, the location helper and toasts; a null
        // container would fail here.
        context = container.getContext();

        dbHelper = new DatabaseHelper(getActivity());

        unitLatitudeView = (TextView) v.findViewById(R.id.lat);
        unitLongitudeView = (TextView) v.findViewById(R.id.lon);
        distanceView = (TextView) v.findViewById(R.id.distance);
        inButton = (Button) v.findViewById(R.id.btnIn);
        outButton = (Button) v.findViewById(R.id.btnOut);
        empLatitudeView = (TextView) v.findViewById(R.id.emplat);
        empLongitudeView = (TextView) v.findViewById(R.id.emplon);
        empAddressView = (TextView) v.findViewById(R.id.empaddress);

        capturePictureButton = (Button) v.findViewById(R.id.btnCapturePicture);
        recordVideoButton = (Button) v.findViewById(R.id.btnRecordVideo);
        imagePreview = (ImageView)v.findViewById(R.id.imgPreview);
        videoPreview = (VideoView)v.findViewById(R.id.videoPreview);
        cameraInButton = (Button)v.findViewById(R.id.btncamerain);
        cameraOutButton = (Button)v.findViewById(R.id.btncameraout);

        currentDateView=(TextView) v.findViewById(R.id.currentDate);
        Bundle arguments = getArguments();
        // The fragment must be created with arguments holding "data"; employeeCode is derived from
        // it below.
        final String employeecode = arguments.getString("data");
        final PermissionHelper permissionHelper = new PermissionHelper();

        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        workTime = new WorkTime(getActivity());

        LocationHelper locationHelper=null;
        // At API 22 and lower permissions are granted at install, so the helper starts directly;
        // above that it starts only once PermissionHelper reports them granted, otherwise they are
        // requested and no helper is kept.
        if(Build.VERSION.SDK_INT<=22){
            locationHelper = new LocationHelper(context);
            locationHelper.start();
            address=locationHelper.getAddress();
        }
        else{
            if(!permissionHelper.hasPermissions(getActivity())){
                permissionHelper.requestPermissions(getActivity());
            }
            else{
                locationHelper = new LocationHelper(context);
                locationHelper.start();
                address=locationHelper.getAddress();
            }
        }
        // Kept so onDestroyView can stop it; it stays null when permissions were missing.
        viewLocationHelper = locationHelper;

        employeeCode = employeecode.toString();
        // The load task runs before progressDialog exists, which works because only
        // SendAttendanceTask uses that dialog and it starts after a user action.
        new LoadEmployeeTask().execute(employeeCode);
        progressDialog=new ProgressDialog(getActivity());

        /**
         * Start Camera Activity
         */
        inButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is set before the camera opens and survives until onActivityResult
                // triggers submitAttendance; without permission only a request is made.
                if(Build.VERSION.SDK_INT <=22 || permissionHelper.hasPermissions(getActivity())){
                    attendanceType = "Attendances_intime";
                    startCameraCapture();
                }
                else{
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copies below are read again from the views by submitAttendance after the
                // photo is taken.
                timeStep = timeStep + totalTime;
                unitLatitude=unitLatitudeView.getText().toString();
                unitLongitude=unitLongitudeView.getText().toString();
                empLatitude=empLatitudeView.getText().toString();
                empLongitude=empLongitudeView.getText().toString();
                distanceText=distanceView.getText().toString();
                empAddress=empAddressView.getText().toString();


                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())){
                    attendanceType = "Attendances_outtime";
                    startCameraCapture();
                }
                else{
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        capturePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())){
                    attendanceType = "Attendances_cameraintime";
                    startCameraCapture();
                }
                else{
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });

        // Unlike the camera buttons, this sends a record straight away with a null image, after
        // the same validation and device-id lookup as submitAttendance. It does not touch the flag
        // row, the location row or alarms.
        cameraInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                unitLatitude=unitLatitudeView.getText().toString();
                unitLongitude=unitLongitudeView.getText().toString();
                empLatitude=empLatitudeView.getText().toString();
                empLongitude=empLongitudeView.getText().toString();
                distanceText=distanceView.getText().toString();
                empAddress=empAddressView.getText().toString();
                if (TextUtils.isEmpty(unitLatitude)) {
                    unitLatitudeView.setError("Please set unit latitude  !!!");
                    return;
                }
                if (TextUtils.isEmpty(unitLongitude)) {
                    unitLongitudeView.setError("Please set unit longtutde !!!");
                    return;
                }
                if (TextUtils.isEmpty(empLatitude)) {
                    empLatitudeView.setError("Please set Employee latitude !!!");
                    return;
                }
                if (TextUtils.isEmpty(empLongitude)) {
                    empLongitudeView.setError("Please set Employee Longtutde !!!");
                    return;
                }
                if (TextUtils.isEmpty(distanceText)) {
                    distanceView.setError("Please defined Distance !!!");
                    return;
                }
                if (TextUtils.isEmpty(empAddress)) {
                    empAddressView.setError("Please set Employee Address !!!");
                    return;
                }
                //Get DeviceId
                if (telephonyManager != null) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >=29)
                        deviceId = null;
                    else if(telephonyManager.getDeviceId() == null || telephonyManager.getDeviceId() == "")
                        deviceId = null;
                    else
                        deviceId = telephonyManager.getDeviceId();
                }
                if (deviceId == null)
                    deviceId = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);


                // The type is set here directly because no camera result follows.
                attendanceType = "Attendances_cameraintime";
                AttendanceRecord2 attendanceRecord2 = new AttendanceRecord2(unitLatitude,unitLongitude,distanceText,empAddress,empLatitude,empLongitude,employeeCode,deviceId,attendanceType,null,"Online","");
                SendAttendanceTask sendAttendanceTask = new SendAttendanceTask();

                // sending employee attendances details in background thread
                sendAttendanceTask.execute(new AttendanceRecord2[]{attendanceRecord2});
                // The buttons switch as soon as the task starts, whatever the send later reports.
                cameraOutButton.setVisibility(View.VISIBLE);
                cameraInButton.setVisibility(View.INVISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 10000);
            }
        });

        cameraOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unitLatitude=unitLatitudeView.getText().toString();
                unitLongitude=unitLongitudeView.getText().toString();
                empLatitude=empLatitudeView.getText().toString();
                empLongitude=empLongitudeView.getText().toString();
                distanceText=distanceView.getText().toString();
                empAddress=empAddressView.getText().toString();

                if(Build.VERSION.SDK_INT<=22 || permissionHelper.hasPermissions(getActivity())){
                    attendanceType = "Attendances_cameraouttime";
                    startCameraCapture();
                }
                else{
                    permissionHelper.requestPermissions(getActivity());
                }
            }
        });
        // Checking camera availability
        if (!hasCamera()) {
            // Finishing the host happens after all listeners are wired; the view is still
            // returned.
            getActivity().finish();
        }
        // Restores the URI after recreation; onActivityCreated also restores the path and type.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
        }
        // Inflate the layout for this fragment
        return v;
    }

    /**
     * Only request code 100 from startCameraCapture is handled; a cancel or failure just shows a
     * toast and leaves flags and buttons unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // if the result is capturing Image
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // successfully captured the image
                // display it in image view
                showCapturedImage();

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getActivity(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Fills the location columns on the row with id 1. Skipped while skipTimeUpdates is true; the
     * field starts false. Exceptions are swallowed, so a failed update leaves the row as it was.
     */
    public void updateTimeRecord(String unit_latitude,String unit_longtitude,String diff_distance,String emp_latitude, String emp_longtitude, String emp_address){
        try {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            timeDb = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("emp_code", employeeCode);
            values.put("unit_latitude", unit_latitude);
            values.put("unit_longtitude", unit_longtitude);
            values.put("diff_distance", diff_distance);
            values.put("emp_latitude", emp_latitude);
            values.put("emp_longtitude", emp_longtitude);
            values.put("emp_address", emp_address);

            if (!skipTimeUpdates)
                timeDb.update("pay_intime_outtime", values, "id" + "=" + 1, null);

            // The database is closed after every call and reopened on the next one.
            timeDb.close();
        }catch (Exception e){

        }
    }

    /**
     * Queues one offline record with flag "0". Skipped while skipOfflineSave is true; the field
     * starts false.
     */
    public void saveOfflineAttendance(String emp_code,String attendances_details,String byte_image,String unit_latitude,String unit_longtitude,String emp_latitude, String emp_longtitude, String emp_address, String distances, String imei_no){
        // Each call inserts a new row, so repeated failures build up one queued record per
        // attempt.
        offlineDb = dbHelper.getWritableDatabase();

        final ContentValues values = new ContentValues();
        final Date todayDate = new Date();
        final String todayLocalDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDate.getTime());

        values.put("emp_code", emp_code);
        values.put("attendances_details",attendances_details);
        values.put("byte_image",byte_image);
        values.put("flag","0");
        values.put("att_unit_latitude",unit_latitude);
        values.put("att_unit_longtitude",unit_longtitude);
        values.put("att_emp_latitude",emp_latitude);
        values.put("att_emp_longtitude",emp_longtitude);
        values.put("att_address",emp_address);
        values.put("att_distances",distances);
        values.put("att_imei_no",imei_no);

        if (!skipOfflineSave)
            offlineDb.insert("pay_offline_attendances_details", null, values);

        offlineDb.close();
    }

    /**
     * Stores the current hour and minute in workTime, then schedules alarms from that time. Only
     * HOUSEKEEPING staff with no stored notification date get notification rows and the
     * working-hours alarm; the location alarm is scheduled for every grade.
     */
    public void scheduleWorkingNotifications(){
        // Schedule working hour notifications and location alarms
        HashMap<String, String> user = dbHelper.getUserDetails();
        String gradeCode = user.get("grade_code");
        String gradeHours = user.get("grade_working_hours");
        String empName = user.get("lname");
        String workingNotificationDate = dbHelper.getWorkingNotificationDate().get("working_date");
        // Current Date
        Date todayDateObject = Calendar.getInstance().getTime();
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDateObject);
        String currentTime = new SimpleDateFormat("HH:mm").format(todayDateObject.getTime());
        System.out.println("Current date in String Format: " + currentTime);

        // "HH:mm" gives a two-digit 24-hour clock, so "15:45" yields hour 15 and minute 45.
        hourOfDay = Integer.parseInt(currentTime.substring(0, 2));
        minuteOfHour = Integer.parseInt(currentTime.substring(3, 5));
        Log.d(logTag, "hours"+hourOfDay+" Mini"+minuteOfHour);
        workTime.setHour(hourOfDay);
        workTime.setMinute(minuteOfHour);
        workTime.setEmployeeName(empName);
        gradeHours = gradeHours.trim();

        // A null date from getWorkingNotificationDate means no rows were stored yet, so the rows
        // are written at most once until one exists.
        if (gradeCode.equals("HOUSEKEEPING") && (workingNotificationDate == null)) {
            int addId = 0;
            // the counter also advances inside the loop body, so every second hour is stored
            for (int i = 2; i <= 8;i++) {
                // Trace: i takes 2, 4, 6 and 8, stored with add_id 1, 2, 3 and 4; after 8 the two
                // increments give 10 and the loop ends.
                addId += 1;
                String notificationTimeHour = String.valueOf(i);

                try {
                    offlineDb = dbHelper.getWritableDatabase();
                    final ContentValues values = new ContentValues();

                    values.put("emp_code", empName);
                    values.put("add_id", addId);
                    values.put("working_date", currentDate);
                    values.put("div_time", String.valueOf(i));
                    values.put("flag", "0");

                    if (!skipWorkingNotifications)
                        offlineDb.insert("pay_android_working_notification", null, values);

                    offlineDb.close();
                    i++;
                } catch (Exception w) {
                    Log.e("Exception Error:", w.toString());
                }
            }
            // The working-hours alarm uses the hour and minute captured above.
            AlarmScheduler.scheduleAlarm(getContext(), AlarmReceiver.class,workTime.getHour(),workTime.getMinute());
        }

        // The location alarm also takes the working hours that workTime supplies.
        LocationAlarmScheduler.scheduleAlarm(getContext(), AlarmReceiver_Location.class,workTime.getHour(),workTime.getMinute(),workTime.getWorkingHours());
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting, or when any active network
     * exists; otherwise returns false.
     */
    public boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A device without mobile network hardware has no mobile network info; it counts as disconnected.
        NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.DISCONNECTED : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // The negative case requires every check to fail: mobile and Wi-Fi both neither connected
        // nor connecting, and no active network.
        if ( mobileState != NetworkInfo.State.CONNECTED && mobileState != NetworkInfo.State.CONNECTING && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTING && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED && cm.getActiveNetworkInfo() == null ) {
            // When neither type reports DISCONNECTED, for example both SUSPENDED, the method
            // returns false without the toast.
            if ( mobileState != NetworkInfo.State.DISCONNECTED && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.DISCONNECTED) {
                return false;
            }
            Toast.makeText(this.context," Not Connected to internet ", Toast.LENGTH_LONG).show();
            return false;
        }
        else
        {

            return true;
        }
    }

    /**
     * Keeps the single flag row in step with the last submission: an in-type clears the table and
     * inserts one row with the matching flag at 1, and an out-type sets that flag to 0 on row id
     * 1. LoadEmployeeTask reads these flags to pick the next button; exceptions are logged and the
     * write is abandoned.
     */
    public void updateFlagRecord(String attType){
        try {
            flagDb = dbHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            if (!skipFlagUpdates) {
                if (attType == "Attendances_intime") {
                    values.put("outtimeflag", "1");
                    // Deleting every row before the insert keeps at most one flag row in the
                    // table.
                    flagDb.delete("pay_intime_outtime", null, null);
                    flagDb.insert("pay_intime_outtime", null, values);
                } else if (attType == "Attendances_outtime") {
                    // The plain out-time clears outtimeflag, so on the same day inside the radius
                    // the in button shows next.
                    values.put("outtimeflag", "0");
                    flagDb.update("pay_intime_outtime", values, "id" + "=" + "1", null);
                } else if (attType == "Attendances_cameraintime") {
                    values.put("intimeflag", "1");
                    flagDb.delete("pay_intime_outtime", null, null);
                    flagDb.insert("pay_intime_outtime", null, values);
                } else if (attType == "Attendances_cameraouttime") {
                    values.put("intimeflag", "0");
                    flagDb.update("pay_intime_outtime", values, "id" + "=" + "1", null);
                }
            }
            // The database is closed even when skipFlagUpdates suppressed every write.
            flagDb.close();
        } catch (Exception e){
            Log.e("intimeouttimeflag:",e.toString());
        }
    }

    /**
     * Restores the capture state saved in onSaveInstanceState, so a camera result after recreation
     * still finds the file and type.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("file_uri");
            imagePath = savedInstanceState.getString("image_path");
            attendanceType = savedInstanceState.getString("attendance_type");
            // submitAttendance compares attendanceType with ==, so the restored text is interned.
            if (attendanceType != null) attendanceType = attendanceType.intern();
        }
    }

    //Store the saved captured image
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saved so that if the fragment is recreated while the camera app is open,
        // onActivityResult can still decode the right file and send the right type.
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
        outState.putString("image_path", imagePath);
        outState.putString("attendance_type", attendanceType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the helper started in onCreateView; the helper started by LoadEmployeeTask is
        // stopped there.
        if (viewLocationHelper != null) viewLocationHelper.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The settings item is consumed without any action.
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Display image from a path to ImageView
    public void showCapturedImage() {
        // Shows the downsampled photo and then submits it. A NullPointerException anywhere in
        // submitAttendance, such as from a photo that fails to decode, only prints a trace and
        // nothing is sent.
        try {
            // hide video preview
            videoPreview.setVisibility(View.GONE);
            imagePreview.setVisibility(View.VISIBLE);
            // bitmap factory
            BitmapFactory.Options options = new BitmapFactory.Options();
            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

            imagePreview.setImageBitmap(bitmap);
            submitAttendance();
        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss stamp in the app's private pics folder;
     * createTempFile adds a unique part before ".jpg" so two captures in one second do not
     * collide.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = new File(getActivity().getFilesDir(),"pics");
        storageDir.mkdirs();
        // If the folder could not be made, this throws IOException, which startCameraCapture
        // catches and reports with a toast.
        File photoPath = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return photoPath;
    }
}
