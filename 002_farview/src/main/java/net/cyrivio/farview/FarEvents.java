package net.cyrivio.farview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_2818;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.server.MinecraftServer;

/**
 * The events the far view listens to, each a list of listeners told in the order they were added.
 */
public final class FarEvents {
    /** Each client tick. */
    public static final List<Consumer<class_310>> CLIENT_TICK = new CopyOnWriteArrayList<>();
    /** A world opening. */
    public static final List<Consumer<class_310>> CLIENT_JOIN = new CopyOnWriteArrayList<>();
    /** A world closing. */
    public static final List<Consumer<class_310>> CLIENT_LEAVE = new CopyOnWriteArrayList<>();
    public static final List<Consumer<class_437>> SCREEN_OPENED = new CopyOnWriteArrayList<>();
    /** A server coming up. */
    public static final List<Consumer<MinecraftServer>> SERVER_STARTED = new CopyOnWriteArrayList<>();
    public static final List<Consumer<MinecraftServer>> SERVER_STOPPING = new CopyOnWriteArrayList<>();
    /** Each server tick. */
    public static final List<Consumer<MinecraftServer>> SERVER_TICK = new CopyOnWriteArrayList<>();
    /** A chunk leaving server memory. */
    public static final List<BiConsumer<class_3218, class_2818>> CHUNK_UNLOAD = new CopyOnWriteArrayList<>();
    public static final List<Consumer<class_3222>> PLAYER_LEAVE = new CopyOnWriteArrayList<>();

    private FarEvents() {
    }

    /**
     * Raise an event for every listener on the list.
     *
     * @param listeners who listens to this event
     * @param event what to tell them
     * @param <T> the event's type
     */
    public static <T> void fire(List<Consumer<T>> listeners, T event) {
        // The list hands this loop a snapshot, so a listener added or removed while an event runs
        // counts from the next event. A listener that throws stops the ones after it.
        for (Consumer<T> l : listeners) {
            l.accept(event);
        }
    }

    /** A chunk leaving server memory, told to each listener alongside the level it left. */
    public static void chunkUnload(class_3218 level, class_2818 chunk) {
        // Same snapshot and order as fire, for listeners that take two values.
        for (BiConsumer<class_3218, class_2818> l : CHUNK_UNLOAD) {
            l.accept(level, chunk);
        }
    }
}
