/*
 * Collects a branch's contacts through setters and returns them through getters whose names differ
 * from the fields. getBranch* read the location head's values, and getAdminName and getAdminMobile
 * read the employee name and mobile. The admin fields come back only through the getters ending in
 * 1. Fields that were never set return null.
 */
package com.syrero.model;

public class BranchDetails {

    /**
     * The location head's name, mobile and email are read back through getBranchName,
     * getBranchMobile and getBranchEmail.
     */
    private String locationHeadName;
    private String locationHeadMobileNo;
    private String locationHeadEmailId;
    private String empName;
    private String empMobileNo;
    private String fieldOfficerName;
    private String fieldOfficerMobileNo;
    /**
     * Read only through getAdminName1 and getAdminMobile1, not through getAdminName or
     * getAdminMobile.
     */
    private String adminName;
    private String adminMobileNo;

    public void setLocationHeadName(String locationHeadName) {
        this.locationHeadName = locationHeadName;
    }

    public void setLocationHeadMobileNo(String locationHeadMobileNo) {
        this.locationHeadMobileNo = locationHeadMobileNo;
    }

    public void setLocationHeadEmailId(String locationHeadEmailId) {
        this.locationHeadEmailId = locationHeadEmailId;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpMobileNo(String empMobileNo) {
        this.empMobileNo = empMobileNo;
    }

    public void setFieldOfficerName(String fieldOfficerName) {
        this.fieldOfficerName = fieldOfficerName;
    }

    public void setFieldOfficerMobileNo(String fieldOfficerMobileNo) {
        this.fieldOfficerMobileNo = fieldOfficerMobileNo;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminMobileNo(String adminMobileNo) {
        this.adminMobileNo = adminMobileNo;
    }

    public String getBranchName() {
        return locationHeadName;
    }

    public String getBranchMobile() {
        return locationHeadMobileNo;
    }

    public String getBranchEmail() {
        return locationHeadEmailId;
    }

    // In the branch (user contact) reply the admin shown is the emp_name / emp_mobile_no row.
    public String getAdminName() {
        return empName;
    }

    public String getAdminMobile() {
        return empMobileNo;
    }

    public String getFieldOfficerName() {
        return fieldOfficerName;
    }

    public String getFieldOfficerMobile() {
        return fieldOfficerMobileNo;
    }

    /**
     * Returns adminName, a different field from the empName that getAdminName returns.
     */
    public String getAdminName1() {
        return adminName;
    }

    public String getAdminMobile1() {
        return adminMobileNo;
    }
}
