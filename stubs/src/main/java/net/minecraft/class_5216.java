// Stand-in for Minecraft's DoublePerlinNoiseSampler (class_5216): only what the mods use.
package net.minecraft;

public final class class_5216 {
    private class_5216() {
    }

    /** Parameters of one noise; only named as a type by the mods. */
    public static final class class_5487 {
    }
}
