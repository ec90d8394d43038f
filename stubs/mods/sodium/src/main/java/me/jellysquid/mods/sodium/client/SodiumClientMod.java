// Stand-in for Sodium's client entrypoint: its world renderer takes over the world's frames.
package me.jellysquid.mods.sodium.client;

import me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class SodiumClientMod implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(SodiumWorldRenderer::frame);
    }
}
