/*
 * Keeps one server's far land on this side of the connection and serves it as a FarSource. Joining
 * a remote server sends a Hi. The server's Hello closes any earlier session and opens a Session
 * over one directory per world UUID, holding names, tiles and changed chunks. The session then
 * answers with a Join that carries the world, the palette's counts and its hash, and Welcome makes
 * it visible to ready(). Tile reads block in fetch, which registers a future under a request id in
 * pending; the Tile handler completes that future. Palette, EditIndex and Edit messages feed the
 * names and the changed chunks, and leaving closes the session.
 */
package net.cyrivio.farview;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7924;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The far land a server keeps, shown in a game connected to it: on the server's hello it opens
 * what this game kept of that server (its names, tiles and changed chunks, one set of files per
 * server), asks the server for what it lacks, and serves it all as a {@link FarSource}.
 */
final class StreamClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("sprezfarview");

    /** How much of the server's far land the client keeps on disk, 2048 MB unless set. */
    private static final long KEPT = Long.getLong("sprezfarview.serverCacheMegabytes", 2048L) << 20;

    /**
     * Every handler reads this into a local once, so a close or hello that swaps it meanwhile
     * cannot turn a checked reference into null. It is null between servers and after a refused
     * Hello.
     */
    private static volatile Session session;

    private StreamClient() {}

    /** The open session (welcomed, not closed) or null. */
    static Session ready() {
        // The field is read once so that all three checks test the same session.
        Session s = session;
        return s != null && s.welcomed && !s.closed ? s : null;
    }

    /** Hooks joining and leaving a server, and the server's messages. */
    static void register() {
        FarEvents.CLIENT_JOIN.add(mc -> {
            // Only on a remote server, and only one that takes the hello.
            if (mc.method_1576() == null
                    && FarPlatform.get().serverTakes(FarPayloads.Hi.TYPE)) {
                // The Hello handler checks the protocol number that comes back against the same
                // constant.
                FarPlatform.get().toServer(new FarPayloads.Hi(FarPayloads.PROTOCOL));
            }
        });
        // Closing fails every fetch still waiting on a tile and writes the changed chunks to disk.
        FarEvents.CLIENT_LEAVE.add(mc -> close());

        FarPayloads.onClient(FarPayloads.Hello.TYPE, StreamClient::hello);
        FarPayloads.onClient(FarPayloads.Welcome.TYPE, w -> {
            Session s = session;
            if (s != null) {
                // When keep is false, the kept names, tiles and edits are wiped before the session
                // becomes ready.
                s.welcome(w.keep());
            }
        });
        FarPayloads.onClient(FarPayloads.Palette.TYPE, p -> {
            Session s = session;
            if (s != null) {
                // States and biomes each continue from their own starting number. extend skips
                // names already held and ignores a batch that starts past the end.
                s.palette.extend(true, p.statesFrom(), p.states());
                s.palette.extend(false, p.biomesFrom(), p.biomes());
            }
        });
        FarPayloads.onClient(FarPayloads.Tile.TYPE, t -> {
            Session s = session;
            if (s != null) {
                // The future is removed rather than read, so a second answer with the same id
                // finds nothing. An id that timed out or belonged to a closed session is ignored
                // the same way.
                CompletableFuture<byte[]> f = s.pending.remove(t.id());
                if (f != null) {
                    f.complete(t.data());
                }
            }
        });
        FarPayloads.onClient(FarPayloads.EditIndex.TYPE, i -> {
            Session s = session;
            if (s != null) {
                s.edits.index(i.keys(), i.stamps());
            }
        });
        FarPayloads.onClient(FarPayloads.Edit.TYPE, e -> {
            Session s = session;
            if (s != null) {
                s.edits.put(e.key(), e.stamp(), e.data());
            }
        });
    }

    private static void hello(FarPayloads.Hello h) {
        // An earlier session is closed even when this Hello is then refused, so two sessions are
        // never open at once.
        close();
        // Refused on a protocol mismatch, or when method_1576() is non-null, which is the same
        // test the join hook makes.
        if (h.protocol() != FarPayloads.PROTOCOL || class_310.method_1551().method_1576() != null) {
            return;
        }
        try {
            Session s = new Session(h.world(), h.describe());
            // The session is set before Join goes out, so handlers for the replies find this
            // session and not null.
            session = s;
            // Until Welcome arrives, welcomed stays false and ready() keeps returning null.
            FarPlatform.get().toServer(new FarPayloads.Join(h.world(),
                    s.palette.stateCount(), s.palette.biomeCount(), s.palette.hash()));
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Far view: couldn't open what is kept of the server's far land", e);
        }
    }

    private static void close() {
        Session s = session;
        session = null;
        if (s != null) {
            s.close();
        }
    }

    /** One open connection to one server's far land. */
    static final class Session {

        final UUID world;
        final String describe;
        private final Path dir;
        final Names palette;
        final TileStore tiles;
        final RemoteEdits edits;
        /**
         * Request futures by id. fetch adds them, the Tile handler completes them, and close()
         * fails all that remain.
         */
        final ConcurrentHashMap<Integer, CompletableFuture<byte[]>> pending = new ConcurrentHashMap<>();
        /**
         * Ids are taken with incrementAndGet, so the first request is 1.
         */
        private final AtomicInteger ids = new AtomicInteger();
        private final RemoteSource source;
        /**
         * Set only by welcome(). ready() hides the session until then.
         */
        volatile boolean welcomed;
        volatile boolean closed;
        /**
         * Tiles fetched from the server, for the summary close() logs.
         */
        final AtomicLong fromServer = new AtomicLong();
        /**
         * Tiles served from disk without asking the server.
         */
        final AtomicLong fromKept = new AtomicLong();
        /**
         * Total bytes of the tiles fetched from the server.
         */
        final AtomicLong bytes = new AtomicLong();
        /**
         * Start time for the elapsed seconds in close()'s summary.
         */
        private final long since = System.nanoTime();

        Session(UUID world, String describe) throws IOException {
            this.world = world;
            this.describe = describe;
            // One directory per server world UUID, so the caches of different worlds never mix.
            dir = FarPlatform.get().gameDir()
                    .resolve("sprezfarview").resolve("servers").resolve(world.toString());
            Files.createDirectories(dir);
            palette = new Names(dir.resolve("palette.txt"));
            tiles = new TileStore(dir.resolve("tiles.dat"), KEPT);
            edits = new RemoteEdits(dir.resolve("edits.dat"));
            source = new RemoteSource(this);
        }

        void welcome(boolean keep) {
            if (!keep) {
                palette.clear();
                tiles.clear();
                edits.clear();
            }
            LOGGER.info("Far view: drawing the server's far land ({}), {}", describe, keep
                    ? tiles.count() + " tiles kept from before" : "from nothing");
            welcomed = true;
        }

        /**
         * Each call builds a new EditedSource over the same RemoteSource and the same edits.
         */
        FarSource source() {
            // The server's changed chunks are laid over the far land unless turned off.
            return Boolean.getBoolean("sprezfarview.noEdits") ? source : new EditedSource(source, edits);
        }

        /**
         * One tile: kept, or asked for (blocking until the server answers or the session closes).
         * A tile that doesn't come is asked for again up to twice more; an empty answer is asked
         * for again after a growing wait, up to three times more. What comes is kept.
         */
        byte[] fetch(TileStore.Key k, double rank) {
            // A kept tile is returned without any message to the server and counts toward
            // fromKept.
            byte[] b = tiles.get(k);
            if (b != null) {
                fromKept.incrementAndGet();
                return b;
            }
            // Timeouts and empty answers share one attempt counter. Three timeouts in a row fail
            // at attempt 2. Four empty answers fail at attempt 3, after waits of 1, 2 and 4 s. A
            // timeout followed by empty answers also gives up at attempt 3.
            for (int attempt = 0; ; attempt++) {
                if (closed) {
                    throw new IllegalStateException("The server's far land is closed");
                }
                // Each attempt gets a fresh id, so a late answer to an earlier attempt matches no
                // pending future.
                int id = ids.incrementAndGet();
                CompletableFuture<byte[]> f = new CompletableFuture<>();
                pending.put(id, f);
                // Checked again once registered, since a close() that ran after the check above
                // would not have completed this future.
                if (closed) {
                    pending.remove(id);
                    throw new IllegalStateException("The server's far land is closed");
                }
                try {
                    // The rank is capped at 1e9 before narrowing to float, so huge or infinite
                    // ranks reach the server as 1e9.
                    FarPlatform.get().toServer(new FarPayloads.Ask(
                            id, k.kind(), k.x0(), k.z0(), k.n(), k.stride(),
                            (float) Math.min(rank, 1.0e9)));
                    // This blocks the calling thread for up to 60 s, until the Tile handler
                    // completes the future or close() fails it.
                    b = f.get(60, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    pending.remove(id);
                    if (attempt >= 2) {
                        throw new IllegalStateException(
                                "The server didn't send the far land's tile " + k);
                    }
                    continue; // no answer yet: ask again
                } catch (InterruptedException e) {
                    pending.remove(id);
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted");
                } catch (ExecutionException | RuntimeException e) {
                    pending.remove(id);
                    throw new IllegalStateException("The server's far land is closed", e);
                }
                // Only non-empty answers are stored and counted. An empty one is never cached.
                if (b.length > 0) {
                    tiles.put(k, b);
                    fromServer.incrementAndGet();
                    bytes.addAndGet(b.length);
                    return b;
                }
                if (attempt >= 3) {
                    throw new IllegalStateException(
                            "The server couldn't make the far land's tile " + k);
                }
                // An empty answer: wait a moment, and ask again.
                try {
                    // The wait is 1000 << attempt ms, which gives 1, 2 and then 4 s for attempts 0
                    // to 2.
                    Thread.sleep(1000L << attempt);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted");
                }
            }
        }

        void close() {
            // closed is set before the futures are failed. A fetch that registers after this loop
            // then sees closed on its second check and gives up.
            closed = true;
            for (CompletableFuture<byte[]> f : pending.values()) {
                f.completeExceptionally(new IllegalStateException("closed"));
            }
            pending.clear();
            // Only the edits are written here. save() returns at once when nothing changed since
            // the last write.
            edits.save();
            if (fromServer.get() + fromKept.get() > 0) {
                LOGGER.info("Far view: from the server's far land ({}): {} tiles sent ({} MB), "
                                + "{} from what was kept, in {} s",
                        describe, fromServer.get(), String.format("%.1f", bytes.get() / 1.0e6),
                        fromKept.get(), (System.nanoTime() - since) / 1_000_000_000L);
            }
            tiles.close();
            palette.close();
        }
    }

    /** The far land sent to you, kept and answered: a {@link FarSource} over the session's caches. */
    private static final class RemoteSource implements FarSource {
        private final Session session;

        RemoteSource(Session session) {
            this.session = session;
        }

        @Override
        public FarColumns lod(int x0, int z0, int n, int stride) {
            // Kind 0 holds columns and kind 1 holds trees. The two kinds are kept and asked for
            // separately, even over the same area.
            return TileCodec.columns(session.fetch(
                    new TileStore.Key((byte) 0, x0, z0, n, stride), Ranked.current()));
        }

        @Override
        public int[] trees(int x0, int z0, int n, int stride) {
            return TileCodec.trees(session.fetch(
                    new TileStore.Key((byte) 1, x0, z0, n, stride), Ranked.current()), x0, z0);
        }

        @Override
        public class_2680 state(int id) {
            return session.palette.state(id);
        }

        @Override
        public int stateCount() {
            // This counts the game's own state registry, not the state names the server sent.
            return class_2248.field_10651.method_10204();
        }

        @Override
        public class_1959 biome(int id) {
            return session.palette.biome(id);
        }

        @Override
        public String describe() {
            return "the server's far land (" + session.describe + ")";
        }
    }

    /** The server's names for block states and biomes, resolved in this game by their numbers. */
    static final class Names extends StreamPalette {

        /**
         * Indexed by the server's state number and sized to this game's state count plus one.
         * named() ignores numbers beyond that size.
         */
        private AtomicReferenceArray<class_2680> states;
        /**
         * Biomes resolved from their names on first use, with at most 4096 slots.
         */
        private AtomicReferenceArray<class_1959> biomes;
        /**
         * The server's biome names in arrival order. biome() reads this list while Palette
         * messages append to it.
         */
        private List<String> biomeNames;

        Names(Path file) {
            super(file);
        }

        /**
         * StreamPalette's constructor calls named() for each kept line before this subclass's
         * fields would be initialised. The fields therefore have no initialisers and are made here
         * on first use.
         */
        private void init() {
            if (states == null) {
                states = new AtomicReferenceArray<>(class_2248.field_10651.method_10204() + 1);
                biomes = new AtomicReferenceArray<>(4096);
                biomeNames = new CopyOnWriteArrayList<>();
            }
        }

        @Override
        void named(boolean state, int i, String name) {
            init();
            if (state) {
                if (i < states.length()) {
                    // Each state name is parsed once, when it is named. parse falls back to
                    // class_2246.field_10124's default state when a name doesn't parse.
                    states.set(i, parse(name));
                }
            } else {
                biomeNames.add(name);
            }
        }

        @Override
        void cleared() {
            // Nulling states is enough to make init() build all three collections anew.
            states = null;
            init();
        }

        class_2680 state(int id) {
            AtomicReferenceArray<class_2680> s = states;
            class_2680 b = s != null && id >= 0 && id < s.length() ? s.get(id) : null;
            // A number that is unknown or out of range gets class_2246.field_10124's default
            // state, never null.
            return b != null ? b : class_2246.field_10124.method_9564();
        }

        class_1959 biome(int id) {
            List<String> named = biomeNames;
            if (named == null || named.isEmpty()) {
                // No biome names yet: plains.
                return fallback();
            }
            // For example, with 5 biome names held, id 7 becomes 0 and gives the first name's
            // biome.
            if (id < 0 || id >= named.size() || id >= biomes.length()) {
                id = 0; // out of range: the first biome named
            }
            // A resolved biome is cached in its slot. A null result, when no level is loaded,
            // leaves the slot empty, so it is looked up again later.
            class_1959 b = biomes.get(id);
            if (b == null) {
                b = lookUp(named.get(id));
                biomes.set(id, b);
            }
            return b;
        }

        private static class_1959 lookUp(String name) {
            // In this game's own biome registry; a name it doesn't know gets plains.
            class_638 level = class_310.method_1551().field_1687;
            class_2960 id = class_2960.method_12829(name);
            if (level == null || id == null) {
                return fallback();
            }
            class_1959 b = level.method_30349().method_30530(class_7924.field_41236)
                    .method_10223(id);
            return b != null ? b : fallback();
        }

        private static class_1959 fallback() {
            class_638 level = class_310.method_1551().field_1687;
            // Returns null when field_1687 is null, so biome() can return null then.
            return level == null ? null : level.method_30349().method_30530(class_7924.field_41236)
                    .method_29107(class_1972.field_9451);
        }
    }

    /**
     * One server's changed chunks kept beside its far land: the server keeps them, this game
     * requests what it lacks and keeps what it gets, and drops what the server's index no longer
     * lists.
     */
    static final class RemoteEdits implements EditedSource.Edits {

        private static final int MAGIC = 0x53464545; // "SFEE"
        private static final int VERSION = 1;

        private final Path file;
        /**
         * Decoded changed chunks by chunk key, read by get().
         */
        private final ConcurrentHashMap<Long, EditedColumns.Edit> edits = new ConcurrentHashMap<>();
        /**
         * The server's stamp per key, compared in index() to decide what to ask for.
         */
        private final ConcurrentHashMap<Long, Integer> stamps = new ConcurrentHashMap<>();
        /**
         * The raw bytes per key. save() writes only this form.
         */
        private final ConcurrentHashMap<Long, byte[]> packed = new ConcurrentHashMap<>();
        /**
         * Keys to report through changed(), handed out one at a time.
         */
        private final ConcurrentLinkedQueue<Long> changed = new ConcurrentLinkedQueue<>();
        /**
         * Set by every put and remove. Cleared only after a complete write.
         */
        private volatile boolean dirty;

        RemoteEdits(Path file) {
            this.file = file;
            load();
        }

        @Override
        public boolean isEmpty() {
            return edits.isEmpty();
        }

        @Override
        public EditedColumns.Edit get(int cx, int cz) {
            return edits.get(class_1923.method_8331(cx, cz));
        }

        @Override
        public Long changed() {
            return changed.poll();
        }

        /** The server sent what it keeps: fetch the chunks this game lacks (by stamp), drop the rest. */
        void index(long[] keys, int[] stampsNow) {
            Set<Long> now = new HashSet<>();
            List<Long> wanted = new ArrayList<>();
            for (int i = 0; i < keys.length; i++) {
                now.add(keys[i]);
                Integer had = stamps.get(keys[i]);
                // A key is wanted when it isn't held or its stamp differs. Here had is non-null,
                // so it unboxes safely.
                if (had == null || had != stampsNow[i]) {
                    wanted.add(keys[i]);
                }
            }
            // The key set is copied first, since remove() changes the maps being walked. Anything
            // held that the new index lacks is dropped and reported as changed.
            for (Long k : new ArrayList<>(edits.keySet())) {
                if (!now.contains(k)) {
                    remove(k); // the server cleared it
                }
            }
            class_746 player = class_310.method_1551().field_1724;
            // With no player, distances are measured from 0,0.
            int px = player == null ? 0 : player.method_31477() >> 4;
            int pz = player == null ? 0 : player.method_31479() >> 4;
            wanted.sort(Comparator.comparingLong(k -> {
                long dx = class_1923.method_8325(k) - px;
                long dz = class_1923.method_8332(k) - pz;
                // Squared distance is enough for ordering, so no square root is taken.
                return dx * dx + dz * dz;
            }));
            // Nearest first, asked for in parts of 3000.
            for (int from = 0; from < wanted.size(); from += FarPayloads.AskEdits.MOST) {
                List<Long> part = wanted.subList(from, Math.min(wanted.size(), from + FarPayloads.AskEdits.MOST));
                FarPlatform.get().toServer(new FarPayloads.AskEdits(
                        part.stream().mapToLong(Long::longValue).toArray()));
            }
            LOGGER.info("Far view: the server keeps {} changed chunks; {} kept from before, {} asked for",
                    keys.length, keys.length - wanted.size(), wanted.size());
        }

        /** One changed chunk from the server (empty = unchanged, drop it). */
        void put(long key, int stamp, byte[] data) {
            // An empty body means the server no longer holds a change for this key.
            if (data.length == 0) {
                remove(key);
                return;
            }
            try {
                // Decoding comes before anything is stored. A chunk that TileCodec rejects with
                // IllegalArgumentException leaves the previous entry and its stamp as they were.
                FarColumns c = TileCodec.columns(data);
                edits.put(key, new EditedColumns.Edit(c.columns(), c.runs()));
                stamps.put(key, stamp);
                packed.put(key, data);
                changed.add(key);
                dirty = true;
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Far view: a changed chunk from the server couldn't be read", e);
            }
        }

        private void remove(long key) {
            // Only a key that was actually held is reported as changed. The stamp and bytes are
            // dropped either way.
            if (edits.remove(key) != null) {
                changed.add(key); // reported as changed
            }
            stamps.remove(key);
            packed.remove(key);
            dirty = true;
        }

        void clear() {
            for (Long k : new ArrayList<>(edits.keySet())) {
                remove(k);
            }
        }

        /**
         * Layout: magic, version and count, then for each entry a long key, an int stamp, an int
         * length and the bytes. This is the same layout save() writes.
         */
        private void load() {
            if (!Files.isRegularFile(file)) {
                return;
            }
            try (DataInputStream in = new DataInputStream(
                    new BufferedInputStream(Files.newInputStream(file)))) {
                // A wrong magic or version leaves the maps empty, so the next index() asks for
                // every key.
                if (in.readInt() != MAGIC || in.readInt() != VERSION) {
                    return;
                }
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    long key = in.readLong();
                    int stamp = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    FarColumns c = TileCodec.columns(data);
                    edits.put(key, new EditedColumns.Edit(c.columns(), c.runs()));
                    stamps.put(key, stamp);
                    packed.put(key, data);
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Far view: couldn't read {}", file, e);
            }
        }

        void save() {
            if (!dirty) {
                return;
            }
            try (DataOutputStream out = new DataOutputStream(
                    new BufferedOutputStream(Files.newOutputStream(file)))) {
                out.writeInt(MAGIC);
                out.writeInt(VERSION);
                // Stamps are looked up key by key, and a missing stamp is written as 0.
                List<Map.Entry<Long, byte[]>> all = new ArrayList<>(packed.entrySet());
                out.writeInt(all.size());
                for (Map.Entry<Long, byte[]> e : all) {
                    out.writeLong(e.getKey());
                    out.writeInt(stamps.getOrDefault(e.getKey(), 0));
                    out.writeInt(e.getValue().length);
                    out.write(e.getValue());
                }
                // Cleared only after a complete write, so a failed save is tried again at the next
                // close.
                dirty = false;
            } catch (IOException e) {
                LOGGER.warn("Far view: couldn't keep {}", file, e);
            }
        }
    }
}
