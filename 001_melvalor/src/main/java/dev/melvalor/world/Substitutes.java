/*
 * Turns block state strings into block states, swapping the block for one from a bundled JSON
 * table when that table lists its id. Both tables are read once, when the class loads, from the
 * same resource. A missing resource, a missing table or a read error leaves that table empty, so
 * ids then parse exactly as written. Properties from the original string carry over only where the
 * substitute's block defines them.
 */
package dev.melvalor.world;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Block substitutes read from the bundled substitute table: a block id that
 * has a substitute is parsed as that substitute, keeping whatever properties
 * of the original state the substitute also has.
 */
public final class Substitutes {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    /**
     * Each table is looked up by its key in the same JSON file, so the file is read twice.
     */
    private static final Map<String, String> BLOCKS = load("blocks");
    private static final Map<String, String> VANILLA = load("vanilla_blocks");

    private Substitutes() {
    }

    private static Map<String, String> load(String table) {
        Map<String, String> map = new HashMap<>();
        try (InputStream in = Substitutes.class.getResourceAsStream("/melvalor/substitutes.json")) {
            if (in != null) {
                JsonObject root = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (root.has(table)) {
                    root.getAsJsonObject(table).entrySet().forEach(entry ->
                            map.put(entry.getKey(), entry.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Couldn't read the block substitutes", e);
        }
        // Entries read before a parse failure stay in the returned map.
        return map;
    }

    /** The substitute's state for a state string — properties kept where the substitute has them. */
    public static class_2680 parse(String string) throws CommandSyntaxException {
        return parse(string, false);
    }

    /**
     * With {@code vanillaOnly}, a block listed in the vanilla table takes its
     * vanilla substitute instead of the regular one.
     */
    public static class_2680 parse(String string, boolean vanillaOnly) throws CommandSyntaxException {
        int cut = string.indexOf('[');
        String id = cut < 0 ? string : string.substring(0, cut);
        // An id missing from the vanilla table falls back to the regular table, even with
        // vanillaOnly set.
        String replacement = vanillaOnly && VANILLA.containsKey(id)
                ? VANILLA.get(id) : BLOCKS.get(id);
        if (replacement == null) {
            return class_2259.method_41957(
                    class_7923.field_41175.method_46771(), string, false).comp_622();
        }
        class_2680 state = class_2259.method_41957(
                class_7923.field_41175.method_46771(), replacement, false).comp_622();
        // Without a bracket there are no properties to copy, so the substitute keeps whatever
        // state its own string gave it.
        if (cut < 0) {
            return state;
        }
        class_2248 block = state.method_26204();
        // For "a:b[facing=north,half=top]", the text between '[' and the last character is split
        // into "facing=north" and "half=top"; pairs without '=' are skipped.
        for (String kv : string.substring(cut + 1, string.length() - 1).split(",")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            class_2769<?> property = block.method_9595().method_11663(kv.substring(0, eq).trim());
            if (property != null) {
                state = with(state, property, kv.substring(eq + 1).trim());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        // A value that the property can't parse leaves the state unchanged.
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }
}
