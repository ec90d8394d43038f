// Stand-in for Minecraft's ConcentricRingsStructurePlacement (class_6871): sites on rings around the origin.
package net.minecraft;

import java.util.Optional;

public class class_6871 extends class_6874 {
    private final int distance;
    private final int spread;
    private final int count;
    private final class_6885<class_1959> preferredBiomes;

    public class_6871(class_2382 locateOffset, class_6874.class_7154 frequencyReduction, float frequency, int salt,
            Optional<class_6874.class_7152> exclusionZone, int distance, int spread, int count, class_6885<class_1959> preferredBiomes) {
        super(locateOffset, frequencyReduction, frequency, salt, exclusionZone);
        this.distance = distance;
        this.spread = spread;
        this.count = count;
        this.preferredBiomes = preferredBiomes;
    }

    /** The count sites, on rings: the first ring at distance chunks holds spread sites, each ring further out holds more. */
    @Override
    protected boolean site(long seed, int chunkX, int chunkZ) {
        // Sites come from a hash of the seed, and preferredBiomes is never read. Minecraft instead
        // uses a seeded random and moves each site toward a nearby preferred biome.
        int ring = 0, onRing = spread, first = 0;
        for (int n = 0; n < count; n++) {
            if (n - first >= onRing) {
                first = n;
                ring++;
                onRing += 2 * spread / (ring + 1) + 1;
            }
            double angle = hash(seed, n, ring, method_41645()) * Math.PI * 2 / onRing + (n - first) * Math.PI * 2 / onRing;
            double d = distance * (4 * ring + 2 + hash(seed, n, ring, method_41645() + 1) * 2) * 0.75;
            if ((int) Math.round(Math.cos(angle) * d) == chunkX && (int) Math.round(Math.sin(angle) * d) == chunkZ) return true;
        }
        return false;
    }

    public int method_41627() {
        return distance;
    }

    public int method_41628() {
        return spread;
    }

    public int method_41630() {
        return count;
    }

    public class_6885<class_1959> method_41631() {
        return preferredBiomes;
    }
}
