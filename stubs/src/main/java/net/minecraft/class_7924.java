// Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the registries the mods use.
package net.minecraft;

/**
 * Only these keys exist here, unlike the game's RegistryKeys, which has one for each registry.
 */
public final class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = key("dimension");
    public static final class_5321<class_2378<class_5363>> field_41224 = key("dimension");
    public static final class_5321<class_2378<class_1959>> field_41236 = key("worldgen/biome");
    public static final class_5321<class_2378<class_6796>> field_41245 = key("worldgen/placed_feature");
    public static final class_5321<class_2378<class_3195>> field_41246 = key("worldgen/structure");
    public static final class_5321<class_2378<class_7059>> field_41248 = key("worldgen/structure_set");
    public static final class_5321<class_2378<class_7145>> field_41250 = key("worldgen/world_preset");
    public static final class_5321<class_2378<class_2248>> field_41254 = key("block");
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = key("entity_type");

    private class_7924() {}

    private static <T> class_5321<class_2378<T>> key(String id) {
        return class_5321.method_29180(new class_2960(id));
    }
}
