// Stand-in for Fabric API's ServerChunkEvents: listeners the stand-in game calls as server chunks unload.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

public final class ServerChunkEvents {
    public static final Event<Unload> CHUNK_UNLOAD = new Event<>(ls -> (w, c) -> ls.forEach(l -> l.onChunkUnload(w, c)));

    private ServerChunkEvents() {}

    @FunctionalInterface
    public interface Unload {
        void onChunkUnload(class_3218 world, class_2818 chunk);
    }
}
