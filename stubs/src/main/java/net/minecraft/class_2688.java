// Stand-in for Minecraft's State (class_2688): property values of one state of a state table.
package net.minecraft;

import java.util.Map;

public abstract class class_2688<O, S> {
    protected final O field_24739;
    /**
     * Values are read from the table at this state's index, whereas the game's states each keep
     * their own property map.
     */
    private final class_2689<O, S> manager;
    private final int index;

    protected class_2688(O owner, class_2689<O, S> manager, int index) {
        this.field_24739 = owner;
        this.manager = manager;
        this.index = index;
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        int at = manager.position(property);
        if (at < 0) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
        }
        return property.method_11902().cast(manager.value(index, at));
    }

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        int at = manager.position(property);
        if (at < 0) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
        }
        S next = manager.with(index, at, value);
        if (next == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on "
                    + field_24739 + ", it is not an allowed value");
        }
        return next;
    }

    public <T extends Comparable<T>> boolean method_28498(class_2769<T> property) {
        return manager.position(property) >= 0;
    }

    /** Property values of this state, in the table's property order. */
    public Map<class_2769<?>, Comparable<?>> method_11656() {
        return manager.entries(index);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(String.valueOf(field_24739));
        Map<class_2769<?>, Comparable<?>> entries = method_11656();
        if (!entries.isEmpty()) {
            s.append('[');
            boolean first = true;
            for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
                if (!first) s.append(',');
                first = false;
                s.append(e.getKey().method_11899()).append('=').append(name(e.getKey(), e.getValue()));
            }
            s.append(']');
        }
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }
}
