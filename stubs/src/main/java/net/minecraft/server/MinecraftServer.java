// Stand-in for Minecraft's MinecraftServer: its worlds, registries, players, save folder and task queue.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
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

    public class_3218 method_3847(class_5321<class_1937> key) {
        return field_4589.get(key);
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

    public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Finds where a new world's players start, from the world's climate noise. */
    private static class_2338 method_27901(class_3218 world) {
        return world.method_14178().method_41248().method_42371().method_39165();
    }
}
