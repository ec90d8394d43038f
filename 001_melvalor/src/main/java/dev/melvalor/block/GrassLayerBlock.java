/*
 * Keeps a grass-topped layer alive or turns it back into a dirt layer, spreads grass onto plain
 * dirt and dirt layers, and handles bone meal. A random tick first lets the inherited melt clear
 * snow. Only when nothing melted does it check survival with canStayAlive and, in bright light,
 * call spreadTo, which builds the would-be grass state and gates it with canPropagate. Bone meal
 * walks random paths over grass and hands each end point to grow.
 */
package dev.melvalor.block;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2256;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2488;
import net.minecraft.class_2493;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2975;
import net.minecraft.class_3218;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3558;
import net.minecraft.class_4538;
import net.minecraft.class_4638;
import net.minecraft.class_4970;
import net.minecraft.class_5819;
import net.minecraft.class_6796;
import net.minecraft.class_6819;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/** A grass-covered layer: turns back into a dirt layer when it can't survive,
 *  spreads to nearby dirt while lit, and can be fertilized. */
public class GrassLayerBlock extends LayerBlock implements class_2256 {
    public GrassLayerBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    /**
     * Tests a state that may not be placed yet. A full fluid in the block itself or above kills
     * it, and a single snow layer above always lets it live. Otherwise it lives while the light
     * blocked between it and the block above stays under 15.
     */
    static boolean canStayAlive(class_2680 state, class_4538 level, class_2338 pos) {
        if (state.method_26227().method_15761() == 8) {
            return false;
        }
        class_2338 abovePos = pos.method_10084();
        class_2680 above = level.method_8320(abovePos);
        if (above.method_27852(class_2246.field_10477)
                && above.method_11654(class_2488.field_11518) == 1) {
            return true;
        }
        if (above.method_26227().method_15761() == 8) {
            return false;
        }
        return class_3558.method_20049(level, state, pos, above, abovePos,
                class_2350.field_11036, above.method_26193(level, abovePos)) < 15;
    }

    private static boolean canPropagate(class_2680 grass, class_4538 level, class_2338 pos) {
        // Spreading adds one rule to survival: no water in the block above the target.
        return canStayAlive(grass, level, pos)
                && !level.method_8316(pos.method_10084()).method_15767(class_3486.field_15517);
    }

    static void spreadTo(class_3218 level, class_2338 pos) {
        class_2680 target = level.method_8320(pos);
        class_2680 grass;
        if (target.method_27852(class_2246.field_10566)) {
            // Plain dirt becomes vanilla grass whose snowy flag follows whether the block above
            // carries the snow tag. A dirt layer becomes a grass layer with the same layer count,
            // water and snow flag.
            grass = class_2246.field_10219.method_9564()
                    .method_11657(class_2493.field_11522,
                            level.method_8320(pos.method_10084()).method_26164(class_3481.field_29823));
        } else if (target.method_27852(ModBlocks.DIRT_LAYER)) {
            grass = ModBlocks.GRASS_LAYER.withShapeOf(target);
        } else {
            return;
        }
        // The candidate grass state is tested, not the dirt now there, so the fluid check sees the
        // new state.
        if (canPropagate(grass, level, pos)) {
            level.method_8501(pos, grass);
        }
    }

    //- Random tick: revert to dirt when covered, spread while lit

    @Override
    public void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // A tick that melted snow does nothing else, so reverting and spreading wait for a later
        // tick.
        if (melt(state, level, pos)) {
            return;
        }

        if (!canStayAlive(state, level, pos)) {
            level.method_8501(pos, ModBlocks.DIRT_LAYER.withShapeOf(state));
        } else if (level.method_22339(pos.method_10084()) >= 9) {
            for (int i = 0; i < 4; i++) {
                spreadTo(level, pos.method_10069(random.method_43048(3) - 1,
                        random.method_43048(5) - 3, random.method_43048(3) - 1));
            }
        }
    }

    //- Foliage spawning

    @Override
    public boolean method_9651(class_4538 level, class_2338 pos, class_2680 state, boolean client) {
        // Bone meal works only with air above that lies inside the level's height limits.
        return level.method_8320(pos.method_10084()).method_26215()
                && !level.method_31606(pos.method_10084());
    }

    public boolean method_9650(class_1937 level, class_5819 random, class_2338 pos, class_2680 state) {
        return true;
    }

    private static boolean isGrass(class_2680 state) {
        return state.method_27852(class_2246.field_10219) || state.method_27852(ModBlocks.GRASS_LAYER);
    }

    @Override
    public void method_9652(class_3218 level, class_5819 random, class_2338 pos, class_2680 state) {
        class_2338 above = pos.method_10084();
        // Attempt i walks i/16 random steps from the block above. The first 16 attempts stay
        // there, and the last ones take 7 steps. The vertical step, rand(-1..1) times rand(0..2)
        // with integer halving, lands on -1, 0 or 1. An attempt is dropped when a step leaves
        // grass underfoot or hits a full collision block.
        forOuter:
        for (int i = 0; i < 128; i++) {
            class_2338 p = above;
            for (int j = 0; j < i / 16; j++) {
                p = p.method_10069(random.method_39332(-1, 1),
                        random.method_39332(-1, 1) * random.method_43048(3) / 2,
                        random.method_39332(-1, 1));
                if (!isGrass(level.method_8320(p.method_10074()))
                        || level.method_8320(p).method_26234(level, p)) {
                    continue forOuter;
                }
            }
            grow(level, random, p);
        }
    }

    private static void grow(class_3218 level, class_5819 random, class_2338 pos) {
        class_2680 current = level.method_8320(pos);

        // Existing short grass has a 10% chance to be bone-mealed itself. The state was read
        // before that, so this spot never also takes the planting branch.
        if (current.method_27852(class_2246.field_10479)
                && random.method_43057() < 0.1F
                && current.method_26204() instanceof class_2256 grass
                && grass.method_9651(level, pos, current, false)) {
            grass.method_9652(level, random, pos, current);
        }

        if (current.method_26215() && !level.method_31606(pos)) {
            class_1959 biome = level.method_23753(pos).comp_349();

            // One time in eight the biome's first flower feature is placed, and nothing is placed
            // if the biome has none. Otherwise the grass bone-meal placed feature is looked up and
            // placed if the registry has it.
            if (random.method_43057() < 0.125F) {
                List<class_2975<?, ?>> flowers = biome.method_30970().method_30982();
                if (!flowers.isEmpty()) {
                    ((class_4638) flowers.get(0).comp_333()).comp_155().comp_349()
                            .method_39644(level, level.method_14178().method_12129(), random, pos);
                }
            } else {
                Optional<class_6880.class_6883<class_6796>> grass = level
                        .method_30349().method_46762(class_7924.field_41245)
                        .method_46746(class_6819.field_36173);
                grass.ifPresent(f -> f.comp_349().method_39644(level,
                        level.method_14178().method_12129(), random, pos));
            }
        }
    }
}
