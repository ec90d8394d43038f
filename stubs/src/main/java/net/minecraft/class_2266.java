// Stand-in for Minecraft's CactusBlock (class_2266): a cactus on sand, clear of solid neighbours.
package net.minecraft;

/**
 * A cactus that breaks itself one tick after losing its support; unlike Minecraft's cactus, this
 * stub has no age property and never grows.
 */
public class class_2266 extends class_2248 {
    public class_2266(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(1, 0, 1, 15, 16, 15);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(1, 0, 1, 15, 15, 15);
    }

    /** Stands on cactus or sand, with no solid block or lava beside it and nothing liquid above. */
    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 side = pos.method_10093(d);
            if (world.method_8320(side).method_51367() || world.method_8316(side).method_15767(class_3486.field_15518)) {
                return false;
            }
        }
        class_2680 below = world.method_8320(pos.method_10074());
        return (below.method_27852(this) || below.method_26164(class_3481.field_15466))
                && !world.method_8320(pos.method_10084()).method_51176();
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (!state.method_26184(world, pos)) world.method_39279(pos, this, 1);
        return state;
    }

    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        if (!state.method_26184(world, pos)) world.method_22352(pos, true);
    }
}
