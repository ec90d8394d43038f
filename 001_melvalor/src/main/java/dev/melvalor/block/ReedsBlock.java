/*
 * Adds a waterlogged flag to a two-block plant. Placement sets the flag only when the target
 * position holds still water, and a flagged state reports still water as its fluid. Neighbour
 * updates on a flagged state schedule a water tick before the parent logic runs.
 */
package dev.melvalor.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3737;
import net.minecraft.class_4970;

/** Tall waterloggable plant (reeds, cattails, wild sugarcane); waterlogged when placed in still water. */
public class ReedsBlock extends class_2320 implements class_3737 {
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    public ReedsBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default is dry, so states not set by placement start without water.
        method_9590(method_9564().method_11657(WATERLOGGED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // The parent's properties are added first, then WATERLOGGED, which the constructor's
        // default state relies on.
        builder.method_11667(WATERLOGGED);
    }

    @Override
    protected boolean method_9695(class_2680 floor, class_1922 level, class_2338 pos) {
        // Accepts vegetation ground, the same block tag PlantGround.cactus reads, three named
        // blocks, or any LayerBlock.
        return PlantGround.vegetation(floor) || floor.method_26164(class_3481.field_15466)
                || floor.method_27852(class_2246.field_10255) || floor.method_27852(class_2246.field_10460)
                || floor.method_27852(class_2246.field_37576) || floor.method_26204() instanceof LayerBlock;
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 state = super.method_9605(context);
        // The parent returns null when it declines placement, and that null must pass through
        // before the fluid check.
        if (state == null) return null;
        class_3610 fluid = context.method_8045().method_8316(context.method_8037());
        // In a water source both checks hold and the flag is true; in flowing water method_15771
        // is false, so the plant is placed dry.
        return state.method_11657(WATERLOGGED, fluid.method_15767(class_3486.field_15517) && fluid.method_15771());
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor,
                                                class_1936 level, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Schedules a water tick at the fluid's rate so the water around the plant keeps
            // updating.
            level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
        }
        return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
    }
}
