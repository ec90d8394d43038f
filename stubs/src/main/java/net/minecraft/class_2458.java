// Stand-in for Minecraft's RedstoneTorchBlock (class_2458): only named by the mods (instanceof checks).
package net.minecraft;

public class class_2458 extends class_2527 {
    public class_2458(class_4970.class_2251 settings) {
        super(settings);
    }
}
