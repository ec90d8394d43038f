// Stand-in for Minecraft's PathNodeType (class_7): only what the mods use.
package net.minecraft;

public enum class_7 {
    field_22(-1.0F),
    field_7(0.0F),
    field_18(8.0F);

    private final float defaultPenalty;

    class_7(float defaultPenalty) {
        this.defaultPenalty = defaultPenalty;
    }

    /** The cost a mob pays to step on a node of this type unless it sets its own; negative: never. */
    public float method_11() {
        return defaultPenalty;
    }
}
