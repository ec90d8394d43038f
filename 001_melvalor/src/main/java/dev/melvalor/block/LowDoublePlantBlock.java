package dev.melvalor.block;

import net.minecraft.class_1922;
import net.minecraft.class_2320;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/** Two-block groundcover (tall grasses, ferns, foxglove) on the same ground as {@link LowPlantBlock}. */
public class LowDoublePlantBlock extends class_2320 {
    public LowDoublePlantBlock(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected boolean method_9695(class_2680 floor, class_1922 level, class_2338 pos) {
        return PlantGround.vegetation(floor);
    }
}
