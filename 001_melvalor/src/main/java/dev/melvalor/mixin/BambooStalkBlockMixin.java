/*
 * Widens the bamboo stalk's ground check in the same way as the sapling, by wrapping the tag test
 * in both its survival method and its placement method so that ground tagged PlantGround.BAMBOO
 * also passes.
 */
package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_2211;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_6862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Bamboo stalk: the same widening as the sapling, for survival and placement. */
@Mixin(class_2211.class)
abstract class BambooStalkBlockMixin {

    /**
     * require = 2 makes the mixin fail to apply unless the tag-test call is found and wrapped at
     * least twice across the two target methods, so losing the match in either method is caught at
     * load time.
     */
    @WrapOperation(method = {"method_9558", "method_9605"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2680;method_26164(Lnet/minecraft/class_6862;)Z"),
            require = 2)
    private boolean melvalor$onLayers(class_2680 below, class_6862<class_2248> tag,
                                         Operation<Boolean> original) {
        // The original result wins. The extra lookup happens only for the single matching tag
        // constant after vanilla has said no.
        return original.call(below, tag) || class_3481.field_15497.equals(tag)
                && below.method_26164(PlantGround.BAMBOO);
    }
}
