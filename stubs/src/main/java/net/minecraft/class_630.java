// Stand-in for Minecraft's ModelPart (class_630): a baked part with its pose, boxes and children.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class class_630 {
    /** One baked box: its corners (grown and mirrored) and texture placement. */
    static final class Cuboid {
        final float minX, minY, minZ, maxX, maxY, maxZ;
        final int u, v, textureWidth, textureHeight;
        final boolean mirror;

        Cuboid(class_5606.Box b, int textureWidth, int textureHeight) {
            float x0 = b.x() - b.dilation().radiusX, x1 = b.x() + b.sizeX() + b.dilation().radiusX;
            this.minX = b.mirror() ? x1 : x0;
            this.maxX = b.mirror() ? x0 : x1;
            this.minY = b.y() - b.dilation().radiusY;
            this.maxY = b.y() + b.sizeY() + b.dilation().radiusY;
            this.minZ = b.z() - b.dilation().radiusZ;
            this.maxZ = b.z() + b.sizeZ() + b.dilation().radiusZ;
            this.u = b.u();
            this.v = b.v();
            this.mirror = b.mirror();
            this.textureWidth = textureWidth;
            this.textureHeight = textureHeight;
        }
    }

    public float field_3654;
    public float field_3675;
    public float field_3674;
    public boolean field_3665 = true;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private final class_5603 defaultTransform;
    private final List<Cuboid> cuboids;
    private final Map<String, class_630> children;

    class_630(List<Cuboid> cuboids, Map<String, class_630> children, class_5603 transform) {
        this.cuboids = cuboids;
        this.children = children;
        this.defaultTransform = transform;
        method_41923();
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and every part below it. */
    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }

    /** Puts the pivot and rotation back to the baked pose. */
    public void method_41923() {
        pivotX = defaultTransform.pivotX;
        pivotY = defaultTransform.pivotY;
        pivotZ = defaultTransform.pivotZ;
        field_3654 = defaultTransform.pitch;
        field_3675 = defaultTransform.yaw;
        field_3674 = defaultTransform.roll;
    }

    /** Draws the part (unless hidden) and its children: four vertices for each face of each box, in its pose. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha) {
        if (!field_3665) return;
        // Only the visible flag hides a part here. The game's part also has a hidden flag that
        // skips its own boxes but still draws its children.
        matrices.method_22903();
        matrices.method_22904(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        matrices.method_22907(new org.joml.Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        org.joml.Matrix4f pose = matrices.method_23760().method_23761();
        for (Cuboid c : cuboids) {
            // The texture layout is sized from the grown corners, so dilating a box shifts its
            // UVs. The game's part lays out the texture from the box's own size before growing it.
            float dx = Math.abs(c.maxX - c.minX), dy = c.maxY - c.minY, dz = c.maxZ - c.minZ;
            float[][] faces = {
                {0, -1, 0, c.u + dz, c.v, dx, dz}, {0, 1, 0, c.u + dz + dx, c.v, dx, dz},
                {-1, 0, 0, c.u, c.v + dz, dz, dy}, {0, 0, -1, c.u + dz, c.v + dz, dx, dy},
                {1, 0, 0, c.u + dz + dx, c.v + dz, dz, dy}, {0, 0, 1, c.u + dz + dx + dz, c.v + dz, dx, dy}};
            for (float[] f : faces) {
                for (int k = 0; k < 4; k++) {
                    boolean a = k == 1 || k == 2, b = k >= 2;
                    float x = f[0] != 0 ? (f[0] < 0 ? c.minX : c.maxX) : a ? c.maxX : c.minX;
                    float y = f[1] != 0 ? (f[1] < 0 ? c.minY : c.maxY) : (f[0] != 0 ? a : b) ? c.maxY : c.minY;
                    float z = f[2] != 0 ? (f[2] < 0 ? c.minZ : c.maxZ) : (f[1] != 0 ? b : a) ? c.maxZ : c.minZ;
                    org.joml.Vector4f p = pose.transform(new org.joml.Vector4f(x / 16.0F, y / 16.0F, z / 16.0F, 1.0F));
                    // The normal goes out as the face's unturned axis. The game's part turns it by
                    // the pose's normal matrix, so lighting on rotated parts differs.
                    vertices.method_23919(p.x, p.y, p.z, red, green, blue, alpha, (f[3] + (a ? f[5] : 0)) / c.textureWidth,
                            (f[4] + (b ? f[6] : 0)) / c.textureHeight, overlay, light, f[0], f[1], f[2]);
                }
            }
        }
        for (class_630 child : children.values()) child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        matrices.method_22909();
    }
}
