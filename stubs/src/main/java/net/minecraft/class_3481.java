// Stand-in for Minecraft's BlockTags (class_3481): only what the mods use; membership comes from binding.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15461 = tag("coral_blocks");
    public static final class_6862<class_2248> field_15462 = tag("saplings");
    public static final class_6862<class_2248> field_15466 = tag("sand");
    public static final class_6862<class_2248> field_15467 = tag("ice");
    public static final class_6862<class_2248> field_15468 = tag("wooden_slabs");
    public static final class_6862<class_2248> field_15471 = tag("planks");
    public static final class_6862<class_2248> field_15475 = tag("logs");
    public static final class_6862<class_2248> field_15497 = tag("bamboo_plantable_on");
    public static final class_6862<class_2248> field_15502 = tag("wooden_stairs");
    public static final class_6862<class_2248> field_15503 = tag("leaves");
    public static final class_6862<class_2248> field_17619 = tag("wooden_fences");
    public static final class_6862<class_2248> field_20339 = tag("flowers");
    public static final class_6862<class_2248> field_23062 = tag("gold_ores");
    public static final class_6862<class_2248> field_25806 = tag("base_stone_overworld");
    public static final class_6862<class_2248> field_28988 = tag("iron_ores");
    public static final class_6862<class_2248> field_29195 = tag("copper_ores");
    public static final class_6862<class_2248> field_29822 = tag("dirt");
    public static final class_6862<class_2248> field_29823 = tag("snow");
    public static final class_6862<class_2248> field_33715 = tag("mineable/pickaxe");
    public static final class_6862<class_2248> field_36265 = tag("terracotta");
    public static final class_6862<class_2248> field_38694 = tag("dead_bush_may_place_on");

    private class_3481() {
    }

    private static class_6862<class_2248> tag(String path) {
        return class_6862.method_40092(class_7924.field_41254, new class_2960(path));
    }
}
