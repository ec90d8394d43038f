// Stand-in for Iris's DepthBufferFormat: the depth formats the mods use, with their GL enums.
package net.irisshaders.iris.gl.texture;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;

public enum DepthBufferFormat {
    DEPTH32F(GL30C.GL_DEPTH_COMPONENT32F, GL11C.GL_DEPTH_COMPONENT, GL11C.GL_FLOAT);

    private final int internalFormat, format, type;

    DepthBufferFormat(int internalFormat, int format, int type) {
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
    }

    public int getGlInternalFormat() {
        return internalFormat;
    }

    public int getGlFormat() {
        return format;
    }

    public int getGlType() {
        return type;
    }
}
