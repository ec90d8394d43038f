// Stand-in for Minecraft's FallingBlock (class_2346): only what the mods use (falling itself is not stood in for).
package net.minecraft;

public class class_2346 extends class_2248 {
    public class_2346(class_4970.class_2251 settings) {
        super(settings);
    }

    /** The colour of the dust shown under the block, as ARGB. */
    public int method_10130(class_2680 state, class_1922 world, class_2338 pos) {
        return 0xFF000000;
    }
}
