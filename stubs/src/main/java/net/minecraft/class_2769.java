// Stand-in for Minecraft's Property (class_2769): only what the mods use.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String method_11899() {
        return name;
    }

    public Class<T> method_11902() {
        return type;
    }

    /** The allowed values, in state-table order. */
    public abstract List<T> method_11898();

    /** The text form of a value. */
    public abstract String method_11901(T value);

    /** Parses a value from its text form; empty when the text names no allowed value. */
    public Optional<T> method_11900(String text) {
        for (T v : method_11898()) {
            if (method_11901(v).equals(text)) return Optional.of(v);
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2769<?> p && name.equals(p.name) && type == p.type
                && method_11898().equals(p.method_11898());
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + type + ", values=" + method_11898() + "}";
    }
}
