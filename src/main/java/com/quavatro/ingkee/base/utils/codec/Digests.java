/*
 * Creates MD5 MessageDigest instances, a new one on each call, because a digest keeps state
 * between updates.
 */
package com.quavatro.ingkee.base.utils.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digests {

    private Digests() {
    }

    /**
     * A new MD5 digest.
     */
    public static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected; it is rethrown unchecked
            // so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
