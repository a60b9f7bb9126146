/*
 * Shows the attendance list for one employee, whose code arrives in the fragment arguments under
 * "data". onCreateView sets up the list and starts EmployeeLoadTask, which reads the client URL
 * from DatabaseHelper, fetches JSON through RestApiClient and parses it with ResponseParser off
 * the main thread. onPostExecute then copies the records into the fragment's list and rebinds the
 * adapter. Typing in the search view filters the current adapter, and the add button swaps in
 * Tab_Employee_Attendances_Marks for the same employee. The camera result handling and the
 * "file_uri" save and restore keep imageUri across recreation.
 */
package com.syrero.tab_details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrero.attendance.AttendanceAdapter;
import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AttendanceRecord;
import com.syrero.restapi_call.PermissionHelper;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;
import com.syrero.tab_details.Tab_activityes.Tab_Employee_Attendances_Marks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Tab_Employee_Attendances extends Fragment  {
        // Request code for image capture results
        private static final int CAPTURE_IMAGE_REQUEST_CODE = 100;

        private RecyclerView recyclerView;
        private List<AttendanceRecord> employees;
        PermissionHelper permissionHelper;
        public DatabaseHelper dbHelper;
        AttendanceAdapter adapter;
        Context context;
        SearchView searchView;
        static Context appContext;
        Button addButton;
        String employeeCode;

        private Uri imageUri; // kept across saved instance states
    /**
     * Path decoded by loadCapturedImage.
     */
    private String imagePath;

    private boolean hasCamera() {
        // FEATURE_CAMERA reports a back-facing camera.
        if (getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        } else {
            return false;
        }

    }

    private void bindAdapter() {
        // Builds a new adapter from the list as it is now, so it must run after employees is
        // filled.
        adapter = new AttendanceAdapter(employees,context,employeeCode);
        recyclerView.setAdapter(adapter);
    }

    // Creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.activity_tab__employee__attendances, container, false);
        // The context comes from the parent container, so this expects a non-null container. It is
        // also kept in the static appContext, which every instance of this fragment shares.
        appContext = container.getContext();
        context = appContext;
        dbHelper = new DatabaseHelper(getActivity());
        Bundle bundle = this.getArguments();
        // Expects arguments carrying the employee code under "data". A fragment created without
        // arguments fails here.
        employeeCode = bundle.getString("data");
        permissionHelper = new PermissionHelper();
        searchView = root.findViewById(R.id.search_view);
        addButton = root.findViewById(R.id.btn_add_reliver);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        // Serves search queries until the load finishes. bindAdapter then replaces it, and the
        // listener reads the field on each change, so it follows the swap.
        adapter = new AttendanceAdapter(employees,context,employeeCode);
        // The code goes in as the task's only parameter, which doInBackground reads as arg0[0].
        new EmployeeLoadTask().execute(employeeCode);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle a submit in its default way.
                // Filtering happens only on text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, including an empty string when the box is cleared.
                adapter.getFilter().filter(newText);
                return false;
            }
        });

        // Checking camera availability
        if (!hasCamera()) {
            // Finishes the hosting activity, but the rest of this method still runs and returns
            // the view.
            getActivity().finish();
        }

        // get file url from savedInstanceState
        if (savedInstanceState != null) {
            // Reads the same "file_uri" key that onSaveInstanceState writes.
            imageUri = savedInstanceState.getParcelable("file_uri");
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Add employee", Toast.LENGTH_LONG).show();

                // Casts the view's context, so the host must be an AppCompatActivity.
                AppCompatActivity context=(AppCompatActivity)root.getContext();
                Bundle bundle = new Bundle();
                Fragment addfrg = new Tab_Employee_Attendances_Marks();

                bundle.putString("superemployeecode", employeeCode);
                // The flag is passed as the string "1", not a number.
                bundle.putString("flagecheck", "1");
                addfrg.setArguments(bundle);
                // The transaction is added to the back stack, so Back returns to this list.
                context.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,addfrg).addToBackStack(null).commit();

            }
        });


        return root;
    }

    /*  * Receiving activity result method will be called after closing the camera    */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAPTURE_IMAGE_REQUEST_CODE) {
            // Any code other than OK or CANCELED is reported as a failure.
            if (resultCode == Activity.RESULT_OK) {
                // successfully captured the image
                loadCapturedImage();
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

    // Handles menu item selection; the settings item is consumed here
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == R.id.action_settings || super.onOptionsItemSelected(item);
    }



    /**
     * Decodes the image at imagePath at a reduced sample size
     */
    public void loadCapturedImage() {
        try {
            // bitmap factory
            BitmapFactory.Options options = new BitmapFactory.Options();

            // down sizing image as it throws OutOfMemory Exception for larger
            // images
            options.inSampleSize = 8;

            // With inSampleSize 8 each side shrinks eightfold, so a 4000 by 3000 photo decodes at
            // 500 by 375, one sixty-fourth of the pixels.
            BitmapFactory.decodeFile(imagePath, options);

        } catch (NullPointerException e) {
            // Only NullPointerException is caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }
    /**
     * Runs the network load on a background thread and hands the parsed records to onPostExecute
     * on the main thread. The progress dialog is shown before the load and dismissed after it.
     */
    protected class EmployeeLoadTask extends AsyncTask<String, Void, ArrayList<AttendanceRecord>> {
        /**
         * Shadows the fragment's list, and stays null if the request or parse throws.
         */
        ArrayList<AttendanceRecord>employees=null;
        /**
         * Built when the task is created, so the fragment must be attached to an activity at that
         * point.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        @Override
        protected ArrayList<AttendanceRecord> doInBackground(String... arg0) {
            // Reads the base URL from the local database on the background thread.
            RestApiClient apiClient = new RestApiClient(dbHelper.getClientUrl());
            try {
                JSONObject jobject = apiClient.getTabEmployeeAttendancesDetails(arg0[0]);
                ResponseParser responseParser = new ResponseParser();
                employees = responseParser.parseEmployeeList(jobject);
            } catch (Exception ex) {
                Log.d("TabEmployeeAttendacesD", String.valueOf(ex));
            }
            // A null return means the request or parse failed, which onPostExecute reports as the
            // list being unavailable.
            return employees;
        }

        @Override
        protected void onPostExecute(ArrayList<AttendanceRecord> records) {
            // The user left the tab, or the screen was recreated, while the list loaded.
            if (!isAdded()) return;

            if (records != null) {
                // Copies six fields from each parsed record into a fresh AttendanceRecord, so the
                // adapter holds its own list.
                Tab_Employee_Attendances.this.employees = new ArrayList<>();
                for (int i = 0; i < records.size(); i++) {
                    Tab_Employee_Attendances.this.employees.add(new AttendanceRecord(records.get(i).getEmployeeCode(), records.get(i).getEmployeeName(), records.get(i).getDesignationCode(), records.get(i).getDesignation(),records.get(i).getGender(),records.get(i).getType()));
                }
                bindAdapter();
            } else {
                progressDialog.hide();
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Employee list not avaliable..", Toast.LENGTH_LONG).show();
            }
            // Runs on both branches, so the dialog closes whether or not the list loaded.
            progressDialog.hide();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; touches outside the dialog do not
            // close it.
            progressDialog.setMessage("Please Wait..!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    /**
     * Here we restore from the saved instance state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores imageUri again once the activity exists, from the same key used in
            // onCreateView.
            imageUri = savedInstanceState.getParcelable("file_uri");
        }
    }

    // Stores the file uri in the saved instance state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the uri even when it is null; the restore then simply yields null.
        outState.putParcelable("file_uri", imageUri);
    }


}
