/*
 * Defines a thin ground cover of one to four quarter-tile segments laid clockwise from a facing
 * direction. Placing the item again adds a segment, while a new tile faces opposite the player.
 * The outline for each state is computed once and kept in SHAPES. It survives on any layer block
 * as well as on a solid top face.
 */
package dev.melvalor.block;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

public class LeafLitterBlock extends class_2261 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2758 AMOUNT = class_2758.method_11867("segment_amount", 1, 4);
    /**
     * Each facing owns one 8x8 corner, one pixel tall. North maps to the north-west corner, east
     * to north-east, south to south-east and west to south-west.
     */
    private static final Map<class_2350, class_265> QUARTERS;
    private static final Map<class_2680, class_265> SHAPES = new ConcurrentHashMap<>();

    static {
        class_265 north = class_2248.method_9541(0, 0, 0, 8, 1, 8);
        class_265 east = class_2248.method_9541(8, 0, 0, 16, 1, 8);
        class_265 south = class_2248.method_9541(8, 0, 8, 16, 1, 16);
        class_265 west = class_2248.method_9541(0, 0, 8, 8, 1, 16);
        QUARTERS = new EnumMap<>(Map.of(
                class_2350.field_11043, north, class_2350.field_11034, east,
                class_2350.field_11035, south, class_2350.field_11039, west));
    }

    public LeafLitterBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043).method_11657(AMOUNT, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[] { FACING, AMOUNT });
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Adds the segments clockwise from the facing, then collapses them to their bounding box.
        // Facing north, 2 segments give the north half, while 3 or 4 already give the whole 16x16
        // tile.
        return SHAPES.computeIfAbsent(state, (s) -> {
           class_265 outlineShape = class_259.method_1073();
           class_2350 facing = s.method_11654(FACING);

           for (int i = 0; i < s.method_11654(AMOUNT); i++) {
              outlineShape = class_259.method_1084(outlineShape, QUARTERS.get(facing));
              facing = facing.method_10160();
           }

           return class_259.method_1078(outlineShape.method_1107());
        });
     }

    public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        class_2680 ground = level.method_8320(below);
        // Leaf litter also rests on any layer block.
        return ground.method_26204() instanceof LayerBlock
                || ground.method_26206(level, below, class_2350.field_11036);
    }

    @Override
    public boolean method_9616(class_2680 state, class_1750 context) {
        // The same item adds a segment while there are fewer than four, unless the interaction is
        // cancelled as when sneaking. Otherwise the plant rules from the parent class decide.
        if (!context.method_8046()
                && context.method_8041().method_31574(this.method_8389())
                && state.method_11654(AMOUNT) < 4) {
            return true;
        } else {
            return super.method_9616(state, context);
        }
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2680 there = context.method_8045().method_8320(context.method_8037());
        if (there.method_27852(this)) {
            // A placement into an existing tile adds a segment, capped at 4.
            return there.method_11657(AMOUNT, Math.min(4, there.method_11654(AMOUNT) + 1));
        } else {
            return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
        }
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING,
                rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is applied by turning the mirrored facing into a rotation of the whole state.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }
}
