/*
 * Carries one Aadhaar submission in one of two shapes, chosen by which constructor is called. Only
 * empCode is set by both, and every field the chosen constructor skips stays null. There are no
 * setters, so the object is fixed once built, and a reader tells the two shapes apart by which
 * getters return non-null.
 */
package com.syrero.model;

/**
 * Aadhaar card data sent by Adhar_Card_Upload: either the card photo with its number, or the
 * details read from the card's QR code.
 */
public class AadharData {

    /**
     * Set only by the photo constructor, so it is null whenever the QR constructor built the
     * object.
     */
    private String image;
    private String empCode;
    private String aadharNumber;
    /**
     * Set only by the QR constructor, while aadharNumber is set only by the photo one, so no
     * object holds both.
     */
    private String uid;
    private String name;
    private String gender;
    private String village;
    private String district;
    private String state;
    private String pinCode;
    private String dob;

    // Card photo upload
    public AadharData(String image, String empCode, String aadharNumber) {
        this.image = image;
        this.empCode = empCode;
        this.aadharNumber = aadharNumber;
    }

    // Details scanned from the card's QR code
    public AadharData(String empCode, String uid, String name, String gender, String village,
                      String district, String state, String pinCode, String dob) {
        this.empCode = empCode;
        this.uid = uid;
        this.name = name;
        this.gender = gender;
        this.village = village;
        this.district = district;
        this.state = state;
        this.pinCode = pinCode;
        this.dob = dob;
    }

    public String getImage() {
        return image;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getVillage() {
        return village;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getDob() {
        return dob;
    }
}
