package dev.melvalor.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

/** Listener lists for events on the client; the loader adapters fire them. See {@link Events}. */
public final class ClientEvents {

    /**
     * Listeners run in the order added. Adding to a list while it is being iterated may throw
     * ConcurrentModificationException.
     */
    public static final List<Consumer<class_310>> START_TICK = new ArrayList<>();

    public static final List<Consumer<class_310>> END_TICK = new ArrayList<>();

    public static final List<Consumer<class_2561>> MESSAGE = new ArrayList<>();

    public static final List<BiConsumer<class_310, class_437>> SCREEN_INIT = new ArrayList<>();

    private ClientEvents() {}
}
