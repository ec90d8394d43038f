// Stand-in for Minecraft's TagKey (class_6862): a tag id; membership is bound by hand or by a loader.
package net.minecraft;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    private static final Map<class_6862<?>, class_6862<?>> INTERNED = new ConcurrentHashMap<>();
    private static final Map<class_6862<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        class_6862<T> key = new class_6862<>(registry, id);
        return (class_6862<T>) INTERNED.computeIfAbsent(key, k -> k);
    }

    /** Stand-in for the game's tag loading: adds values to this tag. */
    public void bind(Collection<? extends T> values) {
        MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(values);
    }

    /** Whether the value has been bound to this tag. */
    public boolean contains(Object value) {
        Set<Object> set = MEMBERS.get(this);
        return set != null && set.contains(value);
    }

    @Override
    public String toString() {
        return "TagKey[" + comp_326 + " / " + comp_327 + "]";
    }
}
