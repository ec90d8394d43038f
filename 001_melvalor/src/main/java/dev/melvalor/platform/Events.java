/*
 * Holds static listener lists that mod code appends to and loader adapters walk. The lists are
 * plain ArrayLists, so none may be changed while it is being fired.
 */
package dev.melvalor.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1935;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Listener lists for the events the mod uses.
 *
 *  Mod code registers against these lists, written once in terms of {@code Events.FOO.add(...)};
 *  the loader adapters fire the lists. */
public final class Events {

    public static final List<Consumer<MinecraftServer>> SERVER_STARTING = new ArrayList<>();

    public static final List<Consumer<MinecraftServer>> SERVER_STOPPED = new ArrayList<>();

    public static final List<Consumer<MinecraftServer>> END_SERVER_TICK = new ArrayList<>();

    public static final List<BiConsumer<class_1297, class_3218>> ENTITY_LOAD = new ArrayList<>();

    public static final List<Consumer<class_3222>> PLAYER_JOIN = new ArrayList<>();

    public static final List<Hurt> AFTER_DAMAGE = new ArrayList<>();

    /**
     * Each listener is handed a sink and passes it the items to add.
     */
    public static final List<Consumer<Consumer<class_1935>>> NATURAL_BLOCKS_TAB = new ArrayList<>();

    public static final List<Consumer<Consumer<class_1935>>> SPAWN_EGGS_TAB = new ArrayList<>();

    private Events() {}

    /**
     * Calls the listeners in the order they were added. An exception from one stops the rest. It
     * only takes Consumer lists, so ENTITY_LOAD and AFTER_DAMAGE need their own loops.
     */
    public static <T> void fire(List<Consumer<T>> listeners, T value) {
        for (Consumer<T> l : listeners) l.accept(value);
    }

    /**
     * A three-argument callback, which no standard functional interface provides.
     */
    public interface Hurt {
        void hurt(class_1309 entity, class_1282 source, float amount);
    }
}
