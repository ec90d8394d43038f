// Stand-in for Minecraft's Weighted (class_6008): something picked by weight.
package net.minecraft;

public interface class_6008 {
    int method_34979();
}
