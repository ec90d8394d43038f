// Stand-in for Minecraft's RenderLayer (class_1921): the named block render layers.
package net.minecraft;

/**
 * Layers here carry only a name and no drawing state.
 */
public class class_1921 {
    private static final class_1921 CUTOUT_MIPPED = new class_1921("cutout_mipped");
    private static final class_1921 CUTOUT = new class_1921("cutout");

    private final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23579() {
        return CUTOUT_MIPPED;
    }

    public static class_1921 method_23581() {
        return CUTOUT;
    }

    @Override
    public String toString() {
        return "RenderLayer[" + name + "]";
    }
}
