// Stand-in for Fabric API's EntityModelLayerRegistry: the model data provider of each model layer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
    private static final Map<class_5601, TexturedModelDataProvider> PROVIDERS = new ConcurrentHashMap<>();

    private EntityModelLayerRegistry() {}

    public static void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
        PROVIDERS.put(modelLayer, provider);
    }

    /** Every registered layer with its provider. */
    public static Map<class_5601, TexturedModelDataProvider> providers() {
        return Map.copyOf(PROVIDERS);
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
