/*
 * A horizontal log lying on the ground, built on the falling-block type, with state for its axis,
 * a thickness of 2 to 8 and a mossy flag. Placement takes the axis from the player's horizontal
 * facing, the outline is a box along that axis sized by thickness and cached per axis and
 * thickness, and quarter-turn rotations swap the axis.
 */
package dev.melvalor.block;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_2470;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2754;
import net.minecraft.class_2758;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class FallenLogBlock extends class_2346
{
    public static final class_2754<class_2350.class_2351> AXIS = class_2741.field_12529;
    public static final class_2758 THICKNESS = class_2758.method_11867("thickness", 2, 8);
    public static final class_2746 MOSSY = class_2746.method_11825("mossy");

    // Lazily built outline shapes, indexed by axis and thickness
    private static final class_265[] SHAPES = new class_265[18];

    public FallenLogBlock(class_4970.class_2251 properties)
    {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(AXIS, class_2350.class_2351.field_11048)
                .method_11657(THICKNESS, 5).method_11657(MOSSY, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder)
    {
        builder.method_11667(AXIS, THICKNESS, MOSSY);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context)
    {
        int thickness = state.method_11654(THICKNESS);
        boolean alongX = state.method_11654(AXIS) == class_2350.class_2351.field_11048;
        int key = (alongX ? 0 : 9) + thickness;
        class_265 shape = SHAPES[key];
        if (shape == null)
        {
            // Thickness 5 along X gives x 0..16, y 0..10, z 3..13; the height is twice the
            // half-width, so thickness 8 fills the whole block.
            shape = alongX
                    ? class_2248.method_9541(0, 0, 8 - thickness, 16, 2 * thickness, 8 + thickness)
                    : class_2248.method_9541(8 - thickness, 0, 0, 8 + thickness, 2 * thickness, 16);
            SHAPES[key] = shape;
        }
        return shape;
    }

    @Override
    public int method_10130(class_2680 state, class_1922 level, class_2338 pos)
    {
        // The falling-dust colour is the state's map colour value.
        return state.method_26205(level, pos).field_16011;
    }

    @Override
    public class_2680 method_9605(class_1750 context)
    {
        // The player's horizontal facing gives X or Z, matching the shape code, which treats every
        // axis other than X as Z.
        return method_9564().method_11657(AXIS, context.method_8042().method_10166());
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation)
    {
        // Half turns and no turn leave the axis unchanged.
        if (rotation == class_2470.field_11465 || rotation == class_2470.field_11463)
        {
            return state.method_11657(AXIS, state.method_11654(AXIS) == class_2350.class_2351.field_11048
                    ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048);
        }
        return state;
    }
}
