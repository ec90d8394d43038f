/*
 * A single-block plant with a fixed, centred outline and an optional spiny flag; it grows on
 * ground either PlantGround test accepts, and spiny instances deal 1 damage to a living entity
 * each time a collision with it is reported.
 */
package dev.melvalor.block;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class DesertPlantBlock extends class_2261
{
    private final boolean spiny;
    private final class_265 shape;

    public DesertPlantBlock(class_4970.class_2251 settings, boolean spiny, double width, double height)
    {
        super(settings);
        this.spiny = spiny;
        // Width and height are in sixteenths of a block; width 10 and height 12 give x and z 3..13
        // and y 0..12.
        this.shape = class_2248.method_9541(8 - width / 2, 0, 8 - width / 2, 8 + width / 2, height, 8 + width / 2);
    }

    @Override
    protected boolean method_9695(class_2680 state, class_1922 level, class_2338 pos)
    {
        return PlantGround.dry(state) || PlantGround.vegetation(state);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context)
    {
        // The same box serves every state, since it is fixed at construction.
        return shape;
    }

    @Override
    public void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity)
    {
        if (spiny && entity instanceof class_1309)
        {
            entity.method_5643(level.method_48963().method_48826(), 1.0F);
        }
    }
}
