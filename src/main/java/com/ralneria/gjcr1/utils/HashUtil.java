/*
 * Hashes text with MD5 over its UTF-8 bytes and renders the digest as concatenated decimal byte
 * values. It returns null if hashing fails.
 */
package com.ralneria.gjcr1.utils;

import java.security.MessageDigest;

public class HashUtil {
    public static String hash(String text) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("utf-8"));
            result = digestToString(digest.digest());
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    // joins the signed decimal values of the bytes and strips the minus signs
    private static String digestToString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            buffer.append(bytes[i]);
        }

        // For example, bytes {-1, 16} join to "-116" and become "116", so the output length
        // varies.
        return buffer.toString().replaceAll("-", "");
    }
}
