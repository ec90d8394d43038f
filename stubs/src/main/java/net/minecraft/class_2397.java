// Stand-in for Minecraft's LeavesBlock (class_2397): leaves that decay when far from logs unless persistent.
package net.minecraft;

public class class_2397 extends class_2248 implements class_3737 {
    public static final class_2758 field_11199 = class_2758.method_11867("distance", 1, 7);
    public static final class_2746 field_11200 = class_2746.method_11825("persistent");
    public static final class_2746 field_31104 = class_2741.field_12508;

    public class_2397(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11199, 7).method_11657(field_11200, false)
                .method_11657(field_31104, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11199, field_11200, field_31104);
    }

    /** Distance 1 next to a log, else one more than the nearest leaves, at most 7. */
    private static class_2680 withDistance(class_2680 state, class_1936 world, class_2338 pos) {
        int distance = 7;
        for (class_2350 d : class_2350.values()) {
            class_2680 n = world.method_8320(pos.method_10093(d));
            if (n.method_26164(class_3481.field_15475)) {
                distance = 1;
                break;
            }
            if (n.method_28498(field_11199)) distance = Math.min(distance, n.method_11654(field_11199) + 1);
        }
        return state.method_11657(field_11199, distance);
    }

    @Override
    public boolean method_9542(class_2680 state) {
        return state.method_11654(field_11199) == 7 && !state.method_11654(field_11200);
    }

    @Override
    public void method_9514(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        // Decayed leaves are only removed here; Minecraft's leaves drop their loot first.
        if (method_9542(state)) world.method_8650(pos, false);
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        world.method_8652(pos, withDistance(state, world, pos), 3);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(field_31104)) {
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        // The tick is scheduled only when recomputing from all six neighbours gives another
        // distance; Minecraft's leaves schedule it after nearly any neighbour change, judging by
        // that neighbour alone.
        if (withDistance(state, world, pos) != state) world.method_39279(pos, this, 1);
        return state;
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(field_31104) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    /** Placed leaves never decay. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        boolean water = context.method_8045().method_8316(context.method_8037()).method_15772() == class_3612.field_15910;
        return withDistance(method_9564().method_11657(field_11200, true).method_11657(field_31104, water),
                context.method_8045(), context.method_8037());
    }
}
