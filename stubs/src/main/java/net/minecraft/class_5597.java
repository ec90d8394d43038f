// Stand-in for Minecraft's SinglePartEntityModel (class_5597): a model drawn from one root part.
package net.minecraft;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
    protected class_5597() {
    }

    public abstract class_630 method_32008();

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay,
            float red, float green, float blue, float alpha) {
        method_32008().method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
    }
}
