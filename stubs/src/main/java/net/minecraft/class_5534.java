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

    /**
     * Up to ten tries for a spot within the ranges that passes the test: toward a random side, or, with
     * {@code away} set, in the half turned away from it; null if none.
     */
    static class_243 find(class_1314 mob, int horizontalRange, int verticalRange, class_243 away, java.util.function.Predicate<class_2338> fits) {
        class_5819 random = mob.method_6051();
        class_2338 at = mob.method_24515();
        for (int i = 0; i < 10; i++) {
            double angle = away == null ? random.method_43057() * 2 * Math.PI
                    : Math.atan2(mob.method_23321() - away.field_1350, mob.method_23317() - away.field_1352) + (random.method_43057() - 0.5) * Math.PI / 2;
            double d = (away == null ? random.method_43057() : 0.5 + random.method_43057() / 2) * horizontalRange;
            class_2338 pos = at.method_10069((int) Math.round(Math.cos(angle) * d), random.method_43048(2 * verticalRange + 1) - verticalRange,
                    (int) Math.round(Math.sin(angle) * d));
            if (fits.test(pos)) return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        }
        return null;
    }

    /** A free block standing on something: where a walker can go. */
    static boolean standable(class_1937 world, class_2338 pos) {
        return world.method_8320(pos).method_26215() && !world.method_8320(pos.method_10074()).method_26215();
    }
}
