/*
 * Mixin accessor that lets other code read a private image field of class_7764 through a generated
 * getter.
 */
package net.cyrivio.farview.mixin;

import net.minecraft.class_1011;
import net.minecraft.class_7764;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the sprite's original image. */
@Mixin(class_7764.class)
public interface SpriteContentsAccessor {

    @Accessor("field_40539")
    class_1011 sprezfarview$originalImage();
}
