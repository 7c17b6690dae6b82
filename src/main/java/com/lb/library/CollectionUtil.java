/*
 * Returns a collection's size, treating a null collection as empty (zero).
 */
package com.lb.library;

import java.util.Collection;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtil {

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
