/*
 * Holds an employee's profile in two separate shapes. The empty constructor followed by setters
 * fills the profile reply fields. The four-argument constructor fills only the name parts,
 * username and password, which have no setters. Many getters are aliases that return the same
 * field under another name, so check which field a getter really reads.
 */
package com.syrero.model;

public class EmployeeProfile {

    private String empName;
    private String empCode;
    private String gradeCode;
    private String compName;
    private String unitName;
    private String deptCode;
    private String empMobileNo;
    private String gender;
    private String shiftTime;
    private String joiningDate;
    private String birthDate;
    /**
     * reportingTo is read by both getReportingTo and getGradeWorkingHours.
     */
    private String reportingTo;
    /**
     * compCode, unitCode and clientCode are filled only through their setters.
     */
    private String compCode;
    private String unitCode;
    private String clientCode;
    /**
     * These four fields are set only by the four-argument constructor; the profile setters never
     * touch them.
     */
    private String firstName;
    private String lastName;
    private String username;
    private String password;

    /**
     * Leaves every field null until the setters run.
     */
    public EmployeeProfile() {
    }

    /**
     * Leaves every profile field, such as empCode and unitName, null.
     */
    public EmployeeProfile(String firstName, String lastName, String username, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.password = password;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setEmpMobileNo(String empMobileNo) {
        this.empMobileNo = empMobileNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setShiftTime(String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public void setJoiningDate(String joiningDate) {
        this.joiningDate = joiningDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setReportingTo(String reportingTo) {
        this.reportingTo = reportingTo;
    }

    public void setCompCode(String compCode) {
        this.compCode = compCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getEmpName() {
        return empName;
    }

    /**
     * Returns empName, not username; getUsername is the getter for the constructor's username.
     */
    public String getUserName() {
        return empName;
    }

    public String getEmpCode() {
        return empCode;
    }

    /**
     * Same value as getEmpCode: the empCode field.
     */
    public String getEmpId() {
        return empCode;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getCompName() {
        return compName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    /**
     * Returns deptCode, the same value as getDeptCode, not a separate name field.
     */
    public String getDepartmentName() {
        return deptCode;
    }

    public String getEmpMobileNo() {
        return empMobileNo;
    }

    /**
     * getMobileNo and getEmpMobileNo both return empMobileNo.
     */
    public String getMobileNo() {
        return empMobileNo;
    }

    public String getGender() {
        return gender;
    }

    public String getShiftTime() {
        return shiftTime;
    }

    public String getJoiningDate() {
        return joiningDate;
    }

    /**
     * Same value as getJoiningDate.
     */
    public String getJoinDate() {
        return joiningDate;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getReportingTo() {
        return reportingTo;
    }

    // ProfileFragment shows this in its reporting-to view; the reply has no other key for it.
    public String getGradeWorkingHours() {
        return reportingTo;
    }

    public String getCompCode() {
        return compCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public String getClientCode() {
        return clientCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Returns the password exactly as it was passed to the constructor.
     */
    public String getPassword() {
        return password;
    }
}
