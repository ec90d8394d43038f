// Stand-in for Minecraft's BlockModels (class_773): the baked model of each block state, and the model id of a state.
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class class_773 {
    private final Map<class_2680, class_1087> models = new ConcurrentHashMap<>();
    private volatile class_1087 missing;

    /** The model id vanilla gives a state: the block id with "#" and its properties sorted by name. */
    public static class_1091 method_3340(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        return new class_1091(id, method_3339(state.method_11656()));
    }

    public static String method_3339(Map<class_2769<?>, Comparable<?>> entries) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
            sorted.put(e.getKey().method_11899(), name(e.getKey(), e.getValue()));
        }
        StringBuilder b = new StringBuilder();
        sorted.forEach((k, v) -> b.append(b.length() == 0 ? "" : ",").append(k).append('=').append(v));
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    /** The baked model of the state; the missing model for a state none has been baked for, as the game gives. */
    public class_1087 method_3335(class_2680 state) {
        class_1087 model = models.get(state);
        return model != null ? model : missing();
    }

    /** Whether a model was baked for the state. */
    public boolean baked(class_2680 state) {
        return models.containsKey(state);
    }

    /** The game's missing model: a cube whose every face shows the magenta and black missing texture. */
    private class_1087 missing() {
        if (missing == null) {
            class_1011 image = new class_1011(16, 16, false);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.method_4305(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
            class_1058 sprite = new class_1058(new class_2960("textures/atlas/blocks.png"), new class_7764(new class_2960("missingno"), image), 16, 16, 0, 0);
            Map<class_2350, java.util.List<class_777>> faces = new java.util.EnumMap<>(class_2350.class);
            // Faces carry no vertex positions: nothing headless lays them out.
            for (class_2350 d : class_2350.values()) faces.put(d, java.util.List.of(new class_777(new int[32], -1, d, sprite, true)));
            missing = new class_1087() {
                @Override public java.util.List<class_777> method_4707(class_2680 s, class_2350 face, class_5819 random) {
                    return face == null ? java.util.List.of() : faces.get(face);
                }
                @Override public class_1058 method_4711() { return sprite; }
            };
        }
        return missing;
    }

    /** Puts the baked models in, as model baking does. */
    public void method_3337(Map<class_2680, class_1087> baked) {
        models.clear();
        models.putAll(baked);
    }
}
