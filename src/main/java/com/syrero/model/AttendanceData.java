/*
 * Holds one month's attendance summary as strings, filled field by field through setters. The
 * getters drop the field's tot prefix, so setTotDaysPresent pairs with getPresentDays. Values are
 * stored as given, with no parsing or range check, and any field that was never set returns null.
 */
package com.syrero.model;

public class AttendanceData {

    /**
     * Counts are strings, so totals such as present plus absent are neither computed nor compared
     * with totWorkingDays here.
     */
    private String totDaysPresent;
    private String totDaysAbsent;
    private String totHalfDays;
    private String totLeaves;
    private String weeklyOff;
    private String holidays;
    private String totWorkingDays;
    /**
     * Month and year are kept as separate strings, in whatever form the setter received.
     */
    private String month;
    private String year;

    public void setTotDaysPresent(String totDaysPresent) {
        this.totDaysPresent = totDaysPresent;
    }

    public void setTotDaysAbsent(String totDaysAbsent) {
        this.totDaysAbsent = totDaysAbsent;
    }

    public void setTotHalfDays(String totHalfDays) {
        this.totHalfDays = totHalfDays;
    }

    public void setTotLeaves(String totLeaves) {
        this.totLeaves = totLeaves;
    }

    public void setWeeklyOff(String weeklyOff) {
        this.weeklyOff = weeklyOff;
    }

    public void setHolidays(String holidays) {
        this.holidays = holidays;
    }

    public void setTotWorkingDays(String totWorkingDays) {
        this.totWorkingDays = totWorkingDays;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPresentDays() {
        return totDaysPresent;
    }

    public String getAbsentDays() {
        return totDaysAbsent;
    }

    public String getHalfDays() {
        return totHalfDays;
    }

    public String getLeaves() {
        return totLeaves;
    }

    public String getWeeklyOff() {
        return weeklyOff;
    }

    public String getHolidays() {
        return holidays;
    }

    public String getWorkingDays() {
        return totWorkingDays;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
