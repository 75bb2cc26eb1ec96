/*
 * Tags a method with a permission request code in value; runtime retention lets reflection find it
 * on methods only.
 */
package com.wellalio.education.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限同意
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnMPermissionGranted {
    int value();
}
