/*
 * Lets sugar cane survive on ground tagged PlantGround.SUGAR_CANE. Each tag test in its survival
 * method is wrapped and widened only for one particular vanilla tag constant.
 */
package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_2248;
import net.minecraft.class_2523;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Sugar cane: {@code mayPlaceOn}. */
@Mixin(class_2523.class)
abstract class SugarCaneBlockMixin {

    @WrapOperation(method = "method_9558",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2680;method_26164(Lnet/minecraft/class_6862;)Z"))
    private boolean melvalor$onLayers(class_2680 below, class_6862<class_2248> tag,
                                         Operation<Boolean> original) {
        // Vanilla's answer is tried first. The extra lookup runs only if that failed and the
        // tested tag equals class_3481.field_29822, so other tag tests keep their vanilla result.
        return original.call(below, tag) || class_3481.field_29822.equals(tag)
                && below.method_26164(PlantGround.SUGAR_CANE);
    }
}
