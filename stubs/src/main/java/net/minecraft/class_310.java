// Stand-in for Minecraft's MinecraftClient (class_310): the headless client, its screen, options, resources and task queue.
package net.minecraft;

import java.io.File;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    public static final boolean field_1703 = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    private static class_310 instance;

    public final File field_1697;
    public final class_315 field_1690;
    public final class_312 field_1729;
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_761 field_1769 = new class_761();
    public class_757 field_1773 = new class_757(this);

    /** Lines the HUD has shown (chat and action bar), oldest first; the headless game prints and removes them. */
    public final Queue<String> hudLines = new ConcurrentLinkedQueue<>();

    private final Thread thread;
    private final class_1041 window;
    private final class_3300 resourceManager;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_1092 bakedModelManager = new class_1092();
    private final class_776 blockRenderManager = new class_776(bakedModelManager.method_4743());
    private final class_324 blockColors = new class_324();
    private final class_32 levelStorage;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final java.util.ArrayDeque<Long> frameTimes = new java.util.ArrayDeque<>();
    private class_276 framebuffer;
    private class_1132 server;
    private class_4071 overlay;
    private volatile boolean running = true;

    /** Made on the thread that will run it; the window is headless, of the given scaled size. */
    public class_310(File runDirectory, class_3300 resources, int width, int height) {
        this.field_1697 = runDirectory;
        this.resourceManager = resources;
        this.thread = Thread.currentThread();
        this.window = class_1041.open(width, height);
        if (window.gl()) {
            framebuffer = new class_276(width * 2, height * 2, true);
        }
        class_1088.bakeAll(bakedModelManager.method_4743(), window.gl() ? textureManager : null);
        this.field_1690 = new class_315(this, runDirectory);
        this.field_1729 = new class_312(this);
        this.levelStorage = new class_32(runDirectory.toPath().resolve("saves"));
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Closes the open screen and opens another; with no world, none means the title screen. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** One frame: the queued tasks, a tick when asked, then the open screen drawn (to nothing, headless). */
    public void method_1523(boolean tick) {
        method_5383();
        if (tick) method_1574();
        field_1773.method_3192(method_1488(), System.nanoTime(), tick);
        if (field_1755 != null) {
            field_1755.method_25394(new class_332(this), (int) field_1729.method_1603(), (int) field_1729.method_1604(), method_1488());
        }
    }

    /** One client tick: Fabric's tick events round the open screen's tick. */
    public void method_1574() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) field_1755.method_25393();
        // The local player moves once the chunk it stands in has come.
        if (field_1724 != null && field_1687 != null && field_1687.method_33598(field_1724.method_31477(), field_1724.method_31479())) {
            field_1724.method_5773();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Opens the game menu over the world (Escape in a world). */
    public void method_20539(boolean pause) {
        if (field_1755 == null && field_1687 != null) method_1507(new class_433(true));
    }

    /** Runs the queued tasks. */
    public void method_5383() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Runs now on the client thread, else queues for it. */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Always queues, even on the client thread. */
    public void method_18858(Runnable task) {
        tasks.add(task);
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** Starts the integrated server for a loaded save (the game's loader host does the starting). */
    public void method_29610(String levelName, class_32.class_5143 session, class_3283 dataPackManager, class_6904 saveLoader, boolean newWorld) {
        this.server = class_7196.host.start(this, levelName, session, saveLoader, newWorld);
    }

    /** Leaves the world for the screen (the game's loader host has saved and stopped the integrated server). */
    public void method_18096(class_437 screen) {
        server = null;
        field_1687 = null;
        field_1724 = null;
        method_1507(screen);
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1092 method_1554() {
        return bakedModelManager;
    }

    public class_776 method_1541() {
        return blockRenderManager;
    }

    public class_324 method_1505() {
        return blockColors;
    }

    /** The main framebuffer (colour and depth), or null without GL. */
    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1041 method_22683() {
        return window;
    }

    private class_898 entityRenderDispatcher;

    /** The entity renderers, made (from the registered factories and layers) when first asked for, as the first resource load does. */
    public class_898 method_1561() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new class_898();
            entityRenderDispatcher.method_14491();
        }
        return entityRenderDispatcher;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_4071 method_18506() {
        return overlay;
    }

    public void method_18502(class_4071 overlay) {
        this.overlay = overlay;
    }

    public class_32 method_1586() {
        return levelStorage;
    }

    public class_7196 method_41735() {
        return new class_7196(this, levelStorage);
    }

    /** How far into the next tick this frame is; the headless game draws no frames between ticks. */
    public float method_1488() {
        return 0.0f;
    }

    /** Counts a frame drawn (on GL); the headless game draws none. */
    void frameDrawn() {
        frameTimes.add(System.nanoTime());
        method_47599();
    }

    /** Frames drawn in the last second (those before it are let go). */
    public int method_47599() {
        while (!frameTimes.isEmpty() && System.nanoTime() - frameTimes.peek() > 1_000_000_000L) frameTimes.poll();
        return frameTimes.size();
    }

    public void method_1592() {
        running = false;
    }

    /** False once a stop has been asked for. */
    public boolean running() {
        return running;
    }
}
