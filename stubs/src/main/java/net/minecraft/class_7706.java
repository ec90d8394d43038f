// Stand-in for Minecraft's ItemGroups (class_7706): the keys of the creative tabs the mods fill.
package net.minecraft;

public final class class_7706 {
    private static final class_5321<class_2378<class_1761>> TABS = class_5321.method_29180(new class_2960("creative_mode_tab"));

    public static final class_5321<class_1761> field_40743 = class_5321.method_29179(TABS, new class_2960("natural_blocks"));
    public static final class_5321<class_1761> field_40205 = class_5321.method_29179(TABS, new class_2960("spawn_eggs"));

    private class_7706() {}
}
