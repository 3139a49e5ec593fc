/*
 * Hashes a file's content with MD5, reading 8 KB at a time, and renders a digest as lower-case hex
 * through BytesEncoder.
 */
package com.quavatro.ingkee.log.upload.util;

import com.quavatro.ingkee.base.utils.codec.BytesEncoder;
import com.quavatro.ingkee.base.utils.codec.Digests;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils {

    private Md5Utils() {
    }

    /** The file's MD5 digest; null when it cannot be read. */
    public static byte[] md5(File file) {
        MessageDigest digest = Digests.newDigest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // try-with-resources closes the stream before the null return. A missing file lands
            // here too, as FileNotFoundException.
            return null;
        }
        return digest.digest();
    }

    public static String toHexString(byte[] bytes) {
        // A 16-byte MD5 digest gives 32 characters.
        return BytesEncoder.encode(bytes);
    }
}
