/*
 * A null-tolerant emptiness check for lists, and a guard that throws NullPointerException carrying
 * the given hint when an object is null.
 */
package com.obvolio.radar.tv.util;

import java.util.List;

public class ListUtils {

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static void checkNotNull(Object obj, String hint) {
        if (obj == null)
            throw new NullPointerException(hint);
    }
}
