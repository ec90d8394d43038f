// Stand-in for Minecraft's RegistryEntryList (class_6885): a fixed list of registry entries.
package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * A list of registry holders read through its one stream; unlike the game's list, this stub has no
 * size or index lookup.
 */
public interface class_6885<T> extends Iterable<class_6880<T>> {
    Stream<class_6880<T>> method_40239();

    default boolean method_40241(class_6880<T> entry) {
        return method_40239().anyMatch(entry::equals);
    }

    @Override
    default Iterator<class_6880<T>> iterator() {
        return method_40239().iterator();
    }

    @SafeVarargs
    static <T> class_6885<T> method_40246(class_6880<T>... entries) {
        List<class_6880<T>> list = List.of(entries);
        return list::stream;
    }
}
