/*
 * Returns Object or int array lengths, treating a null array as length zero.
 */
package com.lb.library;

/**
 * Null-safe array lengths.
 */
public class ArrayUtil {

    public static int getLength(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int getLength(int[] array) {
        return array == null ? 0 : array.length;
    }
}
