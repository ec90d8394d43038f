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

    private static boolean holds(class_4538 world, class_2338 pos, class_2350 d) {
        class_2338 on = pos.method_10093(d);
        return world.method_8320(on).method_26206(world, on, d.method_10153());
    }

    /** Laid on the clicked face (else the first solid face around), as one more face of a block already there. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_2680 there = context.method_8045().method_8320(pos);
        class_2680 state = there.method_27852(this) ? there : method_9564();
        java.util.List<class_2350> ways = new java.util.ArrayList<>(java.util.List.of(class_2350.values()));
        ways.add(0, context.method_8038().method_10153());
        for (class_2350 d : ways) {
            class_2746 face = class_2429.field_11329.get(d);
            if (!state.method_11654(face) && holds(context.method_8045(), pos, d)) return state.method_11657(face, true);
        }
        return null;
    }

    /** Each face it lies on is held by a solid side, and it lies on one at least. */
    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        boolean any = false;
        for (class_2350 d : class_2350.values()) {
            if (!state.method_11654(class_2429.field_11329.get(d))) continue;
            if (!holds(world, pos, d)) return false;
            any = true;
        }
        return any;
    }

    /** The same item adds a face while one is free; other blocks may take its place. */
    @Override
    public boolean method_9616(class_2680 state, class_1750 context) {
        if (!context.method_8041().method_31574(method_8389())) return super.method_9616(state, context);
        for (class_2746 f : class_2429.field_11329.values()) if (!state.method_11654(f)) return true;
        return false;
    }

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
