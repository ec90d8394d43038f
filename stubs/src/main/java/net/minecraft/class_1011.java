// Stand-in for Minecraft's NativeImage (class_1011): an RGBA image kept as ABGR ints in memory.
package net.minecraft;

/**
 * Keeps pixels in a Java int array and ignores useStb, where the game's NativeImage holds them in
 * native memory.
 */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        return y * width + x;
    }

    /** The pixel as ABGR. */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    public void method_4326(int x, int y, int w, int h, int color) {
        for (int yy = y; yy < y + h; yy++) {
            for (int xx = x; xx < x + w; xx++) method_4305(xx, yy, color);
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
