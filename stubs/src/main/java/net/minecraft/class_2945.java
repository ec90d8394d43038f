// Stand-in for Minecraft's DataTracker (class_2945): an entity's tracked values, by entry id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final class_1297 entity;
    private final Map<Integer, Object> values = new java.util.TreeMap<>();
    private final Map<Integer, class_2940<?>> keys = new HashMap<>();
    private final java.util.Set<Integer> dirty = new java.util.HashSet<>();

    public class_2945(class_1297 entity) {
        this.entity = entity;
    }

    /** A new entry for this entity class; ids follow on from the superclasses' entries. */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        synchronized (NEXT_ID) {
            int id = nextId(entityClass);
            // No upper bound is checked on the id handed out, unlike Minecraft, which throws once
            // an id would pass 254.
            NEXT_ID.put(entityClass, id + 1);
            return new class_2940<>(id, handler);
        }
    }

    private static int nextId(Class<?> c) {
        Integer own = NEXT_ID.get(c);
        if (own != null) {
            return own;
        }
        Class<?> parent = c.getSuperclass();
        return parent == null || !class_1297.class.isAssignableFrom(parent) ? 0 : nextId(parent);
    }

    public <T> void method_12784(class_2940<T> key, T initial) {
        int id = key.method_12713();
        if (values.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        values.put(id, initial);
        keys.put(id, key);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        int id = key.method_12713();
        if (!values.containsKey(id)) {
            throw new IllegalArgumentException("Could not find data for " + key + " in " + entity);
        }
        return (T) values.get(id);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        // Unlike Minecraft, the entity is not told of a changed value here: its onTrackedDataSet
        // hook is never called.
        if (!java.util.Objects.equals(method_12789(key), value)) dirty.add(key.method_12713());
        values.put(key.method_12713(), value);
    }

    public boolean method_12786() {
        return !dirty.isEmpty();
    }

    /** Writes the changed entries (or all) as id and value, ending with 255, and forgets the changes. */
    @SuppressWarnings("unchecked")
    public void write(class_2540 buf, boolean all) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            if (!all && !dirty.contains(e.getKey())) continue;
            buf.writeByte(e.getKey());
            ((class_2941<Object>) keys.get(e.getKey()).method_12695()).method_12715(buf, e.getValue());
        }
        buf.writeByte(255);
        dirty.clear();
    }

    /** Reads what {@link #write} wrote, into the entries of the same ids. */
    public void read(class_2540 buf) {
        for (int id; (id = buf.readByte() & 255) != 255; ) {
            class_2940<?> key = keys.get(id);
            if (key == null) throw new IllegalStateException("no tracked entry " + id + " in " + entity);
            values.put(id, key.method_12695().method_12716(buf));
        }
    }
}
