// Stand-in for Minecraft's BlockRenderManager (class_776): finds the model to draw a block state with.
package net.minecraft;

public class class_776 {
    private final class_773 models;

    public class_776(class_773 models) {
        this.models = models;
    }

    public class_773 method_3351() {
        return models;
    }

    public class_1087 method_3349(class_2680 state) {
        return models.method_3335(state);
    }
}
