// Stand-in for Fabric API's FabricDefaultAttributeRegistry: the default attributes of each living entity type.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

public final class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132.class_5133> ATTRIBUTES = new ConcurrentHashMap<>();

    private FabricDefaultAttributeRegistry() {}

    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 attributes) {
        ATTRIBUTES.put(type, attributes);
        net.minecraft.class_5135.put(type, attributes.method_26866());
        net.minecraft.class_5135.put(type, attributes.method_26866());
    }

    /** The attributes registered for {@code type}, or null. */
    public static class_5132.class_5133 get(class_1299<?> type) {
        return ATTRIBUTES.get(type);
    }
}
