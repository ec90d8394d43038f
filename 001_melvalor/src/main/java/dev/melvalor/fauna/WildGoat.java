/*
 * A class_6053 subclass whose three sounds come from Wildlife.sound with indexes 0 to 2, falling
 * back to the superclass's sound on null. Its two breeding hooks both return getBreedOffspring.
 */
package dev.melvalor.fauna;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_6053;

/**
 * A caprid species: the regular goat with the species' own sounds, falling back to the
 * goat's.
 */
public class WildGoat extends class_6053 {

    public WildGoat(class_1299<? extends WildGoat> type, class_1937 level) {
        super(type, level);
    }

    /**
     * The mate is ignored. Wildlife.offspring makes a baby of this entity's own registered type,
     * so both breeding hooks give the same result whichever one is called.
     */
    public WildGoat getBreedOffspring(class_3218 level, class_1296 mate) {
        return Wildlife.offspring(this, level);
    }

    @Override protected class_3414 method_5994() { class_3414 own = Wildlife.sound(this, 0); return own != null ? own : super.method_5994(); }
    @Override protected class_3414 method_6011(class_1282 source) { class_3414 own = Wildlife.sound(this, 1); return own != null ? own : super.method_6011(source); }
    @Override protected class_3414 method_6002() { class_3414 own = Wildlife.sound(this, 2); return own != null ? own : super.method_6002(); }

    @Override
    public class_6053 method_35177(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }

    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }
}
