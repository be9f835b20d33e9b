package com.elmetec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Generated name of the custom permission declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE="com.elmetec.permission.JPUSH_MESSAGE";
  }
}
