package dev.melvalor.block;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Ground predicates for plant blocks, backed by vanilla tags plus the
 * supports_* block tags, so other ground blocks can join through data.
 */
public final class PlantGround {
    public static final class_6862<class_2248> VEGETATION = tag("supports_vegetation");
    public static final class_6862<class_2248> DRY_VEGETATION = tag("supports_dry_vegetation");
    public static final class_6862<class_2248> CACTUS = tag("supports_cactus");
    public static final class_6862<class_2248> SUGAR_CANE = tag("supports_sugar_cane");
    public static final class_6862<class_2248> BAMBOO = tag("supports_bamboo");

    private PlantGround() {}

    private static class_6862<class_2248> tag(String path) {
        // This builds the id from the bare path, not through MelvaLor.id as the block ids are
        // built.
        return class_6862.method_40092(class_7924.field_41254, new class_2960(path));
    }

    static boolean vegetation(class_2680 ground) {
        // Any one of the three checks is enough, so data can add ground through the tag but cannot
        // remove the vanilla cases.
        return ground.method_26164(class_3481.field_29822) || ground.method_27852(class_2246.field_10362)
                || ground.method_26164(VEGETATION);
    }

    static boolean dry(class_2680 ground) {
        // As with vegetation(), the vanilla tag and the supports_* tag are OR-ed.
        return ground.method_26164(class_3481.field_38694) || ground.method_26164(DRY_VEGETATION);
    }

    static boolean cactus(class_2680 ground) {
        return ground.method_26164(class_3481.field_15466) || ground.method_26164(CACTUS);
    }

}
