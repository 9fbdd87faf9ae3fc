/*
 * Null-safe check in which both null and an empty collection give false.
 */
package com.torritor.sy.sdk.core.utils;

import java.util.Collection;

public class ListUtil {
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
