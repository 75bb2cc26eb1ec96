/*
 * Read-only school entry: name, logo and state with getters only and no logic.
 */
package com.wellalio.education.ui.account.bean;

public class School {
    private String name;
    private String logo;
    private String state;//new / failed / available

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getState() {
        return state;
    }
}
