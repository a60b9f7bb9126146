/*
 * Holds six document values for one employee, all set once by the constructor, with no setters.
 */
package com.syrero.model;

public class EmployeeDocument {

    private String photo;
    private String aadharCard;
    private String signature;
    private String addressProof;
    private String passbook;
    private String panCard;

    /**
     * Arguments run photo, Aadhaar card, signature, address proof, passbook, PAN card; all are
     * Strings, so a swapped pair compiles unnoticed.
     */
    public EmployeeDocument(String photo, String aadharCard, String signature, String addressProof, String passbook, String panCard) {
        this.photo = photo;
        this.aadharCard = aadharCard;
        this.signature = signature;
        this.addressProof = addressProof;
        this.passbook = passbook;
        this.panCard = panCard;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAadharCard() {
        return aadharCard;
    }

    public String getAddressProof() {
        return addressProof;
    }

    public String getPassbook() {
        return passbook;
    }

    public String getPanCard() {
        return panCard;
    }
}
