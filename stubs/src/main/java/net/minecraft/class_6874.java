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
