package com.syrero.model;

/**
 * An employee photo to upload: the Base64 JPEG and the employee code it belongs to.
 */
public class EmployeePhotoRequest {
    private String encodedPhoto;
    private String employeeCode;

    public EmployeePhotoRequest(String encodedPhoto, String employeeCode) {
        this.encodedPhoto = encodedPhoto;
        this.employeeCode = employeeCode;
    }

    public String getEncodedPhoto() {
        return encodedPhoto;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }
}
