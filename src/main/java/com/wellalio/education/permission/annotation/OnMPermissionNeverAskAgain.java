/*
 * Tags a method with a permission request code; one method may carry it together with
 * OnMPermissionDenied, as the photo selector does.
 */
package com.wellalio.education.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限拒绝并且不再询问
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnMPermissionNeverAskAgain {
    int value();
}
