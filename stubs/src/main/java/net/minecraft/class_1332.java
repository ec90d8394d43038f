// Stand-in for Minecraft's YawAdjustingLookControl (class_1332): only what the mods use.
package net.minecraft;

public class class_1332 extends class_1333 {
    private final int yawAdjustThreshold;

    public class_1332(class_1308 entity, int yawAdjustThreshold) {
        super(entity);
        this.yawAdjustThreshold = yawAdjustThreshold;
    }
}
