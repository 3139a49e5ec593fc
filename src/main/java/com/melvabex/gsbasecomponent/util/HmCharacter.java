package com.melvabex.gsbasecomponent.util;

import java.util.UUID;

/** Names for the files the app writes. */
public class HmCharacter {

    /** A name no other call gives: 32 hex digits. */
    public static String uniqueName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
