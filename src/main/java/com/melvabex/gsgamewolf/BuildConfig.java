package com.melvabex.gsgamewolf;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.melvabex.gsgamewolf";
  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.melvabex.gsgamewolf";

  public static final String DISPLAY_NAME = "探案大师";

  public static final String SUFFIX = "";
  public static final int VERSION_CODE = 308400;
  public static final String VERSION_NAME = "3.0.84";
}
