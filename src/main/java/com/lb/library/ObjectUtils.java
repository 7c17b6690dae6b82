/*
 * Null-safe equality: same reference, including two nulls, is equal; otherwise a.equals decides.
 */
package com.lb.library;

/**
 * Null-safe object comparison.
 */
public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
