// Stand-in for Minecraft's IndexedIterable (class_2359): values numbered by raw id.
package net.minecraft;

public interface class_2359<T> extends Iterable<T> {
    /** The raw id of the value, or -1 when it has none. */
    int method_10206(T value);

    /** The value with the raw id, or null. */
    T method_10200(int id);

    int method_10204();
}
