// Stand-in for Minecraft's ServerWorld (class_3218): a world on the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
    private final MinecraftServer server;
    private final class_3215 chunkManager;
    private final long seed;
    private final List<class_1297> entities = new ArrayList<>();
    /** Pending block and fluid ticks, (position, block or fluid) to the tick they are due; one per pair. */
    private final java.util.Map<List<Object>, Long> scheduledTicks = new java.util.LinkedHashMap<>();
    /** Random ticks per section per tick (the game rule randomTickSpeed). */
    public int randomTickSpeed = 3;
    /** Time of day (set by /time, runs on while doDaylightCycle is not false) and the weather set by /weather. */
    public long dayTime;
    public String weather = "clear";
    private class_2338 spawnPos = new class_2338(0, 0, 0);

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, class_5455 registryManager,
            int bottomY, int height, long seed, class_2794 generator, class_7138 noiseConfig, class_3898 storage) {
        super(registryKey, registryManager, bottomY, height, false);
        this.server = server;
        this.seed = seed;
        this.chunkManager = new class_3215(this, generator, noiseConfig, storage);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    /** The chunk, loaded from the save or made when it isn't loaded (as the game's server does, waiting for it). */
    @Override
    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunkManager.chunk(chunkX, chunkZ);
    }

    public class_3215 method_14178() {
        return chunkManager;
    }

    @Override
    public class_2802 method_8398() {
        return chunkManager;
    }

    @Override
    public long method_8412() {
        return seed;
    }

    public class_2338 method_43126() {
        return spawnPos;
    }

    public void method_8554(class_2338 pos, float angle) {
        this.spawnPos = pos;
    }

    public class_3218 method_8410() {
        return this;
    }

    public boolean method_37118(class_2338 pos) {
        return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    /** Finds the nearest structure of a tag; the search is host machinery. */
    public class_2338 method_8487(class_6862<class_3195> structure, class_2338 pos, int radius, boolean skipReferenced) {
        throw new UnsupportedOperationException("stand-in");
    }

    /**
     * One tick of the world's blocks: the block ticks now due (each only while its block is still
     * there; fluids do not flow in the stand-in, so fluid ticks lapse), then random ticks in every
     * loaded chunk whose neighbours are loaded too.
     */
    public void method_18765(java.util.function.BooleanSupplier shouldKeepTicking) {
        time++;
        if (!"false".equals(method_8450().named.get("doDaylightCycle"))) dayTime++;
        List<List<Object>> due = new ArrayList<>();
        scheduledTicks.entrySet().removeIf(t -> t.getValue() <= time && due.add(t.getKey()));
        for (List<Object> t : due) {
            class_2338 pos = (class_2338) t.get(0);
            class_2680 state = method_8320(pos);
            if (t.get(1) instanceof class_2248 block && state.method_27852(block)) block.method_9588(state, this, pos, field_9229);
        }
        for (class_2818 chunk : method_14178().chunks()) {
            if (ticking(chunk.method_12004().field_9181, chunk.method_12004().field_9180)) method_18203(chunk, randomTickSpeed);
        }
        tickEntities();
    }

    /** Every entity ticks once; removed ones leave the world. Animals spawn now and then. */
    private void tickEntities() {
        for (class_1297 e : List.copyOf(entities)) {
            if (!e.method_31481() && ticking(e.method_31477() >> 4, e.method_31479() >> 4)) e.method_5773();
        }
        if (time % 400 == 0) class_1948.spawnAnimals(this);
        for (var l : entityUpdates) {
            class_2540 buf = new class_2540(io.netty.buffer.Unpooled.buffer());
            tracker.write(this, buf);
            l.accept(buf);
        }
        entities.removeIf(class_1297::method_31481);
    }

    /** Entities tick only where the chunks around theirs are loaded too. */
    private boolean ticking(int cx, int cz) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (!method_8393(cx + dx, cz + dz)) return false;
        return true;
    }

    private final class_3231 tracker = new class_3231();
    /** Hear each tick's entity news, as bytes (the game sends these to the players' clients). */
    public final List<java.util.function.Consumer<class_2540>> entityUpdates = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Random ticks: {@code speed} picks a section, each block that takes random ticks ticks. */
    public void method_18203(class_2818 chunk, int speed) {
        int x0 = chunk.method_12004().method_8326(), z0 = chunk.method_12004().method_8328();
        class_2826[] sections = chunk.method_12006();
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].method_38292()) continue;
            int y0 = (chunk.method_32891() + i) << 4;
            for (int k = 0; k < speed; k++) {
                int r = field_9229.method_43048(4096);
                class_2680 state = sections[i].method_12254(r & 15, r >> 8, (r >> 4) & 15);
                if (state.method_26204().method_9542(state)) {
                    state.method_26204().method_9514(state, this, pos.method_10103(x0 + (r & 15), y0 + (r >> 8), z0 + ((r >> 4) & 15)).method_10062(), field_9229);
                }
            }
        }
    }

    /** The world's block entities, by position. */
    private final java.util.Map<class_2338, class_2586> blockEntities = new java.util.concurrent.ConcurrentHashMap<>();
    /** Hear of each block that changed (the game sends these to the players' clients). */
    public final List<java.util.function.Consumer<class_2338>> blockChanges = new java.util.concurrent.CopyOnWriteArrayList<>();

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Makes the block entities of a chunk joining the world from their kept data; data for a block without one is dropped. */
    public void blockEntities(class_2818 chunk) {
        chunk.blockEntityData().entrySet().removeIf(e -> {
            class_2680 state = chunk.method_8320(e.getKey());
            class_2586 be = state.method_26204() instanceof class_2343 p ? p.method_10123(e.getKey(), state) : null;
            if (be == null) return true;
            class_2960 id = class_7923.field_41181.method_10221(be.method_11017());
            if (id != null) e.getValue().method_10582("id", id.toString());
            blockEntities.put(e.getKey(), be);
            return false;
        });
    }

    @Override
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int depth) {
        class_2680 old = method_8320(pos);
        boolean changed = super.method_30092(pos, state, flags, depth);
        if (!changed) return false;
        pos = pos.method_10062();
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(pos);
            method_8500(pos).blockEntityData().remove(pos);
        }
        for (var l : blockChanges) l.accept(pos);
        return true;
    }

    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        scheduledTicks.putIfAbsent(List.of(pos.method_10062(), block), time + delay);
    }

    public void method_39281(class_2338 pos, class_3611 fluid, int delay) {
        scheduledTicks.putIfAbsent(List.of(pos.method_10062(), fluid), time + delay);
    }

    /** Adds the entity; as with Fabric API in the game, entity-load listeners hear of it. */
    public boolean method_8649(class_1297 entity) {
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e != except && e.method_5829().method_994(box) && predicate.test(e)) {
                out.add(e);
            }
        }
        return out;
    }

    @Override
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box,
            Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            T t = filter.method_31796(e);
            if (t != null && e.method_5829().method_994(box) && predicate.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) {
                out.add(p);
            }
        }
        return out;
    }
}
