// Stand-in for Blaze3d's GlStateManager: thin GL calls (LWJGL) for what the mods use.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL14C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;

public class GlStateManager {
    /** The active texture unit, counted from GL_TEXTURE0. */
    private static int activeTexture;

    private GlStateManager() {}

    /**
     * Unlike Blaze3d, which skips glActiveTexture when that unit is already active, this stub
     * calls GL on every call and makes no render-thread check.
     */
    public static void _activeTexture(int texture) {
        activeTexture = texture - GL13C.GL_TEXTURE0;
        GL13C.glActiveTexture(texture);
    }

    public static int _getActiveTexture() {
        return activeTexture + GL13C.GL_TEXTURE0;
    }

    public static int _genTexture() {
        return GL11C.glGenTextures();
    }

    /**
     * Blaze3d records each unit's bound texture and skips a repeated bind, but this stub always
     * calls glBindTexture on GL_TEXTURE_2D.
     */
    public static void _bindTexture(int texture) {
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, texture);
    }

    public static void _deleteTexture(int texture) {
        GL11C.glDeleteTextures(texture);
    }

    public static void _enableBlend() {
        GL11C.glEnable(GL11C.GL_BLEND);
    }

    public static void _disableBlend() {
        GL11C.glDisable(GL11C.GL_BLEND);
    }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        GL14C.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
    }

    public static void _enableCull() {
        GL11C.glEnable(GL11C.GL_CULL_FACE);
    }

    public static void _disableCull() {
        GL11C.glDisable(GL11C.GL_CULL_FACE);
    }

    public static void _enableDepthTest() {
        GL11C.glEnable(GL11C.GL_DEPTH_TEST);
    }

    public static void _depthFunc(int func) {
        GL11C.glDepthFunc(func);
    }

    public static void _depthMask(boolean mask) {
        GL11C.glDepthMask(mask);
    }

    public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        GL11C.glColorMask(red, green, blue, alpha);
    }

    public static void _clearDepth(double depth) {
        GL11C.glClearDepth(depth);
    }

    /** Clears the given buffers; a GL error is then fetched (and dropped) when {@code checkError}. */
    public static void _clear(int mask, boolean checkError) {
        GL11C.glClear(mask);
        if (checkError) GL11C.glGetError();
    }

    public static void _viewport(int x, int y, int width, int height) {
        GL11C.glViewport(x, y, width, height);
    }

    public static void _glBindFramebuffer(int target, int framebuffer) {
        GL30C.glBindFramebuffer(target, framebuffer);
    }

    public static void _glUseProgram(int program) {
        GL20C.glUseProgram(program);
    }
}
