/*
 * Build-time constants for this component: a debug flag, identifiers, app name, channel and
 * version. Callers inline these values, so changing one requires recompiling its users.
 */
package com.melvabex.gsbasecomponent;

public final class GSBaseComponentConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvabex.gsbasecomponent";
  @Deprecated
  public static final String BUILD_TYPE = "com.melvabex.gsbasecomponent";
  public static final String APP_NAME = "探案大师";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 308400;
  public static final String VERSION_NAME = "3.0.84";
}
