// Stand-in for Sodium's SodiumWorldRenderer: the current renderer, and whether a section is built.
package me.jellysquid.mods.sodium.client.render;

public class SodiumWorldRenderer {
    private static SodiumWorldRenderer instance;

    public SodiumWorldRenderer() {
        instance = this;
    }

    /** The renderer in use, or null when Sodium draws no world. */
    public static SodiumWorldRenderer instanceNullable() {
        return instance;
    }

    /** Whether the section at these section coordinates has its mesh built. */
    public boolean isSectionReady(int x, int y, int z) {
        throw new UnsupportedOperationException("stand-in: Sodium builds no section meshes");
    }
}
