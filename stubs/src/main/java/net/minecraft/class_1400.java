// Stand-in for Minecraft's ActiveTargetGoal (class_1400): only what the mods use.
package net.minecraft;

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
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
