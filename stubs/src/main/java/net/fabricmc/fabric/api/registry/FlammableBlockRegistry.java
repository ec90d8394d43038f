// Stand-in for Fabric API's FlammableBlockRegistry: how readily blocks catch fire and burn away.
package net.fabricmc.fabric.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2248;

public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    private final Map<class_2248, Entry> entries = new ConcurrentHashMap<>();

    private FlammableBlockRegistry() {}

    public static FlammableBlockRegistry getDefaultInstance() {
        return DEFAULT;
    }

    public void add(class_2248 block, int burn, int spread) {
        entries.put(block, new Entry(burn, spread));
    }

    /** The odds set for {@code block}, or null. */
    public Entry get(class_2248 block) {
        return entries.get(block);
    }

    public record Entry(int burn, int spread) {}
}
