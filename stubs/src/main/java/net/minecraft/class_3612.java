// Stand-in for Minecraft's Fluids (class_3612): only what the mods use.
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = new class_3611("empty", 0, true);
    public static final class_3611 field_15910 = new class_3611("water", 5, false);
    public static final class_3611 field_15908 = new class_3611("lava", 30, false);

    private class_3612() {
    }
}
