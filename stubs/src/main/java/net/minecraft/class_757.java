// Stand-in for Minecraft's GameRenderer (class_757): the camera, the light map, the far plane and, with GL, the world's frame.
package net.minecraft;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11C;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_765 lightmap = new class_765();

    public class_757(class_310 client) {
        this.client = client;
    }

    /** One frame: in a world, the camera takes its place at the player's eyes. */
    public void method_3192(float tickDelta, long startTime, boolean tick) {
        if (client.field_1687 != null && client.field_1724 != null) {
            camera.method_19321(client.field_1687, client.field_1724, false, false, tickDelta);
            if (client.method_22683().gl()) {
                method_3188(tickDelta, startTime);
                client.frameDrawn();
            }
        }
    }

    /** The world into the main framebuffer: cleared to the sky colour, terrain fog set, then the level renderer from the camera (fov 70). */
    public void method_3188(float tickDelta, long limitTime) {
        class_276 target = client.method_1522();
        target.method_1235(true);
        GL11C.glDepthMask(true);
        GL11C.glClearColor(0.62F, 0.76F, 1.0F, 1.0F);
        GL11C.glClearDepth(1.0);
        GL11C.glClear(GL11C.GL_COLOR_BUFFER_BIT | GL11C.GL_DEPTH_BUFFER_BIT);
        float view = client.field_1690.method_38521() * 16;
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0), (float) target.field_1482 / target.field_1481, 0.05F, method_32796());
        class_758.method_3211(camera, class_758.class_4596.field_20946, view, false, tickDelta);
        class_4587 pose = new class_4587();
        pose.method_23760().method_23761().rotateX((float) Math.toRadians(camera.method_19329()))
                .rotateY((float) Math.toRadians(camera.method_19330() + 180.0F));
        client.field_1769.method_22710(pose, tickDelta, limitTime, false, camera, this, lightmap, projection);
    }

    public class_4184 method_19418() {
        return camera;
    }

    public class_765 method_22974() {
        return lightmap;
    }

    /** The far plane: four times the view distance in blocks. */
    public float method_32796() {
        return client.field_1690.method_38521() * 16 * 4.0F;
    }
}
