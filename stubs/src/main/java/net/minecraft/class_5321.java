// Stand-in for Minecraft's RegistryKey (class_5321): a registry id plus a value id.
package net.minecraft;

import java.util.Objects;

public final class class_5321<T> {
    private static final class_2960 ROOT = new class_2960("minecraft", "root");
    /** One key per registry and value, as the game keeps them, so keys compare by identity too. */
    private static final java.util.Map<java.util.List<class_2960>, class_5321<?>> KEYS = new java.util.concurrent.ConcurrentHashMap<>();

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return of(registry.value, value);
    }

    /** The key of a registry itself. */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) {
        return of(ROOT, registry);
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> of(class_2960 registry, class_2960 value) {
        return (class_5321<T>) KEYS.computeIfAbsent(java.util.List.of(registry, value), k -> new class_5321<>(registry, value));
    }

    public class_2960 method_29177() {
        return value;
    }

    /** The id of the registry this key belongs to. */
    public class_2960 method_41185() {
        return registry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && registry.equals(k.registry) && value.equals(k.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, value);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
