// Stand-in for Fabric Loader's launcher: finds the mods, applies their mixins, calls their entrypoints.
package net.fabricmc.loader.impl.launch;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    /** One fabric.mod.json found on the class path. */
    public record Mod(String id, String version, String name, Map<String, List<String>> entrypoints, List<String> mixins) {}

    /** Packages whose classes go through the mixin transformer. */
    private static final String[] GAME = {"net/minecraft/", "com/mojang/blaze3d/", "net/fabricmc/fabric/", "dev/melvalor/",
            "net/cyrivio/", "com/seibel/", "net/irisshaders/", "me/jellysquid/", "net/caffeinemc/"};
    private static final List<Mod> MODS = new ArrayList<>();
    private static final List<Throwable> FAILED = Collections.synchronizedList(new ArrayList<>());
    private static Path gameDir = Path.of(System.getProperty("launcher.gameDir", "run")).toAbsolutePath();
    private static boolean booted;
    private static String started;

    private Launcher() {}

    /** Agent start (-javaagent:stubs.jar): the mixins are in force before any game class loads. */
    public static void premain(String args, Instrumentation inst) throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                MODS.add(read(JsonParser.parseReader(in).getAsJsonObject()));
            }
        }
        MixinBootstrap.init();
        for (Mod mod : MODS) mod.mixins().forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((net.fabricmc.loader.impl.launch.MixinService) MixinService.getService()).transformer();
        MixinExtrasBootstrap.init();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader l, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (name == null || l != loader) return null;
                String dotted = name.replace('/', '.');
                net.fabricmc.loader.impl.launch.MixinService.LOADED.add(dotted);
                for (String p : GAME) {
                    if (!name.startsWith(p)) continue;
                    try {
                        return transformer.transformClassBytes(dotted, dotted, bytes);
                    } catch (Throwable t) {
                        FAILED.add(t);
                        System.err.println("[launcher] mixin failed on " + dotted + ": " + t);
                        return null;
                    }
                }
                return null;
            }
        });
        // Load every mixin target now, so that a mixin that cannot apply stops the start. The
        // configs are taken before the first game class makes the transformer consume them.
        List<Config> configs = new ArrayList<>(Mixins.getConfigs());
        Class.forName("net.minecraft.class_2960", false, loader);
        for (Config config : configs) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target.replace('/', '.'), false, loader);
                } catch (ClassNotFoundException absent) {
                    // the target of an optional mixin for a mod that is not installed
                }
            }
        }
        if (!FAILED.isEmpty()) {
            IllegalStateException e = new IllegalStateException("a mixin could not be applied", FAILED.get(0));
            FAILED.subList(1, FAILED.size()).forEach(e::addSuppressed);
            throw e;
        }
        started = MODS.size() + " mods, " + configs.size() + " mixin configs applied";
    }

    private static Mod read(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> names = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(v -> names.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString()));
                entrypoints.put(e.getKey(), names);
            }
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(v -> mixins.add(v.isJsonObject() ? v.getAsJsonObject().get("config").getAsString() : v.getAsString()));
        String id = json.get("id").getAsString();
        return new Mod(id, json.has("version") ? json.get("version").getAsString() : "0", json.has("name") ? json.get("name").getAsString() : id, entrypoints, mixins);
    }

    public static List<Mod> mods() {
        return Collections.unmodifiableList(MODS);
    }

    public static Path gameDir() {
        return gameDir;
    }

    /** Instances of every entrypoint under {@code key}, in mod order, with the mod that names each. */
    public static <T> List<Map.Entry<Mod, T>> entrypoints(String key, Class<T> type) {
        List<Map.Entry<Mod, T>> out = new ArrayList<>();
        for (Mod mod : MODS) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    out.add(Map.entry(mod, type.cast(Class.forName(name).getDeclaredConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + key + " of " + mod.id() + ": " + name, e);
                }
            }
        }
        return out;
    }

    /** Calls every main entrypoint, then every client one; once per process. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        if (MODS.isEmpty()) throw new IllegalStateException("start with -javaagent: the stand-in launcher's jar");
        System.out.println("[launcher] " + started);
        entrypoints("main", net.fabricmc.api.ModInitializer.class).forEach(e -> e.getValue().onInitialize());
        entrypoints("client", net.fabricmc.api.ClientModInitializer.class).forEach(e -> e.getValue().onInitializeClient());
    }
}
