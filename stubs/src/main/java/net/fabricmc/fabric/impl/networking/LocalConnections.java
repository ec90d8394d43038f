// Stand-in for Fabric API's networking internals: channel receivers, and in-JVM links that hand the written bytes between client and server.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.server.MinecraftServer;

public final class LocalConnections {
    public static final Map<class_2960, ClientPlayNetworking.PlayChannelHandler> CLIENT = new ConcurrentHashMap<>();
    public static final Map<class_2960, ServerPlayNetworking.PlayChannelHandler> SERVER = new ConcurrentHashMap<>();

    /** One player's connection: its server side, and its client side when that client is in this JVM. */
    public record Link(MinecraftServer server, class_3222 player, class_3244 serverHandler,
                       class_310 client, class_634 clientHandler) {}

    private static final Map<class_3222, Link> LINKS = new ConcurrentHashMap<>();
    private static volatile Link local;
    /** The channels the local client got a payload on, each reported once. */
    private static final java.util.Set<class_2960> SEEN = ConcurrentHashMap.newKeySet();

    private LocalConnections() {}

    /** The game opens a link when a player joins; the one with a client becomes the local client's. */
    public static void open(Link link) {
        LINKS.put(link.player(), link);
        if (link.client() != null) local = link;
    }

    public static void close(class_3222 player) {
        Link link = LINKS.remove(player);
        if (link != null && link == local) local = null;
    }

    /** The local client's link, or null while it isn't connected. */
    public static Link local() {
        return local;
    }

    public static boolean clientTakes(class_3222 player, class_2960 channel) {
        Link link = LINKS.get(player);
        return link != null && link.client() != null && CLIENT.containsKey(channel);
    }

    public static boolean serverTakes(class_2960 channel) {
        return local != null && SERVER.containsKey(channel);
    }

    /** Hands the bytes to the player's client; dropped when no client receives the channel. */
    public static void toClient(class_3222 player, class_2960 channel, class_2540 buf) {
        class_2540 copy = handedOver(buf);
        Link link = LINKS.get(player);
        ClientPlayNetworking.PlayChannelHandler h = CLIENT.get(channel);
        if (link == null || link.client() == null || h == null) return;
        PacketSender back = (c, b) -> toServer(c, b);
        if (SEEN.add(channel)) System.out.println("[net] the client got its first " + channel + " payload (" + copy.readableBytes() + " bytes)");
        h.receive(link.client(), link.clientHandler(), copy, back);
    }

    /** Hands the bytes from the local client to the server; dropped when the server doesn't receive the channel. */
    public static void toServer(class_2960 channel, class_2540 buf) {
        class_2540 copy = handedOver(buf);
        Link link = local;
        ServerPlayNetworking.PlayChannelHandler h = SERVER.get(channel);
        if (link == null || h == null) return;
        PacketSender back = (c, b) -> toClient(link.player(), c, b);
        h.receive(link.server(), link.player(), link.serverHandler(), copy, back);
    }

    /** The unread bytes, as the other side gets them in a buffer of its own. */
    private static class_2540 handedOver(class_2540 buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        buf.release();
        return new class_2540(Unpooled.wrappedBuffer(bytes));
    }
}
