// Stand-in for Iris's main class: the shader pack named in config/iris.properties, loaded from shaderpacks/, its
// pipeline made for the world being played and run each frame, reloaded on request (key R) or toggled (key K).
package net.irisshaders.iris;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.shaderpack.programs.ProgramSource;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers two key bindings, loads the settings and the named pack, and hooks frame to the end of
 * each client tick. Static state is shared throughout: pack, programs and pipeline. packInUse and
 * pipeline() read it, and load clears pack and programs first, so a failed load leaves shaders
 * off. frame drains key presses first. The toggle key flips enableShaders in iris.properties and
 * then reloads. After that, frame destroys the pipeline while mc.field_1687 or pack is null, and
 * otherwise builds it lazily from pack and programs and runs it.
 */
public class Iris implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("Iris");
    private static String pack;
    private static Map<String, ProgramSource> programs = Map.of();
    private static IrisRenderingPipeline pipeline;
    private static class_304 reloadKey, toggleKey;

    @Override
    public void onInitializeClient() {
        reloadKey = KeyBindingHelper.registerKeyBinding(new class_304("iris.keybind.reload", 82, "iris.keybinds"));
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304("iris.keybind.toggleShaders", 75, "iris.keybinds"));
        load();
        ClientTickEvents.END_CLIENT_TICK.register(Iris::frame);
    }

    /** Whether a shader pack is loaded and on. */
    public static boolean packInUse() {
        return pack != null;
    }

    public static IrisRenderingPipeline pipeline() {
        return pipeline;
    }

    /** Lets the pipeline go and loads the pack again; the next frame builds its pipeline anew. */
    public static void reload() throws IOException {
        LOG.info("Iris: reloading the shader pack");
        if (pipeline != null) pipeline.destroy();
        pipeline = null;
        load();
    }

    private static void frame(class_310 mc) {
        try {
            while (reloadKey.method_1436()) reload();
            while (toggleKey.method_1436()) {
                Properties p = config();
                p.setProperty("enableShaders", String.valueOf(!Boolean.parseBoolean(p.getProperty("enableShaders", "false"))));
                try (Writer w = Files.newBufferedWriter(configFile())) {
                    p.store(w, "Iris (stand-in) settings");
                }
                reload();
            }
        } catch (IOException e) {
            LOG.error("Iris: couldn't load the shader pack", e);
        }
        if (mc.field_1687 == null || pack == null) {
            if (pipeline != null) pipeline.destroy();
            pipeline = null;
            return;
        }
        if (pipeline == null) pipeline = new IrisRenderingPipeline(pack, programs);
        pipeline.frame();
    }

    private static Path configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
    }

    private static Properties config() throws IOException {
        Properties p = new Properties();
        if (Files.exists(configFile())) try (Reader r = Files.newBufferedReader(configFile())) {
            p.load(r);
        }
        return p;
    }

    /** Reads the settings and the pack they name: each program of its shaders/ folder, from its .vsh and .fsh. */
    private static void load() {
        pack = null;
        programs = Map.of();
        try {
            Properties p = config();
            String name = p.getProperty("shaderPack", "");
            if (!Boolean.parseBoolean(p.getProperty("enableShaders", "false")) || name.isEmpty()) {
                LOG.info("Iris: shaders are off");
                return;
            }
            Path dir = FabricLoader.getInstance().getGameDir().resolve("shaderpacks").resolve(name).resolve("shaders");
            if (!Files.isDirectory(dir)) {
                LOG.warn("Iris: no shader pack {} in shaderpacks/ (a folder holding shaders/)", name);
                return;
            }
            Map<String, ProgramSource> found = new TreeMap<>();
            try (Stream<Path> files = Files.list(dir)) {
                for (Path f : files.toList()) {
                    String file = f.getFileName().toString();
                    if (!file.endsWith(".vsh") && !file.endsWith(".fsh")) continue;
                    String program = file.substring(0, file.length() - 4);
                    found.computeIfAbsent(program, k -> new ProgramSource(k, read(dir.resolve(k + ".vsh")), read(dir.resolve(k + ".fsh"))));
                }
            }
            programs = found;
            pack = name;
            LOG.info("Iris: shader pack {} in use, with the programs {}", name, found.keySet());
        } catch (IOException e) {
            LOG.error("Iris: couldn't read the shader pack", e);
        }
    }

    private static String read(Path file) {
        try {
            return Files.exists(file) ? Files.readString(file) : null;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
