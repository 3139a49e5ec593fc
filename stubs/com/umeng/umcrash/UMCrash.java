// Stand-in for Umeng's UMCrash (apm SDK, not served): custom crash logs are kept in memory only.
package com.umeng.umcrash;

import java.util.ArrayList;
import java.util.List;

public class UMCrash {
    /** The custom logs handed in, "tag: message". */
    public static final List<String> logs = new ArrayList<>();

    public static void generateCustomLog(String error, String tag) {
        logs.add(tag + ": " + error);
    }

    public static void generateCustomLog(Throwable error, String tag) {
        logs.add(tag + ": " + error);
    }
}
