// Stand-in for Minecraft's ColorResolver (class_6539): a colour from a biome at a column.
package net.minecraft;

@FunctionalInterface
public interface class_6539 {
    int getColor(class_1959 biome, double x, double z);
}
