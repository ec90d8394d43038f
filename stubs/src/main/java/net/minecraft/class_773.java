// Stand-in for Minecraft's BlockModels (class_773): the baked model of each block state, and the model id of a state.
package net.minecraft;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class class_773 {
    private final Map<class_2680, class_1087> models = new ConcurrentHashMap<>();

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

    /** The baked model of the state, or null while none has been baked. */
    public class_1087 method_3335(class_2680 state) {
        return models.get(state);
    }

    /** Puts the baked models in, as model baking does. */
    public void method_3337(Map<class_2680, class_1087> baked) {
        models.clear();
        models.putAll(baked);
    }
}
