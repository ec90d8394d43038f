// Stand-in for Iris's hooks in the game's level renderer (class_761): the game's matrices captured as it begins, and
// the pack's translucent pass begun after the opaque layers.
package net.irisshaders.iris.mixin;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.uniforms.CapturedRenderingState;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    @Inject(method = "method_22710", at = @At("HEAD"))
    private void iris$capture(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline, class_4184 camera,
                              class_757 gameRenderer, class_765 lightmap, Matrix4f projection, CallbackInfo ci) {
        CapturedRenderingState.INSTANCE.setGbufferModelView(matrices.method_23760().method_23761());
        CapturedRenderingState.INSTANCE.setGbufferProjection(projection);
    }

    @Inject(method = "method_22710", at = @At("RETURN"))
    private void iris$beginTranslucents(CallbackInfo ci) {
        if (Iris.pipeline() != null) Iris.pipeline().beginTranslucents();
    }
}
