/*
 * Holds the fixed build settings of the family variant, with the same fields as the finance
 * settings class but a different package name.
 */
package com.melvabex.gs.family;

public final class FamilyAppConfig {
    public static final String APP_NAME = "探案大师";
    public static final String CHANNEL = "";
    public static final int VERSION_CODE = 308400;
    public static final String VERSION_NAME = "3.0.84";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.melvabex.gs.family";
    public static final String PACKAGE_NAME = "com.melvabex.gs.family";

    public FamilyAppConfig(){
    }

    /**
     * Because this is a static final compile-time constant, code guarded by it in other classes
     * can be dropped when compiled.
     */
    public static final boolean DEBUG = false;

}
