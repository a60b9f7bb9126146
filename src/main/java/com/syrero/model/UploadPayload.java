package com.syrero.model;

/**
 * A photographed form, Base64-encoded, with the employee code it belongs to (Download_Forms).
 */
public class UploadPayload {

    private String imageBase64;
    private String empCode;

    public UploadPayload(String imageBase64, String empCode) {
        this.imageBase64 = imageBase64;
        this.empCode = empCode;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getEmpCode() {
        return empCode;
    }
}
