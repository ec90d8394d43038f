/*
 * Defines a flat groundcover patch that spans the whole block width and is one pixel high. It may
 * sit on any LayerBlock, whatever that layer's top face, or on a floor whose upward face is solid.
 * The same slab shape is returned for every state as its outline.
 */
package dev.melvalor.block;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

/** Flat moss patch lying on a layer or on a solid top face. */
public class MossBlock extends class_2261 {
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 1, 16);

    public MossBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected boolean method_9695(class_2680 floor, class_1922 level, class_2338 pos) {
        return floor.method_26204() instanceof LayerBlock || floor.method_26206(level, pos, class_2350.field_11036);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }
}
