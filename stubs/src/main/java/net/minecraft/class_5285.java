// Stand-in for Minecraft's GeneratorOptions (class_5285): a new world's seed, structures and bonus chest choices.
package net.minecraft;

import java.util.OptionalLong;

public class class_5285 {
    private final long seed;
    private final boolean generateStructures;
    private final boolean bonusChest;

    public class_5285(long seed, boolean generateStructures, boolean bonusChest) {
        this.seed = seed;
        this.generateStructures = generateStructures;
        this.bonusChest = bonusChest;
    }

    /** Blank gives none; a number is itself; other text gives its hash. */
    public static OptionalLong method_46720(String seed) {
        seed = seed.trim();
        if (seed.isEmpty()) return OptionalLong.empty();
        try {
            return OptionalLong.of(Long.parseLong(seed));
        } catch (NumberFormatException e) {
            return OptionalLong.of(seed.hashCode());
        }
    }

    public long method_28028() {
        return seed;
    }

    public boolean method_28029() {
        return generateStructures;
    }

    public boolean method_28030() {
        return bonusChest;
    }

    public class_5285 withSeed(long seed) {
        return new class_5285(seed, generateStructures, bonusChest);
    }
}
