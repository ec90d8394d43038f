/*
 * A placeable branch whose state holds a thickness of 1 to 7, one arm flag per face and an
 * optional diagonal stub. Placement takes the thickness and first arm from the clicked block,
 * neighbour updates keep arms in step with adjacent branches, and using an item from the checked
 * tag cycles the thickness. The outline shape is derived from thickness, arms and diagonal, built
 * once per combination and cached in SHAPES. Rotation and mirroring remap the horizontal arms and
 * the diagonal together.
 */
package dev.melvalor.block;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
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
import net.minecraft.class_2754;
import net.minecraft.class_2758;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class BranchBlock extends class_2248
{
    public static final class_2758 THICKNESS = class_2758.method_11867("thickness", 1, 7);
    private static final int DEFAULT_THICKNESS = 3;

    /**
     * Bit i of the arm mask stands for DIRECTIONS[i], so north is bit 0 and down is bit 5; the
     * outline lookup and buildShape both rely on this order.
     */
    private static final class_2350[] DIRECTIONS = {
            class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039,
            class_2350.field_11036, class_2350.field_11033
    };

    public static final class_2754<Diagonal> DIAGONAL = class_2754.method_11850("diagonal", Diagonal.class);

    // Lazily built outline shapes, indexed by thickness, arm mask and diagonal
    private static final class_265[] SHAPES = new class_265[512 * Diagonal.values().length];

    public BranchBlock(class_4970.class_2251 properties)
    {
        super(properties);
        // Every arm starts false, so the default state is a bare core cube.
        class_2680 state = field_10647.method_11664().method_11657(THICKNESS, DEFAULT_THICKNESS)
                .method_11657(DIAGONAL, Diagonal.NONE);
        for (class_2350 direction : DIRECTIONS)
        {
            state = state.method_11657(class_2429.field_11329.get(direction), false);
        }
        method_9590(state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder)
    {
        builder.method_11667(THICKNESS, class_2429.field_11332, class_2429.field_11335, class_2429.field_11331,
                class_2429.field_11328, class_2429.field_11327, class_2429.field_11330, DIAGONAL);
    }

    private static class_2746 arm(class_2350 direction)
    {
        return class_2429.field_11329.get(direction);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context)
    {
        int thickness = state.method_11654(THICKNESS);
        int mask = 0;
        for (int i = 0; i < DIRECTIONS.length; i++)
        {
            if (state.method_11654(arm(DIRECTIONS[i])))
            {
                mask |= 1 << i;
            }
        }
        Diagonal diagonal = state.method_11654(DIAGONAL);
        // Thickness at most 7 and mask at most 63 keep thickness*64+mask under 512, so each
        // combination has its own slot; thickness 3 with north and south arms (mask 5) and no
        // diagonal gives (192+5)*19+0 = 3743.
        int key = (thickness * 64 + mask) * Diagonal.values().length + diagonal.ordinal();
        class_265 shape = SHAPES[key];
        if (shape == null)
        {
            shape = buildShape(thickness, mask, diagonal);
            SHAPES[key] = shape;
        }
        return shape;
    }

    private static class_265 buildShape(int thickness, int mask, Diagonal diagonal)
    {
        // Coordinates are in sixteenths of a block, so the core is a cube of side 2*thickness
        // centred at 8; thickness 3 gives 5..11 on each axis.
        double lo = 8 - thickness;
        double hi = 8 + thickness;
        class_265 shape = class_2248.method_9541(lo, lo, lo, hi, hi, hi);

        for (Diagonal half : diagonal.halves())
        {
            // Each half's cube sits 4 units from the centre along the sum of its two directions
            // and is clamped to the block; thickness 3 with NORTH_UP (step 0, 1, -1) gives x
            // 5..11, y 9..15, z 1..7.
            int[] d = half.step();
            double cx = 8 + d[0] * 4;
            double cy = 8 + d[1] * 4;
            double cz = 8 + d[2] * 4;
            shape = class_259.method_1084(shape, class_2248.method_9541(
                    Math.max(0, cx - thickness), Math.max(0, cy - thickness), Math.max(0, cz - thickness),
                    Math.min(16, cx + thickness), Math.min(16, cy + thickness), Math.min(16, cz + thickness)));
        }

        for (int i = 0; i < DIRECTIONS.length; i++)
        {
            // Faces without an arm add nothing; each set arm stretches the core's cross-section
            // out to that face of the block.
            if ((mask & 1 << i) == 0)
            {
                continue;
            }
            class_265 arm = switch (DIRECTIONS[i])
            {
                case field_11043 -> class_2248.method_9541(lo, lo, 0, hi, hi, lo);
                case field_11035 -> class_2248.method_9541(lo, lo, hi, hi, hi, 16);
                case field_11039 -> class_2248.method_9541(0, lo, lo, lo, hi, hi);
                case field_11034 -> class_2248.method_9541(hi, lo, lo, 16, hi, hi);
                case field_11033 -> class_2248.method_9541(lo, 0, lo, hi, lo, hi);
                case field_11036 -> class_2248.method_9541(lo, hi, lo, hi, 16, hi);
            };
            shape = class_259.method_1084(shape, arm);
        }
        return shape;
    }

    @Override
    public class_2680 method_9605(class_1750 context)
    {
        // toward points from the new block toward the block that was clicked.
        class_2350 toward = context.method_8038().method_10153();
        // clicked is the block that was clicked, one step from the new block's position.
        class_2338 clicked = context.method_8037().method_10093(toward);
        class_2680 against = context.method_8045().method_8320(clicked);

        // A branch grown off another branch is one step thinner, never below 1, except when placed
        // with toward pointing down, where it keeps the parent's thickness; off a tagged block it
        // starts at 7 on the vertical axis, else 5.
        int thickness = DEFAULT_THICKNESS;
        if (against.method_26204() instanceof BranchBlock)
        {
            int parent = against.method_11654(THICKNESS);
            // A parent of 5 gives 4 when placed sideways or upward and 5 when toward is down; a
            // parent of 1 stays 1.
            thickness = toward == class_2350.field_11033 ? parent : Math.max(1, parent - 1);
        }
        else if (against.method_26164(class_3481.field_15475))
        {
            thickness = toward.method_10166() == class_2350.class_2351.field_11052 ? 7 : 5;
        }

        // The arm toward the clicked block is set when that block is a branch, carries either
        // checked tag, or shows a full solid face to the new block; otherwise the branch is placed
        // with no arms. The second tag joins without changing the thickness from 3.
        boolean joines = against.method_26204() instanceof BranchBlock
                || against.method_26164(class_3481.field_15475)
                || against.method_26164(class_3481.field_15503)
                || against.method_26206(context.method_8045(), clicked, toward.method_10153());

        return method_9564().method_11657(THICKNESS, thickness).method_11657(arm(toward), joines);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 facing, class_2680 neighbor,
        class_1936 world, class_2338 pos, class_2338 neighborPos)
    {
        // Next to another branch, this arm copies the neighbour's arm that faces back, so the two
        // states agree on whether they are joined.
        if (neighbor.method_26204() instanceof BranchBlock)
        {
            return state.method_11657(arm(facing), neighbor.method_11654(arm(facing.method_10153())));
        }
        // A neighbour that is neither air nor replaceable leaves the state as it is, so an arm
        // into such a block survives the update; air or a replaceable block drops the arm.
        if (!neighbor.method_26215() && !neighbor.method_45474())
        {
            return state;
        }
        return state.method_11657(arm(facing), false);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
        class_1268 hand, class_3965 hit)
    {
        class_1799 stack = player.method_5998(hand);
        // Any item outside the checked tag passes, so normal item use goes ahead.
        if (!stack.method_31573(class_3489.field_42612))
        {
            return class_1269.field_5811;
        }
        // Each use thins the branch, wrapping from the thinnest back to the thickest
        int thickness = state.method_11654(THICKNESS);
        // Thickness 4 becomes 3 and 1 becomes 7; flags 11 combine neighbour notification, client
        // update and main-thread redraw.
        level.method_8652(pos, state.method_11657(THICKNESS, thickness == 1 ? 7 : thickness - 1), 11);
        level.method_8396(player, pos, class_3417.field_14675, class_3419.field_15245, 1.0F, 1.0F);
        // Returns success on the client and consume on the server.
        return class_1269.method_29236(level.method_8608());
    }

    @Override
    public boolean method_9579(class_2680 state, class_1922 level, class_2338 pos)
    {
        return true;
    }

    @Override
    public boolean method_9516(class_2680 state, class_1922 level, class_2338 pos, class_10 type)
    {
        // Path-finding treats branches as impassable for every navigation type.
        return false;
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation)
    {
        class_2680 rotated = state.method_11657(DIAGONAL, state.method_11654(DIAGONAL).rotate(rotation));
        // Only horizontal arms are remapped because a turn about the vertical axis leaves up and
        // down in place; all four are read from the original state, so no arm is lost to an
        // earlier overwrite.
        for (class_2350 d : class_2350.class_2353.field_11062)
        {
            rotated = rotated.method_11657(arm(rotation.method_10503(d)), state.method_11654(arm(d)));
        }
        return rotated;
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror)
    {
        class_2680 mirrored = state.method_11657(DIAGONAL, state.method_11654(DIAGONAL).mirror(mirror));
        for (class_2350 d : class_2350.class_2353.field_11062)
        {
            // As with rotation, the up and down arms are left as they are.
            mirrored = mirrored.method_11657(arm(mirror.method_10343(d)), state.method_11654(arm(d)));
        }
        return mirrored;
    }
}
