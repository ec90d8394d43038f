// Stand-in for Minecraft's Items (class_1802): only the items the mods name, each its own item.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8046 = item();
    public static final class_1792 field_8209 = item();
    public static final class_1792 field_8279 = item();
    public static final class_1792 field_8317 = item();
    public static final class_1792 field_8429 = item();
    public static final class_1792 field_8475 = item();
    public static final class_1792 field_8497 = item();
    public static final class_1792 field_8504 = item();
    public static final class_1792 field_8600 = item();
    public static final class_1792 field_8680 = item();
    public static final class_1792 field_8726 = item();
    public static final class_1792 field_8846 = item();
    public static final class_1792 field_8861 = item();
    public static final class_1792 field_16998 = item();
    public static final class_1792 field_17528 = item();
    public static final class_1792 field_20412 = item();

    private class_1802() {
    }

    private static class_1792 item() {
        return new class_1792(new class_1792.class_1793());
    }
}
