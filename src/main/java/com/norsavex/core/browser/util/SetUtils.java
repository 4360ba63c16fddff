package com.norsavex.core.browser.util;

import java.util.Set;

public abstract class SetUtils {
    /**
     * Creates a set of the two given elements.
     * @param first first element of the set
     * @param second second element of the set
     * @return Set of the elements
     */
    public static Set setOf(Object first, Object second) {
        return Set.of(first, second);
    }
}
