// Stand-in for Minecraft's GameRenderer (class_757): the camera, the light map and the far plane.
package net.minecraft;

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
        }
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
