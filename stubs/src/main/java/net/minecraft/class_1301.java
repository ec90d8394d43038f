// Stand-in for Minecraft's EntityPredicates (class_1301): only what the mods use.
package net.minecraft;

import java.util.function.Predicate;

public final class class_1301 {
    /** Anything but a player in creative or spectator mode. */
    public static final Predicate<class_1297> field_6156 =
            e -> !(e instanceof class_1657 p) || !p.method_7325() && !p.method_7337();

    private class_1301() {
    }
}
