/*
 * Displays the profile of the employee whose code arrives in the intent extra "username".
 * UserDetailsTask fetches the profile on a worker thread with RestApiClient.getUserDetails against
 * the stored client URL, and parses it with ResponseParser. On the UI thread it then fills the
 * text views, or shows a "not available" toast when nothing came back. The leave button passes the
 * same employee code to ProfileScreenXMLUIDesign.show along with a new Employee_Leave_Apply.
 */
package com.syrero.activityes;

import android.annotation.TargetApi;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syrero.b.DatabaseHelper;
import com.syrero.model.EmployeeProfile;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import org.json.JSONObject;

public class UserDetailsActivity extends FragmentActivity  {
	
	TextView tv_firstname,tv_lastname,tv_DOB,tv_gender,tv_dept,tv_grade,tv_reporting_to,tv_ctc_amount,tv_joining_date;
	Button btn_leave;
	String employeeCode;  
	public DatabaseHelper dbHelper;
	

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar exists only from Honeycomb onward, so older versions skip the Up button.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		// Show the Up button in the action bar.
		setupActionBar();
		
		dbHelper = new DatabaseHelper(this);
		
		
		tv_firstname=(TextView)findViewById(R.id.tv_firstname);
		tv_lastname=(TextView)findViewById(R.id.tv_lastname);
		tv_DOB=(TextView)findViewById(R.id.tv_DOB);
		tv_gender=(TextView)findViewById(R.id.tv_gender);
		tv_dept=(TextView)findViewById(R.id.tv_dept);
		tv_grade=(TextView)findViewById(R.id.tv_grade);
		tv_reporting_to=(TextView)findViewById(R.id.tv_reporting_to);
		tv_ctc_amount=(TextView)findViewById(R.id.tv_ctc_amount);
		tv_joining_date=(TextView)findViewById(R.id.tv_joining_date);
		
		btn_leave=(Button)findViewById(R.id.btn_leave);
		 // The extra key is "username", but its value is used as the employee code in both the
		 // profile request and the leave screen.
		 employeeCode = getIntent().getStringExtra("username");
		
		// Runs the fetch as soon as the views are bound, so showDetails can fill them when the
		// result arrives.
		new UserDetailsTask().execute(employeeCode);
		
		btn_leave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				ProfileScreenXMLUIDesign.show(UserDetailsActivity.this, new Employee_Leave_Apply(), employeeCode);
				
			}
			
		});
		
		}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The Up item is consumed by returning true here, without being passed to the superclass.
		case android.R.id.home:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Takes the employee code as its single parameter and yields an EmployeeProfile, or null when
	 * the request or the parse fails.
	 */
	protected class UserDetailsTask extends AsyncTask<String, Integer, EmployeeProfile>
	{
	
		@Override
		protected EmployeeProfile doInBackground(String... params) {
			EmployeeProfile result = null;
			
			RestApiClient apiClient = new RestApiClient(dbHelper.getClientUrl());
			try 
			{
				JSONObject jsonObjRet = apiClient.getUserDetails(params[0]);
				
				ResponseParser responseParser = new ResponseParser();
				result = responseParser.parseUserDetails(jsonObjRet);
			}
			catch(Exception ex) {
				Log.d("AsyncUserDetails", String.valueOf(ex.getMessage()));
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(EmployeeProfile result){
			showDetails(result);
			
		}

		protected void showDetails(EmployeeProfile result) {
			// nothing to show when the request failed
			if (result == null) {
				Toast.makeText(UserDetailsActivity.this, getString(R.string.not_available_information), Toast.LENGTH_SHORT).show();
				return;
			}

			// Each text view gets its matching profile getter; tv_lastname and tv_ctc_amount
			// aren't set here.
			tv_firstname.setText(result.getEmpName());
			tv_DOB.setText(result.getBirthDate());
			tv_gender.setText(result.getGender());
			tv_dept.setText(result.getDeptCode());
			tv_grade.setText(result.getGradeCode());
			tv_reporting_to.setText(result.getReportingTo());
			tv_joining_date.setText(result.getJoiningDate());	
		}		
	}


	
	}
