// Stand-in for Minecraft's ChunkManager (class_2802): the chunks a world has loaded.
package net.minecraft;

public abstract class class_2802 {
    /** The loaded chunk at chunk coordinates x, z, or null when it is not loaded. */
    public abstract class_2818 method_21730(int chunkX, int chunkZ);

    public boolean method_12123(int chunkX, int chunkZ) {
        return method_21730(chunkX, chunkZ) != null;
    }
}
