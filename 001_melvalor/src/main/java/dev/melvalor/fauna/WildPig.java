/*
 * A class_1452 subclass whose ambient, hurt and death sounds come from Wildlife's per-type table,
 * falling back to the superclass's sound whenever Wildlife.sound returns null. Both breeding hooks
 * produce a baby of this entity's own type through Wildlife.offspring.
 */
package dev.melvalor.fauna;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1452;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3414;

/**
 * A suid species: the regular pig with the species' own sounds, falling back to the pig's,
 * that flees its hunters.
 */
public class WildPig extends class_1452 {

    public WildPig(class_1299<? extends WildPig> type, class_1937 level) {
        super(type, level);
    }

    /**
     * The mate is ignored, so the baby's type comes only from this entity.
     */
    public WildPig getBreedOffspring(class_3218 level, class_1296 mate) {
        return Wildlife.offspring(this, level);
    }

    @Override
    protected void method_5959() {
        // The superclass adds its own entries to field_6201 first, and only then is
        // Hunting.flee(this) added with 1.
        super.method_5959();
        this.field_6201.method_6277(1, Hunting.flee(this));
    }

    @Override protected class_3414 method_5994() { class_3414 own = Wildlife.sound(this, 0); return own != null ? own : super.method_5994(); }
    @Override protected class_3414 method_6011(class_1282 source) { class_3414 own = Wildlife.sound(this, 1); return own != null ? own : super.method_6011(source); }
    @Override protected class_3414 method_6002() { class_3414 own = Wildlife.sound(this, 2); return own != null ? own : super.method_6002(); }

    @Override
    public class_1452 method_6574(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }

    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }
}
