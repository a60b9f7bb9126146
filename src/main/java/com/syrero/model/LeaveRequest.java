/*
 * Carries one leave record as strings, filled by one of five constructors. One is empty, one takes
 * a leave type with its id and approver, one an application without a type, one an application
 * with type and balance, and one a listed request with name, client, unit, grade, status and
 * comment. Fields the chosen constructor skips stay null, so callers must read the getters that
 * match how the object was built. Two setters add the leave balance and the maximum afterwards,
 * and several getters are aliases that read the same field.
 */
package com.syrero.model;

public class LeaveRequest {

    private String employeeCode;
    private String employeeName;
    private String clientName;
    private String unitName;
    private String gradeCode;
    private String leaveId;
    private String leaveType;
    private String reportingTo;
    private String reason;
    /**
     * balance comes only from the eight-argument constructor, and balanceLeave only from
     * setBalanceLeave. getBalance and getLeaveBalance read them separately, so one can be null
     * while the other is set.
     */
    private String balance;
    private String balanceLeave;
    private String maxNoOfLeave;
    private String fromDate;
    private String toDate;
    private String numberOfDays;
    private String status;
    private String comment;

    public LeaveRequest() {
    }

    public LeaveRequest(String leaveId, String leaveType, String reportingTo) {
        this.leaveId = leaveId;
        this.leaveType = leaveType;
        this.reportingTo = reportingTo;
    }

    /**
     * Six strings with reportingTo second. The eight-argument form below puts leaveType second, so
     * the two argument orders differ.
     */
    public LeaveRequest(String employeeCode, String reportingTo, String reason, String fromDate, String toDate, String numberOfDays) {
        this.employeeCode = employeeCode;
        this.reportingTo = reportingTo;
        this.reason = reason;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.numberOfDays = numberOfDays;
    }

    public LeaveRequest(String employeeCode, String leaveType, String reportingTo, String reason, String balance, String fromDate, String toDate, String numberOfDays) {
        this.employeeCode = employeeCode;
        this.leaveType = leaveType;
        this.reportingTo = reportingTo;
        this.reason = reason;
        this.balance = balance;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.numberOfDays = numberOfDays;
    }

    /**
     * Sets the employee name, not the code, so getEmployeeCode returns null for records built this
     * way. In this order the reason comes after the dates.
     */
    public LeaveRequest(String employeeName, String clientName, String unitName, String gradeCode, String fromDate, String toDate, String numberOfDays, String reason, String status, String comment) {
        this.employeeName = employeeName;
        this.clientName = clientName;
        this.unitName = unitName;
        this.gradeCode = gradeCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.numberOfDays = numberOfDays;
        this.reason = reason;
        this.status = status;
        this.comment = comment;
    }

    public void setBalanceLeave(String balanceLeave) {
        this.balanceLeave = balanceLeave;
    }

    public void setMaxNoOfLeave(String maxNoOfLeave) {
        this.maxNoOfLeave = maxNoOfLeave;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getClientName() {
        return clientName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getGrade() {
        return gradeCode;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public String getReportingTo() {
        return reportingTo;
    }

    public String getReason() {
        return reason;
    }

    public String getBalance() {
        return balance;
    }

    public String getLeaveBalance() {
        return balanceLeave;
    }

    public String getFromDate() {
        return fromDate;
    }

    /**
     * getStartDate, getEndDate and getDays return the same fields as getFromDate, getToDate and
     * getNumberOfDays.
     */
    public String getStartDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getEndDate() {
        return toDate;
    }

    public String getNumberOfDays() {
        return numberOfDays;
    }

    public String getDays() {
        return numberOfDays;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }
}
