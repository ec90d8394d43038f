/*
 * Stops Sodium's per-section fade-in while far view is active by rewriting the result of
 * consumeFade.
 */
package net.cyrivio.farview.mixin;

import net.cyrivio.farview.FarView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns off Sodium's chunk fade-in while far view is active.
 * @Pseudo: Sodium is optional.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.RenderSection", remap = false)
abstract class SodiumFadeMixin {
    /**
     * At RETURN the original method has already run in full; only a true result is flipped to
     * false, so nothing changes when far view is inactive.
     */
    @Inject(method = "consumeFade", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void sprezfarview$noFade(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ() && FarView.active()) cir.setReturnValue(false);
    }
}
