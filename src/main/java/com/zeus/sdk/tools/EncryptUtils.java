/*
 * Computes MD5 digests and returns them as lower-case hex text.
 */
package com.zeus.sdk.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * @return the lower-case hex MD5 of the bytes
     */
    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xFF maps a negative byte into 0–255, and %02x pads to two digits.
                // So byte -1 becomes "ff", 10 becomes "0a", and the 16-byte digest gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
