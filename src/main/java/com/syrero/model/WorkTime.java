package com.syrero.model;

import android.content.Context;

import com.syrero.b.DatabaseHelper;

/**
 * The in-time (hour and minute) the working-hour alarms start from, and the working hours of the
 * signed-in employee's grade as the profile stored them.
 */
public class WorkTime {

    private final Context context;
    private int hour;
    private int minute;
    private String employeeName;

    public WorkTime(Context context) {
        this.context = context;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /** grade_working_hours of the stored profile, e.g. "8" gives 8. */
    public int getWorkingHours() {
        return Integer.parseInt(new DatabaseHelper(context).getUserDetails().get("grade_working_hours").trim());
    }
}
