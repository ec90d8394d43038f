package net.cyrivio.farview.mixin;

import net.minecraft.class_757;
import net.cyrivio.farview.FarView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stretches the game renderer's far plane out to the far terrain's depth while far view is
 * active.
 */
@Mixin(class_757.class)
abstract class CameraFarViewMixin {

    @Inject(method = "method_32796", at = @At("RETURN"), cancellable = true)
    private void sprezfarview$farPlane(CallbackInfoReturnable<Float> cir) {
        // This only ever lengthens the far plane: if the vanilla value is already beyond the far
        // depth, that value is kept.
        if (FarView.active()) cir.setReturnValue(Math.max(cir.getReturnValueF(), FarView.depthFar()));
    }
}
