/*
 * Holds an employee's code, name and designation as a value type. equals and hashCode both use all
 * three fields, so records that match field by field count as duplicates in hash-based
 * collections.
 */
package com.syrero.attendance;

import java.util.Objects;

public class PersonRecord {
    String code, name, designation;
    /**
     * All three fields stay null here, and equals treats two such empty records as equal.
     */
    public PersonRecord(){
        code = null;
        name = null;
        designation = null;
    }
    public PersonRecord(String code, String name, String designation){
        this.code = code;
        this.name = name;
        this.designation = designation;
    }
    public String getCode(){
        return code;
    }
    public String getName(){
        return name;
    }
    public String getDesignation(){
        return designation;
    }
    /**
     * Equal when code, name and designation all match; code, name and designation
     * may be null on either side.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof PersonRecord){
            PersonRecord pr = (PersonRecord) obj;
            if(Objects.equals(pr.getCode(), code)&&Objects.equals(pr.getName(), name)&&Objects.equals(pr.getDesignation(), designation)) return true;
        }
        return false;
    }
    @Override
    public int hashCode(){
        // Uses the same three fields as equals, so equal records always produce the same hash.
        return Objects.hash(code, name, designation);
    }
}
