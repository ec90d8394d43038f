// Stand-in for Minecraft's ClientChunkManager (class_631): the chunks the client world holds.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_631 extends class_2802 {
    private final class_638 world;
    private final Map<Long, class_2818> chunks = new ConcurrentHashMap<>();

    public class_631(class_638 world) {
        this.world = world;
    }

    @Override
    public class_2818 method_21730(int chunkX, int chunkZ) {
        return chunks.get(class_1923.method_8331(chunkX, chunkZ));
    }

    /** Holds a chunk the server sent (replacing any at the same place). */
    public void load(class_2818 chunk) {
        class_1923 pos = chunk.method_12004();
        chunks.put(class_1923.method_8331(pos.field_9181, pos.field_9180), chunk);
    }

    /** The chunks held. */
    public java.util.Collection<class_2818> chunks() {
        return chunks.values();
    }

    /** Lets go of a chunk. */
    public void unload(int chunkX, int chunkZ) {
        chunks.remove(class_1923.method_8331(chunkX, chunkZ));
    }
}
