// Stand-in for Minecraft's Dilation (class_5605): how far a box grows on each side.
package net.minecraft;

public class class_5605 {
    final float radiusX;
    final float radiusY;
    final float radiusZ;

    public class_5605(float radius) {
        this.radiusX = radius;
        this.radiusY = radius;
        this.radiusZ = radius;
    }
}
