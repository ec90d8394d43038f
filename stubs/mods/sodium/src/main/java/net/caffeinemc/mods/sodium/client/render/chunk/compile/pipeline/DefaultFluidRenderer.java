// Stand-in for Sodium's DefaultFluidRenderer: which faces of a fluid block get drawn.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public class DefaultFluidRenderer {
    /** A side shows unless the same fluid or a solid block lies beyond it. */
    public boolean isFluidSideExposed(class_1920 world, class_2680 fluidState, class_2338 pos, class_2350 dir, float height) {
        class_2680 next = world.method_8320(pos.method_10093(dir));
        return next.method_26227().method_15772() != fluidState.method_26227().method_15772() && !next.method_51367();
    }
}
