// Stand-in for Minecraft's EntityView (class_1924): finding entities and players in a world.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    /** The entities other than except whose boxes meet the box and that pass the predicate. */
    List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate);

    /** The entities of the filter's type whose boxes meet the box and that pass the predicate. */
    <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box,
            Predicate<? super T> predicate);

    List<? extends class_1657> method_18456();

    default <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) {
        return method_18023(class_5575.method_31795(entityClass), box, predicate);
    }

    /** Entities of the class in the box, leaving out players in spectator mode. */
    default <T extends class_1297> List<T> method_18467(Class<T> entityClass, class_238 box) {
        return method_8390(entityClass, box, e -> !(e instanceof class_1657 p && p.method_7325()));
    }

    /** The nearest player (spectators aside) within maxDistance of the entity; any distance when negative. */
    default class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 closest = null;
        double best = -1.0;
        for (class_1657 player : method_18456()) {
            if (player.method_7325()) {
                continue;
            }
            double d = player.method_5858(entity);
            if ((maxDistance < 0.0 || d < maxDistance * maxDistance) && (best < 0.0 || d < best)) {
                best = d;
                closest = player;
            }
        }
        return closest;
    }
}
