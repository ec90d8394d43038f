package dev.melvalor.block;

/**
 * A multiface moss block that can also be waterlogged.
 */
public class WallMossBlock extends net.minecraft.class_5778 implements net.minecraft.class_3737 {

    /** Whether the block holds water. */
    public static final net.minecraft.class_2746 WATERLOGGED =
            net.minecraft.class_2741.field_12508;

    /** Spreads the moss from face to face. */
    private final net.minecraft.class_7118 spreader;

    public WallMossBlock(net.minecraft.class_4970.class_2251 properties) {
        super(properties);
        // The default state sets WATERLOGGED, so the state builder below must add that property or
        // this state can't be built.
        this.method_9590(this.method_9564().method_11657(WATERLOGGED, false));
        this.spreader = new net.minecraft.class_7118(this);
    }

    @Override
    protected void method_9515(
            net.minecraft.class_2689.class_2690<net.minecraft.class_2248,
                    net.minecraft.class_2680> builder
    ) {
        // Super first, so the face properties of the parent block stay part of the state alongside
        // WATERLOGGED.
        super.method_9515(builder);
        builder.method_11667(WATERLOGGED);
    }

    /**
     * While waterlogged, schedules a water tick so the water keeps flowing.
     */
    @Override
    public net.minecraft.class_2680 method_9559(
            net.minecraft.class_2680 state, net.minecraft.class_2350 direction,
            net.minecraft.class_2680 neighbor, net.minecraft.class_1936 level,
            net.minecraft.class_2338 pos, net.minecraft.class_2338 neighborPos
    ) {
        if (state.method_11654(WATERLOGGED)) {
            // Uses the fluid's own tick delay for this level, so the water keeps flowing.
            level.method_39281(pos, net.minecraft.class_3612.field_15910,
                    net.minecraft.class_3612.field_15910.method_15789(level));
        }
        return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public net.minecraft.class_3610 method_9545(net.minecraft.class_2680 state) {
        // A waterlogged block reports still water (the false argument). Otherwise it reports
        // whatever the parent reports.
        return state.method_11654(WATERLOGGED)
                ? net.minecraft.class_3612.field_15910.method_15729(false)
                : super.method_9545(state);
    }

    /**
     * Lets skylight through only while the block holds no fluid.
     */
    public boolean method_9579(
            net.minecraft.class_2680 state, net.minecraft.class_1922 level,
            net.minecraft.class_2338 pos
    ) {
        // True only while the fluid state is empty, which is never the case while WATERLOGGED is
        // true.
        return state.method_26227().method_15769();
    }

    /**
     * One spreader is made per block in the constructor, and it is returned every time.
     */
    public net.minecraft.class_7118 method_41432() {
        return spreader;
    }
}
