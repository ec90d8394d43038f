// Stand-in for Minecraft's Registries (class_7923): the static registries the mods use, each a map kept by class_2378.
package net.minecraft;

import com.mojang.serialization.Codec;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254);
    public static final class_2378<class_1792> field_41178 = new class_2378<>(key("item"));
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_7924.field_41266);
    public static final class_2378<class_3414> field_41172 = new class_2378<>(key("sound_event"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(key("block_entity_type"));
    public static final class_2378<Codec<? extends class_2794>> field_41157 = new class_2378<>(key("worldgen/chunk_generator"));
    public static final class_2378<Codec<? extends class_1966>> field_41156 = new class_2378<>(key("worldgen/biome_source"));

    static {
        // The game's own generators that the stand-in has (its flat one).
        class_2378.method_10230(field_41157, new class_2960("flat"), class_2897.field_24769);
    }

    private class_7923() {}

    private static <T> class_5321<class_2378<T>> key(String id) {
        return class_5321.method_29180(new class_2960("minecraft", id));
    }
}
