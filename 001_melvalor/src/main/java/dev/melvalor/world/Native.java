package dev.melvalor.world;

import dev.melvalor.platform.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The native terrain library bundled with the mod. It is loaded once per game
 * process and every call below goes straight through to it.
 */
public final class Native {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    /**
     * Must equal what the library reports from apiVersion(), or the constructor refuses it and the
     * load counts as failed.
     */
    private static final int API_VERSION = 9;

    /** The result code the library returns when a call fails. */
    public static final int FAILED = Integer.MIN_VALUE;

    /**
     * Written only inside the synchronized block in get(). Volatile, so the unlocked fast path
     * sees a fully constructed instance.
     */
    private static volatile Native instance;
    /**
     * Once set, it is never cleared, so every later get() rethrows it instead of retrying the
     * load.
     */
    private static volatile String loadError;
    /**
     * Player-facing explanation of the failure, kept apart from loadError, which is meant for
     * exceptions.
     */
    private static volatile String problem;

    private Native() {
        // Checked here so that a library with a mismatched API never becomes the instance.
        int v = NativeJni.apiVersion();
        if (v != API_VERSION) {
            throw new IllegalStateException("the terrain library speaks API " + v + ", this mod " + API_VERSION);
        }
    }

    /**
     * The loaded library, loading it on first call. A jar without a library
     * for this machine is reported plainly; any other load failure keeps its
     * own message. The library is extracted to the game directory first, since
     * the loader maps by path. Once a load has failed, later calls fail the same way.
     */
    public static Native get() {
        Native ready = instance;
        if (ready != null) return ready;
        synchronized (Native.class) {
            if (instance == null) {
                // A previous failure is rethrown with its message, without touching the file
                // system or the loader again.
                if (loadError != null) throw new IllegalStateException(loadError);
                try {
                    // System.load needs an absolute path, not a library name.
                    System.load(extract().toAbsolutePath().toString());
                    instance = new Native();
                    LOGGER.info(
                            "Terrain generator loaded ({}): {} block states, {} biomes",
                            platform(), instance.stateCount(), instance.biomeCount());
                } catch (Throwable e) {
                    // Missing only means the jar has no resource for this platform, so it is
                    // logged without a stack trace.
                    if (e instanceof Missing) {
                        problem = "This copy of SRTG doesn't include a terrain generator for "
                                + describe()
                                + ", so it can't make or open SRTG worlds on this computer."
                                + " SRTG's generator runs on Windows and Linux, on 64-bit Intel"
                                + " and AMD processors.";
                        LOGGER.error("{} ({})", problem, e.getMessage());
                    } else {
                        problem = "SRTG's terrain generator wouldn't load on this computer ("
                                + describe() + "), so it can't make or open SRTG worlds here: "
                                + e.getMessage();
                        LOGGER.error(problem, e);
                    }
                    // Set before throwing so concurrent and later callers fail the same way.
                    loadError = "The SRTG generator couldn't be loaded: " + e;
                    throw new IllegalStateException(loadError, e);
                }
            }
            return instance;
        }
    }

    /**
     * Why the generator can't load on this machine, in plain language, or null
     * when it loads fine. Tries the load if it hasn't been attempted yet.
     */
    public static String problem() {
        // Answers from cached state when a load already succeeded or failed. A load is attempted
        // only the first time.
        if (instance != null || problem != null) return problem;
        try {
            get();
            return null;
        } catch (IllegalStateException e) {
            return problem;
        }
    }

    /** The jar simply doesn't carry a generator library for this machine. */
    private static final class Missing extends IOException {
        Missing(String message) {
            super(message);
        }
    }

    /** The running machine as the bundled library names it, like {@code linux-x86_64}. */
    static String platform() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
        // For example, os.name "Linux" with os.arch "amd64" gives "linux-x86_64". Unrecognised
        // systems keep their name with everything but lowercase letters and digits removed.
        String osId = os.contains("win") ? "windows"
                : os.contains("mac") || os.contains("darwin") ? "macos"
                : os.contains("linux") ? "linux"
                : os.replaceAll("[^a-z0-9]", "");
        // The JVM may report either spelling for the same architecture, so both map to one id.
        String archId = arch.equals("amd64") || arch.equals("x86_64") ? "x86_64"
                : arch.equals("aarch64") || arch.equals("arm64") ? "aarch64"
                : arch.replaceAll("[^a-z0-9_]", "");
        return osId + "-" + archId;
    }

    /** The machine the way a player describes theirs: "Windows", "Linux on ARM", ... */
    private static String describe() {
        String p = platform();
        String os = p.startsWith("windows-") ? "Windows"
                : p.startsWith("macos-") ? "macOS"
                : p.startsWith("linux-") ? "Linux"
                : System.getProperty("os.name", "this system");
        // x86_64 is the default and goes unmentioned. Any other architecture shows its raw os.arch
        // value.
        return p.endsWith("-x86_64") ? os
                : p.endsWith("-aarch64") ? os + " on ARM"
                : os + " (" + System.getProperty("os.arch", "") + ")";
    }

    /** Copies this machine's bundled library out to the game directory, unless a copy of the same hash and size is already there. */
    private static Path extract() throws IOException {
        String platform = platform();
        // Every platform other than Windows and macOS gets the .so name.
        String file = platform.startsWith("windows-") ? "terrain_native.dll"
                : platform.startsWith("macos-") ? "libterrain_native.dylib"
                : "libterrain_native.so";
        String resource = "/natives/" + platform + "/" + file;
        try (InputStream in = Native.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new Missing("this jar has no " + resource);
            }
            byte[] bytes = in.readAllBytes();
            // The file name carries the content hash and length, so a different library build
            // never overwrites a copy that may already be mapped. For example, a 1024-byte library
            // hashing to 0x1f gives "1f-1024-libterrain_native.so".
            String stamp = Integer.toHexString(Arrays.hashCode(bytes)) + "-" + bytes.length;
            Path dir = Platform.get().gameDir().resolve(".melvalor").resolve("natives");
            Files.createDirectories(dir);
            Path out = dir.resolve(stamp + "-" + file);
            // An existing file of the right size is reused without reading its contents.
            if (!Files.exists(out) || Files.size(out) != bytes.length) {
                // The temp file sits in the same directory so the move can be atomic, and no
                // reader sees a half-written library.
                Path tmp = Files.createTempFile(dir, "terrain", ".tmp");
                Files.write(tmp, bytes);
                Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
            return out;
        }
    }

    /* ─── buffers ─── */

    /** A direct, native-order buffer of at least {@code n} bytes (never zero). */
    public static ByteBuffer buffer(long n) {
        // A zero or negative n still yields one byte. n must fit in an int. Native order lets the
        // library read and write multi-byte values directly.
        return ByteBuffer.allocateDirect((int) Math.max(1L, n)).order(ByteOrder.nativeOrder());
    }

    public static byte[] bytes(ByteBuffer b, int n) {
        byte[] out = new byte[n];
        // Absolute gets, so the buffer's position is left unchanged.
        for (int i = 0; i < n; i++) out[i] = b.get(i);
        return out;
    }

    public static int[] ints(ByteBuffer b, int n) {
        int[] out = new int[n];
        // The view starts at the buffer's current position and inherits its byte order, which is
        // native for buffers from buffer().
        IntBuffer view = b.asIntBuffer();
        for (int i = 0; i < n; i++) out[i] = view.get(i);
        return out;
    }

    private static String text(byte[] b) {
        // A null from the library reads as an empty string.
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /* ─── catalog & descriptors ─── */

    public String lastError() {
        return text(NativeJni.lastError());
    }

    public int stateCount() {
        return NativeJni.stateCount();
    }

    public String stateString(int id) {
        return text(NativeJni.stateString(id));
    }

    public int biomeCount() {
        return NativeJni.biomeCount();
    }

    public String biomeName(int id) {
        return text(NativeJni.biomeName(id));
    }

    /** The built-in world descriptor JSON. */
    public String builtinWorld() {
        return text(NativeJni.builtinWorld());
    }

    /* ─── generation ─── */

    /** Opens a generation from a descriptor JSON and returns its handle. */
    public long open(String descriptor, long seed, int minY, int height) {
        // The descriptor crosses to the library as UTF-8 bytes.
        return NativeJni.open(descriptor.getBytes(StandardCharsets.UTF_8), seed, minY, height);
    }

    public void close(long g) {
        NativeJni.close(g);
    }

    /** Generates a chunk column's block states into {@code states} and its biome ids into {@code biomes}. */
    public int chunk(long g, int cx, int cz, ByteBuffer states, ByteBuffer biomes) {
        return NativeJni.chunk(g, cx, cz, states, biomes);
    }

    /** Just the biome ids of a chunk column, without generating its blocks. */
    public int biomes(long g, int cx, int cz, ByteBuffer biomes) {
        return NativeJni.biomes(g, cx, cz, biomes);
    }

    public int biomes3d(long g, int cx, int cz, ByteBuffer out) {
        return NativeJni.biomes3d(g, cx, cz, out);
    }

    public int ground(long g, int x, int z, int[] water) {
        return NativeJni.ground(g, x, z, water);
    }

    /** The world's spawn as {@code {x, y, z}}, or null when the library reports a failure. */
    public int[] spawn(long g) {
        int[] out = new int[3];
        return NativeJni.spawn(g, out) == FAILED ? null : out;
    }

    public record Placed(int i, int j, int recipe, int seed, int x, int z, int size) {}

    /** The structures placed within a region (at most {@code max}). */
    public List<Placed> layout(long g, float x0, float z0, float x1, float z1, int max) {
        // Seven ints per structure, in Placed's field order. At least one slot is allocated even
        // when max is zero or negative.
        int[] fields = new int[7 * Math.max(1, max)];
        int n = NativeJni.layout(g, x0, z0, x1, z1, max, fields);
        List<Placed> list = new ArrayList<>();
        // A negative count, such as FAILED, gives an empty list.
        for (int k = 0; k < Math.max(0, n); k++) {
            int o = 7 * k;
            list.add(new Placed(fields[o], fields[o + 1], fields[o + 2],
                    fields[o + 3], fields[o + 4], fields[o + 5], fields[o + 6]));
        }
        return list;
    }

    /** A {@code square × square} preview image (4 bytes per pixel) of one structure cell, or null on failure. */
    public byte[] previewCell(long g, int i, int j, int square) {
        // The size is computed in long for the allocation. For square 64 it is 4 × 64 × 64 = 16384
        // bytes.
        ByteBuffer out = buffer(4L * square * square);
        // The return value is used only to detect FAILED.
        int peak = NativeJni.previewCell(g, i, j, square, out);
        return peak == FAILED ? null : bytes(out, 4 * square * square);
    }

    /** A {@code square × square} preview image (4 bytes per pixel) of one recipe at a seed, or null on failure. */
    public byte[] previewRecipe(long g, int recipe, int seed, int square, int[] sizeOut) {
        ByteBuffer out = buffer(4L * square * square);
        int peak = NativeJni.previewRecipe(g, recipe, seed, square, out, sizeOut);
        return peak == FAILED ? null : bytes(out, 4 * square * square);
    }

    /** Four floats from the library, or null on failure. */
    public float[] travel(long g) {
        float[] out = new float[4];
        return NativeJni.travel(g, out) == FAILED ? null : out;
    }

    public String describe(long g, int x, int z) {
        return text(NativeJni.describe(g, x, z));
    }

    public String fauna(long g, int x, int z) {
        return text(NativeJni.fauna(g, x, z));
    }

    public String marks(long g, int cx, int cz) {
        return text(NativeJni.marks(g, cx, cz));
    }

    public String sites(long g, int x, int z, int r) {
        return text(NativeJni.sites(g, x, z, r));
    }

    /* ─── columns & trees ─── */

    public int prepare(long g, int x, int z, int r, int most) {
        return NativeJni.prepare(g, x, z, r, most);
    }

    /** Samples {@code n×n} columns spaced {@code stride} apart from ({@code x0},{@code z0}). */
    public int lod(long g, int x0, int z0, int n, int stride, ByteBuffer surface, ByteBuffer runs) {
        return NativeJni.lod(g, x0, z0, n, stride, surface, runs);
    }

    /** Trees over an {@code n×n}-column grid, {@code stride} apart. */
    public int trees(long g, int x0, int z0, int n, int stride, ByteBuffer out) {
        return NativeJni.trees(g, x0, z0, n, stride, out);
    }

    public String structureKinds() {
        return text(NativeJni.structureKinds());
    }
}
