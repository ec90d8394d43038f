// Stand-in for Minecraft's TemptGoal (class_1391): only what the mods use.
package net.minecraft;

public class class_1391 extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final class_1856 food;
    private final boolean canBeScared;

    public class_1391(class_1314 mob, double speed, class_1856 food, boolean canBeScared) {
        this.mob = mob;
        this.speed = speed;
        this.food = food;
        this.canBeScared = canBeScared;
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
