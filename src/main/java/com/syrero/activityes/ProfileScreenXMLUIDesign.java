/*
 * Shows an employee's profile, fetched from the server by the code in the launching intent's
 * "username" extra, and opens the leave, salary slip and attendance screens over it. onCreate
 * binds the views and starts UserDetailsTask, whose background half calls RestApiClient and
 * ResponseParser and whose UI half fills the twelve text views or shows a not-available toast.
 * Each of the three buttons goes through show, which passes the same employee code to the opened
 * fragment as argument "data" and pushes it on the back stack. logout clears every value in the
 * "MyPrefs" preferences.
 */
package com.syrero.activityes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.EmployeeProfile;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import org.json.JSONObject;

/**
 * Host activity for the profile layout and for the fragments that show places over it.
 */
public class ProfileScreenXMLUIDesign extends FragmentActivity {

    TextView userNameView, empIdView, compCodeView, designationView, unitCodeView, departmentView,
            mobileView, genderView, shiftTimeView, joinTimeView, birthDateView, reportingToView;

    /**
     * Read from the "username" extra and passed both to the details request and to every fragment
     * opened.
     */
    String employeeCode;
    Context context;
    Button leaveButton, salarySlipButton, attendanceButton;


    public DatabaseHelper session;

    /** Opens a screen that reads the employee code from argument "data" over the host's content. */
    static void show(FragmentActivity host, Fragment screen, String employeeCode) {
        Bundle arguments = new Bundle();
        arguments.putString("data", employeeCode);
        screen.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, screen).addToBackStack(null).commit();
    }

    public void close(View v) {
        // The toast still shows after finish because it uses the activity context saved in
        // onCreate.
        finish();
        Toast.makeText(context, "Save Close  Sharedpreferences... ", Toast.LENGTH_SHORT).show();

    }

    public void logout(View v) {
        // clear() followed by commit() writes synchronously and removes every key in "MyPrefs";
        // the activity itself stays open.
        SharedPreferences shared_prefrence = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared_prefrence.edit();
        editor.clear();
        editor.commit();
        Toast.makeText(context, "Save username/password Sharedpreferences... " + editor.toString(),
                Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_screen_xmluidesign);
        // Saved so the task's toast and the close and logout messages can use it.
        context = ProfileScreenXMLUIDesign.this;

        session = new DatabaseHelper(ProfileScreenXMLUIDesign.this);
        userNameView = findViewById(R.id.user_profile_name);
        empIdView = findViewById(R.id.tv_emp_id);
        designationView = findViewById(R.id.tv_designation);
        compCodeView = findViewById(R.id.tv_comp_code);
        unitCodeView = findViewById(R.id.tv_unit_code);
        departmentView = findViewById(R.id.tv_department_name);

        mobileView = findViewById(R.id.tv_mobile);
        genderView = findViewById(R.id.tv_gender);
        shiftTimeView = findViewById(R.id.tv_shift_time);
        joinTimeView = findViewById(R.id.tv_join_time);
        birthDateView = findViewById(R.id.tv_birth_date);
        reportingToView = findViewById(R.id.tv_reporting_to);

        leaveButton = findViewById(R.id.btn_leave);
        salarySlipButton = findViewById(R.id.btn_salary_slip);
        attendanceButton = findViewById(R.id.btn_attendance_1);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // request's code.
        employeeCode = intent.getStringExtra("username");

        // The code goes in a String array because doInBackground casts its parameters to that
        // type.
        new UserDetailsTask().execute(new String[]{employeeCode});

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button creates a new fragment instance, so a repeated tap adds another
                // entry to the back stack.
                show(ProfileScreenXMLUIDesign.this, new Employee_Leave_Apply(), employeeCode);
            }
        });

        salarySlipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(ProfileScreenXMLUIDesign.this, new Salary_Slip_Download(), employeeCode);
            }
        });

        attendanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(ProfileScreenXMLUIDesign.this, new Attendance_page(), employeeCode);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_screen_xmluidesign, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Consumes the settings item; other items go to the default handling.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask split into fetchUserDetails on the background thread and showUserDetails on
     * the UI thread.
     */
    protected class UserDetailsTask extends AsyncTask {
        /**
         * Loads the employee details on the background thread.
         */
        protected EmployeeProfile fetchUserDetails(String... strings) {

            // A new client per request, built on the URL held by session.
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());
            ResponseParser event_parser = null;
            EmployeeProfile employeeProfile = null;

            try {
                JSONObject response = apiClient.getUserDetails(strings[0]);
                event_parser = new ResponseParser();
                // Any exception from the request or the parsing is logged and leaves
                // employeeProfile null.
                employeeProfile = event_parser.parseUserDetails(response);

            } catch (Exception e) {
                Log.d("AsyncUserDetails", String.valueOf(e));
            }

            return employeeProfile;
        }

        /**
         * Shows the loaded details on the UI thread.
         */
        protected void showUserDetails(EmployeeProfile employeeProfile) {
            // A null profile covers every failure in fetchUserDetails; the views then keep their
            // layout text.
            if (employeeProfile == null) {
                Toast.makeText(context, getString(R.string.not_available_information), Toast.LENGTH_SHORT).show();
                return;
            }
            userNameView.setText(employeeProfile.getEmpName());
            empIdView.setText(employeeProfile.getEmpCode());
            compCodeView.setText(employeeProfile.getCompCode());
            // The designation view is filled from the grade code, and the department view from the
            // department code.
            designationView.setText(employeeProfile.getGradeCode());
            unitCodeView.setText(employeeProfile.getUnitCode());
            departmentView.setText(employeeProfile.getDeptCode());
            mobileView.setText(employeeProfile.getEmpMobileNo());
            genderView.setText(employeeProfile.getGender());
            shiftTimeView.setText(employeeProfile.getShiftTime());
            joinTimeView.setText(employeeProfile.getJoiningDate());
            birthDateView.setText(employeeProfile.getBirthDate());
            reportingToView.setText(employeeProfile.getReportingTo());

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute must be given a String array for this cast to hold.
            return fetchUserDetails((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the EmployeeProfile, or null, returned by fetchUserDetails.
            showUserDetails((EmployeeProfile) result);
        }

    }

}
