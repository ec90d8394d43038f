// Stand-in for Minecraft's WorldRenderer (class_761): the order of the world's draw passes (the stand-in draws no chunk meshes).
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    /** Draws the world: its chunk layers, from the camera. */
    public void method_22710(class_4587 matrices, float tickDelta, long limitTime, boolean renderBlockOutline,
                             class_4184 camera, class_757 gameRenderer, class_765 lightmap, Matrix4f projection) {
        class_243 pos = camera.method_19326();
        method_3251(class_1921.method_23579(), matrices, pos.field_1352, pos.field_1351, pos.field_1350, projection);
        method_3251(class_1921.method_23581(), matrices, pos.field_1352, pos.field_1351, pos.field_1350, projection);
    }

    /** Draws one layer of the built chunks; the stand-in builds no chunk meshes, so it has none to draw. */
    private void method_3251(class_1921 layer, class_4587 matrices, double x, double y, double z, Matrix4f projection) {
    }

    /** Rebuilds every chunk mesh; the stand-in has none. */
    public void method_3279() {
    }
}
