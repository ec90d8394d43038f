package net.cyrivio.farview.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.cyrivio.farview.FarEvents;
import net.cyrivio.farview.FarKeys;
import net.cyrivio.farview.FarPayloads;
import net.cyrivio.farview.FarViewMod;

/**
 * Client-only initializer for Fabric. Wires the return channels, the client tick,
 * join/leave, screen opening and the keys, forwarding the events to {@link FarEvents}.
 */
public final class FarViewFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Registered at client init, before any join, so messages arriving right after connecting
        // already have a receiver.
        for (FarPayloads.Kind<?> k : FarPayloads.toClient()) receive(k);

        ClientTickEvents.END_CLIENT_TICK.register(mc ->
                FarEvents.fire(FarEvents.CLIENT_TICK, mc));
        ClientPlayConnectionEvents.JOIN.register((h, s, mc) ->
                FarEvents.fire(FarEvents.CLIENT_JOIN, mc));
        ClientPlayConnectionEvents.DISCONNECT.register((h, mc) ->
                FarEvents.fire(FarEvents.CLIENT_LEAVE, mc));
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) ->
                FarEvents.fire(FarEvents.SCREEN_OPENED, screen));

        // Shared client init runs after the event hooks are registered and before the keys.
        FarViewMod.initClient();

        // Keys are registered only when FarViewMod.keys() allows it; otherwise TUNE and FLIP never
        // show up in the controls.
        if (FarViewMod.keys()) {
            KeyBindingHelper.registerKeyBinding(FarKeys.TUNE);
            KeyBindingHelper.registerKeyBinding(FarKeys.FLIP);
        }
    }

    /**
     * One client receiver per declared kind; decoded on the network thread, applied on the
     * client thread (see {@code FarPayloads.toClient}).
     */
    private static <T extends FarPayloads.Message> void receive(FarPayloads.Kind<T> k) {
        ClientPlayNetworking.registerGlobalReceiver(k.type().id(), (client, handler, buf, sender) -> {
            // Read on the network thread while the buffer is still valid.
            T m = k.reader().apply(buf);
            // Only the decoded message is handed to the client thread.
            client.execute(() -> FarPayloads.toClient(m));
        });
    }
}
