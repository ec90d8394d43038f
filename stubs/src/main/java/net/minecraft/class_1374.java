// Stand-in for Minecraft's EscapeDangerGoal (class_1374): only what the mods use.
package net.minecraft;

public class class_1374 extends class_1352 {
    protected final class_1314 mob;
    protected final double speed;

    public class_1374(class_1314 mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
