// Stand-in for Minecraft's QuadrupedEntityModel (class_597): a head, a body and four legs.
package net.minecraft;

import java.util.List;

public class class_597<T extends class_1297> extends class_583<T> {
    protected final class_630 field_3535;
    private final class_630 body;
    private final class_630 rightHindLeg;
    private final class_630 leftHindLeg;
    private final class_630 rightFrontLeg;
    private final class_630 leftFrontLeg;
    private final boolean headScaled;
    private final float childHeadYOffset;
    private final float childHeadZOffset;
    private final float invertedChildHeadScale;
    private final float invertedChildBodyScale;
    private final float childBodyYOffset;

    protected class_597(class_630 root, boolean headScaled, float childHeadYOffset, float childHeadZOffset,
            float invertedChildHeadScale, float invertedChildBodyScale, int childBodyYOffset) {
        this.field_3535 = root.method_32086("head");
        this.body = root.method_32086("body");
        this.rightHindLeg = root.method_32086("right_hind_leg");
        this.leftHindLeg = root.method_32086("left_hind_leg");
        this.rightFrontLeg = root.method_32086("right_front_leg");
        this.leftFrontLeg = root.method_32086("left_front_leg");
        this.headScaled = headScaled;
        this.childHeadYOffset = childHeadYOffset;
        this.childHeadZOffset = childHeadZOffset;
        this.invertedChildHeadScale = invertedChildHeadScale;
        this.invertedChildBodyScale = invertedChildBodyScale;
        this.childBodyYOffset = childBodyYOffset;
    }

    protected Iterable<class_630> method_22946() {
        return List.of(field_3535);
    }

    protected Iterable<class_630> method_22948() {
        return List.of(body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg);
    }

    /** Head follows the look angles (degrees); legs swing in diagonal pairs with the walk. */
    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress,
            float headYaw, float headPitch) {
        field_3535.field_3654 = headPitch * ((float) Math.PI / 180.0F);
        field_3535.field_3675 = headYaw * ((float) Math.PI / 180.0F);
        float swing = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance;
        rightHindLeg.field_3654 = swing;
        leftHindLeg.field_3654 = -swing;
        rightFrontLeg.field_3654 = -swing;
        leftFrontLeg.field_3654 = swing;
    }

    /**
     * Draws every part at full size: the child offsets and scales are stored but never read. The
     * game's model shrinks and shifts a baby's head and body.
     */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha) {
        method_22946().forEach(p -> p.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha));
        method_22948().forEach(p -> p.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha));
    }
}
