// Stand-in for Minecraft's BufferRenderer (class_286): forgets the vertex buffer it last bound.
package net.minecraft;

public class class_286 {
    private class_286() {}

    /** The stand-in keeps no bound vertex buffer, so there is nothing to forget. */
    public static void method_43436() {
    }
}
