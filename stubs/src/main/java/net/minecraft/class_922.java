// Stand-in for Minecraft's LivingEntityRenderer (class_922): draws a living entity with its model.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected M model;

    protected class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.field_4673 = shadowRadius;
    }

    /** Extra transform (such as scaling) before the model is drawn. */
    protected void method_4042(T entity, class_4587 matrices, float tickDelta) {
    }

    /** The model's animation progress for this frame: the entity's age in ticks. */
    protected float method_4045(T entity, float tickDelta) {
        return entity.field_6012 + tickDelta;
    }

    public M method_4038() {
        return model;
    }

    /**
     * Draws the model: turned to the body's yaw, flipped upright, transformed by {@link #method_4042}
     * (such as a scale), posed from the entity (limb swing from its speed, head turn and pitch), then drawn.
     */
    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4588 vertices, int light) {
        matrices.method_22903();
        matrices.method_22907(new org.joml.Quaternionf().rotationY((float) Math.toRadians(180.0F - entity.field_6283)));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        method_4042(entity, matrices, tickDelta);
        matrices.method_22904(0.0, -1.501F, 0.0);
        class_243 v = entity.method_18798();
        float limbDistance = (float) Math.min(1.0, Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * 4.0);
        float progress = method_4045(entity, tickDelta);
        model.method_2819(entity, progress * limbDistance, limbDistance, progress, entity.field_6241 - entity.field_6283, entity.method_36455());
        model.method_2828(matrices, vertices, light, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        matrices.method_22909();
    }
}
