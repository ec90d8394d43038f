// Stand-in for Minecraft's WallTorchBlock (class_2555): only named by the mods (instanceof checks).
package net.minecraft;

public class class_2555 extends class_2527 {
    public class_2555(class_4970.class_2251 settings) {
        super(settings);
    }
}
