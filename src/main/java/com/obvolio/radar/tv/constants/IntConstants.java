/*
 * Holds two mutable int fields, both set to 2, so the default value starts out equal to
 * agoraSdkType.
 */
package com.obvolio.radar.tv.constants;

public class IntConstants {

    public static int agoraSdkType = 2;
    public static int defaultSdkType = 2;
}
