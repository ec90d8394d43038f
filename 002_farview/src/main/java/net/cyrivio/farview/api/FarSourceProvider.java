package net.cyrivio.farview.api;

import net.minecraft.class_3218;

/**
 * The point addons plug into: register a provider under the {@code sprezfarview} entrypoint in
 * your mod's {@code fabric.mod.json} and it will be asked for a {@link FarSource} for a server
 * world.
 */
@FunctionalInterface
public interface FarSourceProvider {
    /**
     * Receives the server world whose far terrain the returned source should describe.
     */
    FarSource sourceFor(class_3218 world);
}
