// Stand-in for Fabric Loader's launcher: finds the mods, applies their mixins, calls their entrypoints.
package net.fabricmc.loader.impl.launch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Runs as a Java agent. premain puts the jars in the game directory's mods folder on the class
 * path and reads each fabric.mod.json into MODS. It then registers the mods' mixin configs and
 * installs a transformer that passes classes of the GAME packages through Mixin. Finally it loads
 * the mixin targets, so that a failed mixin stops the start, and stores the per-config report.
 * boot later logs that report and calls the main, then the client, entrypoints; main boots the
 * game and feeds it input lines.
 */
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
    private static final List<String> STARTED = new ArrayList<>();

    private Launcher() {}

    /** Agent start (-javaagent:stubs.jar): the mixins are in force before any game class loads. */
    public static void premain(String args, Instrumentation inst) throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        // The jars a player put in the mods folder join the class path, so they are found with the rest.
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) try (var jars = Files.list(modsDir)) {
            for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) inst.appendToSystemClassLoaderSearch(new java.util.jar.JarFile(jar.toFile()));
        }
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
        STARTED.addAll(mixinReport(configs, loader));
    }

    /** What each mixin config did, once every target is loaded: a mixin whose target is here but that did not apply is refused. */
    private static List<String> mixinReport(List<Config> configs, ClassLoader loader) throws IOException {
        List<String> lines = new ArrayList<>(), refused = new ArrayList<>();
        for (Config config : configs) {
            JsonObject json;
            try (Reader in = new InputStreamReader(loader.getResourceAsStream(config.getName()), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            int applied = 0;
            List<String> absent = new ArrayList<>();
            for (String key : new String[] {"mixins", "client"}) {
                for (JsonElement e : json.has(key) ? json.getAsJsonArray(key) : new com.google.gson.JsonArray()) {
                    String mixin = json.get("package").getAsString() + "." + e.getAsString();
                    List<String> here = targets(mixin, loader).stream().filter(t -> loader.getResource(t.replace('.', '/') + ".class") != null).toList();
                    if (here.isEmpty()) absent.add(e.getAsString());
                    else if (!ClassInfo.forName(mixin).getAppliedMixins().isEmpty()) applied++;
                    else refused.add(mixin + " on " + here);
                }
            }
            lines.add(config.getName() + ": " + applied + " of " + (applied + absent.size()) + " mixins applied" + (absent.isEmpty() ? "" : ", " + absent.size() + " wait for mods not installed " + absent));
        }
        if (!refused.isEmpty()) throw new IllegalStateException("mixins refused: " + refused);
        lines.add(MODS.size() + " mods, " + configs.size() + " mixin configs applied, none refused");
        return lines;
    }

    /** The classes a mixin names in its @Mixin annotation. */
    private static List<String> targets(String mixin, ClassLoader loader) throws IOException {
        ClassNode node = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            if (in == null) throw new IllegalStateException("mixin class missing: " + mixin);
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> out = new ArrayList<>();
        for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || a.values == null) continue;
            for (int i = 0; i < a.values.size(); i += 2) {
                if (!a.values.get(i).equals("value") && !a.values.get(i).equals("targets")) continue;
                for (Object v : (List<?>) a.values.get(i + 1)) out.add(v instanceof Type t ? t.getClassName() : ((String) v).replace('/', '.'));
            }
        }
        return out;
    }

    private static Mod read(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> names = new ArrayList<>();
                // An entrypoint object gives only its value here; Fabric Loader also reads an
                // adapter field there, which this stub ignores, so every entry is taken as a plain
                // class name.
                e.getValue().getAsJsonArray().forEach(v -> names.add(v.isJsonObject() ? v.getAsJsonObject().get("value").getAsString() : v.getAsString()));
                entrypoints.put(e.getKey(), names);
            }
        }
        List<String> mixins = new ArrayList<>();
        // The environment field of a mixin entry is ignored here, so configs for either side are
        // added; Fabric Loader skips a config whose environment does not match the running side.
        if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(v -> mixins.add(v.isJsonObject() ? v.getAsJsonObject().get("config").getAsString() : v.getAsString()));
        String id = json.get("id").getAsString();
        // A missing version becomes "0" here, whereas Fabric Loader rejects such a fabric.mod.json
        // because version is a required field.
        return new Mod(id, json.has("version") ? json.get("version").getAsString() : "0", json.has("name") ? json.get("name").getAsString() : id, entrypoints, mixins);
    }

    public static List<Mod> mods() {
        return Collections.unmodifiableList(MODS);
    }

    public static Path gameDir() {
        return gameDir;
    }

    /** Sets the game directory before boot (the mods read it when they start); after boot it stays. */
    static synchronized void gameDir(Path dir) {
        if (!booted) gameDir = dir;
    }

    /** Instances of every entrypoint under {@code key}, in mod order, with the mod that names each. */
    public static <T> List<Map.Entry<Mod, T>> entrypoints(String key, Class<T> type) {
        List<Map.Entry<Mod, T>> out = new ArrayList<>();
        for (Mod mod : MODS) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    // Each name is loaded as a class and built with its no-argument constructor;
                    // Fabric Loader's default adapter also accepts Class::member to use a static
                    // field or method, which this stub cannot resolve.
                    out.add(Map.entry(mod, type.cast(Class.forName(name).getDeclaredConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + key + " of " + mod.id() + ": " + name, e);
                }
            }
        }
        return out;
    }

    /** The start: boots the headless game in the run directory and runs input lines from the file given, else standard input. */
    public static void main(String[] args) throws IOException {
        Game game = Game.start(gameDir);
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; game.client.running() && (line = in.readLine()) != null; ) {
                System.out.println("> " + line);
                try {
                    game.input(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        System.exit(0);
    }

    /** Calls every main entrypoint, then every client one; once per process. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        if (MODS.isEmpty()) throw new IllegalStateException("start with -javaagent: the stand-in launcher's jar");
        net.minecraft.class_2966.method_12851();
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("Launcher");
        log.info("Loading {} mods: {}", MODS.size(), String.join(", ", MODS.stream().map(m -> m.id() + " " + m.version()).toList()));
        STARTED.forEach(log::info);
        for (Map.Entry<Mod, net.fabricmc.api.ModInitializer> e : entrypoints("main", net.fabricmc.api.ModInitializer.class)) {
            long t = System.nanoTime();
            e.getValue().onInitialize();
            log.info("{}: main entrypoint {} done in {} ms", e.getKey().id(), e.getValue().getClass().getName(), (System.nanoTime() - t) / 1_000_000);
        }
        for (Map.Entry<Mod, net.fabricmc.api.ClientModInitializer> e : entrypoints("client", net.fabricmc.api.ClientModInitializer.class)) {
            long t = System.nanoTime();
            e.getValue().onInitializeClient();
            log.info("{}: client entrypoint {} done in {} ms", e.getKey().id(), e.getValue().getClass().getName(), (System.nanoTime() - t) / 1_000_000);
        }
    }
}
