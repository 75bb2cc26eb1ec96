/*
 * Wraps a list of School entries, exposed as is by getSchools.
 */
package com.wellalio.education.ui.account.bean;

import java.util.List;

public class OwnedSchool {
    private List<School> schools;

    public List<School> getSchools() {
        return schools;
    }
}
