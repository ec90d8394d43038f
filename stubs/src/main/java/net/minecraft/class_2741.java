// Stand-in for Minecraft's Properties (class_2741): only what the mods use.
package net.minecraft;

public final class class_2741 {
    public static final class_2753 field_12481 = class_2753.of("facing",
            class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
    public static final class_2754<class_2350.class_2351> field_12529 = class_2754.of("axis",
            class_2350.class_2351.class, class_2350.class_2351.field_11048, class_2350.class_2351.field_11051);
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static final class_2746 field_12512 = class_2746.method_11825("snowy");
    public static final class_2758 field_12536 = class_2758.method_11867("layers", 1, 8);
    public static final class_2758 field_12549 = class_2758.method_11867("stage", 0, 1);
    public static final class_2758 field_12538 = class_2758.method_11867("level", 0, 15);
    public static final class_2754<class_2745> field_12506 = class_2754.method_11850("type", class_2745.class);

    private class_2741() {
    }
}
