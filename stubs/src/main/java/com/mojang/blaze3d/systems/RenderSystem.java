// Stand-in for Blaze3d's RenderSystem: the shader fog and texture state, and blend switches.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import org.lwjgl.opengl.GL11C;

public class RenderSystem {
    private static float shaderFogStart = 0.0F;
    private static float shaderFogEnd = 1.0F;
    private static final float[] shaderFogColor = {0.0F, 0.0F, 0.0F, 0.0F};
    private static final int[] shaderTextures = new int[12];

    private RenderSystem() {}

    /** Whether this thread has a GL context to draw with; the headless game's screens have none, so their blend switches do nothing. */
    private static boolean gl() {
        try {
            return org.lwjgl.glfw.GLFW.glfwGetCurrentContext() != 0L;
        } catch (LinkageError e) {
            return false;
        }
    }

    public static void enableBlend() {
        if (gl()) GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        if (gl()) GlStateManager._disableBlend();
    }

    /** Source alpha over one minus source alpha, for colour and alpha alike. */
    public static void defaultBlendFunc() {
        if (gl()) GlStateManager._blendFuncSeparate(GL11C.GL_SRC_ALPHA, GL11C.GL_ONE_MINUS_SRC_ALPHA,
                GL11C.GL_ONE, GL11C.GL_ZERO);
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float[] getShaderFogColor() {
        return shaderFogColor;
    }

    /** The GL texture bound for shaders at this sampler slot (0 when none). */
    public static int getShaderTexture(int slot) {
        return slot >= 0 && slot < shaderTextures.length ? shaderTextures[slot] : 0;
    }

    public static void setShaderTexture(int slot, int texture) {
        if (slot >= 0 && slot < shaderTextures.length) shaderTextures[slot] = texture;
    }
}
