// Stand-in for Minecraft's DefaultAttributeRegistry (class_5135): the default attributes of each living entity type.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5135 {
    private static final Map<class_1299<?>, class_5132> DEFAULTS = new ConcurrentHashMap<>(Map.of(class_1299.field_6042, class_1456.method_26891().method_26866()));

    private class_5135() {}

    /** Where Fabric API's registry puts a type's attributes. */
    public static void put(class_1299<? extends class_1309> type, class_5132 attributes) {
        DEFAULTS.put(type, attributes);
    }

    /** The type's attributes, or null when it registered none. */
    public static class_5132 method_26873(class_1299<?> type) {
        return DEFAULTS.get(type);
    }
}
