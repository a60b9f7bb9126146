/*
 * Holds either a unit's location or one attendance submission with positions, device number, image
 * and status. The empty constructor plus the three setters fill the unit fields. The full
 * constructor fills everything except unitDistance. Distance is split across two fields that are
 * read by different getters.
 */
package com.syrero.model;

public class AttendanceRecord2 {

    private String unitLatitude;
    private String unitLongitude;
    /**
     * Written only by setUnitDistance and read only by getDistance; the full constructor never
     * sets it.
     */
    private String unitDistance;
    /**
     * Written only by the full constructor and read only by getAttDistance, so getDistance on a
     * constructor-built object returns null.
     */
    private String distance;
    private String address;
    private String empLatitude;
    private String empLongitude;
    private String empCode;
    private String imeiNo;
    private String attendanceType;
    private String byteImage;
    private String status;
    private String remarks;

    public AttendanceRecord2() {
    }

    /**
     * Takes its twelve Strings in field order with unitDistance left out, so a swapped argument
     * still compiles.
     */
    public AttendanceRecord2(String unitLatitude, String unitLongitude, String distance, String address, String empLatitude, String empLongitude, String empCode, String imeiNo, String attendanceType, String byteImage, String status, String remarks) {
        this.unitLatitude = unitLatitude;
        this.unitLongitude = unitLongitude;
        this.distance = distance;
        this.address = address;
        this.empLatitude = empLatitude;
        this.empLongitude = empLongitude;
        this.empCode = empCode;
        this.imeiNo = imeiNo;
        this.attendanceType = attendanceType;
        this.byteImage = byteImage;
        this.status = status;
        this.remarks = remarks;
    }

    public void setUnitLatitude(String unitLatitude) {
        this.unitLatitude = unitLatitude;
    }

    public void setUnitLongitude(String unitLongitude) {
        this.unitLongitude = unitLongitude;
    }

    public void setUnitDistance(String unitDistance) {
        this.unitDistance = unitDistance;
    }

    public String getUnitLatitude() {
        return unitLatitude;
    }

    public String getUnitLongitude() {
        return unitLongitude;
    }

    public String getDistance() {
        return unitDistance;
    }

    /**
     * Same field as getUnitLatitude; getAttUnitLongitude likewise mirrors getUnitLongitude.
     */
    public String getAttUnitLatitude() {
        return unitLatitude;
    }

    public String getAttUnitLongitude() {
        return unitLongitude;
    }

    public String getAttDistance() {
        return distance;
    }

    public String getAttAddress() {
        return address;
    }

    public String getAttEmpLatitude() {
        return empLatitude;
    }

    public String getAttEmpLongitude() {
        return empLongitude;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getImeiNo() {
        return imeiNo;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public String getByteImage() {
        return byteImage;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
