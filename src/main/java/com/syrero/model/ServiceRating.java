/*
 * Holds one rating as four strings: employee code, service type, rated item and comment, taken by
 * the constructor in that order. There are no setters, so they are only read afterwards, and
 * nothing is checked for null.
 */
package com.syrero.model;

public class ServiceRating {

    private String employeeCode;
    private String serviceType;
    private String serviceItem;
    private String ratingComment;

    public ServiceRating(String employeeCode, String serviceType, String serviceItem, String ratingComment) {
        this.employeeCode = employeeCode;
        this.serviceType = serviceType;
        this.serviceItem = serviceItem;
        this.ratingComment = ratingComment;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceItem() {
        return serviceItem;
    }

    public String getRatingComment() {
        return ratingComment;
    }
}
