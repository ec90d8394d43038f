// Stand-in for Fabric API's ClientTickEvents: listeners the stand-in game calls at each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(ls -> mc -> ls.forEach(l -> l.onStartTick(mc)));
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> mc -> ls.forEach(l -> l.onEndTick(mc)));

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(class_310 client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
