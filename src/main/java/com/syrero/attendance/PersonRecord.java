package com.syrero.attendance;

import java.util.Objects;

public class PersonRecord {
    String code, name, designation;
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
     * The other record's code must be non-null, since equals is called on it; name and designation
     * may be null on either side.
     */
    @Override
    public boolean equals(Object obj){
        if(obj instanceof PersonRecord){
            PersonRecord pr = (PersonRecord) obj;
            if(pr.getCode().equals(code)&&Objects.equals(pr.getName(), name)&&Objects.equals(pr.getDesignation(), designation)) return true;
        }
        return false;
    }
}
