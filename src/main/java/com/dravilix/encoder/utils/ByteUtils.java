/*
 * Returns from inclusive to exclusive through Arrays.copyOfRange, zero-padding past src's end.
 */
package com.dravilix.encoder.utils;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtils {
    public static byte[] copyRange(byte[] src, int from, int to) {
        return Arrays.copyOfRange(src, from, to);
    }
}
