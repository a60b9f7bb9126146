/*
 * Describes an employee in an attendance flow, through three constructors that each fill a
 * different subset of fields. One is a short out-time form with remarks, image and shift, one is a
 * roster entry with designation, gender and type, and one is a full inspection checklist. Fields a
 * constructor skips stay null, and only the six public fields can change afterwards. Several
 * getters alias the same field, so getEmpCode and getEmployeeCode both read code.
 */
package com.syrero.model;

public class AttendanceRecord {

    /**
     * These six fields are public and writable from outside; the rest can be set only through a
     * constructor.
     */
    public String code;
    public String name;
    public String designation;
    public String designationCode;
    public String gender;
    public String type;
    /**
     * superEmpCode, location and the grooming checklist fields are filled only by the full
     * constructor.
     */
    private String superEmpCode;
    private String shift;
    private String punctuality;
    private String uniforms;
    private String cap;
    private String shoesSocks;
    private String belt;
    private String idCards;
    private String shaving;
    private String hairs;
    private String nails;
    private String briefing;
    private String remarks;
    private String image;
    private String location;

    /**
     * Leaves designation, designationCode, gender and type null; getImage and getOuttimeImage both
     * return the image given here.
     */
    public AttendanceRecord(String code, String name, String remarks, String image, String shift) {
        this.code = code;
        this.name = name;
        this.remarks = remarks;
        this.image = image;
        this.shift = shift;
    }

    /**
     * Takes designationCode before designation, the reverse of the full constructor; both are
     * Strings, so swapping them still compiles.
     */
    public AttendanceRecord(String code, String name, String designationCode, String designation, String gender, String type) {
        this.code = code;
        this.name = name;
        this.designationCode = designationCode;
        this.designation = designation;
        this.gender = gender;
        this.type = type;
    }

    /**
     * Takes designation and then designationCode, and leaves gender and type null, unlike the
     * roster constructor.
     */
    public AttendanceRecord(String code, String name, String designation, String designationCode, String superEmpCode, String shift,
                            String punctuality, String uniforms, String cap, String shoesSocks, String belt, String idCards,
                            String shaving, String hairs, String nails, String briefing, String remarks, String image, String location) {
        this.code = code;
        this.name = name;
        this.designation = designation;
        this.designationCode = designationCode;
        this.superEmpCode = superEmpCode;
        this.shift = shift;
        this.punctuality = punctuality;
        this.uniforms = uniforms;
        this.cap = cap;
        this.shoesSocks = shoesSocks;
        this.belt = belt;
        this.idCards = idCards;
        this.shaving = shaving;
        this.hairs = hairs;
        this.nails = nails;
        this.briefing = briefing;
        this.remarks = remarks;
        this.image = image;
        this.location = location;
    }

    public String getEmployeeCode() {
        return code;
    }

    public String getEmpCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * getName, getEmployeeName and getEmpName all read the same name field.
     */
    public String getEmployeeName() {
        return name;
    }

    public String getEmpName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmpDesignation() {
        return designation;
    }

    public String getDesignationCode() {
        return designationCode;
    }

    public String getGender() {
        return gender;
    }

    public String getType() {
        return type;
    }

    public String getSuperEmpCode() {
        return superEmpCode;
    }

    public String getShift() {
        return shift;
    }

    public String getPunctuality() {
        return punctuality;
    }

    public String getUniforms() {
        return uniforms;
    }

    public String getCap() {
        return cap;
    }

    public String getShoesSocks() {
        return shoesSocks;
    }

    public String getBelt() {
        return belt;
    }

    public String getIdCards() {
        return idCards;
    }

    public String getShaving() {
        return shaving;
    }

    public String getHairs() {
        return hairs;
    }

    public String getNails() {
        return nails;
    }

    public String getBriefing() {
        return briefing;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the same image field as getImage, whichever constructor set it.
     */
    public String getOuttimeImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }
}
