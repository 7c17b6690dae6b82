package com.prisario.music.model.glvisualizer;

/**
 * Stable in-place merge sort that uses no extra buffer.
 */
public class ArraySorter {
    public interface ElementComparator<E> {
        public abstract int compare(E o1, E o2);
    }

    /**
     * Sorts a range of an array in place.
     *
     * @param arr  the array to sort.
     * @param off  the offset (left).
     * @param len  the number of elements to sort.
     * @param comp element comparator.
     * @param <E>  the array type.
     */
    public static <E> void sort(final E[] arr, final int off, final int len,
                                final ElementComparator<E> comp) {
        if (len <= 1) {
            return;
        }

        // Short ranges use insertion sort. Only a strictly greater result swaps, so equal elements
        // keep their order.
        if (len < 8) {
            // Look at all elements from left to right.
            for (int i = off, e = off + len; i < e; ++i) {
                // Swap elements one by one.
                for (int j = i; j > off; --j) {
                    final E a = arr[j - 1];
                    final E b = arr[j];
                    if (comp.compare(a, b) > 0) {
                        arr[j - 1] = b;
                        arr[j] = a;
                    } else {
                        break;
                    }
                }
            }
            return;
        }

        // Split in half.
        final int m1 = len >> 1;
        // Start of the right half. For example, off=2, len=9 gives m1=4, a left half of [2,6) and
        // a right half of [6,11).
        int m2 = off + m1;

        // Split left & right.
        ArraySorter.sort(arr, off, m1, comp);
        ArraySorter.sort(arr, m2, len - m1, comp);

        // Merge both sorted halves in place.
        int l = off;
        E x = arr[l];
        E y = arr[m2];
        for (; ; ) {
            // Left element is in place; advance to the next one.
            if (comp.compare(x, y) <= 0) {
                ++l;
                if (l >= m2) {
                    break;
                }
                x = arr[l];
                continue;
            }

            // Right element has to go before the left one.
            // Just move the whole left block by one to the right.
            final int ltmp = l + 1;
            // Shifts the left block one slot right, which overwrites arr[m2], a value already held
            // in y. Example: l=2, m2=5 moves arr[2..4] to arr[3..5]. Every element taken from the
            // right costs one such shift.
            System.arraycopy(arr, l, arr, ltmp, m2 - l);

            // Put our element into its sorted position.
            arr[l] = y;

            // Update limits.
            ++m2;
            // Once the right half is used up, the remaining left elements are already in place.
            if ((m2 >= off + len) || (ltmp >= m2)) {
                break;
            }

            // Continue comparing the moved left element.
            l = ltmp;
            x = arr[l];
            y = arr[m2];
        }
    }
}
