/*
 * Holds two mutable string keys, named for the uid and email fields.
 */
package com.obvolio.radar.tv.constants;

public class UserKeys {

    public static String uidKey = "uid";
    public static String emailKey = "email";
}
