// Stand-in for Minecraft's BackgroundRenderer (class_758): sets the shader fog for the sky or the terrain.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_758 {
    private class_758() {}

    /** Fog for open air (the stand-in's camera is never in water, lava or powder snow). */
    public static void method_3211(class_4184 camera, class_4596 fogType, float viewDistance, boolean thickFog, float tickDelta) {
        float start, end;
        if (thickFog) {
            start = viewDistance * 0.05F;
            end = Math.min(viewDistance, 192.0F) * 0.5F;
        } else if (fogType == class_4596.field_20945) {
            start = 0.0F;
            end = viewDistance;
        } else {
            float band = Math.max(4.0F, Math.min(viewDistance / 10.0F, 64.0F));
            start = viewDistance - band;
            end = viewDistance;
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
    }

    /** Sky fog, or terrain fog. */
    public enum class_4596 {
        field_20945, field_20946
    }
}
