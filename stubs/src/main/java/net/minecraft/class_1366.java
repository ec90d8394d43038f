// Stand-in for Minecraft's MeleeAttackGoal (class_1366): a mob chases its target and strikes it when in reach.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 mob;
    private final double speed;
    private final boolean pauseWhenIdle;
    private class_11 path;
    private int repath;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenIdle) {
        this.mob = mob;
        this.speed = speed;
        this.pauseWhenIdle = pauseWhenIdle;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    /** A live target that the mob can reach by a path or already has in reach. */
    @Override
    public boolean method_6264() {
        class_1309 target = mob.method_5968();
        if (target == null || !target.method_5805()) return false;
        path = mob.method_5942().method_6348(target.method_24515(), 0);
        return path != null || mob.method_5858(target) <= reach(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = mob.method_5968();
        return target != null && target.method_5805() && class_1301.field_6156.test(target)
                && (pauseWhenIdle || !mob.method_5942().method_6357());
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6334(path, speed);
        repath = 0;
        cooldown = 0;
    }

    @Override
    public void method_6270() {
        mob.method_5942().method_6340();
    }

    /** Looks at the target, finds a new path to it every 4 to 10 ticks, and strikes in reach at most once in 20 ticks. */
    @Override
    public void method_6268() {
        class_1309 target = mob.method_5968();
        if (target == null) return;
        mob.method_5988().method_6226(target, 30.0F, 30.0F);
        if (--repath <= 0) {
            repath = 4 + mob.method_6051().method_43048(7);
            mob.method_5942().method_6335(target, speed);
        }
        cooldown = Math.max(cooldown - 1, 0);
        if (cooldown == 0 && mob.method_5858(target) <= reach(target)) {
            cooldown = 20;
            mob.method_6121(target);
        }
    }

    private double reach(class_1309 target) {
        return mob.method_17681() * 2.0F * mob.method_17681() * 2.0F + target.method_17681();
    }
}
