/*
 * Carries one new-employee form as twenty-six Strings. Each is set once by the single constructor
 * and read by a getter of the same name, and there are no setters. Each image field sits next to
 * its name field, in both the field list and the parameter list.
 */
package com.syrero.model;

/**
 * A new recruit's form as sent by new_employee_requirement_form: who sends it, the client, unit
 * and grade, the personal, bank and Aadhaar data, and the four document photos (Base64 JPEG
 * with their names).
 */
public class EmployeeRequirement {
    /**
     * clientId and unitId carry ids, but gradeName carries a name, so the three are not the same
     * kind of value.
     */
    private String employeeData;
    private String clientId;
    private String unitId;
    private String gradeName;
    private String employeeName;
    private String fatherName;
    /**
     * Dates are kept as Strings in whatever format the caller supplies; no parsing happens here.
     */
    private String dateOfBirth;
    private String gender;
    private String dateOfJoining;
    private String bloodGroup;
    /**
     * workingHours is a String, not a number, so any arithmetic on it needs parsing by the reader.
     */
    private String workingHours;
    private String address;
    private String mobileNumber;
    /**
     * bankHolderName, accountNumber, bankName and ifscCode hold the bank details exactly as given.
     */
    private String bankHolderName;
    private String accountNumber;
    private String bankName;
    private String ifscCode;
    /**
     * aadharNumber is the typed number, kept apart from aadharCardImage below, which is the card
     * photo.
     */
    private String aadharNumber;
    /**
     * Each image field holds Base64 JPEG data and is followed by its name field, in the order
     * Aadhaar card, employee, police verification, bank passbook.
     */
    private String aadharCardImage;
    private String aadharCardImageName;
    private String employeeImage;
    private String employeeImageName;
    private String policeVerificationImage;
    private String policeVerificationImageName;
    private String bankPassbookImage;
    private String bankPassbookImageName;

    /**
     * Parameters follow the field order exactly, and all twenty-six are Strings. Two swapped
     * arguments therefore compile and silently land in the wrong fields, and counting positions is
     * the only guard.
     */
    public EmployeeRequirement(String employeeData, String clientId, String unitId, String gradeName, String employeeName, String fatherName, String dateOfBirth, String gender, String dateOfJoining, String bloodGroup, String workingHours, String address, String mobileNumber, String bankHolderName, String accountNumber, String bankName, String ifscCode, String aadharNumber, String aadharCardImage, String aadharCardImageName, String employeeImage, String employeeImageName, String policeVerificationImage, String policeVerificationImageName, String bankPassbookImage, String bankPassbookImageName) {
        this.employeeData = employeeData;
        this.clientId = clientId;
        this.unitId = unitId;
        this.gradeName = gradeName;
        this.employeeName = employeeName;
        this.fatherName = fatherName;
        this.dateOfBirth = dateOfBirth;
        this.gender = gender;
        this.dateOfJoining = dateOfJoining;
        this.bloodGroup = bloodGroup;
        this.workingHours = workingHours;
        this.address = address;
        this.mobileNumber = mobileNumber;
        this.bankHolderName = bankHolderName;
        this.accountNumber = accountNumber;
        this.bankName = bankName;
        this.ifscCode = ifscCode;
        this.aadharNumber = aadharNumber;
        this.aadharCardImage = aadharCardImage;
        this.aadharCardImageName = aadharCardImageName;
        this.employeeImage = employeeImage;
        this.employeeImageName = employeeImageName;
        this.policeVerificationImage = policeVerificationImage;
        this.policeVerificationImageName = policeVerificationImageName;
        this.bankPassbookImage = bankPassbookImage;
        this.bankPassbookImageName = bankPassbookImageName;
    }

    /**
     * Returns employeeData as given to the constructor; it never changes afterwards.
     */
    public String getEmployeeData() {
        return employeeData;
    }

    public String getClientId() {
        return clientId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public String getAddress() {
        return address;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getBankHolderName() {
        return bankHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    /**
     * Returns the Base64 data; getAadharCardImageName gives the matching name.
     */
    public String getAadharCardImage() {
        return aadharCardImage;
    }

    public String getAadharCardImageName() {
        return aadharCardImageName;
    }

    public String getEmployeeImage() {
        return employeeImage;
    }

    public String getEmployeeImageName() {
        return employeeImageName;
    }

    /**
     * The police verification photo and its name come from constructor parameters twenty-three and
     * twenty-four.
     */
    public String getPoliceVerificationImage() {
        return policeVerificationImage;
    }

    public String getPoliceVerificationImageName() {
        return policeVerificationImageName;
    }

    /**
     * The passbook image and its name are the last two constructor parameters.
     */
    public String getBankPassbookImage() {
        return bankPassbookImage;
    }

    public String getBankPassbookImageName() {
        return bankPassbookImageName;
    }
}
