// Stand-in for Minecraft's Window (class_1041): the game window's handle and scaled size (no real window headless).
package net.minecraft;

public final class class_1041 {
    private final long handle;
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(long handle, int scaledWidth, int scaledHeight) {
        this.handle = handle;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public long method_4490() {
        return handle;
    }

    public int method_4486() {
        return scaledWidth;
    }

    public int method_4502() {
        return scaledHeight;
    }

    public void setScaledSize(int width, int height) {
        this.scaledWidth = width;
        this.scaledHeight = height;
    }
}
