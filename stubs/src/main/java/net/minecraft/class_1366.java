// Stand-in for Minecraft's MeleeAttackGoal (class_1366): only what the mods use.
package net.minecraft;

public class class_1366 extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenIdle;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenIdle) {
        this.mob = mob;
        this.speed = speed;
        this.pauseWhenIdle = pauseWhenIdle;
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
