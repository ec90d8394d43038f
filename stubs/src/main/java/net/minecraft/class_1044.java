// Stand-in for Minecraft's AbstractTexture (class_1044): a texture with a GL id (none in the headless game).
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    protected int field_5204 = -1;

    /** The GL texture id, or -1 while no GL layer has made one. */
    public int method_4624() {
        return field_5204;
    }

    @Override
    public void close() {
        field_5204 = -1;
    }
}
