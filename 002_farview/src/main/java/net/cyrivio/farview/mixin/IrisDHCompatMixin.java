/*
 * Overrides Iris's Distant Horizons compat class while far view stands in for it. Each cancellable
 * injection runs at HEAD and replaces the result only when its IrisFar check holds; otherwise the
 * original method runs as usual. Every injection has require = 0, so a method missing from the
 * loaded Iris is skipped instead of failing the mixin. The constructor and clearPipeline hooks
 * change no result; they pass the compat instance's pipeline lifecycle on to IrisFarHooks, which
 * supplies the projection and the depth textures returned here.
 */
package net.cyrivio.farview.mixin;

import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.cyrivio.farview.IrisFar;
import net.cyrivio.farview.IrisFarHooks;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Iris's Distant Horizons compat answer for far view while it stands in for DH:
 * rendering enabled, our planes, render distance, projection and depth textures.
 *
 * @Pseudo because the {@code DHCompat} class may be absent.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.compat.dh.DHCompat", remap = false)
abstract class IrisDHCompatMixin {
    @Inject(method = "hasRenderingEnabled", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$enabled(CallbackInfoReturnable<Boolean> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(true);
    }

    /**
     * Gated by IrisFar.checkFrame rather than standsIn; when that returns false, Iris's own frame
     * check decides.
     */
    @Inject(method = "checkFrame", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$frame(CallbackInfoReturnable<Boolean> cir) {
        if (IrisFar.checkFrame()) cir.setReturnValue(true);
    }

    /**
     * The far and near planes both come from IrisFar, so the pack sees one consistent depth range.
     */
    @Inject(method = "getFarPlane", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$farPlane(CallbackInfoReturnable<Float> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(IrisFar.farPlane());
    }

    @Inject(method = "getNearPlane", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$nearPlane(CallbackInfoReturnable<Float> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(IrisFar.nearPlane());
    }

    @Inject(method = "getRenderDistance", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$renderDistance(CallbackInfoReturnable<Integer> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(IrisFar.renderDistance());
    }

    /**
     * The full descriptor pins the no-argument getProjection overload.
     */
    @Inject(method = "getProjection()Lorg/joml/Matrix4f;", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$projection(CallbackInfoReturnable<Matrix4f> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(net.cyrivio.farview.IrisFarHooks.projection());
    }

    // A pack is never reported as incompatible while far view stands in.
    @Inject(method = "lastPackIncompatible", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void sprezfarview$compatible(CallbackInfoReturnable<Boolean> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(false);
    }

    // Lifecycle follows the compat instance: created with a pipeline, cleared with clearPipeline.
    @Inject(method = "<init>", at = @At("RETURN"), remap = false, require = 0)
    private void sprezfarview$created(IrisRenderingPipeline pipeline, boolean canRender, CallbackInfo ci) {
        // Runs at RETURN, so the compat instance is fully constructed before IrisFarHooks gets the
        // pipeline; canRender is not used.
        IrisFarHooks.created(pipeline);
    }

    /**
     * At HEAD, so IrisFarHooks lets go of its state before Iris clears the pipeline.
     */
    @Inject(method = "clearPipeline", at = @At("HEAD"), remap = false, require = 0)
    private void sprezfarview$cleared(CallbackInfo ci) {
        IrisFarHooks.cleared();
    }

    /**
     * These are instance methods, unlike the static getters above; the returned int is a texture
     * id from IrisFarHooks.
     */
    @Inject(method = "getDepthTex", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void sprezfarview$depth(CallbackInfoReturnable<Integer> cir) {
        if (IrisFar.standsIn()) cir.setReturnValue(net.cyrivio.farview.IrisFarHooks.depthTexture());
    }

    // Depth without translucents (water).
    @Inject(method = "getDepthTexNoTranslucent", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void sprezfarview$depthNoWater(CallbackInfoReturnable<Integer> cir) {
        // This is the water-free counterpart of the depth texture returned by the method above.
        if (IrisFar.standsIn()) cir.setReturnValue(net.cyrivio.farview.IrisFarHooks.depthTextureNoWater());
    }
}
