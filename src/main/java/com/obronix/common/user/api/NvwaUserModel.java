package com.obronix.common.user.api;

import com.obronix.common.user.UserProfile;

/**
 * The signed-in user as the backend describes it; a model with a uid and a sid is a session.
 */
public class NvwaUserModel<P extends UserProfile> {
    public long uid;
    public String sid;
    public P profile;
    public Audit audit;
    public BindInfo[] bindInfo;
    /**
     * True on the first sign-in of a new account.
     */
    public boolean first_active;

    /**
     * Review state of the profile's parts; 1 while under review.
     */
    public static class Audit {
        public int portrait;
    }
}
