/*
 * Build-time constants: a debug flag, identifiers, app name, channel and version. Because they are
 * static final primitives and Strings, callers inline them, so changing one requires recompiling
 * its users.
 */
package com.melvabex.gs.repository;

public final class GSRepositoryConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvabex.gs.repository";
  @Deprecated
  public static final String BUILD_TYPE = "com.melvabex.gs.repository";
  public static final String APP_NAME = "探案大师";
  public static final String CHANNEL = "";
  public static final int VERSION_CODE = 308400;
  public static final String VERSION_NAME = "3.0.84";
}
