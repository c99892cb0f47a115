/*
 * Holds two shared, mutable string keys; the second ends in an underscore, so callers append a
 * suffix to it.
 */
package com.obvolio.radar.tv.constants;

public class ChooseSdkKeys {

    /**
     *  choosesdk info key
     */
    public static String chooseSdkInfoKey = "choosesdk_info";

    public static String partnerCodeUsePrefix = "partner_code_use_";
}
