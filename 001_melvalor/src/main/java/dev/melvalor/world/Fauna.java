package dev.melvalor.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5483;
import net.minecraft.class_6012;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Spawn lists from the native library.
 *
 *  Each chunk maps to a key the library hands back; the spawn lists are built once per key and
 *  answer for the categories in {@link #OURS}. */
public final class Fauna {

    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    /** The categories SRTG supplies lists for. */
    public static final Set<class_1311> OURS = Set.of(
            class_1311.field_6294, class_1311.field_6300, class_1311.field_24460, class_1311.field_34447);

    private final TerrainWorld world;

    /**
     * Maps chunk to key. The built lists are stored per key, so several chunks can share them.
     */
    private final Map<Long, Long> keys = new ConcurrentHashMap<>();
    private final Map<Long, Map<class_1311, class_6012<class_5483.class_1964>>> lists = new ConcurrentHashMap<>();
    /** Per key: the types marked as spawning anywhere. */
    private final Map<Long, Set<class_1299<?>>> anywhere = new ConcurrentHashMap<>();
    /**
     * Static, so each id is warned about once per run, across all worlds.
     */
    private static final Set<String> UNKNOWN = ConcurrentHashMap.newKeySet();

    Fauna(TerrainWorld world) {
        this.world = world;
    }

    public boolean anywhere(class_1299<?> type, class_2338 pos) {
        long key = key(pos);
        // A negative key has no stored sets, so no type counts as anywhere there.
        Set<class_1299<?>> s = key < 0 ? null : anywhere.get(key);
        return s != null && s.contains(type);
    }

    /** The list for one of {@link #OURS} at a position, {@link Optional#empty()} for other categories or
     *  a negative key. A key without a list for the category gets the empty list. */
    public Optional<class_6012<class_5483.class_1964>> at(class_1311 category, class_2338 pos) {
        if (!OURS.contains(category)) return Optional.empty();
        long key = key(pos);
        if (key < 0) return Optional.empty();
        Map<class_1311, class_6012<class_5483.class_1964>> byCategory = lists.get(key);
        return Optional.of(byCategory == null ? class_5483.field_30982
                : byCategory.getOrDefault(category, class_5483.field_30982));
    }

    /** The key for a position, cached per chunk; the cache is cleared once it grows large. */
    private long key(class_2338 pos) {
        // Shifting by 4 floors for negatives: x -1 is in chunk -1.
        long chunk = class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4);
        Long key = keys.get(chunk);
        if (key == null) {
            key = load(pos.method_10263(), pos.method_10260());
            // Cleared wholesale above 65536 entries to bound its size. A miss then asks the
            // library again, while the lists kept per key remain.
            if (keys.size() > 65536) keys.clear();
            keys.put(chunk, key);
        }
        return key;
    }

    private long load(int x, int z) {
        JsonObject o = JsonParser.parseString(world.fauna(x, z)).getAsJsonObject();
        long key = o.get("key").getAsLong();
        // Negative keys store nothing. Two threads may build the same key at once, and putIfAbsent
        // keeps whichever stores first.
        if (key >= 0 && !lists.containsKey(key)) {
            Map<class_1311, List<class_5483.class_1964>> builders = new EnumMap<>(class_1311.class);
            Set<class_1299<?>> added = new HashSet<>();
            for (JsonElement e : o.getAsJsonArray("spawns")) {
                JsonObject s = e.getAsJsonObject();
                String id = s.get("entity").getAsString();
                Optional<class_1299<?>> type = class_7923.field_41177.method_17966(new class_2960(id));
                class_1311 category = category(s.get("category").getAsString());
                // An unknown entity or category drops only that entry; the other spawns still
                // load.
                if (type.isEmpty() || category == null) {
                    if (UNKNOWN.add(id)) LOGGER.warn("Fauna names an animal the game doesn't have: {} ({})",
                            id, s.get("category").getAsString()); // logged once per id
                    continue;
                }
                int min = s.get("min").getAsInt(), max = s.get("max").getAsInt();
                builders.computeIfAbsent(category, c -> new ArrayList<>())
                        .add(new class_5483.class_1964(type.get(), s.get("weight").getAsInt(), min, Math.max(min, max)));
                // The anywhere field is optional; when absent it counts as false.
                if (s.get("anywhere") != null && s.get("anywhere").getAsBoolean()) added.add(type.get());
            }
            Map<class_1311, class_6012<class_5483.class_1964>> built = new EnumMap<>(class_1311.class);
            builders.forEach((c, b) -> built.put(c, class_6012.method_34988(b)));
            lists.putIfAbsent(key, built);
            anywhere.putIfAbsent(key, Set.copyOf(added));
        }
        return key;
    }

    private static class_1311 category(String name) {
        // Matches method_15434() exactly; with no match the result is null and the entry is
        // skipped.
        for (class_1311 c : class_1311.values()) if (c.method_15434().equals(name)) return c;
        return null;
    }
}
