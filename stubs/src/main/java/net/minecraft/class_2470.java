// Stand-in for Minecraft's BlockRotation (class_2470): only what the mods use.
package net.minecraft;

public enum class_2470 {
    field_11467,
    field_11463,
    field_11464,
    field_11465;

    /** Turns a direction by this rotation (clockwise seen from above); up and down stay. */
    public class_2350 method_10503(class_2350 d) {
        if (d.method_10166() == class_2350.class_2351.field_11052) return d;
        return switch (this) {
            case field_11463 -> d.method_10160();
            case field_11464 -> d.method_10153();
            case field_11465 -> d.method_10160().method_10153();
            default -> d;
        };
    }

    public static class_2470 method_16548(class_5819 random) {
        return values()[random.method_43048(values().length)];
    }
}
