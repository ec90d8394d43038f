// Stand-in for Minecraft's WorldView (class_4538): only what the mods use.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941 {
    /** Whether the chunk holding the block column x, z is loaded. */
    boolean method_33598(int x, int z);

    /** The chunk at chunk coordinates x, z. */
    class_2791 method_8392(int chunkX, int chunkZ);

    /** The height of the column x, z per the heightmap: one above its top block. */
    int method_8624(class_2902.class_2903 heightmap, int x, int z);

    class_6880<class_1959> method_23753(class_2338 pos);

    /** The sky or block light at the position. */
    int method_8314(class_1944 type, class_2338 pos);

    /** The light at the position, sky light lowered by the given darkness, or block light if brighter. */
    int method_22335(class_2338 pos, int ambientDarkness);

    /** The light at the position, without the darkening of night. */
    default int method_22339(class_2338 pos) {
        return method_22335(pos, 0);
    }

    /** Whether the position lies outside the world's height range. */
    default boolean method_31606(class_2338 pos) {
        return pos.method_10264() < method_31607() || pos.method_10264() >= method_31600();
    }

    default boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }
}
