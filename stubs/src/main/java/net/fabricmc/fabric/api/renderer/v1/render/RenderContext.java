// Stand-in for Fabric Renderer API's RenderContext: where a model emits its quads, through a stack of quad transforms.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.minecraft.class_1087;
import net.minecraft.class_2680;

public interface RenderContext {
    /** Every quad emitted until the matching pop passes through the transform; false drops the quad. */
    void pushTransform(QuadTransform transform);

    void popTransform();

    /** Takes a vanilla model's quads, as if the model emitted them itself. */
    BakedModelConsumer bakedModelConsumer();

    @FunctionalInterface
    interface QuadTransform {
        boolean transform(MutableQuadView quad);
    }

    @FunctionalInterface
    interface BakedModelConsumer {
        void accept(class_1087 model, class_2680 state);
    }
}
