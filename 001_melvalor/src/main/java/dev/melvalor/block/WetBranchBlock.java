/*
 * Adds a waterlogged flag to the branch's own properties and keeps it in step with water.
 * Placement sets the flag from the fluid already at the spot, and the fluid the state reports
 * follows the flag. A wet branch schedules water ticks whenever a neighbour changes, and skylight
 * passes only while the branch holds no water.
 */
package dev.melvalor.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3737;
import net.minecraft.class_4970;

/** A branch that can stand in water (the mangrove's); waterlogged when placed in still water. */
public class WetBranchBlock extends BranchBlock implements class_3737 {
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    public WetBranchBlock(class_4970.class_2251 properties) {
        super(properties);
        // The branch's own default state, dry.
        method_9590(method_9564().method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // The parent's properties go in first and the flag is added on top, so every branch state
        // gains a dry and a wet form.
        super.method_9515(builder);
        builder.method_11667(WATERLOGGED);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = super.method_9605(context);
        // A placement the parent refuses stays refused, with no flag set.
        if (state == null) return null;
        class_3610 fluid = context.method_8045().method_8316(context.method_8037());
        // Only water that is both of the water tag and a source sets the flag, so a flowing edge
        // leaves the branch dry.
        return state.method_11657(WATERLOGGED, fluid.method_15767(class_3486.field_15517) && fluid.method_15771());
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // Wet, the state reports still, non-falling water, and this is also the fluid the light
        // check below reads back.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 facing, class_2680 neighbor,
                                  class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Keeps the water around it flowing.
            world.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(world));
        }
        return super.method_9559(state, facing, neighbor, world, pos, neighborPos);
    }

    /** Skylight passes a dry branch, as any branch, but not the water of a wet one. */
    @Override
    public boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        return state.method_26227().method_15769();
    }
}
