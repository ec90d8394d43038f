// Stand-in for Minecraft's BlockArgumentParser (class_2259): block state strings such as "minecraft:oak_log[axis=y]".
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2259 {
    private class_2259() {}

    /** Parses "id" or "id[name=value,...]"; data in braces is refused. */
    public static class_7211 method_41957(class_7225<class_2248> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        String s = text.trim();
        int open = s.indexOf('[');
        // allowNbt is ignored, so any text in braces is always refused, whereas Minecraft's parser
        // reads block data in braces when allowNbt is true.
        if (s.indexOf('{') >= 0) throw new CommandSyntaxException("Block data is not read here: " + text);
        String idText = open < 0 ? s : s.substring(0, open);
        class_2960 id = class_2960.method_12829(idText);
        if (id == null) throw new CommandSyntaxException("Invalid block id: " + idText);
        Optional<class_6880.class_6883<class_2248>> block = blocks.method_46746(class_5321.method_29179(class_7924.field_41254, id));
        if (block.isEmpty()) throw new CommandSyntaxException("Unknown block id: " + id);
        class_2248 b = block.get().comp_349();
        class_2680 state = b.method_9564();
        Map<class_2769<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (open >= 0) {
            if (!s.endsWith("]")) throw new CommandSyntaxException("Expected ']' in: " + text);
            String body = s.substring(open + 1, s.length() - 1).trim();
            if (!body.isEmpty()) for (String kv : body.split(",")) {
                int eq = kv.indexOf('=');
                if (eq < 0) throw new CommandSyntaxException("Expected '=' in: " + text);
                String name = kv.substring(0, eq).trim(), value = kv.substring(eq + 1).trim();
                class_2769<?> property = b.method_9595().method_11663(name);
                if (property == null) throw new CommandSyntaxException("Block " + id + " has no property " + name);
                if (properties.containsKey(property)) throw new CommandSyntaxException("Property " + name + " given twice in: " + text);
                state = with(state, property, value, properties, id);
            }
        }
        return new class_7211(state, properties, null);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value,
            Map<class_2769<?>, Comparable<?>> properties, class_2960 id) throws CommandSyntaxException {
        Optional<T> v = property.method_11900(value);
        if (v.isEmpty()) throw new CommandSyntaxException("Block " + id + " can't have " + property.method_11899() + "=" + value);
        properties.put(property, v.get());
        return state.method_11657(property, v.get());
    }

    /** The state as text: its block id and, if it has any, every property in brackets. */
    public static String method_9685(class_2680 state) {
        StringBuilder b = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        Map<class_2769<?>, Comparable<?>> entries = state.method_11656();
        if (!entries.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
                if (!first) b.append(',');
                first = false;
                b.append(e.getKey().method_11899()).append('=').append(name(e.getKey(), e.getValue()));
            }
            b.append(']');
        }
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }

    /** A parsed block: its state, the properties given, and its data (null here). */
    public record class_7211(class_2680 comp_622, Map<class_2769<?>, Comparable<?>> comp_623, class_2487 comp_624) {
    }
}
