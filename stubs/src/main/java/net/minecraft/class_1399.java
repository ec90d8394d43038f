// Stand-in for Minecraft's RevengeGoal (class_1399): a mob turns on whatever last hurt it.
package net.minecraft;

import java.util.EnumSet;

public class class_1399 extends class_1352 {
    protected final class_1314 mob;
    private final Class<?>[] noRevengeTypes;
    private int handledHit = -1;

    public class_1399(class_1314 mob, Class<?>... noRevengeTypes) {
        this.mob = mob;
        this.noRevengeTypes = noRevengeTypes;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    /** A new hit by a live attacker that is not one of the spared types. */
    @Override
    public boolean method_6264() {
        class_1309 attacker = mob.method_6065();
        if (attacker == null || mob.method_6117() == handledHit || !class_1301.field_6156.test(attacker)) return false;
        for (Class<?> c : noRevengeTypes) if (c.isInstance(attacker)) return false;
        return true;
    }

    @Override
    public void method_6269() {
        mob.method_5980(mob.method_6065());
        handledHit = mob.method_6117();
    }

    @Override
    public boolean method_6266() {
        return class_1400.keep(mob);
    }

    @Override
    public void method_6270() {
        mob.method_5980(null);
    }
}
