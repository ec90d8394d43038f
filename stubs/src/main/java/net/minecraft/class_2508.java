// Stand-in for Minecraft's SignBlock (class_2508): only named by the mods (instanceof checks).
package net.minecraft;

public class class_2508 extends class_2248 {
    public class_2508(class_4970.class_2251 settings) {
        super(settings);
    }
}
