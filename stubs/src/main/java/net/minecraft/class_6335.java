// Stand-in for Minecraft's MarkerEntity (class_6335): an invisible entity that only marks a place.
package net.minecraft;

public class class_6335 extends class_1297 {
    public class_6335(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
