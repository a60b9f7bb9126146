/*
 * Shows a splash screen, then chooses between first-time login and resuming a saved session, based
 * on the server URL stored through DatabaseHelper. With no stored URL it opens LoginActivity after
 * 3 seconds. Otherwise, after 2 seconds, it reads the stored user details. When a network is
 * available it checks them with the server through LoginTask; when offline it opens
 * NavigationView_Activity directly. LoginTask calls the server on a worker thread, then returns to
 * the UI thread to open the main screen, show a connectivity message, or send the user back to
 * login. Pulling to refresh restarts this whole flow.
 */
package com.syrero.activityes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrero.b.DatabaseHelper;
import com.syrero.celtpayroll.R;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.util.HashMap;

import org.json.JSONObject;

public class Startup_image extends Activity  {

	
	ImageView img;
	SwipeRefreshLayout swipe;
	/**
	 * Holds the stored client URL, or "" when none is stored; onCreate uses it to pick the login
	 * path or the session path.
	 */
	private String check="";
	 /**
	  * Filled with the stored name and password, along with password below, inside the delayed
	  * runnable just before LoginTask is started.
	  */
	 String username;
	 String password;
	public DatabaseHelper dbHelper;
	public Handler handler;
	public Handler session;
	RestApiClient client;
	
	
	/* function for checking network connectivity */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo Info = cm.getActiveNetworkInfo();
		// A device without a mobile radio has no mobile network info; it counts as disconnected.
		State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? State.DISCONNECTED : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Connected or connecting on either mobile or Wi-Fi counts as available. Failing that, any
		// active network also counts.
		if (mobileState == NetworkInfo.State.CONNECTED
				|| mobileState == NetworkInfo.State.CONNECTING
				|| wifiState == NetworkInfo.State.CONNECTING
				|| wifiState == NetworkInfo.State.CONNECTED) {
			// --- you are connected or might be connected
			return true;
		} else if (cm.getActiveNetworkInfo() != null) {
			return true;
		} else if (mobileState == NetworkInfo.State.DISCONNECTED
				|| cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {
			// --- you are not connected
			Toast t = Toast.makeText(this, " Not Connected to internet ",
					Toast.LENGTH_LONG);
			// For example, if both mobile and Wi-Fi are DISCONNECTED and there is no active
			// network, the user sees this toast and the method returns false.
			t.show();
			return false;
		}

		// Reached only when neither radio is DISCONNECTED, yet neither is connected or connecting
		// and no network is active (for example, both SUSPENDED); returns false without a toast.
		return false;
	}

	
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_image);
		
		img=(ImageView)findViewById(R.id.imageView1);
		
		
		swipe=(SwipeRefreshLayout)findViewById(R.id.pullToRefresh);
	
		dbHelper = new DatabaseHelper(this);
		// An empty stored URL sends the user to the login screen below; any other value resumes
		// the saved session.
		check = dbHelper.getClientUrl();
		if (dbHelper.getClientUrl().isEmpty()) {
			check = "";
		}

		if (check == "") {
			
			// No server is configured yet. Opening login and then finishing keeps Back from
			// returning to the splash.
			handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent startIntent = new Intent(
							Startup_image.this,
							LoginActivity.class);
					startActivity(startIntent);

					// close this activity
					finish();

			}
			}, 3000); // 3 seconds
		} else {

			session = new Handler();
			session.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				
					// The stored credentials are read when the delay fires, not when the activity
					// is created.
					HashMap<String, String> user = dbHelper.getUserDetails();
					 username = user.get("lname");
					 password = user.get("password");

						if (isNetworkAvailable()) {
							 new LoginTask().execute(username, password);
						} else {
							// When offline with no stored user, only a toast appears and the
							// splash stays. With a stored user, the main screen opens using the
							// stored name and no server check.
							if(user.isEmpty())
							{
								Toast.makeText(
										Startup_image.this, " You are not connected to Internet ",Toast.LENGTH_LONG)
										.show();
					
							}
							else
							{  Toast.makeText(
										Startup_image.this, " Offline Working...",Toast.LENGTH_LONG)
										.show();
							Intent inent = new Intent(Startup_image.this,
									NavigationView_Activity.class);
							inent.putExtra("username", username);
							startActivity(inent);
							}
							
						}

					}
				
			}, 2000); // 2 seconds
		}
		// Refreshing starts a fresh instance and finishes this one, so the whole startup flow runs
		// again, delays included.
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
			
				Intent inta = new Intent(Startup_image.this, Startup_image.class);
				startActivity(inta);
				swipe.setColorScheme(R.color.orange,
						R.color.green, R.color.blue, R.color.purple);
				swipe.setRefreshing(false);
				
				finish();
			}

			
		});
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.startup_image, menu);
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Started with execute(username, password). doInBackground runs login on a worker thread, and
	 * onPostExecute passes the result to onLoginResult on the UI thread.
	 */
	public class LoginTask extends AsyncTask<String, Integer, Boolean> {

		boolean loginSucceeded = false;
		/**
		 * Set to true only when both the server call and the parse return without an exception.
		 * Together with loginSucceeded, this separates three outcomes: accepted, rejected, and no
		 * answer.
		 */
		boolean answered = false;
		String lastUsername = null;

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Boolean login(String... params) {
			
			 client = new RestApiClient(dbHelper.getClientUrl());
			try {
				JSONObject jsonObjRet = client.userAuthentication(params[0],
						params[1]);

				ResponseParser responseParser = new ResponseParser();
				loginSucceeded = responseParser.parseUserAuth(jsonObjRet);
				lastUsername = params[0];
				answered = true;
			} catch (Exception ex) {
				Log.d("AsyncLogin", String.valueOf(ex.getMessage()));
			}
			
			return loginSucceeded;
		}
		

		
		
		/**
		 * Example: if the server rejects the credentials, answered is true and loginSucceeded is
		 * false, so the user gets the invalid toast, LoginActivity, and finish. A network
		 * exception instead gives answered false: a not-connected toast, and this activity stays.
		 */
		protected void onLoginResult(Boolean loginSucceeded) {

			if (loginSucceeded) {

				String username = Startup_image.this.username;
				String password = Startup_image.this.password;

			
				Intent nav_Intent = new Intent(Startup_image.this,NavigationView_Activity.class);
				// lastUsername is params[0], the name that was actually sent to the server.
				nav_Intent.putExtra("username", lastUsername);
				startActivity(nav_Intent);
			} else if (!answered) {
				Toast.makeText(getApplicationContext(), getString(R.string.not_connected_to_internet), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Not valid username/password ",Toast.LENGTH_SHORT).show();
				// The stored login no longer holds (a mistyped or a regenerated password): sign in again.
				startActivity(new Intent(Startup_image.this, LoginActivity.class));
				finish();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return login(params);
		}

		@Override
		protected void onPostExecute(Boolean loginSucceeded) {
			onLoginResult(loginSucceeded);
		}
	}
	
}
