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

    /** The model's animation progress for this frame; reading it needs the game's entity ticking. */
    protected float method_4045(T entity, float tickDelta) {
        throw new UnsupportedOperationException("stand-in");
    }
}
