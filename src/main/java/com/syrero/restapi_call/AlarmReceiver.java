/*
 * On each broadcast, formats today's date and reads the oldest pending row for it. It then
 * schedules a notification through AlarmScheduler, passing Startup_image, with div_time in the
 * text and add_id as the id. Finally it flips that row's flag, so the next broadcast takes the
 * following row.
 */
package com.syrero.restapi_call;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syrero.activityes.Startup_image;
import com.syrero.b.AlarmScheduler;
import com.syrero.b.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fired by the working-hour alarm. Posts the first of today's pay_android_working_notification
 * reminders not posted yet (flag '0') and marks it posted (flag '1').
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // working_date is compared as text, so this pattern must match the stored form exactly:
        // day first, with leading zeros.
        String currentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT Id, add_id, div_time FROM pay_android_working_notification" +
                " WHERE working_date = ? AND flag = '0' ORDER BY Id LIMIT 1", new String[]{currentDate});
        if (cursor.moveToFirst()) {
            AlarmScheduler.scheduleAlarm(context, Startup_image.class, "Working Hours",
                    "You have completed " + cursor.getString(2) + " working hours today", cursor.getInt(1));

            ContentValues values = new ContentValues();
            values.put("flag", "1");
            db.update("pay_android_working_notification", values, "Id = ?", new String[]{cursor.getString(0)});
        }
        // When no row is pending nothing is scheduled, but the cursor and the database are still
        // closed.
        cursor.close();
        db.close();
    }
}
