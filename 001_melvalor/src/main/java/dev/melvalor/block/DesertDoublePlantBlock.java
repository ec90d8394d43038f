/*
 * A two-block-tall plant that stands on any ground either PlantGround test accepts and deals 1
 * damage to a living entity each time a collision with it is reported.
 */
package dev.melvalor.block;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

public class DesertDoublePlantBlock extends class_2320
{
    public DesertDoublePlantBlock(class_4970.class_2251 settings)
    {
        super(settings);
    }

    @Override
    protected boolean method_9695(class_2680 state, class_1922 level, class_2338 pos)
    {
        return PlantGround.dry(state) || PlantGround.vegetation(state);
    }

    @Override
    public void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity)
    {
        // Non-living entities such as dropped items pass through unharmed.
        if (entity instanceof class_1309)
        {
            entity.method_5643(level.method_48963().method_48826(), 1.0F);
        }
    }
}
