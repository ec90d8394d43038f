// Stand-in for Fabric API's ServerPlayNetworking: server receivers by channel, and sending to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalConnections;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** False (and nothing changes) when the channel already has a receiver. */
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return LocalConnections.SERVER.putIfAbsent(channel, handler) == null;
    }

    /** Whether the player's client receives this channel. */
    public static boolean canSend(class_3222 player, class_2960 channel) {
        return LocalConnections.clientTakes(player, channel);
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        LocalConnections.toClient(player, channel, buf);
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf,
                     PacketSender responseSender);
    }
}
