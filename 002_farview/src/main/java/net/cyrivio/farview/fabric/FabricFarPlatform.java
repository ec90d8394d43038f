/*
 * Answers FarPlatform's queries through Fabric Loader and Fabric's networking API: config and game
 * directories, mod presence and versions, addon providers, and payload sending in both directions.
 * Every outgoing message is serialized into a fresh buffer by written. Messages to a player are
 * first run through FarParts.split, so one message may leave as several packets. Messages to the
 * server are sent whole.
 */
package net.cyrivio.farview.fabric;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.cyrivio.farview.FarParts;
import net.cyrivio.farview.FarPayloads;
import net.cyrivio.farview.FarPlatform;
import net.cyrivio.farview.api.FarSourceProvider;

/** Fabric back of {@link FarPlatform}. */
final class FabricFarPlatform extends FarPlatform {

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public boolean loaded(String mod) {
        return FabricLoader.getInstance().isModLoaded(mod);
    }

    /**
     * A mod that isn't loaded yields "?" rather than null.
     */
    @Override
    public String version(String mod) {
        return FabricLoader.getInstance().getModContainer(mod)
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
    }

    /**
     * Gathers every entrypoint registered under "sprezfarview" and pairs each with the id of the
     * mod that declared it, in the order Fabric Loader returns them. With no addons the list is
     * empty.
     */
    @Override
    public List<Provider> providers() {
        List<Provider> found = new ArrayList<>();
        for (EntrypointContainer<FarSourceProvider> e : FabricLoader.getInstance()
                .getEntrypointContainers("sprezfarview", FarSourceProvider.class))
            found.add(new Provider(e.getProvider().getMetadata().getId(), e.getEntrypoint()));
        return found;
    }

    /**
     * True only if the connected server has announced a receiver for this type's channel, as
     * ClientPlayNetworking.canSend reports it.
     */
    @Override
    public boolean serverTakes(FarPayloads.Type<?> type) {
        return ClientPlayNetworking.canSend(type.id());
    }

    @Override
    public void toServer(FarPayloads.Message message) {
        ClientPlayNetworking.send(message.type().id(), written(message));
    }

    /**
     * Each part from FarParts.split goes out in turn on the same player connection, with its own
     * type id and buffer.
     */
    @Override
    public void toPlayer(class_3222 player, FarPayloads.Message message) {
        for (FarPayloads.Message m : FarParts.split(message))
            ServerPlayNetworking.send(player, m.type().id(), written(m));
    }

    /**
     * A new buffer per message, so no send shares a buffer with another; the message writes its
     * own fields into it.
     */
    private static class_2540 written(FarPayloads.Message message) {
        class_2540 b = PacketByteBufs.create();
        message.write(b);
        return b;
    }
}
