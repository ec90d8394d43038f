package net.cyrivio.farview.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.cyrivio.farview.FarEvents;
import net.cyrivio.farview.FarPayloads;
import net.cyrivio.farview.FarPlatform;
import net.cyrivio.farview.FarViewMod;

/**
 * Common (server + integrated-server) initializer for Fabric. Wires the platform, the
 * payload channels, and forwards the server lifecycle events to {@link FarEvents}.
 */
public final class FarViewFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Set before anything else so the event handlers and FarViewMod.init can reach the
        // platform.
        FarPlatform.set(new FabricFarPlatform());

        // Receivers first, before the shared init
        for (FarPayloads.Kind<?> k : FarPayloads.toServer()) toServer(k);

        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                FarEvents.fire(FarEvents.SERVER_STARTED, server));
        ServerLifecycleEvents.SERVER_STOPPING.register(server ->
                FarEvents.fire(FarEvents.SERVER_STOPPING, server));
        ServerTickEvents.END_SERVER_TICK.register(server ->
                FarEvents.fire(FarEvents.SERVER_TICK, server));
        ServerChunkEvents.CHUNK_UNLOAD.register(FarEvents::chunkUnload);
        // PLAYER_LEAVE gets handler.field_14140, not the handler itself.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                FarEvents.fire(FarEvents.PLAYER_LEAVE, handler.field_14140));

        // Runs only after the platform, the receivers and the event hooks are in place.
        FarViewMod.init();
    }

    /**
     * One server receiver per declared kind; decoded on the network thread, applied on the
     * server thread.
     */
    private static <T extends FarPayloads.Message> void toServer(FarPayloads.Kind<T> k) {
        ServerPlayNetworking.registerGlobalReceiver(k.type().id(), (server, player, handler, buf, sender) -> {
            // Read on the network thread while the buffer is still valid; only the decoded message
            // crosses to the server thread.
            T m = k.reader().apply(buf);
            // Applied on the server thread together with the sending player.
            server.execute(() -> FarPayloads.toServer(m, player));
        });
    }
}
