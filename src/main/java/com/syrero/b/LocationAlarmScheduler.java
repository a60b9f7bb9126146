package com.syrero.b;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets the alarms that send the employee's position during the working hours: one at the end of
 * each working hour after the in-time.
 */
public class LocationAlarmScheduler {

    /** No working day is longer than this, so cancelAlarm looks no further. */
    static final int MAX_WORKING_HOURS = 24;

    /**
     * Sets workingHours alarms that broadcast to the receiver cls, at 1, 2, ... workingHours hours
     * after hour:minute of today.
     */
    public static void scheduleAlarm(Context context, Class<?> cls, int hour, int minute, int workingHours) {
        Calendar calendar = AlarmScheduler.todayAt(hour, minute);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 1; i <= workingHours; i++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, new Intent(context, cls),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + i * AlarmManager.INTERVAL_HOUR, pendingIntent);
        }
    }

    /** Cancels the alarms scheduleAlarm set for cls that have not fired yet. */
    public static void cancelAlarm(Context context, Class<?> cls) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 1; i <= MAX_WORKING_HOURS; i++) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, new Intent(context, cls),
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }
}
