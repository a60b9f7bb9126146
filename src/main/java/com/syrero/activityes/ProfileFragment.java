/*
 * Shows an employee's profile and turns server notices into local alarms and saved notification
 * rows. onCreateView reads the employee code from the fragment arguments and starts
 * UserDetailsTask and ProfileImageTask; when a network is available it also starts one task per
 * notice type and MyService. UserDetailsTask assigns the static apiClient that every notice task
 * reads, so it must be executed first: with AsyncTask's default serial executor its background
 * work ends before theirs begins. Each notice task fetches and parses in the background, then on
 * the main thread builds one message per record, schedules an alarm through AlarmScheduler and
 * inserts a row through saveNotification. The tasks share noticeIndex, the database handle and
 * context, all touched only on the main thread in onPostExecute.
 */
package com.syrero.activityes;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrero.b.AlarmScheduler;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.ImagePayload;
import com.syrero.model.LeaveRequest;
import com.syrero.model.PanCardRequest;
import com.syrero.model.EmployeeProfile;
import com.syrero.model.ServiceRating;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.MyService;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds its own view references and state, so every call to onCreateView rebinds the views and
 * starts a fresh set of tasks.
 */
public class ProfileFragment extends Fragment {

    /**
     * Filled by UserDetailsTask, from the server result or, if that fails, from the locally saved
     * profile.
     */
    TextView userNameView, empIdView, designationView, compCodeView,unitCodeView,departmentView,mobileView,genderView,shiftTimeView,joinTimeView,birthDateView,reportingToView ;
    /**
     * Taken from the "data" argument; it is sent to every fetch, used in the photo file name and
     * stored as emp_code in every saved notification.
     */
    String employeeCode;
    ImageView profilePhotoView;
    Button updateButton;
    /**
     * Never assigned here, so it keeps its default of false and both save methods write; setting
     * it true makes them open and close the database without writing.
     */
    private boolean readOnly;
    //Variable for schedule the notification
    int noticeIndex = 1000;
    /**
     * Overwritten for each record in the police batch; only the latest value remains after the
     * loop.
     */
    String policeValidDate;
    long dateDiffMillis;
    long daysToExpiry;
    public DatabaseHelper databaseHelper;
    public SQLiteDatabase database;
    /**
     * Set on the background thread of ProfileImageTask to the photo address it requests.
     */
    public String photoUrl = "";
    /**
     * Taken from the container in onCreateView; the tasks use it to build helpers and schedule
     * alarms after the view exists.
     */
    Context context;
    /**
     * Static, so all instances share one client; each UserDetailsTask run replaces it with a
     * client built from the stored client URL.
     */
    public static RestApiClient apiClient;
    String fallbackCompCode;
    /**
     * Replaced with a new instance each time UserDetailsTask delivers a result.
     */
    public NavigationView_Activity navigationView;


    /**
     * Called only from the success path of UserDetailsTask, so the local copy always reflects the
     * last profile the server returned.
     */
    private void saveProfile(String grade_code,String grade_working_hours, String comp_code, String client_code, String unit_code, String emp_name, String comp_name, String unit_name, String deparment_name, String emp_mobile_no,String gender, String shift_time, String joining_date, String brith_date) {
        // Stores the profile details in row 1 of the local "URL" table
        database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("grade_code", grade_code);
        values.put("grade_working_hours", grade_working_hours);
        values.put("comp_code", comp_code);
        values.put("client_code", client_code);
        values.put("unit_code", unit_code);
        values.put("emp_name", emp_name);
        values.put("comp_name", comp_name);
        values.put("unit_name", unit_name);
        values.put("deparment_name", deparment_name);
        values.put("emp_mobile_no", emp_mobile_no);
        values.put("gender", gender);
        values.put("shift_time", shift_time);
        values.put("joining_date", joining_date);
        values.put("brith_date", brith_date);

        if (readOnly == false) {
            // An update, not an insert: if row 1 does not exist, SQLite changes no rows and the
            // details are not stored.
            database.update("URL", values, "id=" + "1", null);
        }

        // Closed after each write, so the next caller reopens it through getWritableDatabase.
        database.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View element_view = inflater.inflate(R.layout.activity_profile_screen_xmluidesign_1, group, false);
        // Context comes from the container, so onCreateView expects a non-null parent.
        context = group.getContext();

        // Callers must pass a Bundle holding a "data" string; without the arguments or the key
        // this line throws.
        employeeCode = getArguments().getString("data").toString(); // get the emp_code from the previous screen
        // Shared by saveProfile, saveNotification and the offline fallback in UserDetailsTask, all
        // running on the main thread.
        databaseHelper = new DatabaseHelper(getActivity());
        userNameView = element_view.findViewById(R.id.user_profile_name);
        empIdView = element_view.findViewById(R.id.tv_emp_id);
        designationView = element_view.findViewById(R.id.tv_designation);
        compCodeView = element_view.findViewById(R.id.tv_comp_code);
        unitCodeView = element_view.findViewById(R.id.tv_unit_code);
        departmentView = element_view.findViewById(R.id.tv_department_name);
        mobileView = element_view.findViewById(R.id.tv_mobile);
        genderView = element_view.findViewById(R.id.tv_gender);
        shiftTimeView = element_view.findViewById(R.id.tv_shift_time);
        joinTimeView = element_view.findViewById(R.id.tv_join_time);
        birthDateView = element_view.findViewById(R.id.tv_birth_date);
        reportingToView = element_view.findViewById(R.id.tv_reporting_to);
        profilePhotoView = element_view.findViewById(R.id.user_profile_photo);

        updateButton = element_view.findViewById(R.id.btn_Update);

        // Load the user profile details and the profile photo
        new UserDetailsTask().execute(employeeCode);
        new ProfileImageTask().execute();

        // if network is on than get the notification details
        if (isNetworkAvailable()) {
            // Runs only when online; these tasks read apiClient, which exists only after
            // UserDetailsTask's background step has run.
            new PoliceVerificationTask().execute(employeeCode);
            new AadharPanTask().execute(employeeCode);
            new SiteAuditTask().execute(employeeCode);
            new ClientVisitTask().execute(employeeCode);
            new ServiceRatingTask().execute(employeeCode);

            // Get the hk employee leave notifications with status "0"
            new LeaveApplyTask().execute(employeeCode,"0");
            // Posts an empty runnable after 10 sec; the next calls are not delayed
            new Handler().postDelayed(new Runnable () {
                @Override
                public void run () {
                }
            }, 1000 * 10);
            // Get the hk employee leave notifications with status "2"
            new LeaveApplyTask().execute(employeeCode,"2");
            // Posts an empty runnable after 5 sec; the next calls are not delayed
            new Handler().postDelayed(new Runnable () {
                @Override
                public void run () {}
            }, 1000 * 5);
            // Get the hk employee leave notifications with status "3"
            new LeaveApplyTask().execute(employeeCode,"3");

            // This function is used to get the fire extinguisher details
            new FireExtinguisherTask().execute(employeeCode);

            // Start MyService with the employee code
            Intent intent = new Intent(getActivity(), MyService.class);
            //create bundle instance
            Bundle bundle = new Bundle();
            // The service reads the employee code under the key "emp_code".
            bundle.putString("emp_code", employeeCode);
            intent.putExtras(bundle);
            // Started again on every view creation while online.
            getActivity().startService(intent);
        }

        // click on the button than move to the Update Activity
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is only made visible for the "Managing Director" grade, so other
                // users do not reach this.
                Intent intent = new Intent(getActivity(), UpdateApk.class);
                startActivity(intent);
            }
        });

        return element_view;
    }

    // This function is used to save the notification details to local data
    public void saveNotification(String emp_name, String image_name, String comment){

        // Opened per call and closed at the end, so each notice record costs one open, insert and
        // close.
        database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // The stored date is today's date as two-digit day, two-digit month and four-digit year,
        // separated by slashes.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String current_date = sdf.format(date.getTime());

        // emp_code is always the fragment's employee code; the first argument, which callers fill
        // with an employee code, lands in the emp_name column.
        values.put("emp_code", employeeCode);
        values.put("emp_name", emp_name);
        values.put("image_name", image_name);
        values.put("comments", comment);
        values.put("current_date", current_date);

        if (readOnly == false) {
            // A plain insert, so the same notice fetched on a later view creation produces another
            // row.
            database.insert("pay_document_notification_details",null, values);
        }

        database.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; every other item goes to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting, or when any active network
     * exists; otherwise false.
     */
    public boolean isNetworkAvailable() {

        boolean check_on = false;
        Context context = this.context;
        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A device without a mobile radio has no mobile network info; it counts as disconnected.
        NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.DISCONNECTED : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        // The last test makes any active network sufficient on its own, whatever the per-type
        // states report.
        if(mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||cm.getActiveNetworkInfo() != null)
        {
            check_on = true;
        }else{	//notify user you are not online

            // The toast appears only when mobile or Wi-Fi reports DISCONNECTED; other states
            // return false silently.
            if(mobileState == NetworkInfo.State.DISCONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED)
            {
                Toast.makeText( getActivity(),	" Not Connected to internet ", Toast.LENGTH_LONG).show(); //display message
                check_on = false;


            }
        }
        return check_on;
    }

    /**
     * Loads the profile photo from the client server in the background; the execute parameters are
     * not used.
     */
    protected class ProfileImageTask extends AsyncTask<String, Bitmap, Bitmap> {

        protected Bitmap doInBackground(String... url) {

            try {

                // Its own helper: getClientUrl closes its connection, which the main thread's writes share.
                String domain = new DatabaseHelper(context).getClientUrl().toString() + "/";
                photoUrl = "https://" + domain  +"EMP_Images/"+ employeeCode + "_20.PNG";

                URL imageUrl = new URL(photoUrl);
                HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream yields null when the data is not an image, which the post step
                // treats like a failed download.
                Bitmap bmImg = BitmapFactory.decodeStream(is);

                return bmImg;

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after an exception; a null here shows the default picture.
            return null;
        }

        protected void onPostExecute(Bitmap result) {

            // Null covers both a network failure and an undecodable response, and both show the
            // username drawable.
            if (result == null) {
                profilePhotoView.setImageResource(R.drawable.username);
            }
            else {
                profilePhotoView.setImageBitmap(result);
            }
        }
    }

    /**
     * Fetches fire extinguisher notices and is started once with the view, after the leave
     * fetches. Each record schedules an alarm with its position in the batch as id and
     * is stored locally.
     */
    protected class FireExtinguisherTask extends AsyncTask<String, Void, ArrayList<ImagePayload>> {
        /**
         * Any fetch or parse exception is logged and returns null, which makes onPostExecute do
         * nothing.
         */
        protected ArrayList<ImagePayload> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<ImagePayload> imagePayload = null;

            try {
                temp = apiClient.getFireExtinguisherNotification(arg0[0]);
                imagePayload = new ResponseParser().parseFireExtinguisherList(temp);
            } catch (Exception e) {
                Log.d("Profile details", "FireExtinguisherNotification" + e.getMessage());
            }

            return imagePayload;
        }

        protected void onPostExecute(ArrayList<ImagePayload> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {
                    String finalData = "";
                    // finalData stays empty unless this record-id test passes, yet the alarm and
                    // saved row are still created for that record.
                    if( result.get(i).getRecordId() != "") {
                        finalData = "Client Name :- " + result.get(i).getClientName() + ", Unit name:- " + result.get(i).getUnitName() + ", Fire Extinguisher Type:- " + result.get(i).getFireExtinguisherType() + ", Apply Date:- " + result.get(i).getApplyDate() + ", Comment:- " + result.get(i).getComment();
                    }
                    //scheduling the alarm
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Fire Extinguisher", "Fire Extinguisher '" + finalData,  i);
                    // Call the function for local notification data save
                    saveNotification(employeeCode, "Fire Extinguisher", finalData);
                }

                // Raised once per non-null batch, even an empty one; this task itself uses the
                // loop index, not noticeIndex, as alarm id.
                noticeIndex = noticeIndex + 1;
            }
        }
    }

    protected class LeaveApplyTask extends
            AsyncTask<String, Void, ArrayList<LeaveRequest>> {
        /**
         * Executed three times per view creation, with status "0", "2" and "3" as the second
         * argument.
         */
        protected ArrayList<LeaveRequest> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<LeaveRequest> leaveApply = null;
            try {
                // The second argument is the leave status filter passed straight to the server
                // call.
                temp = apiClient.getHKEmployeeLeaveApplyNotification(arg0[0],arg0[1]);

                leaveApply = new ResponseParser()
                        .parseLeaveApplicationList(temp);
            } catch (Exception e) {
                Log.d("Profile details", "AsyncHKEmployeeLeaveApplyNotification" + e.getMessage());
            }

            return leaveApply;
        }

        /**
         * Runs on the main thread after each leave fetch.
         */
        protected void onPostExecute(ArrayList<LeaveRequest> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {
                    String finalData = "";
                    // With a comment present, the message ends with status and comment; without
                    // one both are left out, so a record with an empty comment gets the shorter
                    // text.
                    if( !result.get(i).getComment().isEmpty() && result.get(i).getComment() != "") {
                        finalData = "Empoyee Name :- " + result.get(i).getEmployeeName() + " for client name:- " + result.get(i).getClientName() + " and unit name:- " + result.get(i).getUnitName() + " grade:- " + result.get(i).getGrade() + " from date:- " + result.get(i).getFromDate() + " to date:- " + result.get(i).getToDate() + " no of days leave:- " + result.get(i).getNumberOfDays() + " reason of leave:- " + result.get(i).getReason() + " status:- " + result.get(i).getStatus() + " comment:- " + result.get(i).getComment();
                    }else {
                        finalData = "Empoyee Name :- " + result.get(i).getEmployeeName() + " for client name:- " + result.get(i).getClientName() + " and unit name:- " + result.get(i).getUnitName() + " grade:- " + result.get(i).getGrade() + " from date:- " + result.get(i).getFromDate() + " to date:- " + result.get(i).getToDate() + " no of days leave:- " + result.get(i).getNumberOfDays() + " reason of leave:- " + result.get(i).getReason();
                    }
                    //scheduling the alarm
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Employee Leave Applying '" + finalData,  i);
                    // Call the function for local notification data save
                    saveNotification(employeeCode, "Employee Leave Apply", finalData);
                }

                // Like every batch task except the police one, this adds one to noticeIndex per
                // batch, not per record.
                noticeIndex = noticeIndex + 1;
            }

        }
    }

    /**
     * Fetches service rating comments and raises one alarm and one saved row per rating.
     */
    protected class ServiceRatingTask extends AsyncTask<String, Void, ArrayList<ServiceRating>> {
        protected ArrayList<ServiceRating> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<ServiceRating> serviceRating = null;
            try {
                temp = apiClient.getServiceRatingComment(arg0[0]);
                serviceRating = new ResponseParser().parseServiceRatingList(temp);
            } catch (Exception e) {
                Log.d("Profile details", "AsyncGetServiceRatingComment" + e.getMessage());
            }

            return serviceRating;
        }

        protected void onPostExecute(ArrayList<ServiceRating> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {

                    //scheduling the alarm
                    String finalData = result.get(i).getServiceType() + "-" + result.get(i).getServiceItem() + " :- " + result.get(i).getRatingComment();
                    // The rating comment appears twice in the alarm text, once inside finalData
                    // and once after "has been".
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Your '" + finalData + "' has been :- " + result.get(i).getRatingComment(),  i);

                    // Call the function for local notification data save
                    saveNotification(result.get(i).getEmployeeCode().toString(), "Service Rating", finalData);
                }

                noticeIndex = noticeIndex + 1;
            }
        }
    }

    /**
     * Fetches the operation site-audit schedule and turns each visit into an alarm and a saved
     * "Client visit" row.
     */
    protected class ClientVisitTask extends AsyncTask<String, Void, ArrayList<PanCardRequest>> {
        protected ArrayList<PanCardRequest> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<PanCardRequest> clientVisit = null;
            try {
                temp = apiClient.getOperationSiteAuditSchedule(arg0[0]);
                clientVisit = new ResponseParser().parseOperationList(temp);
            } catch (Exception e) {
                Log.d("AsyncGetOperation", e.getMessage());
            }

            return clientVisit;
        }

        protected void onPostExecute(ArrayList<PanCardRequest> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {

                    //scheduling the alarm
                    String finalData = "Client name:- "+result.get(i).getClientName()+ ", Unit name:- "+result.get(i).getUnitName()+ ", Date:- "+ result.get(i).getVisitDate()+ ", Intime:- "+ result.get(i).getInTime()+ ", Outtime :- "+ result.get(i).getOutTime()+ ", Comment :- "+ result.get(i).getStatusComment();
                    // Alarm ids restart at 0 in each task, so this batch passes the same ids as
                    // the other batches.
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Your client visit details'" + finalData,  i);

                    // Call the function for local notification data save
                    saveNotification(result.get(i).getEmployeeCode().toString(), "Client visit", finalData);
                }

                noticeIndex = noticeIndex + 1;
            }

        }
    }

    /**
     * Fetches site audit comments and raises an alarm and saved "Site Audit" row per record.
     */
    protected class SiteAuditTask extends AsyncTask<String, Void, ArrayList<PanCardRequest>> {
        protected ArrayList<PanCardRequest> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<PanCardRequest> siteAudit = null;
            try {
                temp = apiClient.getSuiteAuditComment(arg0[0]);

                siteAudit = new ResponseParser()
                        .parseSiteAuditCommentList(temp);
            } catch (Exception e) {
                Log.d("AsyncGetSiteauditComm", e.getMessage());
            }

            return siteAudit;
        }

        protected void onPostExecute(ArrayList<PanCardRequest> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {

                    //scheduling the alarm
                    String finalData = result.get(i).getClientName() + "-" + result.get(i).getUnitName() + "-" + result.get(i).getAuditType() + " :- " + result.get(i).getStatusComment();
                    // As in the rating task, the status comment appears both inside finalData and
                    // after "has been".
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Your '" + finalData + "' has been :- " + result.get(i).getStatusComment(),  i);

                    // Call the function for local notification data save
                    saveNotification(result.get(i).getEmployeeCode().toString(), "Site Audit", finalData);
                }

                noticeIndex = noticeIndex + 1;
            }
        }
    }

    /**
     * Fetches police verification validity dates and warns only for documents that expire within 8
     * days or have expired.
     */
    protected class PoliceVerificationTask extends AsyncTask<String, Void, ArrayList<PanCardRequest>> {
        protected ArrayList<PanCardRequest> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<PanCardRequest> policeVerification = null;
            try {
                temp = apiClient.getPoliceValidDate(arg0[0]);

                policeVerification = new ResponseParser().parseVerificationNameList(temp);
            } catch (Exception e) {
                Log.d("AsyncGetPoliceValidDate", e.getMessage());
            }

            return policeVerification;
        }

        protected void onPostExecute(ArrayList<PanCardRequest> result) {

            System.out.println("result"  + result);
            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {

                    // A record with an empty date is skipped entirely: no alarm, no row and no
                    // change to noticeIndex.
                    policeValidDate = result.get(i).getPoliceValidDate();

                    if (!policeValidDate.isEmpty()) {

                        Date date = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String current_date = sdf.format(date.getTime());

                        Date policeDate = null;
                        try {
                            // The parsed date is midnight of that day in the device time zone.
                            policeDate = new SimpleDateFormat("dd/MM/yyyy").parse(policeValidDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // An unparseable date skips only this record; the rest of the batch
                            // still runs.
                            continue;
                        }
                        // The current time includes the time of day, so the difference is shorter
                        // than whole calendar days.
                        dateDiffMillis = policeDate.getTime() - date.getTime();

                        // Integer division by 86,400,000 truncates: a date 8 days ahead checked at
                        // 10:00 gives 7 days 14 hours, hence 7, which triggers the alarm.
                        long daysDiff = dateDiffMillis/ (24 * 60 * 60 * 1000);
                        daysToExpiry = daysDiff;

                        // Expired documents give a negative count and are clamped to 0, so they
                        // still pass the check below.
                        if (daysToExpiry <= 0) {
                            daysToExpiry = 0;
                        }
                        if (daysToExpiry <= 8) {
                            // Unlike the other tasks, the alarm id comes from noticeIndex,
                            // starting at 1000 unless an earlier batch has already raised it.
                            AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Police verification Document Update :- ",  noticeIndex);
                            // Call the function for local notification data save
                            saveNotification(result.get(i).getEmployeeCode().toString(), "Police verification document ", "Send Your New Update Police Verification Document" );
                        }

                        // Raised for every dated record, whether or not an alarm was made, so each
                        // alarm in the batch gets a distinct id.
                        noticeIndex = noticeIndex + 1;
                    }
                }
            }

        }
    }

    /**
     * Fetches approval comments for uploaded documents; each record names its document and its
     * status.
     */
    protected class AadharPanTask extends AsyncTask<String, Void, ArrayList<PanCardRequest>> {
        protected ArrayList<PanCardRequest> doInBackground(String... arg0) {

            JSONObject temp = null;
            ArrayList<PanCardRequest> panCard = null;

            try {
                temp = apiClient.getAdharPolicePanApprovedComment(arg0[0]);
                // The saved row uses the document name as image_name, so rows from this task are
                // labelled per document.
                panCard = new ResponseParser().parsePoliceVerificationList(temp);
            } catch (Exception e) {
                Log.d("AdharPolicePanApproved", e.getMessage());
            }

            return panCard;
        }

        protected void onPostExecute(ArrayList<PanCardRequest> result) {

            System.out.println("result"  + result);

            if ( result!= null) {
                for (int i = 0; i <= result.size() - 1; i++) {

                    //scheduling the alarm
                    AlarmScheduler.scheduleAlarm( context, Startup_image.class, "Take Image", "Your '" + result.get(i).getDocumentName() + " ' has been :- " + result.get(i).getStatusComment(),  i);

                    // Call the function for local notification data save
                    saveNotification(result.get(i).getEmployeeCode().toString(), result.get(i).getDocumentName().toString(), "Your " + result.get(i).getDocumentName() + "  has been :- " + result.get(i).getStatusComment());

                }

                // Raised once for the whole batch, even when the list is empty.
                noticeIndex = noticeIndex + 1;
            }

        }
    }

    /**
     * Builds the shared API client, then loads the profile; the result drives the views, the local
     * copy, the menu and the update button.
     */
    protected class UserDetailsTask extends
        AsyncTask<String, Void, EmployeeProfile> {
        protected EmployeeProfile doInBackground(String... arg0) {

        // Like the image task, it builds its own helper to read the client URL instead of using
        // the shared databaseHelper.
        apiClient = new RestApiClient(new DatabaseHelper(context).getClientUrl());

        JSONObject temp = null;
        EmployeeProfile user = null;
        try {
          temp = apiClient.getUserDetails(arg0[0]);

          // A failed fetch or parse leaves user null, which sends onPostExecute to the offline
          // branch.
          user = new ResponseParser().parseUserDetails(temp);
        } catch (Exception e) {
          Log.d("AsyncUserDetails", e.getMessage());
        }

        return user;
        }

        protected void onPostExecute(EmployeeProfile result)
        {
            // If the details were received, put them in the Profile screen
            if( result != null ) {

                userNameView.setText(result.getUserName());
                empIdView.setText(result.getEmpId());
                // The comp code view shows the company name, not the code.
                compCodeView.setText(result.getCompName());
                designationView.setText(result.getGradeCode());
                unitCodeView.setText(result.getUnitName());
                departmentView.setText(result.getDepartmentName());
                mobileView.setText(result.getMobileNo());
                genderView.setText(result.getGender());
                shiftTimeView.setText(result.getShiftTime());
                joinTimeView.setText(result.getJoinDate());
                birthDateView.setText(result.getBirthDate());
                // The reporting-to view shows the grade working hours value.
                reportingToView.setText(result.getGradeWorkingHours());

                // Call the function for save the employee details
                saveProfile(result.getGradeCode(), result.getGradeWorkingHours(), result.getCompCode(), result.getClientCode(), result.getUnitCode(), result.getUserName(), result.getCompName(), result.getUnitName(), result.getDepartmentName(), result.getMobileNo(), result.getGender(), result.getShiftTime(), result.getJoinDate(), result.getBirthDate());

                // Create the instance of the NavigationView_Activity and call the method
                    navigationView = new NavigationView_Activity();
                    // The grade code decides which menu entries the navigation screen offers.
                    navigationView.updateMenuForRole(result.getGradeCode());

                // Show the update button for the Managing Director
                if (result.getGradeCode().equals("Managing Director"))
                {
                    // Only an exact match of the grade code shows the button; otherwise it keeps
                    // its layout visibility.
                    updateButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // user profile details fail message
                Toast.makeText(context, "Employee Profile detail data problem......... : ", Toast.LENGTH_SHORT).show();

                // get the data from local data save to variable
                HashMap<String, String> userDetail = databaseHelper.getUserDetails();

                userNameView.setText(userDetail.get("emp_name"));
                // The employee id view is filled from the "lname" key.
                empIdView.setText(userDetail.get("lname"));
                compCodeView.setText(fallbackCompCode);
                // Overwrites the previous line at once, so the company name from local data is
                // what shows.
                compCodeView.setText(userDetail.get("comp_name"));
                designationView.setText(userDetail.get("grade_code"));
                unitCodeView.setText(userDetail.get("unit_name"));
                departmentView.setText(userDetail.get("deparment_name"));
                mobileView.setText(userDetail.get("emp_mobile_no"));
                genderView.setText(userDetail.get("gender"));
                shiftTimeView.setText(userDetail.get("shift_time"));
                joinTimeView.setText(userDetail.get("joining_date"));
                // The reporting-to view is not filled in this branch.
                birthDateView.setText(userDetail.get("brith_date"));

                // Create the instance of the NavigationView_Activity and call the method
                navigationView = new NavigationView_Activity();

                // A missing or empty stored grade is passed as an empty string, so
                // updateMenuForRole always gets a non-null value.
                if (userDetail.get("grade_code") == null || userDetail.get("grade_code").equals(""))
                {
                    navigationView.updateMenuForRole("");
                }else{
                    navigationView.updateMenuForRole(userDetail.get("grade_code"));
                }
            }
        }

  }
}
