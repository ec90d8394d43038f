// Stand-in for Fabric API's ColorProviderRegistry: colour providers registered per block and per item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;

public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_2248, class_322> BLOCK = new ColorProviderRegistry<>();
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

    private final Map<T, P> providers = new ConcurrentHashMap<>();

    private ColorProviderRegistry() {}

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final void register(P provider, T... objects) {
        // Items are kept as the item each one stands for (a block registers its block item).
        for (T o : objects) providers.put(this == ITEM ? (T) ((class_1935) o).method_8389() : o, provider);
    }

    /** The provider registered for the object, or null. */
    public P get(T object) {
        return providers.get(object);
    }
}
