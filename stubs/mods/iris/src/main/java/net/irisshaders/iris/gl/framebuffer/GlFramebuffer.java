// Stand-in for Iris's GlFramebuffer: a GL framebuffer object.
package net.irisshaders.iris.gl.framebuffer;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

/**
 * Each attach call binds this framebuffer first, so it is left bound afterwards.
 */
public class GlFramebuffer {
    private final int id;

    public GlFramebuffer() {
        this.id = GL30C.glGenFramebuffers();
    }

    public void addDepthAttachment(int texture) {
        bind();
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT, GL11C.GL_TEXTURE_2D, texture, 0);
    }

    public void addColorAttachment(int index, int texture) {
        bind();
        GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0 + index, GL11C.GL_TEXTURE_2D, texture, 0);
    }

    public void bind() {
        GL30C.glBindFramebuffer(GL30C.GL_FRAMEBUFFER, id);
    }
}
