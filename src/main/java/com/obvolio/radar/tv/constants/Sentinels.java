/*
 * Holds -1 as a shared, mutable marker for an int that has no value.
 */
package com.obvolio.radar.tv.constants;

public class Sentinels {

    public static int noValue = -1;
}
