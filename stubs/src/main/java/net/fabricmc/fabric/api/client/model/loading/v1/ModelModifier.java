// Stand-in for Fabric API's ModelModifier: hooks that may replace a model as it is loaded.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_2960;

public final class ModelModifier {
    private ModelModifier() {}

    @FunctionalInterface
    public interface AfterBake {
        /** The model to use instead (or the same one). */
        class_1087 modifyModelAfterBake(class_1087 model, Context context);

        interface Context {
            class_2960 id();
        }
    }
}
