/*
 * Defines a terrain tile of one to eight layers, each two pixels thick, that can hold water and a
 * snow flag. The layer count picks a prebuilt shape for outline and collision. Collision is
 * widened by filled with the bottom face of a non-resting block standing on top, and these results
 * are cached in FILLED. Placing the same item adds a layer. Random ticks, requested while snow is
 * present, call melt. Other blocks read the count through gap and copy the state through
 * withShapeOf.
 */
package dev.melvalor.block;

import dev.melvalor.mixin.UseOnContextAccess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A flat tile of terrain up to eight layers deep, waterloggable and able to
 * carry snow.
 */
public class LayerBlock extends class_2248 implements class_3737 {
    public static final int MAX_LAYERS = 8;
    public static final class_2758 LAYERS = class_2741.field_12536;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /** Set while snow covers the layer; cleared by {@link #melt}. */
    public static final class_2746 SNOWY = class_2741.field_12512;

    public static final class_265 FLOOR = method_9541(0, 0, 0, 16, 0.01, 16);
    /**
     * Indexed by layer count. Slot 0 stays null because the count runs from 1 to 8. Layer n is n*2
     * pixels tall, so 4 layers make half a block.
     */
    private static final class_265[] SHAPES = new class_265[MAX_LAYERS + 1];

    static {
        for (int n = 1; n <= MAX_LAYERS; ++n)
            SHAPES[n] = method_9541(0, 0, 0, 16, n * 2, 16);
    }

    public LayerBlock(class_4970.class_2251 properties) {
        super(properties);
        this.method_9590(this.method_9595().method_11664()
                .method_11657(LAYERS, 1).method_11657(WATERLOGGED, false).method_11657(SNOWY, false));
    }

    private static class_265 shape(class_2680 state) {
        return SHAPES[state.method_11654(LAYERS)];
    }

    /**
     * Copies layer count, water and snow from another state so converting between dirt and grass
     * layers keeps the shape. The other state must carry all three properties.
     */
    public class_2680 withShapeOf(class_2680 other) {
        return this.method_9564().method_11657(LAYERS, other.method_11654(LAYERS))
                .method_11657(WATERLOGGED, other.method_11654(WATERLOGGED)).method_11657(SNOWY, other.method_11654(SNOWY));
    }

    /** Clears the snow flag once the block light above exceeds 11;
     *  returns whether it did. */
    static boolean melt(class_2680 state, class_3218 level, class_2338 pos) {
        // Checks block light at the position above, so only a bright light source placed near the
        // tile melts its snow.
        if (state.method_11654(SNOWY)
                && level.method_8314(class_1944.field_9282, pos.method_10084()) > 11) {
            level.method_8501(pos, state.method_11657(SNOWY, false));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_9542(class_2680 state) {
        // Asks for random ticks whenever snow is present, so melt gets a chance to run.
        return state.method_11654(SNOWY) || super.method_9542(state);
    }

    public void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        melt(state, level, pos);
    }

    /** The gap the layers leave to full height, in fractions of a block. */
    public static double gap(class_2680 state) {
        // Example: 3 layers give (8 - 3) / 8 = 0.625, and a full 8 layers give 0.
        return (MAX_LAYERS - state.method_11654(LAYERS)) / (double) MAX_LAYERS;
    }

    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shape(state);
    }

    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Smooth states take their collision from SmoothGround and stepped states use the layer
        // shape. Either way, filled then merges in the block above.
        return filled(SmoothGround.smooth(state) ? SmoothGround.collision(level, pos, 0.0F, shape(state)) : shape(state),
                level, pos);
    }

    private record Filled(class_265 ground, class_265 floor) {}

    /**
     * Keyed on the pair of ground shape and face shape, and shared through a concurrent map.
     */
    private static final Map<Filled, class_265> FILLED = new ConcurrentHashMap<>();

    private static final int KEEP = 1 << 16;

    // Joins the bottom face of a block standing on this layer into the
    // collision shape; results are cached per shape pair and the cache is
    // dropped once it grows past KEEP entries.
    public static class_265 filled(class_265 ground, class_1922 level, class_2338 pos) {
        // With no level or position, or inside a class_3233, the ground shape comes back
        // untouched.
        if (level == null || pos == null || level instanceof class_3233)
            return ground;
        class_2338 above = pos.method_10084();
        class_2680 on = level.method_8320(above);
        // Air, other layers, snow layers and blocks that only rest on the ground add nothing to
        // the collision shape.
        if (on.method_26215() || on.method_26204() instanceof LayerBlock
                || on.method_27852(class_2246.field_10477) || Grounding.rests(on))
            return ground;
        class_265 floor = on.method_26220(level, above).method_20538(class_2350.field_11033);
        if (floor.method_1110())
            return ground;
        // Clearing the whole map once it passes 65536 entries bounds its size, and entries are
        // rebuilt on demand afterwards.
        if (FILLED.size() > KEEP)
            FILLED.clear();
        return FILLED.computeIfAbsent(new Filled(ground, floor),
                f -> class_259.method_1084(f.ground(), f.floor()).method_1097());
    }

    public class_265 method_25959(class_2680 state, class_1922 level, class_2338 pos) {
        return class_259.method_1077();
    }

    public class_265 method_26159(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return shape(state);
    }

    public boolean method_9526(class_2680 state) {
        return true;
    }

    public class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        // Smooth tiles cull neighbours only with the thin FLOOR, while stepped tiles cull with
        // their full height.
        return SmoothGround.smooth(state) ? FLOOR : LayerBlock.shape(state);
    }

    public float method_9575(class_2680 state, class_1922 level, class_2338 pos) {
        // A full eight-layer tile shades like a solid block at 0.2, and thinner tiles stay at 1.0.
        return state.method_11654(LAYERS) == MAX_LAYERS ? 0.2F : 1.0F;
    }

    public boolean method_9516(class_2680 state, class_1922 level, class_2338 pos, class_10 type) {
        return switch (type) {
            // Land mobs path through tiles under 4 layers unless SmoothGround.legacyPaths is set.
            // Water pathing follows waterlogging, and every other kind is refused.
            case field_50 -> !SmoothGround.legacyPaths && state.method_11654(LAYERS) < 4;
            case field_48 -> state.method_11654(WATERLOGGED);
            default -> false;
        };
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2338 below = pos.method_10074();
        // Survival needs a full top face on the collision shape of the block below.
        return method_9501(level.method_8320(below).method_26220(level, below),
                class_2350.field_11036);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
            class_1936 level, class_2338 pos, class_2338 neighborPos) {
        // A tile that lost its support turns to air. A waterlogged one schedules a water tick so
        // the water keeps flowing.
        if (!state.method_26184(level, pos)) {
            return class_2246.field_10124.method_9564();
        }

        if (state.method_11654(WATERLOGGED)) {
            level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
        }

        return super.method_9559(state, direction, neighborState, level, pos, neighborPos);
    }

    /** The same item stacks another layer up to full height; another block
     *  item may replace a smooth layer unless the hit block is this state. */
    @Override
    public boolean method_9616(class_2680 state, class_1750 context) {
        // The same item stacks only below 8 layers. When the click replaces the tile itself, it
        // must hit the top face.
        if (context.method_8041().method_31574(this.method_8389()))
            return state.method_11654(LAYERS) < MAX_LAYERS
                    && (!context.method_7717() || context.method_8038() == class_2350.field_11036);
        // Another block item replaces a smooth tile only when the block actually hit is not this
        // very state, compared by identity.
        if (context.method_8041().method_7909() instanceof class_1747 && SmoothGround.smooth(state))
            return context.method_8045().method_8320(((UseOnContextAccess) (Object) context)
                    .melvalor$hit().method_17777()) != state;
        return false;
    }

    public class_2680 method_9605(class_1750 context) {
        class_2680 there = context.method_8045().method_8320(context.method_8037());
        if (there.method_27852(this)) {
            // Adds one layer, capped at 8, and clears the snow flag. A tile reaching 8 loses its
            // water: 7 waterlogged layers become 8 dry ones.
            int n = Math.min(MAX_LAYERS, there.method_11654(LAYERS) + 1);
            return there.method_11657(LAYERS, n)
                    .method_11657(WATERLOGGED, n < MAX_LAYERS && there.method_11654(WATERLOGGED))
                    .method_11657(SNOWY, false);
        }

        // A new tile is waterlogged only when the spot holds still water, not flowing water.
        boolean water = context.method_8045().method_8316(context.method_8037()).method_15772() == class_3612.field_15910;
        return this.method_9564().method_11657(WATERLOGGED, water);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // A waterlogged tile reports a still, non-falling water source.
        return state.method_11654(WATERLOGGED)
               ? class_3612.field_15910.method_15729(false)
               : super.method_9545(state);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[] { LAYERS, WATERLOGGED, SNOWY });
    }
}
