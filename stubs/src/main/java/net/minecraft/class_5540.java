// Stand-in for Minecraft's class_5540, a small floor block: only named by the mods (instanceof checks).
package net.minecraft;

public class class_5540 extends class_2248 {
    public class_5540(class_4970.class_2251 settings) {
        super(settings);
    }
}
