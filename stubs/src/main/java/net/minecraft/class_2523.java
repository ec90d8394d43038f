// Stand-in for Minecraft's SugarCaneBlock (class_2523): cane on dirt or sand next to water.
package net.minecraft;

public class class_2523 extends class_2248 {
    public class_2523(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(2, 0, 2, 14, 16, 14);
    }

    /** Stands on cane, or on dirt or sand that has water beside it. */
    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 down = pos.method_10074();
        class_2680 below = world.method_8320(down);
        if (below.method_27852(this)) return true;
        if (below.method_26164(class_3481.field_29822) || below.method_26164(class_3481.field_15466)) {
            for (class_2350 d : class_2350.class_2353.field_11062) {
                // Only water fluid beside the block counts in this stub; Minecraft's sugar cane
                // also accepts frosted ice there.
                if (world.method_8316(down.method_10093(d)).method_15767(class_3486.field_15517)) return true;
            }
        }
        return false;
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
