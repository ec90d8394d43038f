/*
 * Keeps the class_1456 behaviour except for breeding and sound. method_5613 takes its child from
 * Wildlife.offspring, which receives only this parent and the level. Each of the three sound hooks
 * asks Wildlife.sound first, with index 0, 1 or 2, and falls back to super only when that returns
 * null.
 */
package dev.melvalor.fauna;

import net.minecraft.class_1282;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1456;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import org.jetbrains.annotations.Nullable;

/**
 * A wild bear; {@link Wildlife} supplies its offspring and, where the
 * species has them, its own sounds.
 *
 * @see Wildlife
 */
public class WildBear extends class_1456 {

    public WildBear(class_1299<? extends WildBear> type, class_1937 level) {
        super(type, level);
    }

    @Override
    public class_1296 method_5613(class_3218 level, class_1296 mate) {
        // There is no cast here: whatever class_1296 Wildlife.offspring returns is passed through.
        // The typed getBreedOffspring of the other Wild classes casts instead.
        return Wildlife.offspring(this, level);
    }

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
}
