// Stand-in for Minecraft's PlayerAbilities (class_1656): only what the mods use.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7478;
    private float flySpeed = 0.05F;

    public float method_7252() {
        return flySpeed;
    }
}
