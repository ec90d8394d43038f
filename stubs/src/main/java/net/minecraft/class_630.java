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

    /** Draws the part; drawing needs the game's render pipeline. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha) {
        throw new UnsupportedOperationException("stand-in");
    }
}
