/*
 * A leaves block with an extra tone state of 0 to 3 that varies foliage by position. Placement
 * keeps whatever the parent leaves placement returns and only adds the tone; the default state has
 * tone 0.
 */
package dev.melvalor.block;

import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3532;
import net.minecraft.class_4970;

public class FoliageBlock extends class_2397
{
    public static final class_2758 TONE = class_2758.method_11867("tone", 0, 3);

    public FoliageBlock(class_4970.class_2251 properties)
    {
        super(properties);
        method_9590(method_9564().method_11657(TONE, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder)
    {
        // The parent's properties are added first, so this block keeps them alongside TONE.
        super.method_9515(builder);
        builder.method_11667(TONE);
    }

    @Override
    public class_2680 method_9605(class_1750 context)
    {
        class_2680 state = super.method_9605(context);
        // A null from the parent means the leaves cannot be placed, and that refusal is passed on.
        if (state == null)
        {
            return null;
        }
        // Tone is derived from a hash of the position so neighbouring leaves vary
        return state.method_11657(TONE, (int) ((class_3532.method_15389(context.method_8037()) >>> 16) & 3L));
    }
}
