// Stand-in for another mod with an ore: its block; the data pack beside it makes the ore feature.
package net.sampleores;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

public final class SampleOres implements ModInitializer {
    @Override
    public void onInitialize() {
        class_2378.method_10230(class_7923.field_41175, new class_2960("ores", "sample_ore"),
                new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9629(3.0F, 3.0F).method_29292()));
    }
}
