// Stand-in for Minecraft's WanderAroundGoal (class_1379): only what the mods use.
package net.minecraft;

public class class_1379 extends class_1352 {
    protected final class_1314 mob;
    protected final double speed;
    protected final int chance;

    public class_1379(class_1314 mob, double speed) {
        this(mob, speed, 120);
    }

    public class_1379(class_1314 mob, double speed, int chance) {
        this.mob = mob;
        this.speed = speed;
        this.chance = chance;
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
