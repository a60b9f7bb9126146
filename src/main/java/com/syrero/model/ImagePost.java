package com.syrero.model;

/**
 * A working image to upload: the Base64 JPEG and the employee code it belongs to.
 */
public class ImagePost {
    private String image;
    private String empCode;

    public ImagePost(String image, String empCode) {
        this.image = image;
        this.empCode = empCode;
    }

    public String getImage() {
        return image;
    }

    public String getEmpCode() {
        return empCode;
    }
}
