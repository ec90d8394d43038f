// Stand-in for Minecraft's Framebuffer (class_276): a GL framebuffer with a colour and a depth texture.
package net.minecraft;

import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public class class_276 {
    public int field_1482;
    public int field_1481;
    private final boolean useDepth;
    private int fbo = -1;
    private int color;
    private int depth;

    /** GL objects are made on first use, so a target can exist before (or without) a GL context. */
    public class_276(int width, int height, boolean useDepth) {
        this.field_1482 = width;
        this.field_1481 = height;
        this.useDepth = useDepth;
    }

    private void create() {
        if (fbo >= 0) return;
        fbo = GL30C.glGenFramebuffers();
        color = texture(GL11C.GL_RGBA8, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE);
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, fbo);
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL11C.GL_TEXTURE_2D, color, 0);
        if (useDepth) {
            depth = texture(GL11C.GL_DEPTH_COMPONENT, GL11C.GL_DEPTH_COMPONENT, GL11C.GL_FLOAT);
            GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT, GL11C.GL_TEXTURE_2D, depth, 0);
        }
    }

    private int texture(int internalFormat, int format, int type) {
        int t = GL11C.glGenTextures();
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, t);
        GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_NEAREST);
        GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
        GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, internalFormat, field_1482, field_1481, 0, format, type, (ByteBuffer) null);
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
        return t;
    }

    /** The colour texture's GL id. */
    public int method_30277() {
        create();
        return color;
    }

    /** Binds this target for drawing, and sets the viewport to it when asked. */
    public void method_1235(boolean setViewport) {
        create();
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, fbo);
        if (setViewport) GL11C.glViewport(0, 0, field_1482, field_1481);
    }
}
