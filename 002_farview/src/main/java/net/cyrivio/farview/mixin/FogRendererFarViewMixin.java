package net.cyrivio.farview.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_4184;
import net.minecraft.class_758;
import net.cyrivio.farview.FarView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pushes the terrain fog band out to cover the far terrain while far view is active; on
 * frames where an effect pulled the fog in it leaves that alone.
 */
@Mixin(value = class_758.class, priority = 900)
abstract class FogRendererFarViewMixin {

    @Inject(method = "method_3211", at = @At("TAIL"))
    private static void sprezfarview$farFog(class_4184 camera, class_758.class_4596 type, float farPlaneDistance,
                                            boolean thickFog, float tickDelta, CallbackInfo ci) {
        // Only this one fog type is widened, and only while far view is active.
        if (type != class_758.class_4596.field_20946 || !FarView.active()) return;
        // The one-block slack means that with a far plane of 256, any fog end under 255 counts as
        // pulled in and is left alone.
        if (RenderSystem.getShaderFogEnd() < farPlaneDistance - 1f) return; // an effect overrode the fog
        // Both ends only grow, so a fog that already reaches farther than the far values is kept.
        RenderSystem.setShaderFogStart(Math.max(RenderSystem.getShaderFogStart(), FarView.fogStart()));
        RenderSystem.setShaderFogEnd(Math.max(RenderSystem.getShaderFogEnd(), FarView.fogEnd()));
    }
}
