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
    private final List<Object[]> scheduledTicks = new ArrayList<>();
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

    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        scheduledTicks.add(new Object[] {pos.method_10062(), block, time + delay});
    }

    public void method_39281(class_2338 pos, class_3611 fluid, int delay) {
        scheduledTicks.add(new Object[] {pos.method_10062(), fluid, time + delay});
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
