/*
 * Creates a new account from first name, last name, username and password. Tapping the button
 * wraps the four fields into an EmployeeProfile and hands it to CreateUserTask. The task posts it
 * to the client URL stored by DatabaseHelper and reads the boolean "Value" from the reply.
 */
package com.syrero.activityes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.model.EmployeeProfile;
import com.syrero.restapi_call.RestApiClient;

public class CreateUserActivity extends Activity {

	EditText firstNameField,lastNameField,usernameField,passwordField;
	Button createButton;
	public DatabaseHelper session;
	/**
	 * The Up arrow is turned on only when SDK_INT equals exactly HONEYCOMB; on every other API
	 * level this does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeButton() {
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user);
		enableHomeButton();
		
		session=new DatabaseHelper(this);
		
		firstNameField=(EditText)findViewById(R.id.et_fisrtname);
		lastNameField=(EditText)findViewById(R.id.et_lastname);
		usernameField=(EditText)findViewById(R.id.et_cu_username);
		passwordField=(EditText)findViewById(R.id.et_cu_password);
		createButton=(Button)findViewById(R.id.btn_createuser);
		
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// No field is checked, so empty strings are sent as they are.
				String firstName=firstNameField.getText().toString();
				String lastName=lastNameField.getText().toString();
				String username=usernameField.getText().toString();
				String password=passwordField.getText().toString();

				EmployeeProfile profile=new EmployeeProfile(firstName, lastName, username, password);
				new CreateUserTask().execute(profile);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.create_user, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Home is consumed without navigating anywhere.
		case android.R.id.home:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Errors from the create call are logged; the login screen opens only once the server has
	 * created the account.
	 */
	protected class CreateUserTask extends AsyncTask<EmployeeProfile, Void, Void>
	{
		/**
		 * created starts false and is set only by a successful reply. It stays false if the call
		 * throws or if "Value" is missing or false, because getBoolean throws on a missing key.
		 */
		boolean created = false;

		@Override
		protected Void doInBackground(EmployeeProfile... params) {
			RestApiClient apiClient=new RestApiClient(session.getClientUrl());
			try {
				created = apiClient.createNewAccount(params[0].getFirstName(),params[0].getLastName(),params[0].getUsername(),params[0].getPassword()).getBoolean("Value");
			}catch (Exception e) {
				Log.d("AsyncCreateUser", e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A failed create keeps the form as typed.
			if (!created) {
				Toast.makeText(CreateUserActivity.this, getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
				return;
			}
			// The login screen is started without finishing this activity.
			Intent intent=new Intent(CreateUserActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}
}
