package com.quavatro.ingkee.autotrack;

/**
 * Stand-in for the auto-track SDK's settings (in-house analytics SDK, not served).
 */
public class AutoTrackConfig {
    public String appid;
    public String appToken;
    public String userToken;
    public String biz;
    public String configUrl;
    public boolean debuggable;
}
