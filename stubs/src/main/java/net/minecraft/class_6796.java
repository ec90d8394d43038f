// Stand-in for Minecraft's PlacedFeature (class_6796): a feature with its placement; the single block and ore kinds are placed.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

public class class_6796 {
    /** The block of a single-block feature set into open air; null for the other kinds. */
    private final class_2680 block;
    /** The ore of an ore feature; null for the other kinds. */
    private final Ore ore;

    /** An ore target: a block that passes the test is replaced by the state. */
    public record Target(Predicate<class_2680> test, class_2680 state) {
    }

    /** An ore placed count times a chunk at random x and z in it and y from minY to maxY: a vein of up to size blocks. */
    public record Ore(List<Target> targets, int size, int count, int minY, int maxY) {
    }

    public class_6796() {
        this(null, null);
    }

    public class_6796(class_2680 block) {
        this(block, null);
    }

    public class_6796(Ore ore) {
        this(null, ore);
    }

    private class_6796(class_2680 block, Ore ore) {
        this.block = block;
        this.ore = ore;
    }

    /** Sets the feature's block at the spot when it is open and the block can stand there; false otherwise. */
    public boolean method_39644(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        if (block == null) throw new UnsupportedOperationException("stand-in");
        if (!world.method_8320(pos).method_26215() || !block.method_26184(world, pos)) return false;
        return world.method_8652(pos, block, 2);
    }

    /** Places the feature in the chunk whose lowest corner is origin: an ore's veins, each a walk of single steps replacing targets. */
    public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 origin) {
        if (ore == null) throw new UnsupportedOperationException("stand-in");
        boolean placed = false;
        class_2338.class_2339 at = new class_2338.class_2339();
        for (int n = 0; n < ore.count; n++) {
            int x = origin.method_10263() + random.method_43048(16), z = origin.method_10260() + random.method_43048(16);
            int y = ore.minY + random.method_43048(Math.max(1, ore.maxY - ore.minY + 1));
            for (int k = 0; k < ore.size; k++) {
                if (y >= world.method_31607() && y < world.method_31600()) {
                    class_2680 here = world.method_8320(at.method_10103(x, y, z));
                    for (Target t : ore.targets) if (t.test.test(here)) {
                        placed |= world.method_8652(at, t.state, 2);
                        break;
                    }
                }
                x += random.method_43048(3) - 1;
                y += random.method_43048(3) - 1;
                z += random.method_43048(3) - 1;
            }
        }
        return placed;
    }
}
