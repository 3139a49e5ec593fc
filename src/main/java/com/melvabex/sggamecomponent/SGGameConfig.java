/*
 * Compile-time constants for the game component: debug flag off, package and legacy package names,
 * a game name, an empty channel, and version code and name.
 */
package com.melvabex.sggamecomponent;

public final class SGGameConfig {
  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.melvabex.sggamecomponent";

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.melvabex.sggamecomponent";

  public static final String GAME_NAME = "探案大师";

  public static final String CHANNEL = "";

  public static final int VERSION_CODE = 308400;

  public static final String VERSION_NAME = "3.0.84";
}
