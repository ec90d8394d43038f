// Stand-in for Minecraft's ActiveTargetGoal (class_1400): a mob picks the nearest fitting entity of a class as its target.
package net.minecraft;

import java.util.EnumSet;
import java.util.function.Predicate;

public class class_1400<T extends class_1309> extends class_1352 {
    protected final class_1308 mob;
    protected final Class<T> targetClass;
    protected final int reciprocalChance;
    protected final boolean checkVisibility;
    protected final boolean checkCanNavigate;
    protected final Predicate<class_1309> targetPredicate;

    public class_1400(class_1308 mob, Class<T> targetClass, int reciprocalChance, boolean checkVisibility,
            boolean checkCanNavigate, Predicate<class_1309> targetPredicate) {
        this.mob = mob;
        this.targetClass = targetClass;
        this.reciprocalChance = reciprocalChance;
        this.checkVisibility = checkVisibility;
        this.checkCanNavigate = checkCanNavigate;
        this.targetPredicate = targetPredicate;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    /**
     * One chance in {@code reciprocalChance} a tick: the nearest entity of the class within the follow
     * range (4 up or down) that passes the predicate, is not a creative or spectator player, and (when
     * asked) is in sight and reachable.
     */
    @Override
    public boolean method_6264() {
        if (reciprocalChance > 0 && mob.method_6051().method_43048(reciprocalChance) != 0) return false;
        double range = mob.method_26825(class_5134.field_23717);
        return (found = nearest(mob, targetClass, mob.method_5829().method_1009(range, 4.0, range),
                e -> class_1301.field_6156.test(e) && (targetPredicate == null || targetPredicate.test(e))
                        && (!checkVisibility || mob.method_6057(e))
                        && (!checkCanNavigate || mob.method_5942().method_6348(e.method_24515(), 0) != null))) != null;
    }

    private T found;

    @Override
    public void method_6269() {
        mob.method_5980(found);
    }

    @Override
    public boolean method_6266() {
        return keep(mob);
    }

    @Override
    public void method_6270() {
        mob.method_5980(null);
        found = null;
    }

    /** A target is kept while it lives, is not a creative or spectator player, and stays within the follow range. */
    static boolean keep(class_1308 mob) {
        class_1309 t = mob.method_5968();
        double range = mob.method_26825(class_5134.field_23717);
        return t != null && t.method_5805() && class_1301.field_6156.test(t) && mob.method_5858(t) <= range * range;
    }
}
