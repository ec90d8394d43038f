// Stand-in for Minecraft's SoundEvents (class_3417): the sound events the mods name.
package net.minecraft;

public final class class_3417 {
    /** The button click, a registry entry as in vanilla. */
    public static final class_6880<class_3414> field_15015 = class_6880.method_40223(of("ui.button.click"));
    // The other ids are not known to the stand-in; each event is named after its field.
    public static final class_3414 field_14593 = of("field_14593");
    public static final class_3414 field_14668 = of("field_14668");
    public static final class_3414 field_14673 = of("field_14673");
    public static final class_3414 field_14675 = of("field_14675");
    public static final class_3414 field_14851 = of("field_14851");
    public static final class_3414 field_14856 = of("field_14856");
    public static final class_3414 field_14872 = of("field_14872");
    public static final class_3414 field_14938 = of("field_14938");
    public static final class_3414 field_15003 = of("field_15003");
    public static final class_3414 field_15007 = of("field_15007");
    public static final class_3414 field_15077 = of("field_15077");
    public static final class_3414 field_15101 = of("field_15101");
    public static final class_3414 field_15132 = of("field_15132");
    public static final class_3414 field_15146 = of("field_15146");
    public static final class_3414 field_15164 = of("field_15164");
    public static final class_3414 field_15183 = of("field_15183");
    public static final class_3414 field_15208 = of("field_15208");
    public static final class_3414 field_15216 = of("field_15216");
    public static final class_3414 field_15234 = of("field_15234");
    public static final class_3414 field_29810 = of("field_29810");
    public static final class_3414 field_29811 = of("field_29811");

    private class_3417() {}

    private static class_3414 of(String path) {
        return class_3414.method_47908(new class_2960("minecraft", path));
    }
}
