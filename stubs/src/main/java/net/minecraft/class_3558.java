// Stand-in for Minecraft's ChunkLightProvider (class_3558): only what the mods use.
package net.minecraft;

public abstract class class_3558 {
    private class_3558() {
    }

    /**
     * How much light is stopped going from one block into the next across the face in the given
     * direction: 16 when the opaque faces of the two blocks together close the whole square,
     * otherwise the second block's own opacity. Faces count only for blocks whose shape shapes
     * their light (a layer, say); between two plain blocks it is the opacity.
     */
    public static int method_20049(class_1922 world, class_2680 from, class_2338 fromPos, class_2680 to,
                                   class_2338 toPos, class_2350 direction, int opacity) {
        if (!from.method_26204().method_9526(from) && !to.method_26204().method_9526(to)) return opacity;
        class_265 a = cullingFace(world, from, fromPos, direction);
        class_265 b = cullingFace(world, to, toPos, direction.method_10153());
        return class_2248.method_9614(class_259.method_1084(a, b).method_1097()) ? 16 : opacity;
    }

    private static class_265 cullingFace(class_1922 world, class_2680 state, class_2338 pos, class_2350 side) {
        if (!state.method_26204().field_23155.opaque || !state.method_26204().method_9526(state)) return class_259.method_1073();
        return state.method_26204().method_9571(state, world, pos).method_20538(side);
    }
}
