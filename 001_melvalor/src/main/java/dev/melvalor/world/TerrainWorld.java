package dev.melvalor.world;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.platform.Platform;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Supplier;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_5218;
import net.minecraft.class_5363;
import net.minecraft.class_5455;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An open world of the Seeded Real Terrain Generator: one native instance for one seed and vertical
 * range, one at a time, closed with the server. Its definition is kept in {@code melvalor/world.json}
 * inside the save.
 */
public final class TerrainWorld {

    /**
     * Every message of the world and its generator goes to this one logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    /**
     * Set by serverStarting and cleared by serverStopped. While it is null, a new world's
     * definition is not written to the save.
     */
    private static volatile Path worldDir;

    /**
     * Read without the lock on the fast path of get(). It is written only under the class lock:
     * null once its world is closed, and a new world only after it has been constructed.
     */
    private static volatile TerrainWorld current;
    public final long seed;
    public final int minY;
    public final int height;
    private final Native lib;
    private final long handle;

    // Calls into the engine in flight; close() frees it only once they left.
    private final AtomicInteger users = new AtomicInteger();
    private volatile boolean closed;
    private final AtomicReferenceArray<class_2680> states;
    public final String[] biomes;
    public final VanillaStructures vanilla;

    /** The generator's terrain: {@code "smooth"} unless the definition names another (such as {@code "vanilla"}). */
    public final String terrain;

    /**
     * The definition has to be read before vanilla and terrain can be set. blockyWorld is set
     * before the engine opens.
     */
    private TerrainWorld(long seed, int minY, int height, Optional<ContinentsSettings> settings) {
        this.seed = seed;
        this.minY = minY;
        this.height = height;
        lib = Native.get();

        String def = definition(settings);
        vanilla = VanillaStructures.of(def);

        // A missing or non-string "terrain" counts as "smooth".
        terrain = JsonParser.parseString(def)
                .getAsJsonObject()
                .get("terrain") instanceof JsonPrimitive p && p.isString() ? p.getAsString() : "smooth";
        SmoothGround.blockyWorld = blocky();

        if (blocky()) {
            LOGGER.info("SRTG world's terrain: {} (whole-block ground, no smooth ground)", terrain);
        }

        // A handle of 0 means the engine refused the definition. lastError() gives the reason.
        handle = lib.open(def, seed, minY, height);

        if (handle == 0) {
            throw new IllegalStateException("The SRTG world couldn't be opened: " + lib.lastError());
        }

        // These tables are sized once from the engine's dictionary. Their entries are filled on
        // first use.
        states = new AtomicReferenceArray<>(lib.stateCount());
        blockEntity = new byte[lib.stateCount()];
        fluidKind = new byte[lib.stateCount()];
        biomes = new String[lib.biomeCount()];

        for (int i = 0; i < biomes.length; i++) {
            biomes[i] = lib.biomeName(i);
        }
    }

    /**
     * The active world for this seed and range, opening it on first use and reusing it afterwards.
     * Opening when another world was already alive, the previous one is closed. A failure to open
     * propagates.
     */
    public static TerrainWorld get(long seed, int minY, int height, Optional<ContinentsSettings> settings) {
        // On the fast path, a matching seed and range reuse the world. The settings only matter
        // when a world is opened.
        var w = current;

        if (w != null && w.seed == seed && w.minY == minY && w.height == height) {
            return w;
        }

        synchronized (TerrainWorld.class) {
            // Read again under the lock, because another thread may have swapped the world since
            // the unlocked check.
            w = current;

            if (w == null || w.seed != seed || w.minY != minY || w.height != height) {
                if (w != null) {
                    // The old world is closed before the new one opens. This may block for up to
                    // ten seconds while calls still in flight finish.
                    w.close();
                    // Not current once closed, so a failed open below leaves none to close again.
                    current = null;
                }

                w = new TerrainWorld(seed, minY, height, settings);
                current = w;
                // The top is exclusive. A minY of -64 with a height of 384 logs "Y -64 to 320".
                LOGGER.info("SRTG world open: seed {}, Y {} to {}", seed, minY, minY + height);
            }

            return w;
        }
    }

    /** The active world, or {@code null} if none is open. */
    public static TerrainWorld current() {
        return current;
    }

    /**
     * Notes the server's world directory and, when its world is an SRTG world that the native engine
     * can't serve here, refuses to start before anything is generated.
     *
     * @throws IllegalStateException if the world can't be generated here; the server won't start.
     */
    public static void serverStarting(MinecraftServer server) {
        worldDir = server.method_27050(class_5218.field_24188);

        var level = server.method_30611();
        // Native.problem() is only asked when the overworld uses the continents generator. A null
        // answer means the engine can serve this world.
        String problem = usesContinents(level) ? Native.problem() : null;

        if (problem != null) {
            LOGGER.error(
                    """
                    This server's world is an SRTG world, which can't be made or opened here (above). The server \
                    stops before generating anything, so the world is left as it was.""");

            throw new IllegalStateException(problem);
        }
    }

    /** Whether the overworld is generated by this mod's continents generator. */
    public static boolean usesContinents(class_5455 registries) {
        // Gives false when the registries have no overworld dimension.
        return registries.method_33310(class_7924.field_41224)
                .flatMap(overworld -> overworld.method_31189(class_5363.field_25412))
                .map(overworld -> overworld.comp_1013() instanceof ContinentsChunkGenerator)
                .orElse(false);
    }

    /** Closes the active world with the server. */
    public static void serverStopped(MinecraftServer server) {
        // This takes the same lock as get(), so a world can't be opened while the old one is being
        // closed.
        synchronized (TerrainWorld.class) {
            if (current != null) {
                current.close();
                current = null;
            }

            worldDir = null;
            // The flag is reset so that the next server starts with smooth ground until its own
            // world opens.
            SmoothGround.blockyWorld = false;
        }
    }

    /**
     * closed is set before users is read, and enter() counts itself before it reads closed.
     * Because of this order, any call that got in is waited for, and a later call is turned away.
     */
    private void close() {
        closed = true;

        // Waits up to ten seconds for the calls in flight; if they don't finish, the engine is left unfreed.
        long until = System.currentTimeMillis() + 10_000;

        while (users.get() > 0) {
            if (System.currentTimeMillis() > until) {
                LOGGER.warn("SRTG world closed with the generator still in use; not freed");

                // The handle is left open on purpose, so a running call is never freed under its
                // feet.
                return;
            }

            Thread.onSpinWait();
            Thread.yield();
        }

        lib.close(handle);
    }

    private boolean enter() {
        users.incrementAndGet();

        if (closed) {
            users.decrementAndGet();

            return false;
        }

        return true;
    }

    private void exit() {
        users.decrementAndGet();
    }

    private static IllegalStateException closedError() {
        return new IllegalStateException("The SRTG world is closed");
    }

    /**
     * A world.json in the config directory comes before the built-in continents. If that file
     * can't be read, the built-in continents are used.
     */
    public static String newWorldDefinition(Native lib) {
        var work = Platform.get().configDir().resolve("melvalor").resolve("world.json");

        if (Files.exists(work)) {
            try {
                String def = Files.readString(work, StandardCharsets.UTF_8);
                LOGGER.info("New SRTG world from the tuner's World view ({})", work);

                return def;
            } catch (IOException e) {
                LOGGER.error("Couldn't read the tuner's world ({}), using the built-in continents", work, e);
            }
        }

        LOGGER.info("New SRTG world from the built-in continents");

        return lib.builtinWorld();
    }

    /**
     * A definition kept in the save always wins, and the settings are then ignored. Otherwise the
     * definition is customized, passed through forNewWorld and kept, so reopening gives the same
     * world.
     */
    private String definition(Optional<ContinentsSettings> settings) {
        var dir = worldDir;
        var kept = dir == null ? null : dir.resolve("melvalor").resolve("world.json");

        try {
            if (kept != null && Files.exists(kept)) {
                LOGGER.info("SRTG world as kept in its save ({})", kept);

                return ContinentsSettings.asKept(Files.readString(kept, StandardCharsets.UTF_8));
            }

            String def = newWorldDefinition(lib);

            if (settings.isPresent()) {
                def = settings.get().apply(def);
                LOGGER.info("Customized: {}", settings.get());
            }

            def = ContinentsSettings.forNewWorld(def);

            if (kept != null) {
                Files.createDirectories(kept.getParent());
                Files.writeString(kept, def, StandardCharsets.UTF_8);
            }

            return def;
        } catch (IOException e) {
            LOGGER.error("Couldn't read or keep the SRTG world's definition", e);

            // Falls back to the built-in world, customized when settings were given.
            return settings.map(s -> s.apply(lib.builtinWorld())).orElseGet(lib::builtinWorld);
        }
    }

    /** Whether the ground is whole blocks, the generator knowing no smooth ground. */
    public boolean blocky() {
        // Every terrain other than "smooth" counts as blocky, including names the mod doesn't
        // know.
        return !terrain.equals("smooth");
    }

    /** The generator's dictionary of block states. */
    public int stateCount() {
        return states.length();
    }

    /** One of its block states, parsed from its string on the first use and kept. */
    public class_2680 state(int i) {
        // Two threads may parse the same state at once. The last one written is kept.
        var state = states.get(i);

        if (state == null) {
            String text = lib.stateString(i);

            try {
                state = Substitutes.parse(text, terrain.equals("vanilla"));
            } catch (CommandSyntaxException | RuntimeException e) {
                LOGGER.warn("Unknown block state from the generator: {} ({})", text, e.getMessage());

                // A state that can't be parsed becomes a fixed default, so a chunk is still
                // filled.
                state = class_2246.field_10340.method_9564();
            }

            states.set(i, state);
        }

        return state;
    }

    /** Per thread, the column buffer (the height varies per world) and the biomes. */
    private static final ThreadLocal<ByteBuffer[]> BUFFERS = new ThreadLocal<>();

    public static final int TREE_INTS = 10;

    private ByteBuffer[] buffers() {
        var b = BUFFERS.get();

        // The size is one int per block of a 16x16 column times the height. A height of 384 needs
        // 393,216 bytes. A buffer made for a taller world is kept.
        if (b == null || b[0].capacity() < height * 256 * 4) {
            // The second buffer holds 16 bytes, one biome per 4x4 column.
            b = new ByteBuffer[]{Native.buffer((long) height * 256 * 4), Native.buffer(16)};
            BUFFERS.set(b);
        }

        return b;
    }

    /**
     * @param states the chunk's states, one int each.
     * @param biomes one biome index per 4x4 column of the chunk.
     * @param top    the top reported by the generator.
     */
    public record Chunk(ByteBuffer states, byte[] biomes, int top) {

        public int state(int i) {
            // Each state is one int, so the index is shifted to a byte offset.
            return states.getInt(i << 2);
        }
    }

    /** Fills one chunk's states and biomes. */
    public Chunk chunk(int cx, int cz) {
        if (!enter()) throw closedError();

        try {
            var b = buffers();
            int top = lib.chunk(handle, cx, cz, b[0], b[1]);

            // Integer.MIN_VALUE is the engine's failure value in every call of this class.
            if (top == Integer.MIN_VALUE) {
                throw new IllegalStateException(
                        "The SRTG generator failed on chunk " + cx + ", " + cz + ": " + lib.lastError());
            }

            return new Chunk(b[0], Native.bytes(b[1], 16), top);
        } finally {
            exit();
        }
    }

    /** One chunk's biomes at 4x4x4 resolution over the whole height. */
    public byte[] biomes3d(int cx, int cz) {
        // This is 16 columns for every 4-block layer. A height of 384 gives 96 × 16 = 1536 bytes.
        int n = height / 4 * 16;

        if (!enter()) {
            // Unlike chunk(), a closed world gives all-zero biomes here instead of throwing.
            return new byte[n];
        }

        try {
            var buf = Native.buffer(n);

            if (lib.biomes3d(handle, cx, cz, buf) == Integer.MIN_VALUE) {
                throw new IllegalStateException(
                        "The SRTG generator failed on chunk " + cx + ", " + cz + "'s biomes: " + lib.lastError());
            }

            return Native.bytes(buf, n);
        } finally {
            exit();
        }
    }

    /** One chunk's surface biomes, without generating any block. */
    public byte[] biomes(int cx, int cz) {
        if (!enter()) {
            return new byte[16];
        }

        try {
            var buf = buffers()[1];

            if (lib.biomes(handle, cx, cz, buf) == Integer.MIN_VALUE) {
                throw new IllegalStateException(
                        "The SRTG generator failed on chunk " + cx + ", " + cz + "'s biomes: " + lib.lastError());
            }

            return Native.bytes(buf, 16);
        } finally {
            exit();
        }
    }

    /**
     * The surface height at the block, the top of its water when {@code wet} and higher;
     * {@code minY + 64} when the world is closed or the engine fails.
     */
    public int ground(int x, int z, boolean wet) {
        if (!enter()) return minY + 64;

        try {
            var w = new int[1];
            int y = lib.ground(handle, x, z, w);

            // On the engine's failure the fallback is the same as for a closed world.
            return y == Integer.MIN_VALUE ? minY + 64 : wet ? Math.max(y, w[0]) : y;
        } finally {
            exit();
        }
    }

    /** The engine's spawn point, or {@code null} when the world is closed. */
    public int[] spawn() {
        if (!enter()) return null;

        try {
            return lib.spawn(handle);
        } finally {
            exit();
        }
    }

    public String describe(int x, int z) {
        return text(() -> lib.describe(handle, x, z));
    }

    /** Has the engine build the continents near the point; 0 when closed or failing. */
    public int prepare(int x, int z, int r, int most) {
        if (!enter()) return 0;

        try {
            int n = lib.prepare(handle, x, z, r, most);

            if (n != Integer.MIN_VALUE) {
                return n;
            }

            LOGGER.warn("SRTG couldn't build the continents near {}, {}: {}", x, z, lib.lastError());

            return 0;
        } finally {
            exit();
        }
    }

    /** The far ground of a square of n by n columns; the runs buffer grows once to what the engine asks for. */
    public FarColumns lod(int x0, int z0, int n, int stride) {
        if (!enter()) throw closedError();

        try {
            // The output has 16 ints per column. With n = 32 that is 32 × 32 × 16 × 4 = 65,536
            // bytes. The runs buffer starts at 6 ints per column.
            var out = Native.buffer(4L * n * n * 16);
            long cap = (long) n * n * 6;
            var runs = Native.buffer(4 * cap);
            int took = lib.lod(handle, x0, z0, n, stride, out, runs);

            // The engine returns how many ints it needs. If that is more than it was given, the
            // call is made once more at that size. A failure value is never greater than cap, so
            // it is not retried.
            if (took > cap) {
                cap = took;
                runs = Native.buffer(4 * cap);
                took = lib.lod(handle, x0, z0, n, stride, out, runs);
            }

            if (took == Integer.MIN_VALUE || took > cap) {
                throw new IllegalStateException(
                        "The SRTG generator failed on the far ground at " + x0 + ", " + z0 + ": " + lib.lastError());
            }

            return new FarColumns(Native.ints(out, n * n * 16), Native.ints(runs, took));
        } finally {
            exit();
        }
    }

    /** The far trees of a square of columns; the buffer grows once to what the engine asks for. */
    public int[] trees(int x0, int z0, int n, int stride) {
        if (!enter()) throw closedError();

        try {
            // The first try has room for 40,960 ints, which is 163,840 bytes.
            long cap = 40960;
            var out = Native.buffer(4 * cap);
            int took = lib.trees(handle, x0, z0, n, stride, out);

            if (took > cap) {
                cap = took;
                out = Native.buffer(4 * cap);
                took = lib.trees(handle, x0, z0, n, stride, out);
            }

            if (took == Integer.MIN_VALUE || took > cap) {
                throw new IllegalStateException(
                        "The SRTG generator failed on the far trees at " + x0 + ", " + z0 + ": " + lib.lastError());
            }

            return Native.ints(out, took);
        } finally {
            exit();
        }
    }

    public String marks(int cx, int cz) {
        return text(() -> lib.marks(handle, cx, cz));
    }

    public String sites(int x, int z, int r) {
        return text(() -> lib.sites(handle, x, z, r));
    }

    private String text(Supplier<String> call) {
        if (!enter()) {
            throw closedError();
        }

        try {
            return call.get();
        } finally {
            exit();
        }
    }

    /** One byte per dictionary state, 0 unknown, 1 not ending in {@code [level=0]}, 2 ending in it. */
    private final byte[] fluidKind;

    public boolean flows(int i) {
        byte kind = fluidKind[i];

        if (kind == 0) {
            kind = lib.stateString(i).endsWith("[level=0]") ? (byte) 2 : (byte) 1;
            fluidKind[i] = kind;
        }

        return kind == 2;
    }

    /** One byte per dictionary state, 0 unknown, 1 none, 2 the state has a block entity. */
    private final byte[] blockEntity;

    public boolean hasBlockEntity(int i) {
        byte kind = blockEntity[i];

        if (kind == 0) {
            kind = state(i).method_31709() ? (byte) 2 : (byte) 1;
            blockEntity[i] = kind;
        }

        return kind == 2;
    }

    String fauna(int x, int z) {
        return text(() -> lib.fauna(handle, x, z));
    }

    /**
     * Field initializers run before the constructor body. So Fauna gets this world before lib,
     * handle and the tables are set.
     */
    private final Fauna fauna = new Fauna(this);

    public Fauna fauna() {
        return fauna;
    }
}
