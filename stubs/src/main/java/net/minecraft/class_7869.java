// Stand-in for Minecraft's StructurePlacementCalculator (class_7869): the structure sets a generator places, with its seed.
package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

public class class_7869 {
    private final class_7138 noiseConfig;
    private final long seed;
    private final class_1966 biomeSource;
    private final List<class_6880<class_7059>> structureSets;

    private class_7869(class_7138 noiseConfig, long seed, class_1966 biomeSource, List<class_6880<class_7059>> structureSets) {
        this.noiseConfig = noiseConfig;
        this.seed = seed;
        this.biomeSource = biomeSource;
        this.structureSets = structureSets;
    }

    /** The structure sets placed. */
    public List<class_6880<class_7059>> sets() {
        return structureSets;
    }

    public long seed() {
        return seed;
    }

    public class_7138 noiseConfig() {
        return noiseConfig;
    }

    public static class_7869 method_46703(class_7138 noiseConfig, long seed, class_1966 biomeSource, Stream<class_6880<class_7059>> structureSets) {
        // Keeps every structure set given, while the game's factory drops sets none of whose
        // structures can spawn in the biome source's biomes.
        return new class_7869(noiseConfig, seed, biomeSource, structureSets.toList());
    }
}
