/*
 * Lets any block state tagged PlantGround.VEGETATION count as valid ground for bushes, by
 * short-circuiting the placement check at its start.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_1922;
import net.minecraft.class_2261;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Bushes ({@code BushBlock.mayPlaceOn}): also place on vegetation-bearing ground. */
@Mixin(class_2261.class)
abstract class BushBlockMixin {

    @Inject(method = "method_9695", at = @At("HEAD"), cancellable = true)
    private void melvalor$onLayers(class_2680 state, class_1922 level, class_2338 pos,
                                      CallbackInfoReturnable<Boolean> cir) {
        // A tagged state returns true immediately. Any other state falls through to vanilla's own
        // rule, so this can only add ground and never removes any.
        if (state.method_26164(PlantGround.VEGETATION)) {
            cir.setReturnValue(true);
        }
    }
}
