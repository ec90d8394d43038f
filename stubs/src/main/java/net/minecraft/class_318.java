// Stand-in for Minecraft's ScreenshotRecorder (class_318): saving the framebuffer as a picture.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.system.MemoryUtil;

public final class class_318 {
    private class_318() {}

    /** Reads the framebuffer's colour into {@code screenshots/NAME} (a dated name when null) and says where, or why not. */
    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        if (framebuffer == null) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: no framebuffer to read (the game runs without GL)"));
            return;
        }
        int w = framebuffer.field_1482, h = framebuffer.field_1481;
        ByteBuffer pixels = MemoryUtil.memAlloc(w * h * 4);
        try {
            framebuffer.method_1235(false);
            GL11C.glPixelStorei(GL11C.GL_PACK_ALIGNMENT, 1);
            GL11C.glReadPixels(0, 0, w, h, GL11C.GL_RGBA, GL11C.GL_UNSIGNED_BYTE, pixels);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int i = ((h - 1 - y) * w + x) * 4;
                    image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
                }
            // The dated name gets no numbered suffix in this stub, unlike Minecraft, which adds
            // one when that name is already taken, so a second shot within the same second
            // overwrites the first.
            String name = fileName != null ? fileName : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png";
            File file = new File(new File(gameDirectory, "screenshots"), name);
            file.getParentFile().mkdirs();
            ImageIO.write(image, "png", file);
            messageReceiver.accept(class_2561.method_43470("Saved screenshot as " + name));
        } catch (IOException e) {
            messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: " + e.getMessage()));
        } finally {
            MemoryUtil.memFree(pixels);
        }
    }
}
