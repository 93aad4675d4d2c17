/*
 * Builds an unmodifiable two-element list through UnmodifiableLists, which rejects null elements.
 */
package app.device;

import java.util.List;

public final class PairLists {

    public static <E> List<E> listOf(E element1, E element2) {
        // The cast of Object[] to E[] is unchecked; it works because generic types are erased at
        // run time.
        return UnmodifiableLists.unmodifiableListOf((E[]) new Object[]{element1, element2});
    }

}
