// Stand-in for Minecraft's ChickenEntityModel (class_558): head, beak, wattle, body, legs and wings.
package net.minecraft;

import java.util.List;

public class class_558<T extends class_1297> extends class_583<T> {
    private final class_630 head;
    private final class_630 beak;
    private final class_630 wattle;
    private final class_630 body;
    private final class_630 rightLeg;
    private final class_630 leftLeg;
    private final class_630 rightWing;
    private final class_630 leftWing;

    public class_558(class_630 root) {
        this.head = root.method_32086("head");
        this.beak = root.method_32086("beak");
        this.wattle = root.method_32086("red_thing");
        this.body = root.method_32086("body");
        this.rightLeg = root.method_32086("right_leg");
        this.leftLeg = root.method_32086("left_leg");
        this.rightWing = root.method_32086("right_wing");
        this.leftWing = root.method_32086("left_wing");
    }

    /** Head parts follow the look angles (degrees), legs swing, wings flap with the animation progress. */
    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress,
            float headYaw, float headPitch) {
        for (class_630 p : List.of(head, beak, wattle)) {
            p.field_3654 = headPitch * ((float) Math.PI / 180.0F);
            p.field_3675 = headYaw * ((float) Math.PI / 180.0F);
        }
        float swing = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance;
        rightLeg.field_3654 = swing;
        leftLeg.field_3654 = -swing;
        rightWing.field_3674 = animationProgress;
        leftWing.field_3674 = -animationProgress;
    }

    /**
     * Draws every part at full size in one pass; Minecraft's chicken model, an animal model,
     * shrinks and shifts the parts of a baby.
     */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha) {
        for (class_630 p : List.of(head, beak, wattle, body, rightLeg, leftLeg, rightWing, leftWing)) {
            p.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        }
    }
}
