/*
 * Static predicates that test a type string against fixed literals; each calls equals on the
 * literal, so a null type returns false instead of throwing.
 */
package com.obvolio.radar.tv.constants;

public class TypeChecks {

    //reserved_word
    public static final boolean isReservedWord(String type){
        return "reservedWord".equals(type);
    }

    public static final boolean isBanner(String type){
        return "banner".equals(type);
    }

    public static final boolean isGift(String type){
        return "gift".equals(type);
    }
}
