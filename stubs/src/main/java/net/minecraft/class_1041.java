// Stand-in for Minecraft's Window (class_1041): the game window's handle and scaled size; a hidden GLFW window with a GL 3.3 core context when a display is there.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class class_1041 {
    /**
     * Opens a window of twice the scaled size with its GL context current on this thread when a display
     * is there ({@code DISPLAY} set, unless {@code -Dlauncher.gl=false}; or {@code -Dlauncher.gl=true}),
     * else a headless one (handle 1, no GL).
     */
    public static class_1041 open(int scaledWidth, int scaledHeight) {
        String want = System.getProperty("launcher.gl", "");
        boolean display = System.getenv("DISPLAY") != null || System.getenv("WAYLAND_DISPLAY") != null;
        if (want.equals("false") || !(want.equals("true") || display)) return new class_1041(1L, scaledWidth, scaledHeight);
        if (!GLFW.glfwInit()) return failed(want, "GLFW cannot start on this display", scaledWidth, scaledHeight);
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        long handle = GLFW.glfwCreateWindow(scaledWidth * 2, scaledHeight * 2, "Minecraft", 0L, 0L);
        if (handle == 0L) return failed(want, "no GL 3.3 core context on this display", scaledWidth, scaledHeight);
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        class_1041 w = new class_1041(handle, scaledWidth, scaledHeight);
        w.gl = true;
        return w;
    }

    private static class_1041 failed(String want, String why, int scaledWidth, int scaledHeight) {
        if (want.equals("true")) throw new IllegalStateException(why);
        System.err.println("Window: " + why + "; running without GL");
        return new class_1041(1L, scaledWidth, scaledHeight);
    }

    private boolean gl;
    private final long handle;
    private int scaledWidth;
    private int scaledHeight;

    public class_1041(long handle, int scaledWidth, int scaledHeight) {
        this.handle = handle;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** Whether this window has a GL context. */
    public boolean gl() {
        return gl;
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
