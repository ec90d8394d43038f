// Stand-in for Minecraft's LightmapTextureManager (class_765): the light map texture the world is drawn with.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.system.MemoryUtil;

public class class_765 {
    private int texture;

    /**
     * Puts the light map on shader texture slot 2. The stand-in doesn't work out light levels, so its
     * 16x16 map is full bright everywhere (made on first use, when a GL context exists).
     */
    public void method_3316() {
        if (texture == 0) {
            texture = GL11C.glGenTextures();
            GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, texture);
            ByteBuffer white = MemoryUtil.memAlloc(16 * 16 * 4);
            try {
                while (white.hasRemaining()) white.put((byte) 0xFF);
                white.flip();
                GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL11C.GL_RGBA8, 16, 16, 0, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE, white);
            } finally {
                MemoryUtil.memFree(white);
            }
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_LINEAR);
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_LINEAR);
            GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
        }
        RenderSystem.setShaderTexture(2, texture);
    }
}
