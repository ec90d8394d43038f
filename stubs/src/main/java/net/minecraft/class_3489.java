// Stand-in for Minecraft's ItemTags (class_3489): only what the mods use; membership comes from binding.
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_42612 = class_6862.method_40092(class_7923.field_41178.method_30517(), new class_2960("axes"));

    private class_3489() {
    }
}
