// Stand-in for Minecraft's ServerChunkManager (class_3215): a server world's chunks, generator and storage.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_3215 extends class_2802 {
    public final class_3898 field_17254;
    private final class_3218 world;
    private final class_2794 generator;
    private final class_7138 noiseConfig;
    private final Map<Long, class_2818> loaded = new ConcurrentHashMap<>();

    public class_3215(class_3218 world, class_2794 generator, class_7138 noiseConfig, class_3898 storage) {
        this.world = world;
        this.generator = generator;
        this.noiseConfig = noiseConfig;
        this.field_17254 = storage;
    }

    public class_2794 method_12129() {
        return generator;
    }

    public class_7138 method_41248() {
        return noiseConfig;
    }

    @Override
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return loaded.get(((long) chunkX & 0xFFFFFFFFL) | ((long) chunkZ & 0xFFFFFFFFL) << 32);
    }
}
