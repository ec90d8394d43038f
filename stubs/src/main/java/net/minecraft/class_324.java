// Stand-in for Minecraft's BlockColors (class_324): the colour providers of blocks, by block.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_324 {
    private final Map<class_2248, class_322> providers = new ConcurrentHashMap<>();

    public void method_1690(class_322 provider, class_2248... blocks) {
        for (class_2248 block : blocks) providers.put(block, provider);
    }

    /** The tint for this state and tint index, or -1 when its block has no provider. */
    public int method_1697(class_2680 state, class_1920 world, class_2338 pos, int tintIndex) {
        class_322 provider = providers.get(state.method_26204());
        return provider == null ? -1 : provider.getColor(state, world, pos, tintIndex);
    }
}
