// Stand-in for Minecraft's FleeEntityGoal (class_1338): a mob runs from the nearest entity it fears, faster when it is close.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1338<T extends class_1309> extends class_1352 {
    protected final class_1314 mob;
    protected final Class<T> fleeFrom;
    private final Predicate<class_1309> extraInclusion;
    protected final float distance;
    private final double slowSpeed;
    private final double fastSpeed;
    private final Predicate<class_1309> inclusion;
    protected T targetEntity;
    private class_11 path;

    public class_1338(class_1314 mob, Class<T> fleeFrom, float distance, double slowSpeed, double fastSpeed) {
        this(mob, fleeFrom, e -> true, distance, slowSpeed, fastSpeed, e -> true);
    }

    public class_1338(class_1314 mob, Class<T> fleeFrom, float distance, double slowSpeed, double fastSpeed,
            Predicate<class_1309> inclusion) {
        this(mob, fleeFrom, e -> true, distance, slowSpeed, fastSpeed, inclusion);
    }

    public class_1338(class_1314 mob, Class<T> fleeFrom, Predicate<class_1309> extraInclusion, float distance,
            double slowSpeed, double fastSpeed, Predicate<class_1309> inclusion) {
        this.mob = mob;
        this.fleeFrom = fleeFrom;
        this.extraInclusion = extraInclusion;
        this.distance = distance;
        this.slowSpeed = slowSpeed;
        this.fastSpeed = fastSpeed;
        this.inclusion = inclusion;
        method_6265(EnumSet.of(class_4134.field_18405));
    }

    /**
     * The nearest feared entity in sight within the distance (3 up or down), not a player in creative or
     * spectator mode, and a path to a spot farther from it than the mob is now.
     */
    @Override
    public boolean method_6264() {
        // Only the box limits this search, unlike Minecraft, which also drops feared entities
        // farther away than the distance itself, so one standing in a corner of the box can be
        // fled from in this stub but not in the game.
        targetEntity = nearest(mob, fleeFrom, mob.method_5829().method_1009(distance, 3.0, distance),
                e -> extraInclusion.test(e) && inclusion.test(e) && class_1301.field_6156.test(e) && mob.method_6057(e));
        if (targetEntity == null) return false;
        class_243 to = class_5534.find(mob, 16, 7, targetEntity.method_19538(), p -> class_5534.standable(mob.method_37908(), p));
        if (to == null || to.method_1025(targetEntity.method_19538()) < targetEntity.method_5858(mob)) return false;
        path = mob.method_5942().method_6352(to.field_1352, to.field_1351, to.field_1350, 0);
        return path != null;
    }

    @Override
    public boolean method_6266() {
        return !mob.method_5942().method_6357();
    }

    @Override
    public void method_6269() {
        mob.method_5942().method_6334(path, slowSpeed);
    }

    @Override
    public void method_6270() {
        targetEntity = null;
    }

    @Override
    public String toString() {
        return targetEntity == null ? "flee" : "flee from #" + targetEntity.method_5628();
    }

    @Override
    public void method_6268() {
        mob.method_5942().method_6344(mob.method_5858(targetEntity) < 49.0 ? fastSpeed : slowSpeed);
    }
}
