package dev.melvalor.block;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.melvalor.world.Substitutes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_5819;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree blueprints loaded from {@code /tree_library/<species>.json}. Each
 * variant is a palette of block states and a flat list of
 * (x, y, z, palette index) quadruples.
 */
public final class TreeLibrary {

    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");
    /**
     * Missing or unreadable species are cached as empty lists, so each is read and warned about
     * only once.
     */
    private static final Map<String, List<Tree>> CACHE = new ConcurrentHashMap<>();

    record Tree(int[] blocks, class_2680[] states) {}

    private TreeLibrary() {
    }

    /** The variants for a species, loaded once — empty when there are none. */
    static List<Tree> trees(String species) {
        // ConcurrentHashMap runs load at most once per species, even under concurrent calls.
        return CACHE.computeIfAbsent(species, TreeLibrary::load);
    }

    private static List<Tree> load(String species) {
        List<Tree> out = new ArrayList<>();
        try (InputStream in = TreeLibrary.class.getResourceAsStream("/tree_library/" + species + ".json")) {
            if (in == null) {
                LOGGER.warn("No grown trees for {}", species);
                return out;
            }
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement v : root.getAsJsonArray("variants")) {
                JsonObject o = v.getAsJsonObject();
                JsonArray palette = o.getAsJsonArray("palette");
                class_2680[] states = new class_2680[palette.size()];
                for (int i = 0; i < states.length; i++) {
                    // A block's fourth value indexes this palette by position; an index out of
                    // range only fails later, in grow.
                    states[i] = Substitutes.parse(palette.get(i).getAsString());
                }
                JsonArray b = o.getAsJsonArray("blocks");
                int[] blocks = new int[b.size()];
                for (int i = 0; i < blocks.length; i++) blocks[i] = b.get(i).getAsInt();
                out.add(new Tree(blocks, states));
            }
        } catch (CommandSyntaxException | RuntimeException | IOException e) {
            // Variants read before the failure are kept.
            LOGGER.warn("Couldn't read the grown trees for {}: {}", species, e.getMessage());
        }
        return out;
    }

    /** Whether a tree block may take the place of what is there. */
    private static boolean room(class_2680 s) {
        return s.method_26215() || s.method_45474()
                || s.method_26164(class_3481.field_15503) || s.method_26164(class_3481.field_15462);
    }

    /**
     * Grows a random blueprint of the species at {@code pos}, randomly rotated
     * and mirrored. Nothing is placed when a block of the tree other than
     * buried ones and leaves would land where there is no room.
     *
     * @return true when the tree was placed.
     */
    public static boolean grow(class_3218 level, class_2338 pos, String species, class_5819 random) {
        List<Tree> trees = trees(species);
        if (trees.isEmpty()) return false;
        // Favour the first half of the variants.
        Tree tree = trees.get(random.method_43057() < 0.6f
                ? random.method_43048((trees.size() + 1) / 2)
                : random.method_43048(trees.size()));
        // With five variants the pick above takes one of the first three 60% of the time, so each
        // of those gets 0.28 and each of the other two 0.08.
        class_2470 rotation = class_2470.method_16548(random);
        class_2415 mirror = random.method_43056() ? class_2415.field_11301 : class_2415.field_11302;
        // One leaf tone for the whole tree.
        int tone = random.method_43048(4);
        int[] b = tree.blocks();
        class_2338.class_2339 m = new class_2338.class_2339();
        // Check for room first, skipping buried blocks and leaves.
        for (int i = 0; i < b.length; i += 4) {
            // Buried blocks (y below 0) and leaves never stop a tree from growing.
            if (b[i + 1] < 0 || tree.states()[b[i + 3]].method_26164(class_3481.field_15503)) {
                continue;
            }
            locate(m, pos, b[i], b[i + 1], b[i + 2], rotation, mirror);
            // pos itself always counts as room, so the sapling's own block is no obstacle.
            if (!m.equals(pos) && !room(level.method_8320(m))) return false;
        }
        for (int i = 0; i < b.length; i += 4) {
            // Mirror before rotation, the same order locate() uses for positions.
            class_2680 state = tree.states()[b[i + 3]].method_26185(mirror).method_26186(rotation);
            if (state.method_28498(FoliageBlock.TONE)) {
                state = state.method_11657(FoliageBlock.TONE, tone);
            }
            locate(m, pos, b[i], b[i + 1], b[i + 2], rotation, mirror);
            // Buried blocks are placed whatever is there.
            boolean buried = b[i + 1] < 0;
            // Leaves without room are skipped and the tree still counts as placed.
            if (buried || m.equals(pos) || room(level.method_8320(m))) {
                level.method_8652(m, state, 2);
            }
        }
        return true;
    }

    private static void locate(class_2338.class_2339 m, class_2338 pos,
                               int x, int y, int z, class_2470 rotation, class_2415 mirror) {
        // Mirroring negates x only, and happens before rotating.
        if (mirror == class_2415.field_11301) x = -x;
        int rx = x, rz = z;
        switch (rotation) {
            // Example: (1, y, 2) becomes (-2, y, 1) here.
            case field_11463 -> { rx = -z; rz = x; }
            case field_11464 -> { rx = -x; rz = -z; }
            case field_11465 -> { rx = z; rz = -x; }
            default -> {}
        }
        m.method_10103(pos.method_10263() + rx, pos.method_10264() + y, pos.method_10260() + rz);
    }
}
