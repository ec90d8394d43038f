// Stand-in for Minecraft's StructureKeys (class_7058): the structure keys the mods name.
package net.minecraft;

public final class class_7058 {
    public static final class_5321<class_3195> field_37174 = class_5321.method_29179(class_7924.field_41246, new class_2960("minecraft", "igloo"));

    private class_7058() {}
}
