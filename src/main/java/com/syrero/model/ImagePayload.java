/*
 * Carries one extinguisher record as plain strings, built by one of two constructors: an image
 * upload with type, image and employee code, or a form entry with employee code, client, unit,
 * type, apply date and comment. Whatever the chosen constructor does not set stays null, and there
 * are no setters. The image constructor takes the code last, while the other takes it first.
 */
package com.syrero.model;

public class ImagePayload {

    private String employeeCode;
    private String clientName;
    private String unitName;
    private String fireExtinguisherType;
    private String applyDate;
    private String comment;
    private String image;

    public ImagePayload(String fireExtinguisherType, String image, String employeeCode) {
        this.fireExtinguisherType = fireExtinguisherType;
        this.image = image;
        this.employeeCode = employeeCode;
    }

    public ImagePayload(String employeeCode, String clientName, String unitName, String fireExtinguisherType, String applyDate, String comment) {
        this.employeeCode = employeeCode;
        this.clientName = clientName;
        this.unitName = unitName;
        this.fireExtinguisherType = fireExtinguisherType;
        this.applyDate = applyDate;
        this.comment = comment;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * Reads the employee code field, because no separate record id is stored.
     */
    public String getRecordId() {
        return employeeCode;
    }

    public String getClientName() {
        return clientName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getFireExtinguisherType() {
        return fireExtinguisherType;
    }

    public String getExtinguisher() {
        return fireExtinguisherType;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getComment() {
        return comment;
    }

    public String getImage() {
        return image;
    }
}
