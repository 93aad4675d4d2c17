/*
 * Copies an array into a new ArrayList and wraps it read-only, so later writes to the array do not
 * reach the list.
 */
package app.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class UnmodifiableLists {

    public static <E> List<E> unmodifiableListOf(E[] elements) {
        ArrayList<E> arrayList = new ArrayList(elements.length);
        // 遍历并检查每个元素是否为空
        for (E element : elements) {
            // A null element throws NullPointerException before any list is returned.
            Objects.requireNonNull(element);
            arrayList.add(element);
        }
        // 返回一个不可修改的列表
        return Collections.unmodifiableList(arrayList);
    }
}
