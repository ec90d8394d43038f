/*
 * Extends class_3701 with one extra target goal and with breeding and sounds taken from Wildlife.
 * method_5959 keeps super's goals and adds Hunting.hunt to field_6185 at priority 2. Both breeding
 * hooks, method_16104 and method_5613, go through getBreedOffspring. The sound hooks try
 * Wildlife.sound first.
 */
package dev.melvalor.fauna;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3701;
import org.jetbrains.annotations.Nullable;

/**
 * A wild feline that hunts on its own; {@link Wildlife} supplies its
 * offspring and, where the species has them, its own sounds.
 *
 * @see Wildlife
 */
public class WildCat extends class_3701 {

    public WildCat(class_1299<? extends WildCat> type, class_1937 level) {
        super(type, level);
    }

    public WildCat getBreedOffspring(class_3218 level, class_1296 mate) {
        // The cast throws ClassCastException if Wildlife.offspring returns a body of another
        // class. A null result passes through unchanged.
        return (WildCat) Wildlife.offspring(this, level);
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        // This is added after super, so it joins the goals super already registered.
        this.field_6185.method_6277(2, Hunting.hunt(this));
    }

    /**
     * Index 0 serves this hook, 1 serves method_6011 and 2 serves method_6002. super is used only
     * when Wildlife.sound returns null.
     */
    @Nullable @Override protected class_3414 method_5994() {
        class_3414 own = Wildlife.sound(this, 0);
        return own != null ? own : super.method_5994();
    }
    @Override protected class_3414 method_6011(class_1282 source) {
        class_3414 own = Wildlife.sound(this, 1);
        return own != null ? own : super.method_6011(source);
    }
    @Override protected class_3414 method_6002() {
        class_3414 own = Wildlife.sound(this, 2);
        return own != null ? own : super.method_6002();
    }

    /** Routes the breeding hooks to {@link #getBreedOffspring}. */
    @Nullable
    public class_3701 method_16104(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }

    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        return getBreedOffspring(level, mate);
    }
}
