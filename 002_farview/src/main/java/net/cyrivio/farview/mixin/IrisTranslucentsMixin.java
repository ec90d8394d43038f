package net.cyrivio.farview.mixin;

import net.cyrivio.farview.FarView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws far water once Iris has begun its translucents pass.
 * @Pseudo: Iris is optional.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.IrisRenderingPipeline", remap = false)
abstract class IrisTranslucentsMixin {

    @Inject(method = "beginTranslucents", at = @At("RETURN"), remap = false, require = 0)
    private void sprezfarview$farWater(CallbackInfo ci) {
        // Not gated on FarView.active() here. It runs after Iris has begun translucents, so far
        // water lands in that pass.
        FarView.drawWater();
    }
}
