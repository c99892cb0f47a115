/*
 * Stand-in (plain) for the constants of Agora's common package that the app names.
 */
package io.agora.common;

public class Constant {
    public static final String MEDIA_SDK_VERSION = "2.0.0";
}
