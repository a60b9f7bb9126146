/*
 * Lets the user pick a month and year and asks the server whether a salary slip exists for the
 * employee code passed in argument "data"; if so it opens the slip's PDF through PdfDownloader.
 * Tapping the input opens a DatePickerDialog seeded from the shared calendar field, and the
 * listener writes the choice back to calendar and shows it as MM/yyyy. The download button checks
 * for non-empty text and for a network, then runs SalarySlipTask with the code and that text,
 * whose UI step rebuilds the PDF URL from the client URL, code, month and year.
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
import android.view.MenuItem;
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
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Salary_Slip_Download extends Fragment {

    TextView empCodeView;
    EditText monthYearInput;
    Button downloadButton;
    String empCode;
    Context viewContext;

    public DatabaseHelper session;

    String employeeCodeValue;
    /**
     * Text of the form MM/yyyy from the input, read again by showSlipResult to build the file
     * name.
     */
    String selectedMonthYear;

    /**
     * Assigned afresh by each SalarySlipTask run.
     */
    RestApiClient apiClient;
    /**
     * Shared with the date listener, so the dialog reopens at the last date picked.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Null until onCreateView assigns it further down.
     */
    DatePickerDialog.OnDateSetListener date = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_salary__slip__download,
                container, false);
        viewContext = container.getContext();  // access this context in whole class....

        session = new DatabaseHelper(this.getActivity());

        empCodeView = view.findViewById(R.id.tv_emp_code);
        monthYearInput = view.findViewById(R.id.tv_select_month_year);
        downloadButton = view.findViewById(R.id.btn_salary_Slip_Download);

        // ProfileScreenXMLUIDesign.show puts the employee code under "data" before adding this
        // fragment.
        empCode = getArguments().getString("data").toString();
        empCodeView.setText(empCode);


        monthYearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // date is read when the tap happens, after onCreateView has assigned the listener
                // below, so the dialog never gets the initial null.
                new DatePickerDialog(getActivity(), date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Assigning the listener after the click handler works because the handler only reads the
        // field when the input is tapped.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based and Calendar.MONTH takes it as is, while the pattern
                // prints months one-based, so index 0 shows as 01; Locale.US keeps the digits
                // ASCII for the string slicing in showSlipResult.
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy", Locale.US);
                monthYearInput.setText(sdf.format(calendar.getTime()));
            }

        };

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                employeeCodeValue = empCodeView.getText().toString();
                selectedMonthYear = monthYearInput.getText().toString();

                // Only emptiness is checked; the text normally comes from the date picker.
                if (TextUtils.isEmpty(selectedMonthYear)) {
                    Toast.makeText(viewContext, "Enter Valid Date...", Toast.LENGTH_SHORT).show();
                    monthYearInput.setError("Enter Valid Date To Download Salary Slip....");
                } else if (session.isNetworkAvailable(viewContext)) {
                    // When the network check fails nothing is requested.
                    new SalarySlipTask().execute(new String[]{employeeCodeValue, selectedMonthYear});
                }

            }
        });

        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Raw AsyncTask split into requestSalarySlip on the background thread and showSlipResult on
     * the UI thread.
     */
    protected class SalarySlipTask extends AsyncTask {
        String empCode = null;

        /**
         * Created with the task on the UI thread, shown in onPreExecute and closed in
         * showSlipResult.
         */
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());

        /**
         * Asks the server for the salary slip on the background thread.
         */
        protected Boolean requestSalarySlip(String... strings) {
            apiClient = new RestApiClient(session.getClientUrl());
            ResponseParser event_parser = null;
            boolean success = false;

            try {
                JSONObject response = apiClient.getSalaryData(strings[0], strings[1]);
                event_parser = new ResponseParser();
                // parseSalarySlip's answer decides whether a slip exists; any exception is logged
                // and leaves success false.
                success = event_parser.parseSalarySlip(response);
                empCode = strings[0];
            } catch (Exception e) {
                Log.d("AsyncLogin", e.getMessage());
            }
            return success;

        }

        /**
         * Opens the slip's PDF or reports that none exists, on the UI thread.
         */
        protected void showSlipResult(Boolean aBoolean) {
            if (aBoolean) {
                String month = selectedMonthYear.substring(0, 2).toString();
                String year = selectedMonthYear.substring(3);
                String url = "https://" + session.getClientUrl().toString() + "/";

                String file_url = url + "Logs/" + employeeCodeValue + "_" + month + "_" + year + ".pdf";

                // The downloader is given the activity and the URL and is not kept afterwards.
                new PdfDownloader(getActivity(), file_url);


            } else {

                Toast.makeText(getActivity(), "This month salary slip not generated......... ", Toast.LENGTH_SHORT).show();
            }

            // The input is cleared on both outcomes, so a further download needs a new pick.
            monthYearInput.setText("");
            progressDialog.hide();
            progressDialog.dismiss();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // execute must be given a String array of code and month-year for this cast to hold.
            return requestSalarySlip((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is the Boolean returned by requestSalarySlip.
            showSlipResult((Boolean) result);
        }

        /**
         * protected void onPreExecute()
         * Runs on the UI thread before doInBackground(Params...).
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Downloading Start...");
            // The dialog blocks outside touches until showSlipResult closes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }


}
