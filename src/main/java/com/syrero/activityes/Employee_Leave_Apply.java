/*
 * Builds a leave application form for one employee and sends it to a REST service. On creation it
 * takes the employee code from the arguments. A background task then fetches that employee's leave
 * types and reporting-to person, fills the spinner with the types and locks the reporting-to
 * field. Choosing a leave type starts a second task that fills and locks the balance, and picking
 * both dates fills and locks the day count. Submit checks the fields in a fixed order; when all
 * pass and the network is up, a third task posts a LeaveRequest and, on success, the reason,
 * balance, date and day fields are cleared.
 */
package com.syrero.activityes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.LeaveRequest;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Employee_Leave_Apply extends Fragment {
    Context context;
    /**
     * One Calendar serves both date pickers, so each dialog opens on whichever date was picked
     * last, start or end, and each listener writes its pick into it before formatting.
     */
    Calendar calendar = Calendar.getInstance();
    TextView employeeCodeView;
    EditText reportingToField, reasonField, balanceField, startDateField, endDateField, daysField;
    MaterialBetterSpinner leaveTypeSpinner;
    Button submitButton;
    String employeeCode;
    ArrayList<String> leaveTypes;
    /**
     * Raw gap between the end and start dates in milliseconds, set only by calculateDays.
     */
    long dayDifference;
    public DatabaseHelper localDatabase;
    /**
     * Both listeners are assigned later in onCreateView; the click handlers read them only when a
     * dialog is built on a click, so by then they are set.
     */
    DatePickerDialog.OnDateSetListener startDateListener, endDateListener = null;
    ArrayAdapter<String> leaveTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_employee__leave__apply, container, false);
        // Taken from the parent view and used only for the network checks.
        context = container.getContext();
        Bundle bundle = getArguments();
        // The caller must pass the employee code under "data"; with no arguments this line throws,
        // and with no such key the toString below throws.
        String empCode = bundle.getString("data");
        localDatabase = new DatabaseHelper(getActivity());
        employeeCode = empCode.toString();

        employeeCodeView = (TextView) rootView.findViewById(R.id.txt_emp_code);
        reportingToField = (EditText) rootView.findViewById(R.id.tv_reporting_to);
        reasonField = (EditText) rootView.findViewById(R.id.tv_reason_for_leave);
        balanceField = (EditText) rootView.findViewById((R.id.tv_balance_leave));
        startDateField = (EditText) rootView.findViewById(R.id.tv_start_date);
        endDateField = (EditText) rootView.findViewById(R.id.tv_end_date);
        daysField = (EditText)rootView.findViewById(R.id.tv_number_of_date);
        submitButton = (Button)rootView.findViewById(R.id.btn_leave_submit);
        leaveTypeSpinner = (MaterialBetterSpinner)rootView.findViewById(R.id.spinner_leave_type);

        employeeCodeView.setText(employeeCode);

        //initialize the ArrayList
        leaveTypes = new ArrayList<String>();
        // This empty list and adapter only give the spinner something to show; UserDetailsTask
        // later replaces both with the fetched leave types.
        leaveTypeAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, leaveTypes);
        leaveTypeSpinner.setAdapter(leaveTypeAdapter);


        // call AsynTask to perform network operation on separate thread
        if (localDatabase.isNetworkAvailable(context)) {
            new UserDetailsTask().execute(employeeCode);
        }

        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), startDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The pick is shown as dd/MM/yyyy text; the parse below reads that text back as local
        // midnight, so the day count works on whole days.
        startDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                startDateField.setText(sdf.format(calendar.getTime()));
                // A count made from an earlier start date is made again from this one.
                try {
                    calculateDays(sdf.parse(endDateField.getText().toString()), sdf.parse(startDateField.getText().toString()));
                } catch (ParseException e) {
                    // No end date yet: the count comes when it is picked.
                }
            }

        };

        endDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), endDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        endDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                endDateField.setText(sdf.format(calendar.getTime()));

                // Both fields are parsed back from their text; an empty start field fails to
                // parse, the trace is printed and the day count is left as it was.
                SimpleDateFormat myFormat1 = new SimpleDateFormat("dd/MM/yyyy");
                String inputEndDate = endDateField.getText().toString();
                String inputStartDate = startDateField.getText().toString();

                try {
                    Date date1 = myFormat1.parse(inputEndDate);
                    Date date2 = myFormat1.parse(inputStartDate);
                    calculateDays(date1, date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };


        // The choice is read from the spinner text, not from the position, and sent with the
        // employee code so the balance fetched matches that leave type.
        leaveTypeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String leaveType = leaveTypeSpinner.getText().toString();
                Toast.makeText(getActivity(), "Selected : " + leaveTypeSpinner.getText(), Toast.LENGTH_SHORT).show();
                // call leave type and get leave balance details
                if (localDatabase.isNetworkAvailable(context)) {
                    new LeaveTypeTask().execute(employeeCode,leaveType);
                }

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is read back from the view set in onCreateView, so it matches the
                // fragment arguments.
                String EMP_CODE = employeeCodeView.getText().toString();
                String LEA_LEAVEDESC = String.valueOf(leaveTypeSpinner.getText().toString());
                String REPORTING_TO = reportingToField.getText().toString();
                String REASON_FOR_LEAVE = reasonField.getText().toString();
                String BALANCE_LEAVE = balanceField.getText().toString();
                String START_DATE = startDateField.getText().toString();
                String END_DATE = endDateField.getText().toString();
                String NO_OF_DATE = daysField.getText().toString();

                // Checks run in this order and only the first empty field gets an error; the day
                // count must also parse as an integer above zero, which rejects an end date before
                // the start, since that gives zero or less.
                if(!TextUtils.isEmpty(REPORTING_TO)) {
                    if(!TextUtils.isEmpty(REASON_FOR_LEAVE)) {
                        if(!TextUtils.isEmpty(BALANCE_LEAVE)) {
                            if(!TextUtils.isEmpty(START_DATE)) {
                                if(!TextUtils.isEmpty(END_DATE)) {
                                    if(!TextUtils.isEmpty(NO_OF_DATE) && Integer.parseInt(NO_OF_DATE) > 0) {
                                        LeaveRequest leaveRequest = new LeaveRequest(EMP_CODE, LEA_LEAVEDESC, REPORTING_TO, REASON_FOR_LEAVE, BALANCE_LEAVE, START_DATE, END_DATE, NO_OF_DATE);
                                        // With no network the request is dropped and no message is
                                        // shown.
                                        if (localDatabase.isNetworkAvailable(context)) {
                                            new CreateLeaveTask().execute(leaveRequest);
                                        }
                                    } else {
                                        daysField.setError("Please Enter Valid No.Of Date !!!");
                                    }
                                } else {
                                    endDateField.setError("Please Enter Valid End Date !!!");
                                }
                            } else {
                                startDateField.setError("Please Enter Valid Start Date !!!");
                            }
                        } else {
                            balanceField.setError("Please Enter Valid Balance Leave !!!");
                        }
                    }else {
                        reasonField.setError("Please Enter Valid Reason For Leave !!!");
                    }
                }else {
                    reportingToField.setError("Please Enter Valid Reporting To !!!");
                }

            }
        });
        return rootView;

    }

    /**
     * Writes the inclusive day count to daysField and locks it; both arguments come from parsed
     * dd/MM/yyyy text, so both sit at local midnight. Example: dates two days apart give 2 ×
     * 86,400,000 ms, then 2 + 1 = 3 days; the same end date one day before the start gives -1 + 1
     * = 0.
     */
    public void calculateDays(Date endDate, Date startDate) {

        // Example across a spring-forward change: local midnights two days apart are only 47 hours
        // apart, the offset at the end is one hour larger, and the sum below brings the gap back
        // to 48 hours.
        dayDifference = endDate.getTime() - startDate.getTime();
        // Counted between the calendar dates, so a daylight saving change in between moves no day.
        dayDifference += TimeZone.getDefault().getOffset(endDate.getTime()) - TimeZone.getDefault().getOffset(startDate.getTime());
        // milliseconds per day; both ends count
        long finalDays = (dayDifference / DateUtils.DAY_IN_MILLIS) + 1;
        daysField.setText(String.valueOf(finalDays));
        // Disabled so the count changes only through the date pickers.
        daysField.setEnabled(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action; any other item goes to the fragment's
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the balance for one employee and leave type: params[0] is the employee code,
     * params[1] the leave type text. Any failure is logged and yields null, which the UI reports
     * as unavailable.
     */
    protected class LeaveTypeTask extends AsyncTask<String, Void, LeaveRequest> {

        LeaveRequest leaveType = null;
        ArrayList<LeaveRequest> leaveTypes = null;

        @Override
        protected LeaveRequest doInBackground(String... params) {
            // A client is built per task from the URL stored in the local database.
            RestApiClient apiClient = new RestApiClient(localDatabase.getClientUrl());
            try {
                JSONObject userDetails = apiClient.getEmployeeLeaveBalance(params[0],params[1]);
                ResponseParser responseParser = new ResponseParser();
                leaveType = responseParser.parseEmployeeLeaveBalance(userDetails);
            } catch (Exception exception) {
                Log.d("AsyncLeaveType_select", String.valueOf(exception));
            }
            return leaveType;
        }

        @Override
        protected void onPostExecute(LeaveRequest results) {
            // The fragment may be detached when the call returns; getActivity() could then be
            // null, so the result is dropped.
            if (!isAdded()) return;
            if (results == null) {
                Toast.makeText(getActivity(), R.string.not_available_information, Toast.LENGTH_SHORT).show();
                return;
            }
            showLeaveType(results);
        }

        protected void showLeaveType(LeaveRequest result) {

            // getBalance wins; getLeaveBalance is used only when the former is null or empty.
            if(TextUtils.isEmpty(result.getBalance())) {
                balanceField.setText(result.getLeaveBalance());
            } else {
                balanceField.setText(result.getBalance());
            }

            // Locked because the balance comes from the service, not the user.
            balanceField.setEnabled(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT).show();


        }

    }

    /**
     * sent starts false and only the service's "Value" flag sets it true; an exception, or a reply
     * without that key, leaves it false and the failure toast is shown.
     */
    protected class CreateLeaveTask extends AsyncTask<LeaveRequest, Void, Void> {
        boolean sent;

        @Override
        protected Void doInBackground(LeaveRequest... params) {
            RestApiClient apiClient = new RestApiClient(localDatabase.getClientUrl());
            try {
                sent = apiClient.employeeLeaveApply(params[0].getEmployeeCode(),params[0].getLeaveType(), params[0].getReportingTo(), params[0].getReason(), params[0].getBalance(), params[0].getStartDate(), params[0].getEndDate(), params[0].getDays()).optBoolean("Value");
            } catch (Exception exception) {
                Log.d("AsyncCreateUser", String.valueOf(exception));
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void results) {
            if (!isAdded()) return;
            if (!sent) {
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            showSaveSuccess(results);
        }

        protected void showSaveSuccess(Void result) {


            // Once sent, the form is cleared. The employee code, reporting-to and leave type
            // are kept, so another request for the same person needs fewer entries.
            Toast.makeText(getActivity(), "Leave Data Save Successfully......... : ", Toast.LENGTH_SHORT).show();

            // After clearing, the day count field stays disabled until both dates are picked again
            // and calculateDays refills it.
            reasonField.setText("");
            balanceField.setText("");
            startDateField.setText("");
            endDateField.setText("");
            daysField.setText("");


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }



    /**
     * Loads the employee's leave entries, with params[0] as the employee code; a failed call is
     * logged and returns null, shown as unavailable.
     */
    protected class UserDetailsTask extends AsyncTask<String, Void, ArrayList<LeaveRequest>> {

        LeaveRequest selectedLeave = null;
        ArrayList<LeaveRequest> leaveList = null;

        @Override
        protected ArrayList<LeaveRequest> doInBackground(String... params) {
            RestApiClient apiClient = new RestApiClient(localDatabase.getClientUrl());
            try {
                JSONObject userDetails = apiClient.getLeaveDetails(params[0]);
                ResponseParser responseParser = new ResponseParser();
                leaveList = responseParser.parseLeaveTypeList(userDetails);
            } catch (Exception exception) {
                Log.d("AsyncUserDetails", String.valueOf(exception));
            }
            return leaveList;
        }

        @Override
        protected void onPostExecute(ArrayList<LeaveRequest> results) {
            if (!isAdded()) return;
            if (results == null) {
                Toast.makeText(getActivity(), R.string.not_available_information, Toast.LENGTH_SHORT).show();
                return;
            }
            showLeaveTypes(results);
        }

        protected void showLeaveTypes(ArrayList<LeaveRequest> result) {
            System.out.println("result" + result);
            leaveTypes = new ArrayList<String>();

            // Each entry adds its leave type, but the reporting-to field is overwritten on every
            // pass, so the last entry's value stays; an empty list leaves that field unchanged and
            // editable.
            for (int i = 0; i < result.size(); i++) {
                leaveTypes.add(result.get(i).getLeaveType());

                reportingToField.setText(result.get(i).getReportingTo());
                reportingToField.setEnabled(false);

            }

            // Added after the loop at index 0 so the prompt is first in the list.
            leaveTypes.add(0, "Select Leave Type");

            // A new adapter is needed because leaveTypes now refers to a new list, not the one the
            // first adapter holds.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, leaveTypes);
            leaveTypeSpinner.setAdapter(dataAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
