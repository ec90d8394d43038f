// Stand-in for Minecraft's SpawnRestriction (class_1317): where each entity type may spawn, and its own check.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1317 {
    private static final Map<class_1299<?>, Entry> RESTRICTIONS = new ConcurrentHashMap<>();

    private record Entry(class_1319 location, class_2902.class_2903 heightmap, class_4306<?> predicate) {}

    private static <T extends class_1308> void method_20637(class_1299<T> type, class_1319 location, class_2902.class_2903 heightmap,
            class_4306<T> predicate) {
        if (RESTRICTIONS.putIfAbsent(type, new Entry(location, heightmap, predicate)) != null) {
            throw new IllegalStateException("Duplicate registration for type " + type);
        }
    }

    /** Where the type spawns, or null when no restriction is registered for it. */
    public static class_1319 method_6159(class_1299<?> type) {
        Entry e = RESTRICTIONS.get(type);
        return e == null ? null : e.location;
    }

    public static class_2902.class_2903 method_6160(class_1299<?> type) {
        Entry e = RESTRICTIONS.get(type);
        return e == null ? class_2902.class_2903.field_13203 : e.heightmap;
    }

    /** The type's own spawn check; types without one may spawn. */
    @SuppressWarnings("unchecked")
    public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos,
            class_5819 random) {
        Entry e = RESTRICTIONS.get(type);
        return e == null || ((class_4306<T>) e.predicate).test(type, world, reason, pos, random);
    }

    /** Where a type spawns. */
    public enum class_1319 {
        field_6317,
        field_6318
    }

    @FunctionalInterface
    public interface class_4306<T extends class_1297> {
        boolean test(class_1299<T> type, class_5425 world, class_3730 reason, class_2338 pos, class_5819 random);
    }
}
