/*
 * Shows contact details for the value passed in the "data" argument, taking one of two paths
 * chosen by the grade code stored in the local session. For the grade "Assistant Manager
 * Operations" it loads a client list. Picking a client loads that client's units, and picking a
 * unit loads branch and admin contacts. For any other grade it loads field officer and admin
 * contacts at once. Each load is an AsyncTask that calls RestApiClient and ResponseParser off the
 * main thread and fills the views in onPostExecute, and the picked client code is kept in a field
 * so the later unit pick can send it along with the unit code.
 */
package com.syrero.activityes;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.AuditRecord;
import com.syrero.model.BranchDetails;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactInformationFragment extends Fragment {
    /**
     * Of the three sections, clientLayout or fieldOfficerLayout is made visible in onCreateView
     * depending on the grade, while branchLayout is shown only once branch details arrive.
     */
    LinearLayout mainLayout,clientLayout,branchLayout,fieldOfficerLayout;
    /**
     * The admin views without a suffix belong to the branch section; adminName1View and
     * adminMobile1View belong to the field officer section.
     */
    TextView branchNameView,branchEmailView,branchMobileView,adminNameView,adminMobileView,fieldNameView,fieldMobileView,adminName1View,adminMobile1View;
    /**
     * Both adapter fields only ever hold the initial empty adapters; the tasks later set fresh
     * adapters on the spinners without updating these fields.
     */
    ArrayAdapter <AuditRecord> clientAdapter;
    ArrayList <AuditRecord> clients;
    ArrayAdapter <AuditRecord> unitAdapter;
    ArrayList <AuditRecord> units;
    /**
     * Static, so it is shared by all instances of this fragment and replaced each time one creates
     * its view; every task reads the REST base from getClientUrl on it.
     */
    public static DatabaseHelper session;
    /**
     * dataValue comes from the "data" argument and is sent with every request; gradeCode decides
     * which path onCreateView takes.
     */
    String dataValue,gradeCode;
    MaterialBetterSpinner clientSpinner,unitSpinner;
    Context context;
    /**
     * Start empty and are set by the spinner picks, then sent on to the unit and branch requests.
     */
    String selectedClientCode = "";
    String selectedUnitCode = "";
    String pendingValue = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_contact_information, container, false);
        context = container.getContext();
        clientSpinner = (MaterialBetterSpinner) rootView.findViewById(R.id.spinner_client_list);
        unitSpinner = (MaterialBetterSpinner) rootView.findViewById(R.id.spinner_unit_list);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.linear_Layout);
        clientLayout = (LinearLayout) rootView.findViewById(R.id.Linear_layout1);
        branchLayout = (LinearLayout) rootView.findViewById(R.id.Linear_layout2);
        fieldOfficerLayout = (LinearLayout) rootView.findViewById(R.id.Linear_layout3);
        branchNameView = (TextView) rootView.findViewById(R.id.branch_name);
        branchMobileView = (TextView) rootView.findViewById(R.id.branch_mobile_no);
        branchEmailView = (TextView) rootView.findViewById(R.id.branch_email_id);
        adminNameView = (TextView) rootView.findViewById(R.id.admin_name);
        adminMobileView = (TextView) rootView.findViewById(R.id.admin_mobile_no);
        fieldNameView = (TextView) rootView.findViewById(R.id.fieled_name);
        fieldMobileView = (TextView) rootView.findViewById(R.id.fieled_mobile_no);
        adminName1View = (TextView) rootView.findViewById(R.id.admin_name1);
        adminMobile1View = (TextView) rootView.findViewById(R.id.admin_mobile_no1);
        clients = new ArrayList<>();
        units = new ArrayList<>();
        // The creator must supply arguments holding a "data" string, since every request below
        // sends it.
        Bundle bundle = this.getArguments();
        dataValue = bundle.getString("data");
        session = new DatabaseHelper(getActivity());
        dataValue = dataValue.toString();
        gradeCode = (String) session.getUserDetails().get("grade_code");
        // With no network, no task starts and neither section is made visible here.
        if(session.isNetworkAvailable(context)) {
            // The grade must equal this exact string; any other value, including one that differs
            // only in case, takes the field officer path.
            if (gradeCode.equals("Assistant Manager Operations")) {
                // The "1" is passed unchanged as the second argument of getClientList.
                new ClientListTask().execute(dataValue, "1");
                clientLayout.setVisibility(View.VISIBLE);
            } else {
                new FieldOfficerDetailsTask().execute(dataValue);
                fieldOfficerLayout.setVisibility(View.VISIBLE);
            }
        }
        // onPostExecute of a task started above runs on the main thread only after onCreateView
        // returns, so these empty adapters are set first and the task's own adapter then replaces
        // them.
        clientAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_item,
                clients);
        clientSpinner.setAdapter(clientAdapter);
        unitAdapter = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_item,
                units);
        unitSpinner.setAdapter(unitAdapter);

        clientSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the placeholder entry whose code is "0"; picking it still starts a
                // unit request with code "0".
                AuditRecord selectedItem = (AuditRecord) adapterView.getItemAtPosition(position);
                selectedClientCode = selectedItem.getCode();
                // Client code first, then dataValue, which UnitListTask passes in that order to
                // getClientUnitList.
                new UnitListTask().execute(selectedClientCode, dataValue);
            }
        });
        unitSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AuditRecord selectedItem = (AuditRecord) adapterView.getItemAtPosition(position);
                selectedUnitCode = selectedItem.getCode();
                // If no client was picked yet, selectedClientCode is still "" and is sent as is.
                new BranchDetailsTask().execute(selectedClientCode,selectedUnitCode,dataValue);
            }
        });

        return rootView;
    }
    /**
     * Consumes the settings item by returning true without acting on it; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Params are dataValue and the flag string, forwarded to getClientList; the result is a list
     * of AuditRecord or null.
     */
    protected class ClientListTask extends AsyncTask<String, Void, Object> {
        /**
         * getActivity() is read when the task object is created, not when it runs.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        AuditRecord selectedClient = null;
        ArrayList <AuditRecord> clientList = null;
        /**
         * Runs on the worker thread; any exception from the call or the parsing is logged and
         * leaves clientList null, which showClients treats like an empty result.
         */
        protected ArrayList <AuditRecord> fetchClients(String... params){
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());
            try{
                JSONObject response = apiClient.getClientList(params[0],params[1]);
                ResponseParser parser = new ResponseParser();
                clientList = parser.parseClientList(response);
            }catch(Exception exc) {
                Log.d("AsyncClientDetails", exc.getMessage());
            }
            return clientList;
        }
        /**
         * Builds a fresh list with the placeholder at position 0 followed by a copy of each parsed
         * record, e.g. two clients returned give three spinner entries and a null result gives
         * only the placeholder.
         */
        protected void showClients(ArrayList <AuditRecord> result){
            // Replaces the clients list instead of clearing it, so clientAdapter no longer refers
            // to the list on screen.
            clients = new ArrayList<>();
            Map<String, String> user = new HashMap<String, String>();
            clients.add(new AuditRecord("Select Client Name","0"));
            if(result!=null){
                for (int i = 0; i < result.size(); i++) {
                    clients.add(new AuditRecord(result.get(i).getName(),result.get(i).getCode()));
                }
                clientSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, clients));
            } else {
                clientSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, clients));
            }
            // The dialog is closed only here, after the spinner is updated, so it covers the
            // screen for the whole request.
            progressDialog.hide();
            progressDialog.dismiss();
        }
        @Override
        protected Object doInBackground(String... params) {
            return fetchClients(params);
        }

        @Override
        protected void onPostExecute(Object aObject) {
            showClients((ArrayList <AuditRecord>)aObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Touching outside does not close the dialog; only showClients dismisses it.
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    /**
     * Same flow as ClientListTask for the units of one client: params are the client code and
     * dataValue.
     */
    protected class UnitListTask extends AsyncTask<String, Void, Object> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        AuditRecord selectedUnit = null;
        ArrayList <AuditRecord> unitList = null;
        /**
         * A failed request or parse is logged and returns null.
         */
        protected ArrayList <AuditRecord> fetchUnits(String... params){
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());
            try{
                JSONObject response = apiClient.getClientUnitList(params[0],params[1]);
                ResponseParser parser = new ResponseParser();
                unitList = parser.parseUnitList(response);
            }catch(Exception exc) {
                Log.d("AsyncUnitDetails", exc.getMessage());
            }
            return unitList;
        }
        /**
         * Rebuilds the unit list with the "0" placeholder first; a null result leaves only the
         * placeholder, so the units of an earlier client are cleared either way.
         */
        protected void showUnits(ArrayList <AuditRecord> result){
            units = new ArrayList<>();
            units.add(new AuditRecord("Select Unit Name","0"));
            if(result!=null){
                for (int i=0; i < result.size(); i++) {
                    units.add(new AuditRecord(result.get(i).getName(),result.get(i).getCode()));
                }
            }
            unitSpinner.setAdapter(new ArrayAdapter<AuditRecord>(getActivity(), R.layout.spinner_item, units));
            progressDialog.hide();
            progressDialog.dismiss();
        }
        @Override
        protected Object doInBackground(String... params) {
            return fetchUnits(params);
        }

        @Override
        protected void onPostExecute(Object aObject) {
            showUnits((ArrayList <AuditRecord>)aObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    /**
     * Params are the client code, the unit code and the "data" value, in that order, passed
     * straight to getUserContactDetails.
     */
    protected class BranchDetailsTask extends AsyncTask<String, Void, Object> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        BranchDetails branch = null;
        /**
         * Returns the parsed BranchDetails, or null when the request or the parsing throws.
         */
        protected BranchDetails fetchBranchDetails(String... params){
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());
            try{
                JSONObject response = apiClient.getUserContactDetails(params[0],params[1],params[2]);
                ResponseParser parser = new ResponseParser();
                branch = parser.parseUserContactDetails(response);
            }catch(Exception exc) {
                Log.d("AsyncUnitDetails", exc.getMessage());
            }
            return branch;
        }
        /**
         * Only a non-null result reveals branchLayout; on null a toast from the
         * not_available_information string is shown and any details from an earlier unit stay on
         * screen.
         */
        protected void showBranchDetails(BranchDetails result){
            if(result!=null){
                branchLayout.setVisibility(View.VISIBLE);
                branchNameView.setText(result.getBranchName());
                branchMobileView.setText(result.getBranchMobile());
                branchEmailView.setText(result.getBranchEmail());
                adminNameView.setText(result.getAdminName());
                adminMobileView.setText(result.getAdminMobile());
            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.not_available_information), Toast.LENGTH_SHORT).show();
            }
            progressDialog.hide();
            progressDialog.dismiss();
        }
        @Override
        protected Object doInBackground(String... params) {
            return fetchBranchDetails(params);
        }

        @Override
        protected void onPostExecute(Object aObject) {
            showBranchDetails((BranchDetails)aObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    /**
     * Loads field officer and admin contacts for dataValue alone; started from onCreateView for
     * every grade except the one that uses the client and unit spinners.
     */
    protected class FieldOfficerDetailsTask extends AsyncTask<String, Void, Object> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        BranchDetails officer = null;
        /**
         * params[0] is dataValue; a failure is logged and gives null.
         */
        protected BranchDetails fetchFieldOfficer(String... params){
            RestApiClient apiClient = new RestApiClient(session.getClientUrl());
            try{
                JSONObject response = apiClient.getUserContactFieldDetails(params[0]);
                ResponseParser parser = new ResponseParser();
                officer = parser.parseFieldOfficerContacts(response);
            }catch(Exception exc) {
                Log.d("AsyncUnitDetails", exc.getMessage());
            }
            return officer;
        }
        /**
         * fieldOfficerLayout was already made visible in onCreateView, so a null result shows the
         * toast without filling that section.
         */
        protected void showFieldOfficer(BranchDetails result){
            if(result!=null){
                fieldNameView.setText(result.getFieldOfficerName());
                fieldMobileView.setText(result.getFieldOfficerMobile());
                adminName1View.setText(result.getAdminName1());
                adminMobile1View.setText(result.getAdminMobile1());
            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.not_available_field_officer_list), Toast.LENGTH_SHORT).show();
            }
            progressDialog.hide();
            progressDialog.dismiss();
        }
        @Override
        protected Object doInBackground(String... params) {
            return fetchFieldOfficer(params);
        }

        @Override
        protected void onPostExecute(Object aObject) {
            showFieldOfficer((BranchDetails)aObject);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Please Wait..... !");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

}
