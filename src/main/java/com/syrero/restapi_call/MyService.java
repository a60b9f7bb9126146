/*
 * onStartCommand reads the emp_code extra and runs the send on a new thread under a lock on the
 * class, then stops only its own start id. The send loop takes one pending row as a map from
 * getOfflineAttendances and posts it through RestApiClient as 'Offline' with its stored date. It
 * then flags the row and asks again.
 */
package com.syrero.restapi_call;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import com.syrero.b.DatabaseHelper;

import java.util.HashMap;

/**
 * Sends the attendances GeofenceActivity queued offline for the employee code in the "emp_code"
 * extra, oldest first, marks each one sent (flag '1'), and stops when none are left or a send
 * fails.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent gives a null code, which is passed on as it is.
        final String empCode = intent == null ? null : intent.getStringExtra("emp_code");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One start at a time, so two starts never send the same row twice.
                synchronized (MyService.class) {
                    sendOfflineAttendances(empCode);
                }
                // stopSelf(startId) stops the service only if no newer start has arrived, so a
                // later start's thread keeps it running.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    void sendOfflineAttendances(String empCode) {
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        RestApiClient apiClient = new RestApiClient(databaseHelper.getClientUrl());
        HashMap<String, String> attendance = databaseHelper.getOfflineAttendances(empCode);
        // An empty map means no pending row is left for this code, which ends the loop.
        while (!attendance.isEmpty()) {
            try {
                apiClient.employeeAttendanceApplyNew(attendance.get("att_unit_latitude"), attendance.get("att_unit_longtitude"),
                        attendance.get("att_distances"), attendance.get("att_address"), attendance.get("att_emp_latitude"),
                        attendance.get("att_emp_longtitude"), attendance.get("emp_code"), attendance.get("att_imei_no"),
                        attendance.get("attendances_details"), attendance.get("byte_image"), "Offline",
                        attendance.get("current_offline_date"));
            } catch (Exception e) {
                Log.d("MyService", "offline attendance not sent: " + e);
                // Returning before the update leaves the failed row pending, so a later start
                // retries it.
                return;
            }
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("flag", "1");
            db.update("pay_offline_attendances_details", values, "id = ?", new String[]{attendance.get("id")});
            db.close();
            // Queried again on each pass rather than walked as a list, so each pass sees the table
            // as just updated.
            attendance = databaseHelper.getOfflineAttendances(empCode);
        }
    }
}
