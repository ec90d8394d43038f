// Stand-in for Minecraft's EntityRenderDispatcher (class_898): a renderer for each entity type, made from the factories registered through Fabric API.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
    private final class_5599 modelLoader = new class_5599();
    private final Map<class_1299<?>, class_897<?>> renderers = new LinkedHashMap<>();

    /** Makes every renderer anew with the loader's layers, as a resource reload does; a factory that fails is reported and skipped. */
    public void method_14491() {
        modelLoader.method_14491();
        renderers.clear();
        class_5617.class_5618 ctx = new class_5617.class_5618(modelLoader.layers());
        EntityRendererRegistry.factories().forEach((type, factory) -> {
            try {
                renderers.put(type, factory.create(ctx));
            } catch (RuntimeException e) {
                System.out.println("Failed to create renderer for " + type + ": " + e);
            }
        });
    }

    public int layers() {
        return modelLoader.layers().size();
    }

    public Map<class_1299<?>, class_897<?>> renderers() {
        return renderers;
    }

    /** The renderer of the entity's type, or null for a type without one. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        return (class_897<? super T>) renderers.get(entity.method_5864());
    }
}
