// Stand-in for Minecraft's ChunkRegion (class_3233): the world view handed to world generation.
package net.minecraft;

public abstract class class_3233 implements class_5281 {
    public abstract class_1923 method_33561();
}
