// Stand-in for Minecraft's MultifaceGrowthBlock (class_5778): a block lying on any of the six faces around it.
package net.minecraft;

public abstract class class_5778 extends class_2248 {
    public class_5778(class_4970.class_2251 settings) {
        super(settings);
        class_2680 state = field_10647.method_11664();
        for (class_2746 face : class_2429.field_11329.values()) state = state.method_11657(face, false);
        method_9590(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        for (class_2746 face : class_2429.field_11329.values()) builder.method_11667(face);
    }

    public abstract class_7118 method_41432();

    /** Faces whose block lost its solid side drop off; with no face left the block is gone. */
    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        class_2746 face = class_2429.field_11329.get(direction);
        if (state.method_11654(face) && !neighborState.method_26206(world, neighborPos, direction.method_10153())) {
            state = state.method_11657(face, false);
        }
        for (class_2746 f : class_2429.field_11329.values()) {
            if (state.method_11654(f)) return state;
        }
        return class_2246.field_10124.method_9564();
    }
}
