/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes each of the 16 digest bytes as two
 * lower-case hex digits, high half first.
 */
package com.obvolio.radar.tv.net.network;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text as 32 lower-case hex digits: request flags, cache keys and file names.
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns a null text into "null", so null hashes the same as that word.
            byte[] digest = md5.digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The 0xf mask keeps each half in 0 to 15 even for negative bytes, and both digits
                // are always written, so leading zeros stay and the result is always 32
                // characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is wrapped as an
            // unchecked error rather than returned.
            throw new IllegalStateException(e);
        }
    }
}
