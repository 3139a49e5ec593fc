/*
 * Holds build-time constants for the user component as static final fields, read without creating
 * an instance.
 */
package com.melvabex.gsusercomponent;

public final class UserComponentConfig {
  /**
   * A compile-time constant, so Java drops any branch guarded by it while it is false.
   */
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvabex.gsusercomponent";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.melvabex.gsusercomponent";
  public static final String APP_NAME = "探案大师";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 308400;
  public static final String VERSION_NAME = "3.0.84";
}
