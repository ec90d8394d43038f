// Stand-in for Minecraft's SpriteAtlasTexture (class_1059): the block atlas's id, and the atlas as a mipmapped GL texture of its sprites.
package net.minecraft;

import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.system.MemoryUtil;

public class class_1059 extends class_1044 {
    public static final class_2960 field_5275 = new class_2960("minecraft", "textures/atlas/blocks.png");

    /** Uploads the sprites at their places in a width by height atlas (needs a current GL context). */
    public class_1059(int width, int height, Iterable<class_1058> sprites) {
        IntBuffer pixels = MemoryUtil.memAllocInt(width * height);
        try {
            for (class_1058 s : sprites) {
                class_1011 image = s.method_45851().field_40539;
                int x0 = Math.round(s.method_4594() * width), y0 = Math.round(s.method_4593() * height);
                for (int y = 0; y < image.method_4323(); y++)
                    for (int x = 0; x < image.method_4307(); x++) pixels.put((y0 + y) * width + x0 + x, image.method_4315(x, y));
            }
            field_5204 = GL11C.glGenTextures();
            GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, field_5204);
            GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL11C.GL_RGBA8, width, height, 0, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE, pixels);
            GL30C.glGenerateMipmap(GL11C.GL_TEXTURE_2D);
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_NEAREST_MIPMAP_LINEAR);
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
            GL11C.glBindTexture(GL11C.GL_TEXTURE_2D, 0);
        } finally {
            MemoryUtil.memFree(pixels);
        }
    }
}
