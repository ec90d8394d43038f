package dev.melvalor.mixin;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.class_2794;
import net.minecraft.class_7510;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the chunk generator's per-step feature lists. */
@Mixin(class_2794.class)
public interface ChunkGeneratorAccess {

    /** Per-step feature holder list. */
    @Accessor("field_39412")
    Supplier<List<class_7510.class_6827>> melvalor$featuresPerStep();
}
