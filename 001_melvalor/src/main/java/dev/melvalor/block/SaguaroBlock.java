/*
 * Models a cactus segment whose state carries six arm flags and a THIN flag. Placement sets the
 * arm toward the segment it was placed against, and each neighbour update makes an arm match that
 * neighbour's opposite arm. A state that fails method_9558 after an update gets a tick scheduled,
 * and the tick calls method_22352 on its position if the check still fails. Shapes are built
 * lazily from the arm mask and THIN, and kept in the shared SHAPES table so equal flag sets reuse
 * one shape. Rotation and mirroring move only the four horizontal arm flags.
 */
package dev.melvalor.block;

import net.minecraft.class_10;
import net.minecraft.class_1297;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2429;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A saguaro cactus segment: a post that joins neighbouring segments through
 * arms on any side, and hurts whatever touches it.
 */
public class SaguaroBlock extends class_2248 {

    /** Draws the post narrower. */
    public static final class_2746 THIN = class_2746.method_11825("thin");

    /**
     * Order matters: entry i is bit i of mask(). Entries 0–3 are the horizontal arms that
     * buildShape draws as boxes, and buildShape reads bit 4 as up and bit 5 as down, so those two
     * entries must stay in place.
     */
    private static final class_2350[] DIRECTIONS = {
            class_2350.field_11043, class_2350.field_11034, class_2350.field_11035,
            class_2350.field_11039, class_2350.field_11036, class_2350.field_11033
    };
    /**
     * Indexed by mask (six bits, 0–63) plus 64 when THIN. For example, a thin post with arms at
     * DIRECTIONS 0 and 4 uses slot 64 + 1 + 16 = 81.
     */
    private static final class_265[] SHAPES = new class_265[128];

    public SaguaroBlock(class_4970.class_2251 properties) {
        super(properties);
        // Every arm and THIN start false, so the default state is a thick post with no arms.
        class_2680 state = this.field_10647.method_11664().method_11657(THIN, false);
        for (class_2350 d : DIRECTIONS) state = state.method_11657(arm(d), false);
        method_9590(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // These six arm properties are the ones arm() returns for the six directions, so the
        // constructor and mask() can set and read each of them.
        builder.method_11667(class_2429.field_11332, class_2429.field_11335, class_2429.field_11331,
                class_2429.field_11328, class_2429.field_11327, class_2429.field_11330, THIN);
    }

    /**
     * Shared lookup for both reading and writing arm flags; the property comes from the map in
     * class_2429.field_11329.
     */
    public static class_2746 arm(class_2350 d) {
        return class_2429.field_11329.get(d);
    }

    /**
     * For example, arms at DIRECTIONS 0 and 4 give 0b010001 = 17.
     */
    private static int mask(class_2680 state) {
        int mask = 0;
        for (int i = 0; i < DIRECTIONS.length; i++) {
            if (state.method_11654(arm(DIRECTIONS[i]))) mask |= 1 << i;
        }
        return mask;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // For example, a thick post with only the index-3 arm gives key 8, and the same state when
        // thin gives 72.
        int key = (state.method_11654(THIN) ? 64 : 0) + mask(state);
        class_265 shape = SHAPES[key];
        if (shape == null) {
            shape = buildShape(state.method_11654(THIN), mask(state));
            SHAPES[key] = shape;
        }
        return shape;
    }

    // Post half-width is 5 px, or 4 px when thin; arms are 8 px square.
    private static class_265 buildShape(boolean thin, int mask) {
        double post = thin ? 4.0 : 5.0;
        double half = 4.0;
        boolean up = (mask & (1 << 4)) != 0;
        boolean down = (mask & (1 << 5)) != 0;
        boolean sideways = (mask & 0b1111) != 0;
        // With side arms but no downward arm, the post starts at y = 4, level with the arm
        // bottoms; otherwise it reaches the floor.
        double y0 = (!down && sideways) ? 8.0 - half : 0.0;
        // Only an upward arm takes the post to the full 16; otherwise it stops at 15.
        double y1 = up ? 16.0 : 15.0;
        class_265 shape = class_2248.method_9541(8.0 - post, y0, 8.0 - post, 8.0 + post, y1, 8.0 + post);
        // Each arm box runs from the post face to the block edge, so on a thick post it spans 13
        // to 16.
        for (int i = 0; i < 4; i++) {
            if ((mask & (1 << i)) == 0) continue;
            class_265 arm = switch (DIRECTIONS[i]) {
                case field_11043 -> class_2248.method_9541(8.0 - half, 8.0 - half, 0.0, 8.0 + half, 8.0 + half, 8.0 - post);
                case field_11035 -> class_2248.method_9541(8.0 - half, 8.0 - half, 8.0 + post, 8.0 + half, 8.0 + half, 16.0);
                case field_11039 -> class_2248.method_9541(0.0, 8.0 - half, 8.0 - half, 8.0 - post, 8.0 + half, 8.0 + half);
                // The default branch covers DIRECTIONS index 1, since this loop never reaches
                // indices 4 and 5.
                default -> class_2248.method_9541(8.0 + post, 8.0 - half, 8.0 - half, 16.0, 8.0 + half, 8.0 + half);
            };
            shape = class_259.method_1084(shape, arm);
        }
        return shape;
    }

    // Placed against another saguaro, the new segment joins it with an arm
    // (except upward) and is thin, unless it stands on a thick segment.
    @Override
    public class_2680 method_9605(class_1750 context) {
        // The direction checked is the reverse of method_8038, and the block looked at sits one
        // step that way.
        class_2350 toward = context.method_8038().method_10153();
        class_2680 there = context.method_8045().method_8320(context.method_8037().method_10093(toward));
        boolean joins = there.method_26204() instanceof SaguaroBlock;
        // Placed on a thick saguaro (toward down, there not thin), the new segment is thick;
        // against the side of any saguaro, or under one, it is thin.
        boolean thin = joins && (toward != class_2350.field_11033 || there.method_11654(THIN));
        return method_9564()
                .method_11657(arm(toward), joins && toward != class_2350.field_11036)
                .method_11657(THIN, thin);
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // The block is supported by a saguaro or by PlantGround cactus or dry ground below.
        // Failing that, it needs a horizontal arm that still has a saguaro at its end.
        class_2680 below = level.method_8320(pos.method_10074());
        if (below.method_26204() instanceof SaguaroBlock
                || PlantGround.cactus(below) || PlantGround.dry(below)) return true;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            if (state.method_11654(arm(d))
                    && level.method_8320(pos.method_10093(d)).method_26204() instanceof SaguaroBlock) return true;
        }
        return false;
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor,
                                  class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // An arm copies the neighbour's opposite arm, so a link holds only while both sides agree;
        // a neighbour that is not a saguaro clears the arm.
        class_2680 out = neighbor.method_26204() instanceof SaguaroBlock
                ? state.method_11657(arm(direction), neighbor.method_11654(arm(direction.method_10153())))
                : state.method_11657(arm(direction), false);
        // Support is checked later in a tick rather than here, so the updated state is still
        // returned and applied first.
        if (!out.method_26184(level, pos)) level.method_39279(pos, this, 1);
        return out;
    }

    @Override
    public void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Support is re-checked because neighbours may have changed between scheduling and the
        // tick.
        if (!state.method_26184(level, pos)) level.method_22352(pos, true);
    }

    @Override
    public void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // Each call deals 1.0 damage from the method_48826 source, with no check on the entity.
        entity.method_5643(level.method_48963().method_48826(), 1.0f);
    }

    @Override
    public boolean method_9579(class_2680 state, class_1922 level, class_2338 pos) {
        return true;
    }

    @Override
    public boolean method_9516(class_2680 state, class_1922 level, class_2338 pos, class_10 type) {
        return false;
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        class_2680 out = state;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            // Reads come from the original state and writes go to out, so a flag moved onto a
            // direction is never read back by a later iteration.
            out = out.method_11657(arm(rotation.method_10503(d)), state.method_11654(arm(d)));
        }
        return out;
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        class_2680 out = state;
        for (class_2350 d : class_2350.class_2353.field_11062) {
            // As in rotation, the source flags come from the unchanged state, so mirrored pairs
            // swap instead of overwriting each other.
            out = out.method_11657(arm(mirror.method_10343(d)), state.method_11654(arm(d)));
        }
        return out;
    }
}
