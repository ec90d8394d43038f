/*
 * Hooks the level render method to draw far terrain at a fixed point in the frame. The hook does
 * nothing unless far view is active, and it passes the current model-view matrix and projection to
 * FarView.draw.
 */
package net.cyrivio.farview.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.cyrivio.farview.FarView;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the far terrain just before vanilla's first chunk block-layer draw.
 */
@Mixin(class_761.class)
abstract class LevelRendererFarViewMixin {

    /**
     * Ordinal 0 targets the first call to method_3251 inside method_22710, so the far draw happens
     * once per frame, before any of those layer calls.
     */
    @Inject(method = "method_22710", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_761;method_3251(Lnet/minecraft/class_1921;Lnet/minecraft/class_4587;DDDLorg/joml/Matrix4f;)V",
            ordinal = 0
    ))
    private void sprezfarview$farView(class_4587 poseStack, float partialTick, long finishNanoTime,
                                      boolean renderBlockOutline, class_4184 camera,
                                      class_757 gameRenderer, class_765 lightTexture,
                                      Matrix4f projectionMatrix, CallbackInfo ci) {
        // When inactive, the frame is left exactly as vanilla draws it.
        if (FarView.active()) {
            // Copied, so the draw keeps this pose even if the stack's matrix changes afterwards.
            FarView.draw(new Matrix4f(poseStack.method_23760().method_23761()), projectionMatrix);
        }
    }
}
