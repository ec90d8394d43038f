package dev.melvalor.block;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/**
 * A small seedling plant.
 */
public class SeedlingBlock extends class_2261 {

    // 8 px wide, 10 px tall.
    private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 10.0, 12.0);

    public SeedlingBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    /**
     * Roots on a fallen log as well as on vegetation ground.
     */
    @Override
    protected boolean method_9695(class_2680 below, class_1922 level, class_2338 pos) {
        // Either one is enough; every state of a FallenLogBlock counts, since only the block is
        // tested.
        return below.method_26204() instanceof FallenLogBlock || PlantGround.vegetation(below);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // One box for every state, whatever the neighbours.
        return SHAPE;
    }
}
