/*
 * Lets an employee get new login credentials by entering employee code, date of birth and adhar
 * number. The date of birth is picked with a DatePickerDialog and written as yyyy-MM-dd. On a tap
 * of generate, the fields are checked in order and, if the network is up, PasswordTask calls the
 * server's forgetPassword endpoint behind a progress dialog. The result list is turned into a
 * message shown in passwordText. The back button opens LoginActivity.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.PasswordResult;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class Change_Password extends Activity {

	Button generateButton,backButton;
	EditText employeeCodeField,dobField,adharField;
	TextView passwordText;
	public DatabaseHelper session;
	DatePickerDialog.OnDateSetListener dateListener=null;
	Calendar calendar=Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change__password);
		
		session=new DatabaseHelper(this);
		
		employeeCodeField=(EditText)findViewById(R.id.edit_emp_code);
		dobField=(EditText)findViewById(R.id.edit_dob);
		adharField=(EditText)findViewById(R.id.edit_emp_adharcard);		
		passwordText=(TextView)findViewById(R.id.txt_password);
		backButton=(Button)findViewById(R.id.btn_back);
		generateButton=(Button)findViewById(R.id.btn_generatpassword);
		
		dobField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dateListener is read when the field is tapped; by then it has been assigned
				// below.
				new DatePickerDialog(Change_Password.this,dateListener,calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		dateListener=new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker arg0, int year, int monthOfYear,int dayOfMonth) {
				// Day, month and year are all set, so the field gets a full date, e.g. year 1990,
				// month index 4, day 7 gives "1990-05-07".
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				String myFormat = "yyyy-MM-dd"; 
				SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
				dobField.setText(sdf.format(calendar.getTime()));
			}
		};
		
		generateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks stop at the first empty field in this order: date of birth, employee
				// code, adhar. The date field gets a toast and focus instead of an error.
				if(TextUtils.isEmpty(dobField.getText().toString())) {
					Toast.makeText(Change_Password.this, "Please enter date of birth....", Toast.LENGTH_SHORT).show();
					dobField.setFocusable(true);
					dobField.setFocusableInTouchMode(true);
					dobField.requestFocus();
				}else if(TextUtils.isEmpty(employeeCodeField.getText().toString())){
					employeeCodeField.setError("Please enter employee code....");
					employeeCodeField.requestFocus();
				}else if(TextUtils.isEmpty(adharField.getText().toString())) {
					adharField.setError("Please enter employee adhar card no....");
					adharField.requestFocus();
				}else {
					// Without network, the button does nothing visible.
					boolean result=session.isNetworkAvailable(Change_Password.this);

					if(result==true) {
						// The employee code is sent uppercased; date and adhar are sent as typed,
						// in the order forgetPassword expects them.
						new PasswordTask().execute(employeeCodeField.getText().toString().toUpperCase(),dobField.getText().toString(),adharField.getText().toString());
					}
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// LoginActivity is started without finishing this activity, so this screen stays
				// on the back stack.
				Intent i=new Intent(Change_Password.this,LoginActivity.class);
				startActivity(i);

			}
		});
	}

	protected class PasswordTask extends AsyncTask<String, Void, ArrayList<PasswordResult>>
	{
		/**
		 * A new task, and so a new dialog, is needed for each tap, because an AsyncTask can
		 * execute only once.
		 */
		private ProgressDialog progressDialog=new ProgressDialog(Change_Password.this);
		@Override
		protected ArrayList<PasswordResult> doInBackground(String... params) {
			ArrayList<PasswordResult> passwordResults=null;
			// The base URL comes from the Cloud_URL string resource, not from session.getClientUrl()
			// as on the other screens.
			RestApiClient apiClient=new RestApiClient(getResources().getString(R.string.Cloud_URL));
			try {
				JSONObject json=apiClient.forgetPassword(params[0],params[1],params[2]);
				passwordResults=new ResponseParser().parseGeneratedPasswordList(json);
			}catch (Exception e) {
				Log.d("Change Password", "Asyncgenertepassword"+e.getMessage());
			}

			return passwordResults;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please wait...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

		}

		@Override
		protected void onPostExecute(ArrayList<PasswordResult> passwordResults) {

			String message=" ";
			int i = 0;
			System.out.println("result"+passwordResults);
			if(passwordResults!=null){


				if(passwordResults.size()>0)
				{

					// Each pass overwrites passwordText, so with two results only the second one
					// stays on screen.
					while(i<passwordResults.size())
					{
						// The login id is read from the field as typed, not uppercased, and must
						// be read before the fields are cleared below.
						message="Dear "+passwordResults.get(i).getName()+", Your new login id :- "+employeeCodeField.getText().toString()+" and Password :- "+passwordResults.get(i).getPassword();
						passwordText.setText(message);
						i++;
					}
					employeeCodeField.setText("");
					dobField.setText("");
					adharField.setText("");

				}
				else
				{
					// An empty list from the server is reported the same way as a failed call.
					passwordText.setText("Please check your information..!!");
					Toast.makeText(Change_Password.this, "Please check your information..!!", Toast.LENGTH_SHORT).show();
				}

			}
			else
			{
				passwordText.setText("Please check your information..!!");
				Toast.makeText(Change_Password.this, "Please check your information..!!", Toast.LENGTH_SHORT).show();
			}
			// The dialog is closed on every path, after the text has been updated.
			this.progressDialog.hide();
			this.progressDialog.dismiss();
		}
	}
}
