// Stand-in for Minecraft's class_2231, a small floor block: only named by the mods (instanceof checks).
package net.minecraft;

public class class_2231 extends class_2248 {
    public class_2231(class_4970.class_2251 settings) {
        super(settings);
    }
}
