// Stand-in for Minecraft's StructurePlacement (class_6874): only what the mods use.
package net.minecraft;

import java.util.Optional;

public abstract class class_6874 {
    private final class_2382 locateOffset;
    private final class_7154 frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<class_7152> exclusionZone;

    protected class_6874(class_2382 locateOffset, class_7154 frequencyReductionMethod, float frequency, int salt,
                         Optional<class_7152> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    /** Whether a structure of this placement starts in the chunk: one of the placement's sites, kept at the frequency. */
    public boolean isStart(long seed, int chunkX, int chunkZ) {
        return site(seed, chunkX, chunkZ) && (frequency >= 1.0F || hash(seed, chunkX, chunkZ, salt) < frequency);
    }

    /** Whether the chunk is one of the placement's sites for the world seed. */
    protected abstract boolean site(long seed, int chunkX, int chunkZ);

    /** A number from 0 to 1 fixed by the seed, two coordinates and a salt. */
    protected static float hash(long seed, long a, long b, int salt) {
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL ^ salt * 0x165667B19E3779F9L;
        h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 29) * 0x94D049BB133111EBL;
        return ((h ^ h >>> 32) >>> 40) / (float) (1 << 24);
    }

    protected class_2382 method_41642() {
        return locateOffset;
    }

    protected class_7154 method_41643() {
        return frequencyReductionMethod;
    }

    protected float method_41644() {
        return frequency;
    }

    protected int method_41645() {
        return salt;
    }

    protected Optional<class_7152> method_41646() {
        return exclusionZone;
    }

    /** How a placement thins its sites by frequency; only passed through by the mods. */
    public enum class_7154 {
    }

    /** Keeps a placement away from another structure set; only passed through by the mods. */
    public static final class class_7152 {
    }
}
