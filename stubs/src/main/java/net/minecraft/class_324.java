// Stand-in for Minecraft's BlockColors (class_324): the colour providers of blocks, by block.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_324 {
    private final Map<class_2248, class_322> providers = new ConcurrentHashMap<>();

    /** The game's own tints of blocks that follow the biome: grass by the grass colour, oak leaves by the foliage colour. */
    public class_324() {
        method_1690((s, w, p, i) -> w != null && p != null ? class_1163.method_4962(w, p) : class_1933.method_49724(), class_2246.field_10219, class_2246.field_10479);
        method_1690((s, w, p, i) -> w != null && p != null ? class_1163.method_4966(w, p) : class_1926.method_8341(), class_2246.field_10503);
    }

    public void method_1690(class_322 provider, class_2248... blocks) {
        for (class_2248 block : blocks) providers.put(block, provider);
    }

    /** The tint for this state and tint index, or -1 when its block has no provider. */
    public int method_1697(class_2680 state, class_1920 world, class_2338 pos, int tintIndex) {
        // What the mods register through Fabric's registry takes the place of the game's own.
        class_322 provider = net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry.BLOCK.get(state.method_26204());
        if (provider == null) provider = providers.get(state.method_26204());
        return provider == null ? -1 : provider.getColor(state, world, pos, tintIndex);
    }
}
