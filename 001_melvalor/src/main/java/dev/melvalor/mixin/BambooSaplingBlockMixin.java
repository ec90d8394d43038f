/*
 * Makes the bamboo sapling's survival check also accept ground tagged PlantGround.BAMBOO. Every
 * tag test in the survival method is wrapped, but only one particular vanilla tag constant is
 * widened.
 */
package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_2202;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Bamboo sapling: also survives on bamboo-bearing ground. */
@Mixin(class_2202.class)
abstract class BambooSaplingBlockMixin {

    @WrapOperation(method = "method_9558",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2680;method_26164(Lnet/minecraft/class_6862;)Z"))
    private boolean melvalor$onLayers(class_2680 below, class_6862<class_2248> tag,
                                         Operation<Boolean> original) {
        // The vanilla test runs first, and a true result is never overturned. Because && binds
        // tighter than ||, the extra PlantGround.BAMBOO lookup runs only when vanilla failed and
        // the tested tag equals class_3481.field_15497, so any other tag test in the method keeps
        // its vanilla answer.
        return original.call(below, tag) || class_3481.field_15497.equals(tag)
                && below.method_26164(PlantGround.BAMBOO);
    }
}
