// Stand-in for Minecraft's MinecraftServer: its worlds, registries, players, save folder and task queue.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

public abstract class MinecraftServer implements Executor {
    protected final Map<class_5321<class_1937>, class_3218> field_4589 = new LinkedHashMap<>();
    private final Path saveRoot;
    private final class_5455 registries;
    private final class_3324 playerManager = new class_3324(this);
    private final class_2170 commandManager = new class_2170();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    protected MinecraftServer(Path saveRoot, class_5455 registries) {
        this.saveRoot = saveRoot;
        this.registries = registries;
    }

    /** Queues a task for the server thread; {@link #runTasks()} runs the queue. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as the server thread does between ticks. */
    public void runTasks() {
        for (Runnable t; (t = tasks.poll()) != null; ) t.run();
    }

    /** One server tick: the queued tasks, each world's tick, then Fabric's end-of-tick event. */
    public void method_3748(java.util.function.BooleanSupplier shouldKeepTicking) {
        runTasks();
        for (class_3218 world : field_4589.values()) {
            world.method_14178().method_12127(shouldKeepTicking);
            world.method_18765(shouldKeepTicking);
        }
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return field_4589.get(key);
    }

    /** Every world of the server. */
    public Iterable<class_3218> method_3738() {
        return field_4589.values();
    }

    public class_3218 method_30002() {
        return field_4589.get(class_1937.field_25179);
    }

    public class_5455 method_30611() {
        return registries;
    }

    public Path method_27050(class_5218 path) {
        return saveRoot.resolve(path.relativePath()).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return new class_2168(this, method_30002(), false);
    }

    public abstract boolean method_19466(GameProfile profile);

    /** Saves every world's loaded chunks. */
    public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) {
        for (class_3218 world : field_4589.values()) world.method_14178().save();
        return true;
    }

    /** Chunks made around the spawn before the first player joins, in each direction. */
    public static final int SPAWN_RADIUS = Integer.getInteger("game.spawnChunks", 2);

    /**
     * Starts the server: lets the mods look at it first (Fabric's SERVER_STARTING; one that throws stops the
     * start before any world is made), makes a world for each dimension, finds a new world's spawn (null given),
     * makes the chunks around it, then SERVER_STARTED. Returns the spawn.
     */
    public class_2338 method_3735(net.minecraft.class_7723 dimensions, long seed, boolean structures, class_2338 spawn) {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        for (var dim : dimensions.comp_1014().method_46771().method_42017().toList()) {
            net.minecraft.class_2960 id = dim.method_40237().method_29177();
            class_5321<class_1937> key = class_5321.method_29179(net.minecraft.class_7924.field_41223, id);
            net.minecraft.class_2874 type = dim.comp_349().comp_1012().comp_349();
            Path dir = key.equals(class_1937.field_25179) ? saveRoot.resolve("region")
                    : saveRoot.resolve("dimensions").resolve(id.method_12836()).resolve(id.method_12832()).resolve("region");
            class_3218 world = new class_3218(this, key, registries, type.comp_651(), type.comp_652(), seed, dim.comp_349().comp_1013(),
                    new net.minecraft.class_7138(null, null, seed), new net.minecraft.class_3898(new net.minecraft.class_4698(dir)));
            world.method_14178().structures = structures;
            world.method_14178().structurePlacement();
            field_4589.put(key, world);
        }
        class_3218 overworld = method_30002();
        if (spawn == null) spawn = method_27901(overworld);
        overworld.method_8554(spawn, 0.0F);
        int cx = spawn.method_10263() >> 4, cz = spawn.method_10260() >> 4;
        for (int x = -SPAWN_RADIUS; x <= SPAWN_RADIUS; x++) for (int z = -SPAWN_RADIUS; z <= SPAWN_RADIUS; z++) overworld.method_14178().chunk(cx + x, cz + z);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        return spawn;
    }

    /** Stops the server: SERVER_STOPPING, the chunks saved, SERVER_STOPPED. */
    public void method_3782() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        method_39218(true, true, true);
        field_4589.clear();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /**
     * Finds where a new world's players start: the chunk of the world's own search (its climate noise), then
     * the first column there, or in the chunks around it, whose top block is neither a fluid nor leaves.
     */
    private static class_2338 method_27901(class_3218 world) {
        class_2338 origin = world.method_14178().method_41248().method_42371().method_39165();
        int cx = origin.method_10263() >> 4, cz = origin.method_10260() >> 4;
        for (int r = 0; r <= 2; r++) for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
            net.minecraft.class_2818 chunk = world.method_14178().chunk(cx + dx, cz + dz);
            for (int i = 0; i < 256; i++) {
                int x = chunk.method_12004().method_8326() + (i + 136 & 15), z = chunk.method_12004().method_8328() + ((i + 136) >> 4 & 15);
                int top = world.method_8624(net.minecraft.class_2902.class_2903.field_13203, x, z);
                net.minecraft.class_2680 ground = world.method_8320(new class_2338(x, top - 1, z));
                if (top > world.method_31607() && ground.method_26227().method_15769() && !ground.method_26215()) return new class_2338(x, top, z);
            }
        }
        return new class_2338(cx * 16 + 8, world.method_14178().method_12129().method_12100(world), cz * 16 + 8);
    }
}
