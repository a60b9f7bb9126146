/*
 * Runs the login screen for employee id and password, using the local database and a REST client.
 * A tap on the login button goes through attemptLogin, validateInputs and startLogin. startLogin
 * swaps the typed password in passwordField for its SHA-256 hex hash, saves id, hash and the cloud
 * URL from resources through saveCredentials, and starts LoginTask if a network looks available.
 * LoginTask authenticates off the UI thread and then either stores the id and hash in shared
 * preferences and opens the navigation screen, or shows why the login failed. onLoginResult reads
 * the password back from passwordField, so the hash must be written there before the task starts.
 */
package com.syrero.activityes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrero.celtpayroll.R;
import com.syrero.b.DatabaseHelper;
import com.syrero.restapi_call.ResponseParser;
import com.syrero.restapi_call.RestApiClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends Activity {
   EditText usernameField;
    EditText passwordField;
    Button loginButton;
    Button updateButton;
    Context context;
    TextView changePasswordLink;
    /**
     * Created in onCreate; it gives the writable database for saveCredentials and the client URL
     * for LoginTask.
     */
    public DatabaseHelper dbHelper;

    private SQLiteDatabase database;
    /**
     * Never assigned in this class, so it stays false and saveCredentials replaces the stored row
     * on every call.
     */
    private boolean readOnly;
    SharedPreferences prefs;
    private static final String PREFS_NAME = "MyPrefs";
    private static final int REQUEST_WRITE_STORAGE = 1;

    RestApiClient apiClient;
    /**
     * Returns the lowercase hex SHA-256 of the password's bytes in the platform default charset,
     * which is always 64 characters. A null or empty password returns an empty string without
     * hashing. If the algorithm lookup fails, the empty string is returned too.
     */
    public static String hashPassword(String password) {



        if (TextUtils.isEmpty(password)) {
            return "";
        } else {
            String hashPas ="";
            try {
                MessageDigest algorithm = MessageDigest.getInstance("sha-256");
                byte[] hashedBytes = algorithm.digest(password.getBytes());
                for (byte b : hashedBytes) {

                    // The mask turns signed bytes into 0..255, and single digits get a leading
                    // zero: byte -1 gives "ff", and byte 5 gives "5", which becomes "05".
                    String h = Integer.toHexString(0xFF & b);
                    if (h.length() == 1)
                        h = "0" + h;
                    hashPas += h;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } return hashPas;
        }
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestStoragePermission() {

        // Permission was denied before: point the user to the app settings instead of asking again
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            // The outcome arrives in onRequestPermissionsResult under REQUEST_WRITE_STORAGE.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

/**
 * Only logs the outcome and changes no state, so login works whether or not storage permission is
 * granted.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == REQUEST_WRITE_STORAGE) {

        //If permission is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        //Logging the result
        Log.e("value", "Permission Granted, Now you can use local drive .");
        } else {
        //Logging the result if permission is not granted
        Log.e("value", "Permission Denied, You cannot use local drive .");
        }
        }
        }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // The check is for equality, so the up arrow is enabled only on API 11 and nothing happens
        // on any other version.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);

        }
    }

    public void attemptLogin() {

        Log.d("LoginActivity", "Login");
        // Invalid input shows a toast and re-enables the button, while the field errors set by
        // validateInputs stay visible.
        if (!validateInputs()) {
            showLoginFailed();
            return;
        }
        else {
            startLogin();
        }

    }

    public void saveCredentials(String userID, String password,String ClientUrl) {

        // Each call opens its own writable handle and closes it at the end, so the field is not
        // usable after this method returns.
        database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("lname", userID);
        contentValues.put("password", password);
        contentValues.put("client_url", ClientUrl);

        if (!readOnly) {
            // The delete runs before the insert so that the URL table holds at most the one latest
            // row (lname, password, client_url).
            database.delete("URL", null, null);
            database.insert("URL", null, contentValues);
        }
        database.close();
    }

    public void startLogin() {

        // The id is upper-cased before it is saved and sent: "ab1234" becomes "AB1234".
        String userId = usernameField.getText().toString().toUpperCase();
        String password = passwordField.getText().toString();
        String clientUrl=getResources().getString(R.string.Cloud_URL);

        // From here on, the password that is saved, sent to the server and later put in
        // preferences is the hash, not the typed text.
        passwordField.setText(hashPassword(passwordField.getText().toString()));
        password = passwordField.getText().toString();

        // Saving happens before the network check, so credentials are stored even when offline.
        saveCredentials(userId,password,clientUrl);
        if(isNetworkAvailable()){
        new LoginTask().execute(userId, password);
        }else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.you_are_not_connected_to_internet), Toast.LENGTH_LONG).show();

        }

        // This runs right after the task is queued, not after it finishes, so the button is
        // enabled while authentication is still running.
        loginButton.setEnabled(true);

    }

    public void showLoginFailed() {
        Toast toast = Toast.makeText(getBaseContext(), getResources().getString(R.string.login_failed), Toast.LENGTH_LONG);
        toast.show();
        loginButton.setEnabled(true);
    }

    /**
     * Both fields are checked before returning, so both error markers can appear at once. The id
     * must be 6 or 7 characters ("AB123" fails, "AB1234" passes), and the password only has to be
     * non-empty.
     */
    public boolean validateInputs() {
        boolean valid = true;

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (username.isEmpty() || (username.length() < 6 || username.length() > 7)) {
            usernameField.setError("enter a valid employee id");

            valid = false;
        } else {
            usernameField.setError(null);
        }

        if (password.isEmpty() ) {
            passwordField.setError("between 8 and 16 alphanumeric characters");

            valid = false;
        } else {
            passwordField.setError(null);
        }

        return valid;
    }
    /**
     * Returns true if mobile or Wi-Fi is connected or connecting, or if any network is active.
     * Otherwise it shows its own toast when mobile or Wi-Fi reports disconnected, so an offline
     * tap can also get startLogin's toast.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio has no mobile network info; it counts as disconnected.
        NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.DISCONNECTED : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        // if mobile or wifi is connected or connecting, or any network is active
        if ((mobileState == NetworkInfo.State.CONNECTED)
                || (mobileState == NetworkInfo.State.CONNECTING)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                || cm.getActiveNetworkInfo() != null) {
            return true;

        } else if ((mobileState == NetworkInfo.State.DISCONNECTED)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED)) {

            Toast.makeText(LoginActivity.this, getResources().getString(R.string.not_connected_to_internet), Toast.LENGTH_LONG).show();
            return false;
        }
        return false;
    }
    /**
     * Takes the upper-cased id and the hashed password as its two parameters.
     */
    public class LoginTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Shown in onPreExecute and dismissed in onLoginResult, on the UI thread both times.
         */
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppTheme_Dark_Dialog);
        String lastUser = null;
        boolean isLoggedInSuccessfully = false;
        /**
         * Set only when the server call and parsing both complete, which lets onLoginResult tell
         * "no answer" from "rejected".
         */
        boolean answered = false;

        /**
         * Runs on the background thread. Any exception from the request or the parser is logged,
         * and false is returned with answered still false, so onLoginResult reports no connection.
         */
        protected Boolean authenticate(String... aLogin) {
            apiClient = new RestApiClient(dbHelper.getClientUrl());
            try {
                JSONObject mJsonObject = apiClient.userAuthentication(aLogin[0], aLogin[1]);
                isLoggedInSuccessfully = new ResponseParser().parseUserAuth(mJsonObject);
                // lastUser is set only after a parsed response, and it is the upper-cased id that
                // the next screen receives.
                lastUser = aLogin[0];
                answered = true;

            } catch (Exception e) {
                Log.d("AsyncLogin", e.getMessage());

            }

            return isLoggedInSuccessfully;
        }

        /**
         * Runs on the UI thread after the background call. On success it stores the id field text
         * as typed (not upper-cased) under "nameKey" and the hash under "phoneKey". commit writes
         * synchronously before the next screen starts.
         */
        protected void onLoginResult(Boolean result) {
          if (result) {
                String user = usernameField.getText().toString();
                String pass = passwordField.getText().toString();
                prefs = getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("nameKey", user);
                editor.putString("phoneKey", pass);
                editor.commit();

                Intent intent = new Intent(LoginActivity.this,NavigationView_Activity.class);
                intent.putExtra("username", lastUser);
                startActivity(intent);
                usernameField.setText("");

            } else if (!answered) {
                Toast.makeText(context, getResources().getString(R.string.not_connected_to_internet), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, getResources().getString(R.string.not_valid_usernameandpwd),
                        Toast.LENGTH_SHORT).show();
           }

            // The password field is cleared on every outcome, but the username field is cleared
            // only on success.
            passwordField.setText("");

            progressDialog.hide();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Authenticating...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            String username = usernameField.getText().toString();
            String password = passwordField.getText().toString();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return authenticate(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoginResult(result);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
       setupActionBar();
        dbHelper = new DatabaseHelper(this);
        context = LoginActivity.this;
        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_Login);
        updateButton = (Button) findViewById(R.id.btn_Update);
        changePasswordLink = (TextView) findViewById(R.id.txt_changespassword);

        // Focus starts on the login button instead of on a text field.
        loginButton.setFocusable(true);
        loginButton.setFocusableInTouchMode(true);
        loginButton.requestFocus();

        HashMap<String, String> user = dbHelper.getUserDetails();
        String usernameSaved = user.get("lname");
        String passwordSaved = user.get("password");

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerut = new Intent(LoginActivity.this, UpdateApk.class);
                startActivity(registerut);

            }
        });

        changePasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(LoginActivity.this, Change_Password.class);
                startActivity(intent);

            }
        });
        // Runtime permission requests exist only from API 23; on earlier versions the permission
        // is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
            }
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                try {
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
        return super.onOptionsItemSelected(item);
    }




}
