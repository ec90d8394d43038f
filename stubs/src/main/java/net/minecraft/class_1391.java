// Stand-in for Minecraft's TemptGoal (class_1391): a mob follows a nearby player who holds its food.
package net.minecraft;

import java.util.EnumSet;

public class class_1391 extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final class_1856 food;
    private final boolean canBeScared;
    protected class_1657 closestPlayer;
    private int cooldown;

    public class_1391(class_1314 mob, double speed, class_1856 food, boolean canBeScared) {
        this.mob = mob;
        this.speed = speed;
        this.food = food;
        this.canBeScared = canBeScared;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    /** A player within 10 blocks holds the food in either hand (and not for 100 ticks after the last time). */
    @Override
    public boolean method_6264() {
        if (cooldown > 0) {
            cooldown--;
            return false;
        }
        closestPlayer = mob.method_37908().method_18460(mob, 10.0);
        return closestPlayer != null && (food.method_8093(closestPlayer.method_6047())
                || food.method_8093(closestPlayer.method_6118(class_1304.field_6171)));
    }

    @Override
    public void method_6270() {
        closestPlayer = null;
        mob.method_5942().method_6340();
        cooldown = 100;
    }

    @Override
    public void method_6268() {
        mob.method_5988().method_6226(closestPlayer, mob.method_5986() + 20, mob.method_5978());
        if (mob.method_5858(closestPlayer) < 6.25) mob.method_5942().method_6340();
        else mob.method_5942().method_6335(closestPlayer, speed);
    }
}
