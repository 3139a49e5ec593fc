/*
 * Plain profile fields with empty-string and zero defaults. Gson serializes them under their field
 * names as keys, such as "big_portrait".
 */
package com.obronix.common.user;

import com.google.gson.Gson;

public class UserProfile {
    public String birthday = "";
    public int gender = 0;
    public String location = "";
    public String nick = "";
    public String portrait = "";
    public String big_portrait = "";

    public String toJson() {
        return new Gson().toJson(this);
    }
}
