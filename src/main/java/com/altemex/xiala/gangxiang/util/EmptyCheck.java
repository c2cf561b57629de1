package com.altemex.xiala.gangxiang.util;

import java.util.Collection;

public class EmptyCheck {

    /**
     * True for null, for text that is blank after trimming, and for an empty collection.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return o.toString().trim().length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        return false;
    }
}
