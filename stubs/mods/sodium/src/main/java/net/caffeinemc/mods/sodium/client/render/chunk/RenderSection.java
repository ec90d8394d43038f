// Stand-in for Sodium's RenderSection: one 16-block section of a loaded chunk, its build and its fade-in.
package net.caffeinemc.mods.sodium.client.render.chunk;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.DefaultFluidRenderer;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public class RenderSection {
    /** Frames a freshly built section fades in over. */
    public static final int FADE_FRAMES = 10;

    public final int x, y, z;
    private boolean built;
    private int fade;
    private int fluidFaces;

    public RenderSection(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Meshes the section: here, counts the fluid side faces the fluid renderer finds exposed. */
    public void build(class_1920 world, DefaultFluidRenderer fluids) {
        fluidFaces = 0;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < 4096; i++) {
            pos.method_10103(x * 16 + (i & 15), y * 16 + (i >> 8), z * 16 + (i >> 4 & 15));
            class_2680 state = world.method_8320(pos);
            if (state.method_26227().method_15769()) continue;
            for (class_2350 dir : new class_2350[] {class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034})
                if (fluids.isFluidSideExposed(world, state, pos.method_10062(), dir, 1.0f)) fluidFaces++;
        }
        built = true;
        fade = FADE_FRAMES;
    }

    /** A section of air: built, with nothing to draw or fade in. */
    public void empty() {
        built = true;
    }

    public boolean isBuilt() {
        return built;
    }

    public int fluidFaces() {
        return fluidFaces;
    }

    /** Whether the section is still fading in this frame; each call is one frame of the fade. */
    public boolean consumeFade() {
        if (fade <= 0) return false;
        fade--;
        return true;
    }
}
