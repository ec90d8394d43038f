// Stand-in for Minecraft's PlacedFeature (class_6796): a feature with its placement; only the single block kind is placed.
package net.minecraft;

public class class_6796 {
    /** The block of a single-block feature set into open air; null for the kinds the stand-in does not place. */
    private final class_2680 block;

    public class_6796() {
        this(null);
    }

    public class_6796(class_2680 block) {
        this.block = block;
    }

    /** Sets the feature's block at the spot when it is open and the block can stand there; false otherwise. */
    public boolean method_39644(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        if (block == null) throw new UnsupportedOperationException("stand-in");
        if (!world.method_8320(pos).method_26215() || !block.method_26184(world, pos)) return false;
        return world.method_8652(pos, block, 2);
    }

    public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        throw new UnsupportedOperationException("stand-in");
    }
}
