// Stand-in for Minecraft's SkullBlock (class_2484): only named by the mods (instanceof checks).
package net.minecraft;

public class class_2484 extends class_2248 {
    public class_2484(class_4970.class_2251 settings) {
        super(settings);
    }
}
