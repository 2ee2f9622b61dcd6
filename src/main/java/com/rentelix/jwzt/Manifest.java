/*
 * Holds the push-message permission name as a string constant for the app.
 */
package com.rentelix.jwzt;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rentelix.jwzt.permission.JPUSH_MESSAGE";
  }
}
