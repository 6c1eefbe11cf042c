package com.ks.fendetia.cli.upload;

import java.security.MessageDigest;

/** Hex text of digests. */
public class HashUtils {
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The hex digest of a text's UTF-8 bytes with the given algorithm (e.g. "MD5", "SHA-1"). */
    public static String digest(String algorithm, String text) {
        try {
            return toHexString(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
