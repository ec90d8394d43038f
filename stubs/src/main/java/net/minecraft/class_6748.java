// Stand-in for Minecraft's Blender (class_6748): passed to the noise and biome steps.
package net.minecraft;

public class class_6748 {
}
