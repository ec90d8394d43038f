// Stand-in for Minecraft's FleeEntityGoal (class_1338): only what the mods use.
package net.minecraft;

import java.util.function.Predicate;

public class class_1338<T extends class_1309> extends class_1352 {
    protected final class_1314 mob;
    protected final Class<T> fleeFrom;
    private final Predicate<class_1309> extraInclusion;
    protected final float distance;
    private final double slowSpeed;
    private final double fastSpeed;
    private final Predicate<class_1309> inclusion;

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
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
