/*
 * Carries one employee request as strings, built by one of six constructors that fill different
 * subsets. They are: none; code with police valid date; encoded image with code and panNumber;
 * document name with status comment and valid date; an audit with client, unit, type, comment and
 * visit date; and a visit with client, state, unit, date, in and out times and comment. Unset
 * fields stay null, and there are no setters.
 */
package com.syrero.model;

public class PanCardRequest {

    private String employeeCode;
    private String clientName;
    private String state;
    private String unitName;
    private String visitDate;
    private String inTime;
    private String outTime;
    /**
     * Set by three constructors, so its meaning depends on which kind of request was built.
     */
    private String statusComment;
    private String auditType;
    private String policeValidDate;
    private String documentName;
    private String encodedImage;
    private String panNumber;

    public PanCardRequest() {
    }

    public PanCardRequest(String employeeCode, String policeValidDate) {
        this.employeeCode = employeeCode;
        this.policeValidDate = policeValidDate;
    }

    /**
     * Takes the encoded image first and the code second, unlike every other constructor, which
     * starts with the code. Both are strings, so a swap still compiles.
     */
    public PanCardRequest(String encodedImage, String employeeCode, String panNumber) {
        this.encodedImage = encodedImage;
        this.employeeCode = employeeCode;
        this.panNumber = panNumber;
    }

    public PanCardRequest(String employeeCode, String documentName, String statusComment, String policeValidDate) {
        this.employeeCode = employeeCode;
        this.documentName = documentName;
        this.statusComment = statusComment;
        this.policeValidDate = policeValidDate;
    }

    /**
     * Six strings with the visit date last, whereas the eight-argument form puts it fifth.
     */
    public PanCardRequest(String employeeCode, String clientName, String unitName, String auditType, String statusComment, String visitDate) {
        this.employeeCode = employeeCode;
        this.clientName = clientName;
        this.unitName = unitName;
        this.auditType = auditType;
        this.statusComment = statusComment;
        this.visitDate = visitDate;
    }

    public PanCardRequest(String employeeCode, String clientName, String state, String unitName, String visitDate, String inTime, String outTime, String statusComment) {
        this.employeeCode = employeeCode;
        this.clientName = clientName;
        this.state = state;
        this.unitName = unitName;
        this.visitDate = visitDate;
        this.inTime = inTime;
        this.outTime = outTime;
        this.statusComment = statusComment;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * Returns the same value as getEmployeeCode.
     */
    public String getEmpCode() {
        return employeeCode;
    }

    public String getClientName() {
        return clientName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getStatusComment() {
        return statusComment;
    }

    public String getAuditType() {
        return auditType;
    }

    public String getPoliceValidDate() {
        return policeValidDate;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public String getPanNumber() {
        return panNumber;
    }
}
