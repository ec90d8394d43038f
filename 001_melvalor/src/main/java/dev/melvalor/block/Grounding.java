package dev.melvalor.block;

import net.minecraft.class_1922;
import net.minecraft.class_2202;
import net.minecraft.class_2211;
import net.minecraft.class_2215;
import net.minecraft.class_2231;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2266;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2362;
import net.minecraft.class_2457;
import net.minecraft.class_2458;
import net.minecraft.class_2484;
import net.minecraft.class_2508;
import net.minecraft.class_2523;
import net.minecraft.class_2527;
import net.minecraft.class_2555;
import net.minecraft.class_2577;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3749;
import net.minecraft.class_5540;

/**
 * Finds the layer ground beneath blocks that merely rest on it.
 */
public final class Grounding {
    /**
     * Walks stop after 16 blocks, so taller stacks count as having no ground.
     */
    private static final int MAX_STACK = 16;

    private Grounding() {}

    /** Whether the block sits on whatever is below it rather than forming ground itself. */
    public static boolean rests(class_2680 state) {
        class_2248 b = state.method_26204();
        // Each check matches the class itself or any subclass, hence the explicit exclusions.
        return b instanceof class_2261
                || b instanceof FallenLogBlock
                || b instanceof class_2523
                || b instanceof class_2266
                || b instanceof class_2202
                || b instanceof class_2211
                || b instanceof class_2577
                || (b instanceof class_2527
                    && !(b instanceof class_2555)
                    && !(b instanceof class_2458))
                || b instanceof class_3749 && !state.method_11654(class_3749.field_16545)
                || b instanceof class_5540
                || b instanceof class_2508
                || b instanceof class_2215
                || b instanceof class_2484
                || b instanceof class_2457
                || b instanceof class_2231
                || b instanceof class_2362;
    }

    /** Walks down through resting blocks to the layer beneath; null if a
     *  non-resting block or nothing within reach is found. */
    public static class_2338 ground(class_1922 level, class_2338 pos) {
        // The walk starts one block below pos; pos itself is never tested.
        class_2338.class_2339 p = pos.method_25503();
        for (int i = 0; i < MAX_STACK; i++) {
            class_2680 below = level.method_8320(p.method_10098(class_2350.field_11033));
            if (below.method_26204() instanceof LayerBlock) {
                // The cursor is mutable, so an immutable copy of the layer's own position is
                // returned.
                return p.method_10062();
            }
            if (!rests(below)) {
                return null;
            }
        }
        return null;
    }

    /** How far the ground under pos falls short of full height: the gaps of
     *  fallen logs passed on the way down plus the gap of the layer reached. */
    public static double sink(class_1922 level, class_2338 pos) {
        // Example: a fallen log of thickness 4 on a 6-layer block gives (1 - 4/8) + (8 - 6)/8 =
        // 0.75.
        class_2338.class_2339 p = pos.method_25503();
        double logs = 0;
        for (int i = 0; i < MAX_STACK; i++) {
            class_2680 below = level.method_8320(p.method_10098(class_2350.field_11033));
            if (below.method_26204() instanceof LayerBlock) {
                return logs + LayerBlock.gap(below);
            }
            if (!rests(below)) {
                // Reaching a block that is neither resting nor a layer counts only the logs
                // already passed.
                return logs;
            }
            logs += logGap(below);
        }
        return logs;
    }

    /** How far a fallen log falls short of a full block; 0 for anything else. */
    private static double logGap(class_2680 state) {
        // Thickness 8 gives 0, thickness 2 gives 0.75.
        return state.method_26204() instanceof FallenLogBlock
                ? 1 - state.method_11654(FallenLogBlock.THICKNESS) / 8.0
                : 0;
    }

    /** Sum of the fallen-log gaps among the resting blocks below pos. */
    public static double logsUnder(class_1922 level, class_2338 pos) {
        class_2338.class_2339 p = pos.method_25503();
        double logs = 0;
        for (int i = 0; i < MAX_STACK; i++) {
            class_2680 below = level.method_8320(p.method_10098(class_2350.field_11033));
            // A layer block is not a resting block, so it ends this walk and adds nothing.
            if (!rests(below)) {
                return logs;
            }
            logs += logGap(below);
        }
        return logs;
    }
}
