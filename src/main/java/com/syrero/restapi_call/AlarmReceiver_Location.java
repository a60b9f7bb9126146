/*
 * Each broadcast hands the work to a background AsyncTask holding the application context. The
 * task starts a LocationHelper and, when a fix exists, sends the stored profile's lname with
 * latitude, longitude and address to the stored client URL through RestApiClient. It stops the
 * helper afterwards.
 */
package com.syrero.restapi_call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.syrero.b.DatabaseHelper;

/**
 * Fired by the location alarms during the working hours. Sends the signed-in employee's current
 * position and address to the server.
 */
public class AlarmReceiver_Location extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is kept because the receiver's own context should not outlive
        // onReceive.
        new SendLocationTask(context.getApplicationContext()).execute();
    }

    static class SendLocationTask extends AsyncTask<Void, Void, Void> {
        private final Context context;

        SendLocationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            LocationHelper locationHelper = new LocationHelper(context);
            locationHelper.start();
            try {
                // Read right after start(), so it reflects only the last-known fixes; without one
                // nothing is sent.
                if (locationHelper.locationAvailable) {
                    new RestApiClient(databaseHelper.getClientUrl()).employeeGeolocationLatLong(
                            databaseHelper.getUserDetails().get("lname"),
                            String.valueOf(locationHelper.getLatitude()),
                            String.valueOf(locationHelper.getLongitude()),
                            locationHelper.getAddress());
                }
            } catch (Exception e) {
                // Failures are only logged, and stop() below still runs to unregister the
                // listener.
                Log.d("AlarmReceiverLocation", "employeeGeolocationLatLong: " + e);
            }
            locationHelper.stop();
            return null;
        }
    }
}
