/*
 * Holds the custom JPush message permission string as a compile-time constant.
 */
package com.wellalio.education;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.xuebei.system.permission.JPUSH_MESSAGE";
  }
}
