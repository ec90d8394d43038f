// Stand-in for Sodium's SodiumWorldRenderer: the sections of the client's loaded chunks, built a few a frame
// nearest the player first, then drawn with a short fade-in; whether a section is built.
package me.jellysquid.mods.sodium.client.render;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.caffeinemc.mods.sodium.client.render.chunk.RenderSection;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.DefaultFluidRenderer;
import net.minecraft.class_1923;
import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.slf4j.LoggerFactory;

public class SodiumWorldRenderer {
    /** Sections with blocks built each frame. */
    public static final int BUILDS_PER_FRAME = 64;
    private static SodiumWorldRenderer instance;

    private final class_638 world;
    private final DefaultFluidRenderer fluids = new DefaultFluidRenderer();
    private final Map<Long, RenderSection> sections = new HashMap<>();
    private final Map<Long, List<RenderSection>> byChunk = new HashMap<>();
    private final List<RenderSection> queue = new ArrayList<>();
    private int built, faces, faded;

    public SodiumWorldRenderer(class_638 world) {
        this.world = world;
        instance = this;
    }

    /** The renderer in use, or null when Sodium draws no world. */
    public static SodiumWorldRenderer instanceNullable() {
        return instance;
    }

    /** One frame: the renderer follows the client's world, takes up its chunks, builds and draws. */
    public static void frame(class_310 mc) {
        if (mc.field_1687 == null) instance = null;
        else (instance != null && instance.world == mc.field_1687 ? instance : new SodiumWorldRenderer(mc.field_1687)).update(mc);
    }

    private void update(class_310 mc) {
        Set<Long> loaded = new HashSet<>();
        for (class_2818 chunk : world.method_2935().chunks()) {
            class_1923 at = chunk.method_12004();
            long key = class_1923.method_8331(at.field_9181, at.field_9180);
            loaded.add(key);
            if (byChunk.containsKey(key)) continue;
            List<RenderSection> column = new ArrayList<>();
            for (int y = world.method_32891(); y < world.method_31597(); y++) {
                RenderSection s = new RenderSection(at.field_9181, y, at.field_9180);
                sections.put(key(s.x, y, s.z), s);
                column.add(s);
                // A section of air alone has nothing to draw: it counts as built at once.
                if (chunk.method_12006()[y - world.method_32891()].method_38292()) s.empty();
                else queue.add(s);
            }
            byChunk.put(key, column);
        }
        byChunk.keySet().removeIf(key -> {
            if (loaded.contains(key)) return false;
            for (RenderSection s : byChunk.get(key)) sections.remove(key(s.x, s.y, s.z));
            queue.removeAll(byChunk.get(key));
            return true;
        });
        if (mc.field_1724 != null) {
            double px = mc.field_1724.method_31477() / 16.0, py = mc.field_1724.method_23318() / 16.0, pz = mc.field_1724.method_31479() / 16.0;
            queue.sort(Comparator.comparingDouble(s -> (s.x - px) * (s.x - px) + (s.y - py) * (s.y - py) + (s.z - pz) * (s.z - pz)));
        }
        for (int n = 0; n < BUILDS_PER_FRAME && !queue.isEmpty(); n++) {
            RenderSection s = queue.remove(0);
            s.build(world, fluids);
            built++;
            faces += s.fluidFaces();
        }
        for (RenderSection s : sections.values()) if (s.isBuilt() && s.consumeFade()) faded++;
        if (queue.isEmpty() && built > 0) {
            LoggerFactory.getLogger("Sodium").info("Sodium: {} sections built ({} fluid side faces), {} section-frames of fade-in drawn", built, faces, faded);
            built = faces = faded = 0;
        }
    }

    /** Whether the section at these section coordinates has its mesh built. */
    public boolean isSectionReady(int x, int y, int z) {
        RenderSection s = sections.get(key(x, y, z));
        return s != null && s.isBuilt();
    }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFF) << 42 | ((long) z & 0x3FFFFF) << 20 | (y & 0xFFFFF);
    }
}
