/*
 * Hashes text into a 32-character lower-case hex MD5 string.
 */
package com.fenrimex.team.basetools.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utility {
    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    public static String getStringMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as "ff", and %02x pads 10
                // to "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these cannot occur in practice
            // and are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
