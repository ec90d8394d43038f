// Stand-in for Distant Horizons' colour cache: the colour its far terrain draws a block state in, resolved once.
package com.seibel.distanthorizons.common.wrappers.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.minecraft.class_2680;
import net.minecraft.class_322;

public class ClientBlockStateColorCache {
    private static final Map<class_2680, ClientBlockStateColorCache> CACHE = new ConcurrentHashMap<>();

    private final class_2680 blockState;
    private int baseColor;
    private boolean isColorResolved;

    public ClientBlockStateColorCache(class_2680 blockState) {
        this.blockState = blockState;
    }

    public static ClientBlockStateColorCache of(class_2680 state) {
        return CACHE.computeIfAbsent(state, ClientBlockStateColorCache::new);
    }

    /** The block's tint where it has one (its textures are grey), else its map colour; opaque ARGB. */
    private void resolveColors() {
        class_322 tint = ColorProviderRegistry.BLOCK.get(blockState.method_26204());
        int rgb = tint != null ? tint.getColor(blockState, null, null, 0) : blockState.method_26205(null, null).field_16011;
        baseColor = 0xFF000000 | rgb;
        isColorResolved = true;
    }

    public int getColor() {
        if (!isColorResolved) resolveColors();
        return baseColor;
    }
}
