package com.obvolio.radar.tv.constants;

/**
 * Both are mutable statics starting at 2, and any write changes them app-wide.
 */
public class IntConstants {

    public static int firstInt = 2;
    public static int secondInt = 2;
}
