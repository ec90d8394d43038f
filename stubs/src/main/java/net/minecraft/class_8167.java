// Stand-in for Minecraft's CherryLeavesBlock (class_8167): cherry leaves, leaves in all that matters here.
package net.minecraft;

public class class_8167 extends class_2397 {
    public class_8167(class_4970.class_2251 settings) {
        super(settings);
    }
}
