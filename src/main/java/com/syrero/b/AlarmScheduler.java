package com.syrero.b;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syrero.celtpayroll.R;

import java.util.Calendar;

/**
 * Posts the app's notifications, and sets the alarm of the working-hour reminders.
 */
public class AlarmScheduler {

    static final String CHANNEL_ID = "payroll_alerts";

    /**
     * The reminders fall every second hour after the in-time, as the div_time values 2, 4, 6 and
     * 8 of the pay_android_working_notification rows.
     */
    static final long REMINDER_INTERVAL = 2 * AlarmManager.INTERVAL_HOUR;

    /**
     * Posts a notification with the given title and text under the given id. Tapping it opens the
     * activity cls.
     */
    public static void scheduleAlarm(Context context, Class<?> cls, String title, String text, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alerts", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.username)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        notificationManager.notify(id, notification);
    }

    /**
     * Sets a repeating alarm that broadcasts to the receiver cls every REMINDER_INTERVAL, the
     * first one REMINDER_INTERVAL after hour:minute of today.
     */
    public static void scheduleAlarm(Context context, Class<?> cls, int hour, int minute) {
        Calendar calendar = todayAt(hour, minute);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + REMINDER_INTERVAL,
                REMINDER_INTERVAL, receiverIntent(context, cls));
    }

    /** Cancels the alarm scheduleAlarm(context, cls, hour, minute) set. */
    public static void cancelAlarm(Context context, Class<?> cls) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = receiverIntent(context, cls);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /** hour:minute of today, to the second. */
    static Calendar todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static PendingIntent receiverIntent(Context context, Class<?> cls) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
