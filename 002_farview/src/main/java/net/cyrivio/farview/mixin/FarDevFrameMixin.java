package net.cyrivio.farview.mixin;

import net.minecraft.class_310;
import net.cyrivio.farview.FarDev;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Dev-only frame hook: runs {@link FarDev#frame()} at the head of each frame while dev frames are set. */
@Mixin(class_310.class)
abstract class FarDevFrameMixin {

    @Inject(method = "method_1523", at = @At("HEAD"))
    private void sprezfarview$frame(boolean advanceGameTime, CallbackInfo ci) {
        // When FRAMES is zero or below the frame is left untouched, and FarDev.frame is never
        // called.
        if (FarDev.FRAMES > 0) FarDev.frame();
    }
}
