// Stand-in for Fabric API's ClientPlayNetworking: client receivers by channel, and sending to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.LocalConnections;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** False (and nothing changes) when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return LocalConnections.CLIENT.putIfAbsent(channel, handler) == null;
    }

    /** Whether the connected server receives this channel. */
    public static boolean canSend(class_2960 channel) {
        return LocalConnections.serverTakes(channel);
    }

    public static void send(class_2960 channel, class_2540 buf) {
        if (LocalConnections.local() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        LocalConnections.toServer(channel, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
