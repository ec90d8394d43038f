// Stand-in for Fabric API's ClientReceiveMessageEvents: listeners for chat and game messages shown on the client.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;

/**
 * Only CHAT and GAME exist in this stub; Fabric API also has allow, modify and canceled message
 * events.
 */
public final class ClientReceiveMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(ls -> (m, sm, s, p, t) -> ls.forEach(l -> l.onReceiveChatMessage(m, sm, s, p, t)));
    public static final Event<Game> GAME = new Event<>(ls -> (m, o) -> ls.forEach(l -> l.onReceiveGameMessage(m, o)));

    private ClientReceiveMessageEvents() {}

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, class_7471 signedMessage, GameProfile sender,
                class_2556.class_7602 params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }
}
