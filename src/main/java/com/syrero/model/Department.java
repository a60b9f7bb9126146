/*
 * Pairs an int id with a display name, both fixed at construction since there are no setters.
 */
package com.syrero.model;

public class Department {

    private int id;
    private String name;

    public Department(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
