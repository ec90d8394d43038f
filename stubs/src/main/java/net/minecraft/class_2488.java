// Stand-in for Minecraft's SnowBlock (class_2488): snow one to eight layers deep.
package net.minecraft;

/**
 * Has no random tick, so snow never melts here, unlike Minecraft, where it melts in block light
 * above 11.
 */
public class class_2488 extends class_2248 {
    public static final class_2758 field_11518 = class_2741.field_12536;

    public class_2488(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11518, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11518);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(0, 0, 0, 16, state.method_11654(field_11518) * 2, 16);
    }

    /** One layer lower than the outline, so thin snow is walked through. */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        int layers = state.method_11654(field_11518) - 1;
        return layers == 0 ? class_259.method_1073() : class_2248.method_9541(0, 0, 0, 16, layers * 2, 16);
    }

    @Override
    public class_265 method_25959(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9530(state, world, pos, class_3726.method_16194());
    }

    /** Needs a full top face below, or full snow. */
    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        // Makes no exception by block kind, unlike Minecraft, which refuses some blocks (such as
        // ice) and accepts some (such as soul sand) whatever their top face.
        class_2338 down = pos.method_10074();
        class_2680 below = world.method_8320(down);
        if (below.method_27852(this)) return below.method_11654(field_11518) == 8;
        return below.method_26206(world, down, class_2350.field_11036);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return !state.method_26184(world, pos) ? class_2246.field_10124.method_9564() : state;
    }

    /** More snow stacks onto snow below eight layers; a single layer is replaceable by anything. */
    @Override
    public boolean method_9616(class_2680 state, class_1750 context) {
        int layers = state.method_11654(field_11518);
        if (context.method_8041().method_31574(method_8389()) && layers < 8) {
            return !context.method_7717() || context.method_8038() == class_2350.field_11036;
        }
        return layers == 1;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 there = context.method_8045().method_8320(context.method_8037());
        if (there.method_27852(this)) {
            return there.method_11657(field_11518, Math.min(8, there.method_11654(field_11518) + 1));
        }
        return method_9564();
    }
}
