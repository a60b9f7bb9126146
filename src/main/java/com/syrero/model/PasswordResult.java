/*
 * Pairs a name with a password, both strings set once by the constructor and only read afterwards.
 */
package com.syrero.model;

public class PasswordResult {

    private String name;
    private String password;

    public PasswordResult(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
