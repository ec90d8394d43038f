// Stand-in for Minecraft's NoPenaltyTargeting (class_5534): a random open spot near a mob to wander to.
package net.minecraft;

public final class class_5534 {
    private class_5534() {}

    /** Up to ten tries for a spot within the ranges whose block is free and stands on something; null if none. */
    public static class_243 method_31527(class_1314 mob, int horizontalRange, int verticalRange) {
        class_5819 random = mob.method_6051();
        class_2338 at = mob.method_24515();
        class_1937 world = mob.method_37908();
        for (int i = 0; i < 10; i++) {
            int dx = random.method_43048(2 * horizontalRange + 1) - horizontalRange;
            int dy = random.method_43048(2 * verticalRange + 1) - verticalRange;
            int dz = random.method_43048(2 * horizontalRange + 1) - horizontalRange;
            class_2338 pos = new class_2338(at.method_10263() + dx, at.method_10264() + dy, at.method_10260() + dz);
            if (world.method_8320(pos).method_26215() && !world.method_8320(pos.method_10074()).method_26215()) {
                return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            }
        }
        return null;
    }
}
