/*
 * Lets any block state tagged PlantGround.DRY_VEGETATION count as valid ground for the dead bush,
 * checked before vanilla's own placement rule.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_1922;
import net.minecraft.class_2311;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Dead bush: {@code DeadBushBlock.mayPlaceOn}. */
@Mixin(class_2311.class)
abstract class DeadBushBlockMixin {

    @Inject(method = "method_9695", at = @At("HEAD"), cancellable = true)
    private void melvalor$onLayers(class_2680 state, class_1922 level, class_2338 pos,
                                      CallbackInfoReturnable<Boolean> cir) {
        // A tagged state short-circuits to true; anything else keeps vanilla's answer, so valid
        // ground is only ever added.
        if (state.method_26164(PlantGround.DRY_VEGETATION)) {
            cir.setReturnValue(true);
        }
    }
}
