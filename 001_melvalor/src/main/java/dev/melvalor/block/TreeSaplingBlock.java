/*
 * Keeps a sapling of a species with a STAGE property that starts at 0. Random ticks and
 * method_9652 both go through advance, which raises STAGE to 1 on the first call and on later
 * calls hands growth to TreeLibrary.grow.
 */
package dev.melvalor.block;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2256;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3726;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

/**
 * A sapling that ripens in two steps: the first raises its stage, the
 * second grows a tree of its species from {@link TreeLibrary}.
 */
public class TreeSaplingBlock extends class_2261 implements class_2256 {

    public static final class_2758 STAGE = class_2741.field_12549;

    private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);

    private final String species;
    /** Whether it may also be planted on dry ground. */
    private final boolean dry;

    public TreeSaplingBlock(class_4970.class_2251 properties, String species, boolean dry) {
        super(properties);
        this.species = species;
        this.dry = dry;
        // Because STAGE starts at 0, advance always needs one extra step before a tree is tried.
        method_9590(field_10647.method_11664().method_11657(STAGE, 0));
    }

    public String species() {
        return species;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(STAGE);
    }

    @Override
    protected boolean method_9695(class_2680 below, class_1922 level, class_2338 pos) {
        // Vegetation ground always counts, and dry ground counts only when the sapling was built
        // with dry set.
        return PlantGround.vegetation(below) || dry && PlantGround.dry(below);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public boolean method_9542(class_2680 state) {
        return true;
    }

    @Override
    public void method_9514(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // A random tick needs method_22339 of the block above to read at least 9. After that, a
        // 1-in-7 roll decides whether it advances.
        if (level.method_22339(pos.method_10084()) >= 9 && random.method_43048(7) == 0) {
            advance(level, pos, state, random);
        }
    }

    private void advance(class_3218 level, class_2338 pos, class_2680 state, class_5819 random) {
        if (state.method_11654(STAGE) == 0) {
            // Stage 0 only becomes 1 and returns, without checking for room.
            level.method_8652(pos, state.method_11657(STAGE, 1), 4);
            return;
        }
        // The result is ignored. When grow finds no variants or no room, the sapling stays at
        // stage 1, and a later call retries with a new random variant, rotation and mirror.
        TreeLibrary.grow(level, pos, species, random);
    }

    @Override
    public boolean method_9651(class_4538 level, class_2338 pos, class_2680 state, boolean client) {
        return true;
    }

    @Override
    public boolean method_9650(class_1937 level, class_5819 random, class_2338 pos, class_2680 state) {
        // Only 45% of these attempts go on to method_9652.
        return random.method_43057() < 0.45f;
    }

    @Override
    public void method_9652(class_3218 level, class_5819 random, class_2338 pos, class_2680 state) {
        advance(level, pos, state, random);
    }
}
