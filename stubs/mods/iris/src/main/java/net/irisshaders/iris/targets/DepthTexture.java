// Stand-in for Iris's DepthTexture: a GL depth texture of a given size and format.
package net.irisshaders.iris.targets;

import java.nio.ByteBuffer;

import net.irisshaders.iris.gl.texture.DepthBufferFormat;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public class DepthTexture {
    private final String name;
    private int id;

    public DepthTexture(String name, int width, int height, DepthBufferFormat format) {
        this.name = name;
        this.id = GL11C.glGenTextures();
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, id);
        GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, format.getGlInternalFormat(), width, height, 0,
                format.getGlFormat(), format.getGlType(), (ByteBuffer) null);
        GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_NEAREST);
        GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
        GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_COMPARE_MODE, GL11C.GL_NONE);
        GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
    }

    public int getTextureId() {
        if (id == 0) throw new IllegalStateException(name + " was destroyed");
        return id;
    }

    public void destroy() {
        if (id != 0) GL11C.glDeleteTextures(id);
        id = 0;
    }
}
