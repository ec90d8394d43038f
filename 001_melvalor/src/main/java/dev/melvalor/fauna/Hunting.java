package dev.melvalor.fauna;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1321;
import net.minecraft.class_1338;
import net.minecraft.class_1400;
import net.minecraft.class_1429;
import net.minecraft.class_1493;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

/**
 * Predator and prey rules: which mobs count as predators, what a hunter may take as quarry, and the goals
 * for hunting and fleeing.
 */
public final class Hunting {
    private Hunting() {
    }

    /**
     * Wild cats, wild dogs and wolves count as predators unless tamed; plan animals count when their
     * species base is crocodilian or raptor.
     */
    public static boolean predator(class_1297 e) {
        if (e instanceof WildCat || e instanceof WildDog || e instanceof class_1493) {
            // Tamed ones are excluded, so a player's pet never scares prey.
            return !(e instanceof class_1321 tame && tame.method_6181());
        }
        Wildlife.Species s = e instanceof PlanAnimal ? Wildlife.of(e.method_5864()) : null;
        return s != null && (s.base().equals("crocodilian") || s.base().equals("raptor"));
    }

    private static double size(class_1297 e) {
        // Width squared times height. For example, width 0.9 and height 1.4 give 1.134.
        return e.method_17681() * e.method_17681() * e.method_17682();
    }

    /**
     * Is {@code t} fair quarry for {@code hunter}? Tamed hunters never hunt. The quarry must be a living,
     * untamed, unleashed and unnamed animal that is neither a predator nor of the hunter's own type, not
     * too large unless it is a baby, and with no player within 12 blocks.
     */
    static boolean prey(class_1308 hunter, class_1309 t, class_3218 level) {
        if (hunter instanceof class_1321 own && own.method_6181()
                || !(t instanceof class_1429 animal) || !animal.method_5805() || predator(t)
                || t.method_5864() == hunter.method_5864() // never the same species
                || animal.method_5934() || animal.method_16914()
                || (t instanceof class_1321 tame && tame.method_6181())) {
            return false;
        }

        // Wild dogs and wolves take adults up to their own size, other hunters up to half again as big.
        double mult = hunter instanceof WildDog || hunter instanceof class_1493 ? 1.0 : 1.5;
        // Babies skip the size cap. A hunter of size 1.0 with the 1.5 multiplier takes adults up
        // to 1.5.
        if (!animal.method_6109() && size(t) > mult * size(hunter)) {
            return false;
        }
        // Any player within 12 blocks calls off the hunt.
        return level.method_18460(t, 12.0) == null;
    }

    /** Ticks a predator waits after starting a hunt before it may hunt again. */
    private static final int REST = 3000;

    /** Game time each predator last started a hunt. Weak keys, so removed mobs drop out. */
    private static final Map<class_1297, Long> LAST_HUNT = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The hunt as a target goal: picks the nearest animal that passes {@link #prey}, at most once every
     * {@link #REST} ticks.
     */
    public static class_1400<class_1429> hunt(class_1308 hunter) {
        return new class_1400<>(hunter, class_1429.class, 200, true, false, t -> {
            class_1937 level = hunter.method_37908();
            return level instanceof class_3218 s
                    && s.method_8510() - LAST_HUNT.getOrDefault(hunter, -REST * 2L) > REST
                    && prey(hunter, t, s);
        }) {
            @Override
            public void method_6269() {
                super.method_6269();
                // Recorded only when the goal starts, not in the predicate, which may be tested
                // many times without a hunt starting.
                LAST_HUNT.put(hunter, hunter.method_37908().method_8510());
            }
        };
    }

    /** Makes {@code prey} flee from any adult predator. */
    public static class_1338<class_1309> flee(class_1314 prey) {
        // Only adult predators cause fleeing. Baby predators are ignored.
        return new class_1338<>(prey, class_1309.class, e -> predator(e) && !e.method_6109(), 10.0f, 1.3, 1.7,
                e -> true);
    }
}
