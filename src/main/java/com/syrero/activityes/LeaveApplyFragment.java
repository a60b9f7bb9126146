/*
 * Collects a leave application and sends it to the server. Two date pickers share one Calendar,
 * and each pick tries to recompute the inclusive day count through calculateDays, which fills and
 * locks the count field. Submit checks the fields in a fixed order and stops at the first bad one.
 * If all pass and the network is up, it builds a LeaveRequest and hands it to LeaveSubmitTask,
 * which posts it off the UI thread and clears the form on success.
 */
package com.syrero.activityes;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.LeaveRequest;
import com.syrero.restapi_call.RestApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LeaveApplyFragment extends Fragment
{
    EditText reportingTo, reason, startDate, endDate, numberOfDays;
    Button submitButton;

    ArrayList<String> selectedDates;

    TextView employeeCodeView;
    Context context;
    public DatabaseHelper session;
    /**
     * Shared by both pickers, so each dialog opens on whichever date was picked last; after a
     * start date is chosen, the end picker opens on that same date.
     */
    Calendar calendar = Calendar.getInstance();

    DatePickerDialog.OnDateSetListener startDateListener;
    /**
     * Both listeners are assigned later in onCreateView, before any click can run; the click
     * handlers read the fields at click time, so they get the assigned listeners.
     */
    DatePickerDialog.OnDateSetListener endDateListener = null;

    /**
     * Millisecond span set only in calculateDays, after the time-zone adjustment.
     */
    long dayDifference;

    String employeeCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.hk__employee__leave__apply_fragment, container, false);

        context = container.getContext();

        Bundle bundle = this.getArguments();

        String data = bundle.getString("data");
        session = new DatabaseHelper(getActivity());
        employeeCode = data.toString();

        // Fatch Data From Xml Layout >>>>
        employeeCodeView = (TextView) rootView.findViewById(R.id.txt_emp_code);

        reportingTo = (EditText) rootView.findViewById(R.id.tv_reporting_to);
        reason = (EditText) rootView.findViewById(R.id.tv_reason_for_leave);
        startDate = (EditText) rootView.findViewById(R.id.tv_start_date);
        endDate = (EditText) rootView.findViewById(R.id.tv_end_date);
        numberOfDays = (EditText) rootView.findViewById(R.id.tv_number_of_date);

        submitButton = (Button) rootView.findViewById(R.id.btn_leave_submit);

        employeeCodeView.setText(employeeCode);
        selectedDates = new ArrayList<>();

        /**
         *  Picking Start day!
         */

        startDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(getActivity(), startDateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        startDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                startDate.setText(sdf.format(calendar.getTime()));
                // A count made from an earlier start date is made again from this one.
                try
                {
                    // End date goes first, matching calculateDays' parameter order.
                    calculateDays(sdf.parse(endDate.getText().toString()), sdf.parse(startDate.getText().toString()));
                }
                catch (ParseException e)
                {
                    // No end date yet: the count comes when it is picked.
                }
            }
        };


        /**
         *  Picking End Date!
         */

        endDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(getActivity(), endDateListener,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        endDateListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);

                endDate.setText(sdf.format(calendar.getTime()));


                // Unlike the start listener, this format uses the device's default locale.
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                String inputString1 = endDate.getText().toString();
                String inputString2 = startDate.getText().toString();

                try
                {
                    Date date1 = myFormat.parse(inputString1);
                    Date date2 = myFormat.parse(inputString2);

                    // If the start date is still empty, parsing throws and the count is left
                    // unchanged.
                    calculateDays(date1, date2);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
            }
        };


        /**
         * Submit Button Click Action
         */
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Fatch Data from text view!
                String employeeCode = employeeCodeView.getText().toString();
                String reportingTo1 = reportingTo.getText().toString();
                String reason1 = reason.getText().toString();
                String startDate1 = startDate.getText().toString();
                String endDate1 = endDate.getText().toString();
                String numberOfDays1 = numberOfDays.getText().toString();


                // Only the first failing field gets an error, so the user fixes one at a time. The
                // count check also catches picked ranges that end before they start: end 02/03
                // with start 03/03 gives 0 and fails.
                if (TextUtils.isEmpty(reportingTo1))
                {
                    reportingTo.setError("Please Enter Valid Reporting To !!!");
                }
                else if (TextUtils.isEmpty(reason1))
                {
                    reason.setError("Please Enter Valid Reason For Leave !!!");
                }
                else if (TextUtils.isEmpty(startDate1))
                {
                    startDate.setError("Please Enter Valid Start Date !!!");
                }
                else if (TextUtils.isEmpty(endDate1))
                {
                    endDate.setError("Please Enter Valid End Date !!!");
                }
                else if (TextUtils.isEmpty(numberOfDays1) || Integer.parseInt(numberOfDays1) < 1)
                {
                    numberOfDays.setError("Please Enter Valid No.Of Date !!!");
                }
                else
                {
                    /**
                     * Set Leave All Entry in To LeaveRequest object!
                     */

                    LeaveRequest leaveRequest = new LeaveRequest(employeeCode, reportingTo1, reason1,
                            startDate1, endDate1, numberOfDays1);


                    // Without network nothing is sent and no message is shown.
                    if (LeaveApplyFragment.this.session.isNetworkAvailable(context))
                    {
                        // The array passes through execute as the task's varargs, and
                        // doInBackground casts it back.
                        new LeaveSubmitTask().execute(new LeaveRequest[]{leaveRequest});

                    }

                }

            }
        });

        return rootView;
    }

    // Inclusive number of days from the earlier date to the later one
    public void calculateDays(Date endDay, Date startDay)
    {
        // One day is 1000*60*60*24 = 86,400,000 ms, which fits in int. 01/03 to 03/03 gives 2 + 1
        // = 3; an end before the start, 05/03 to 03/03, gives -2 + 1 = -1. Integer division drops
        // fractions, so the span is taken between the calendar dates, in whole days.
        dayDifference = endDay.getTime() - startDay.getTime();
        // Dates parsed from dd/MM/yyyy fall at local midnight. Across a change where the clocks go
        // forward an hour, two midnights are only 23 hours apart, so the division would give 0
        // days. The later date's offset is 3,600,000 ms larger, and adding it restores a full
        // 86,400,000.
        dayDifference += TimeZone.getDefault().getOffset(endDay.getTime()) - TimeZone.getDefault().getOffset(startDay.getTime());

        // The +1 counts both ends, so the same start and end date gives 1.
        long days = dayDifference / (1000 * 60 * 60 * 24) + 1;

        numberOfDays.setText(String.valueOf(days));
        // Locks the field on the computed value. No shown code unlocks it, so it stays locked even
        // after a successful submit clears it.
        numberOfDays.setEnabled(false);
    }


    protected class LeaveSubmitTask extends AsyncTask
    {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        /**
         * Starts false and stays false when the call throws, so only a true Value from the server
         * counts as sent.
         */
        boolean sent;


        protected Void submitLeave(LeaveRequest... param)
        {
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());

            try
            {
                sent = apiClient.houskeepingEmployeeLeaveApply(param[0].getEmployeeCode(), param[0].getReportingTo(),
                        param[0].getReason(), param[0].getStartDate(), param[0].getEndDate(), param[0].getNumberOfDays()).optBoolean("Value");

            }
            catch (Exception e)
            {
                // The exception is only logged; onPostExecute then shows the failure toast because
                // sent is still false.
                Log.d("AsyncCreateUser", String.valueOf(e));
            }

            // Returns null whether or not the call threw; sent tells onPostExecute whether the
            // server took the request.
            return null;
        }


        protected void onSubmitSuccess(Void box)
        {

            Toast.makeText(getActivity(), "Leave Data Save Successfully......... : ",
                    Toast.LENGTH_SHORT).show();
            // Reporting-to is kept, so the next application reuses it.
            reason.setText("");
            startDate.setText("");
            endDate.setText("");
            numberOfDays.setText("");

            progressDialog.hide();
            progressDialog.dismiss();

        }


        @Override
        protected Void doInBackground(Object[] params)
        {
            return submitLeave((LeaveRequest[]) params);
        }

        @Override
        protected void onPostExecute(Object box)
        {
            // If the fragment is no longer attached, there is no activity for a toast or for
            // resetting views, so nothing is done.
            if (!isAdded()) return;
            if (!sent)
            {
                Toast.makeText(getActivity(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }
            onSubmitSuccess((Void) box);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Shown on the UI thread before doInBackground starts; touches outside it do not close
            // it while the request runs.
            progressDialog.show();
        }
    }

}
