// Stand-in for Minecraft's Registry (class_2378): values by id and key, each with its reference holder.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), entry);
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        registry.add(key, entry);
        return entry;
    }

    private synchronized void add(class_5321<T> key, T value) {
        // Registration never fails here for a frozen registry, since this stub has no freezing;
        // Minecraft's registries throw once frozen.
        if (byId.containsKey(key.method_29177())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        if (byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        class_6880.class_6883<T> holder = new class_6880.class_6883<>(key, value);
        byId.put(key.method_29177(), holder);
        byValue.put(value, holder);
    }

    public class_5321<? extends class_2378<T>> method_30517() {
        return key;
    }

    /** The id of a value, or null when it isn't registered. */
    public synchronized class_2960 method_10221(T value) {
        class_6880.class_6883<T> h = byValue.get(value);
        return h == null ? null : h.method_40237().method_29177();
    }

    /** The value under an id, or null. */
    public synchronized T method_10223(class_2960 id) {
        class_6880.class_6883<T> h = id == null ? null : byId.get(id);
        return h == null ? null : h.comp_349();
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(method_10223(id));
    }

    public synchronized Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::method_40237);
    }

    public Optional<T> method_31189(class_5321<T> key) {
        return key == null ? Optional.empty() : method_17966(key.method_29177());
    }

    public T method_29107(class_5321<T> key) {
        return method_31189(key).orElse(null);
    }

    public synchronized Stream<T> method_10220() {
        return byId.values().stream().map(class_6880.class_6883::comp_349).toList().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return method_10220().iterator();
    }

    /** A read-only view of this registry's entries. */
    public class_7225.class_7226<T> method_46771() {
        class_2378<T> self = this;
        return new class_7225.class_7226<>() {
            @Override
            public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) {
                synchronized (self) {
                    return key.method_41185().equals(self.key.method_29177())
                            ? Optional.ofNullable(byId.get(key.method_29177())) : Optional.empty();
                }
            }

            @Override
            public Stream<class_6880.class_6883<T>> method_42017() {
                synchronized (self) {
                    return byId.values().stream().toList().stream();
                }
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
