// Stand-in for Fabric API's ModelLoadingPlugin: plugins the model loader runs, here only the after-bake modifier.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ModelLoadingPlugin {
    /** The registered plugins; the model loader calls each at every load. */
    List<ModelLoadingPlugin> PLUGINS = new CopyOnWriteArrayList<>();

    static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    void onInitializeModelLoader(Context pluginContext);

    interface Context {
        Event<ModelModifier.AfterBake> modifyModelAfterBake();
    }
}
