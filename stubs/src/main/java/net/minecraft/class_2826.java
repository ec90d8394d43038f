// Stand-in for Minecraft's ChunkSection (class_2826): the block states and biomes of a 16-block cube.
package net.minecraft;

public class class_2826 {
    private final class_2841<class_2680> blocks;
    private final class_2841<class_6880<class_1959>> biomes;
    private int nonEmpty;

    public class_2826(class_2841<class_2680> blocks, class_2841<class_6880<class_1959>> biomes) {
        this.blocks = blocks;
        this.biomes = biomes;
        blocks.method_21732((state, count) -> {
            if (!state.method_26215()) nonEmpty += count;
        });
    }

    public class_2680 method_12254(int x, int y, int z) {
        return blocks.method_12321(x, y, z);
    }

    /** Sets the state at local x, y, z; {@code lock} guards the container against other threads. Returns the old state. */
    public class_2680 method_12256(int x, int y, int z, class_2680 state, boolean lock) {
        class_2680 old = lock ? blocks.method_12336(x, y, z, state) : blocks.method_35321(x, y, z, state);
        if (!old.method_26215()) nonEmpty--;
        if (!state.method_26215()) nonEmpty++;
        return old;
    }

    public void method_16676() {
        blocks.method_12334();
    }

    public void method_16677() {
        blocks.method_12335();
    }

    /** Whether the section holds only air. */
    public boolean method_38292() {
        return nonEmpty == 0;
    }

    public class_2841<class_2680> method_12265() {
        return blocks;
    }

    public class_2841<class_6880<class_1959>> method_38294() {
        return biomes;
    }

    /** Fills the 4x4x4 biome cells from the supplier; qx, qy, qz are the section's lowest quart coordinates. */
    public void method_38291(class_6780 supplier, class_6544.class_6552 sampler, int qx, int qy, int qz) {
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) for (int z = 0; z < 4; z++) {
            biomes.method_35321(x, y, z, supplier.method_38109(qx + x, qy + y, qz + z, sampler));
        }
    }
}
