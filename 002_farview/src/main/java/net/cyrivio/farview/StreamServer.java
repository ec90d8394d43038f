package net.cyrivio.farview;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.LongConsumer;
import java.util.zip.CRC32;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Streams the far land's tiles to players as they ask, by the ask's rank:
// from memory, then from the disk, else sampled by the worker threads (a tile
// asked by several is sampled once).
//
// Chunks changed in this game are streamed when they change, to every player,
// and held, so a joiner gets them too. The sending to each player is paced.
final class StreamServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("sprezfarview");

    private static final int FORMAT = 1;

    // How many asks a player may have standing; past it, an ask is answered empty.
    private static final int MOST_ASKED = 2048;

    private static volatile StreamServer current;
    final MinecraftServer server; // the thread that owns the world
    private final class_3218 level;
    private final StreamSettings settings;
    private final FarSource source;
    private final FarSource numbering; // what states and biomes are numbered by
    private final EditedChunks edits; // the chunks this game changed
    private final StreamPalette.Numbering palette;
    private final TileStore store;
    private final Memory memory;
    private final UUID world;
    private final String describe;
    private final ExecutorService readers; // disk reads, off the samplers' threads
    private final List<Thread> workers = new ArrayList<>(); // the samplers
    private final Map<UUID, Viewer> viewers = new ConcurrentHashMap<>();

    // A tile a player asks while another asks it: sampled once, sent both times.
    private final ConcurrentHashMap<TileStore.Key, CompletableFuture<byte[]>> making = new ConcurrentHashMap<>();

    // What was streamed last, held so a joiner meets the edits standing: gone
    // when the chunk's changed again.
    private final ConcurrentHashMap<Long, byte[]> editBytes = new ConcurrentHashMap<>();
    private final LongConsumer editListener = this::editChanged;

    // The source's state and biome ids to the palette's numbers, cached; a
    // benign race remakes one.
    private final AtomicIntegerArray stateNumbers;
    private final ConcurrentHashMap<Integer, Integer> biomeNumbers = new ConcurrentHashMap<>();

    private final Object queue = new Object();
    private int turn; // whose ask goes next: none's behind the others
    private volatile boolean closed;

    private final Stats stats = new Stats();
    private final AtomicLong seq = new AtomicLong(); // FIFO within a rank, by ask order
    private long lastReport = System.nanoTime();
    private long reportedSent;

    private StreamServer(MinecraftServer server, class_3218 level, FarSources.Found found, StreamSettings settings)
            throws IOException {
        this.server = server;
        this.level = level;
        this.settings = settings;
        this.source = found.source();

        // The edits are opened around the spawn chunk; states and biomes are
        // numbered by the unedited source.
        class_2338 spawn = level.method_43126();
        // Block coordinates shifted by 4 are the spawn's chunk coordinates.
        FarSource withEdits = EditedChunks.open(level, source, spawn.method_10263() >> 4, spawn.method_10260() >> 4, false);
        // The edits are used only when open gave an edited source and a set of edits is open.
        this.edits = withEdits instanceof EditedSource && EditedChunks.current() != null
                ? EditedChunks.current() : null;
        this.numbering = edits != null ? edits.source() : source;
        this.stateNumbers = new AtomicIntegerArray(Math.max(1, numbering.stateCount()));
        this.describe = source.describe();
        Path dir = server.method_27050(class_5218.field_24188).resolve("sprezfarview").resolve("stream");
        Files.createDirectories(dir);
        this.world = identify(dir, fingerprint(found));
        this.palette = new StreamPalette.Numbering(dir.resolve("palette.txt"));
        // Cast to long before shifting: 4096 MB shifted by 20 is 2^32, past an int.
        this.store = new TileStore(dir.resolve("tiles.dat"), (long) settings.diskMegabytes << 20);
        this.memory = new Memory((long) settings.memoryMegabytes << 20);
        this.readers = Executors.newFixedThreadPool(2, r -> thread(r, "Far view stream reader"));

        for (int i = 0; i < settings.threadCount(); i++) {
            Thread t = thread(this::work, "Far view stream");
            workers.add(t);
            t.start();
        }

        if (edits != null) edits.listen(editListener);

        LOGGER.info("Far view: streaming the far land of {} to players ({} threads, at most {} bytes a second"
                + " each; {} tiles kept, {} MB)", describe, workers.size(),
                settings.bytesPerSecond > 0 ? settings.bytesPerSecond : "any", store.count(), store.size() >> 20);
    }

    private static Thread thread(Runnable run, String name) {
        Thread t = new Thread(run, name);
        t.setDaemon(true);
        // Daemon threads don't keep the JVM running; priority 2 is below the default of 5.
        t.setPriority(2);
        return t;
    }

    /**
     * Any change to one of these, a version, the source or the seed, throws away what was kept.
     */
    private String fingerprint(FarSources.Found found) {
        StringBuilder s = new StringBuilder();
        s.append("format=").append(FORMAT);
        s.append(";farview=").append(version("sprezfarview"));
        s.append(";minecraft=").append(version("minecraft"));
        s.append(";source=").append(found.source().describe());
        s.append(";mod=").append(found.mod()).append('@').append(version(found.mod()));
        s.append(";seed=").append(level.method_8412());
        return s.toString();
    }

    private static String version(String mod) {
        return FarPlatform.get().version(mod);
    }

    private static UUID identify(Path dir, String fingerprint) throws IOException {
        Path file = dir.resolve("world.properties");
        Properties p = new Properties();
        if (Files.isRegularFile(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                p.load(r);
            }
        }
        String id = p.getProperty("world");
        if (id != null && fingerprint.equals(p.getProperty("fingerprint"))) {
            try {
                return UUID.fromString(id);
            } catch (IllegalArgumentException ignored) {
                // an unreadable id: what was kept is thrown away
            }
        }
        // Something changed: another generator's far land, or another version
        // of one: what was kept is not that world's any more.
        if (id != null)
            LOGGER.info("Far view: the world's far land changed ({} from {}): what was kept is thrown away",
                    fingerprint, p.getProperty("fingerprint"));
        // A new id makes every client's kept tiles and names fail the join's check, so they start
        // from nothing, as the store does.
        Files.deleteIfExists(dir.resolve("tiles.dat"));
        Files.deleteIfExists(dir.resolve("palette.txt"));
        UUID world = UUID.randomUUID();
        p.setProperty("world", world.toString());
        p.setProperty("fingerprint", fingerprint);
        try (Writer w = Files.newBufferedWriter(file)) {
            p.store(w, "Sprez's Far View: the id of this world's streamed far land, and what it was made from");
        }
        return world;
    }

    static void register() {
        FarEvents.SERVER_STARTED.add(StreamServer::start);
        FarEvents.SERVER_STOPPING.add(server -> stop());
        FarEvents.SERVER_TICK.add(server -> {
            StreamServer s = current;
            if (s != null && s.server == server) s.tick();
        });
        FarEvents.PLAYER_LEAVE.add(player -> {
            StreamServer s = current;
            if (s != null) s.viewers.remove(player.method_5667());
        });

        FarPayloads.onServer(FarPayloads.Hi.TYPE, (p, player) -> {
            StreamServer s = current;
            if (s != null) s.hi(player, p);
        });
        FarPayloads.onServer(FarPayloads.Join.TYPE, (p, player) -> {
            StreamServer s = current;
            if (s != null) s.join(player, p);
        });
        FarPayloads.onServer(FarPayloads.Ask.TYPE, (p, player) -> {
            StreamServer s = current;
            if (s != null) s.ask(player, p);
        });
        FarPayloads.onServer(FarPayloads.AskEdits.TYPE, (p, player) -> {
            StreamServer s = current;
            if (s != null) s.askEdits(player, p);
        });
    }

    private static void start(MinecraftServer server) {
        StreamSettings settings = StreamSettings.read();
        if (!settings.stream) return;
        class_3218 overworld = server.method_30002();
        FarSources.Found found = overworld == null ? null : FarSources.find(overworld);
        if (found == null) {
            LOGGER.info("Far view: streaming is on, but this world's far land can't be read (no mod offers its"
                    + " generator's ground, nor is it the game's noise)");
            return;
        }
        try {
            current = new StreamServer(server, overworld, found, settings);
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Far view: couldn't start streaming the far land", e);
        }
    }

    private static void stop() {
        StreamServer s = current;
        current = null;
        if (s != null) s.close();
    }

    private void close() {
        // Set before waking the workers, so each sees it and leaves. The readers are stopped
        // after; asks handed to them later are rejected and dropped.
        closed = true;
        synchronized (queue) {
            // Wake them to leave
            queue.notifyAll();
        }
        readers.shutdownNow();
        for (Thread t : workers) t.interrupt();
        if (edits != null) edits.unlisten(editListener);
        report(true);
        store.close();
        palette.close();
    }

    // One player being streamed to: the names it was sent, its standing asks
    // and what waits to be sent to it, by rank.
    private final class Viewer {
        final class_3222 player;
        int statesSent, biomesSent;
        final PriorityQueue<Job> asks = new PriorityQueue<>(); // the sampler's, under the queue's lock
        final PriorityBlockingQueue<Out> out = new PriorityBlockingQueue<>();
        final AtomicInteger asked = new AtomicInteger();
        final AtomicBoolean flushing = new AtomicBoolean();
        /**
         * budget, lastNanos and the counters below are touched only in flush and report, on the
         * server thread.
         */
        double budget; // bytes that may be sent now
        long lastNanos = System.nanoTime();
        long bytes;
        long tiles;
        long edits;
        final long since = System.nanoTime();

        Viewer(class_3222 player) {
            this.player = player;
        }
    }

    /**
     * Lower rank first; equal ranks by seq, so in ask order.
     */
    private record Job(Viewer viewer, int id, TileStore.Key key, float rank, long seq) implements Comparable<Job> {
        @Override
        public int compareTo(Job o) {
            int c = Float.compare(rank, o.rank);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }

    // A tile's bytes, answering an ask (id set, key zero), or a changed
    // chunk's (id zero, key set).
    private record Out(int id, long key, int stamp, byte[] data, float rank, long seq, int states, int biomes,
            boolean edit) implements Comparable<Out> {
        @Override
        public int compareTo(Out o) {
            int c = Float.compare(rank, o.rank);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }

    private void hi(class_3222 p, FarPayloads.Hi hi) {
        if (hi.protocol() != FarPayloads.PROTOCOL) {
            LOGGER.info("Far view: {} speaks protocol {} (the server {}): not streamed to", p.method_5477().getString(),
                    hi.protocol(), FarPayloads.PROTOCOL);
            return;
        }
        // Not streamed to the server's host
        if (server.method_19466(p.method_7334())) return;
        FarPlatform.get().toPlayer(p, new FarPayloads.Hello(FarPayloads.PROTOCOL, world, describe));
    }

    private void join(class_3222 p, FarPayloads.Join j) {
        // What the player kept stands only if it's this world's and matches
        // the start of the palette.
        boolean keep = j.world().equals(world)
                && j.states() <= palette.stateCount()
                && j.biomes() <= palette.biomeCount()
                && palette.hash(j.states(), j.biomes()) == j.hash();

        Viewer v = new Viewer(p);
        synchronized (v) {
            v.statesSent = keep ? j.states() : 0;
            v.biomesSent = keep ? j.biomes() : 0;
        }
        viewers.put(p.method_5667(), v);

        FarPlatform.get().toPlayer(p, new FarPayloads.Welcome(keep));
        LOGGER.info("Far view: streaming to {} ({}; {} names kept)", p.method_5477().getString(),
                keep ? "it keeps what it was sent" : "from nothing", j.states() + j.biomes());

        // The index of the changed chunks (keys and stamps), made off the
        // server thread.
        readers.execute(() -> {
            List<Long> keys = edits == null ? List.of() : new ArrayList<>(edits.keys());
            long[] k = new long[keys.size()];
            int[] stamps = new int[keys.size()];
            int n = 0;
            for (long key : keys) {
                byte[] b = editBytes(key);
                if (b != null) {
                    k[n] = key;
                    stamps[n] = stamp(b);
                    n++;
                }
            }
            long[] kk = Arrays.copyOf(k, n);
            int[] ss = Arrays.copyOf(stamps, n);

            server.execute(() -> {
                // A player that left and rejoined has a new Viewer, so the index made for the old
                // one is dropped.
                if (viewers.get(p.method_5667()) != v) return; // left before the index was ready
                FarPlatform.get().toPlayer(p, new FarPayloads.EditIndex(kk, ss));
            });
        });
    }

    // "Send me this tile": refused, or answered from memory, disk, or sampled.
    private void ask(class_3222 p, FarPayloads.Ask a) {
        var v = viewers.get(p.method_5667());
        if (v == null) return; // they never joined
        if (!valid(a)) {
            // answered empty
            queue(v, a.id(), new byte[0], a.rank());
            return;
        }
        // Counted before the memory lookup; the memory, disk and sampled answers all go through
        // answer, which gives the count back. The invalid ask above was never counted, so it goes
        // through queue.
        if (v.asked.incrementAndGet() > MOST_ASKED) {
            // too many standing: answered empty
            answer(v, a.id(), new byte[0], a.rank());
            return;
        }

        var key = a.key();
        var b = memory.get(key);
        if (b != null) {
            stats.memory.incrementAndGet();
            answer(v, a.id(), b, a.rank());
            return;
        }

        try {
            readers.execute(() -> {
                var d = store.get(key);
                if (d != null) {
                    stats.disk.incrementAndGet();
                    memory.put(key, d);
                    answer(v, a.id(), d, a.rank());
                    return;
                }
                synchronized (queue) {
                    v.asks.add(new Job(v, a.id(), key, a.rank(), seq.incrementAndGet()));
                    queue.notify();
                }
            });
        } catch (RejectedExecutionException ignored) {
            // stopping
        }
    }

    private static boolean valid(FarPayloads.Ask a) {
        int s = a.stride();
        // Kind 0 is columns and 1 is trees, as make reads it.
        return (a.kind() == 0 || a.kind() == 1)
                && a.n() >= 1 && a.n() <= 512
                && s >= 1 && s <= 1024 && Integer.bitCount(s) == 1
                // within the world's bounds
                && Math.abs((long) a.x0()) < 40_000_000
                && Math.abs((long) a.z0()) < 40_000_000
                && Float.isFinite(a.rank());
    }

    private void answer(Viewer v, int id, byte[] data, float rank) {
        v.asked.decrementAndGet();
        queue(v, id, data, rank);
    }

    private void queue(Viewer v, int id, byte[] data, float rank) {
        v.out.add(new Out(id, 0, 0, data, rank, seq.incrementAndGet(),
                palette.stateCount(), palette.biomeCount(), false));
        wake(v);
    }

    // --- the samplers ---------------------------------------------------------

    private void work() {
        // Each worker samples one tile at a time.
        while (!closed) {
            Job j;
            synchronized (queue) {
                j = next();
                if (j == null) {
                    try {
                        // The timeout rechecks closed at least once a second.
                        queue.wait(1_000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
            }
            // A player that left or rejoined since asking: the job is dropped unsampled.
            if (viewers.get(j.viewer().player.method_5667()) != j.viewer()) continue; // left

            // Single-flight: a tile asked by several sends to all, and is
            // sampled once.
            var mine = new CompletableFuture<byte[]>();
            var was = making.putIfAbsent(j.key(), mine);
            if (was != null) {
                stats.shared.incrementAndGet();
                // The waiter gets the same bytes the first worker makes, or empty bytes if that
                // sampling failed.
                was.thenAccept(b -> answer(j.viewer(), j.id(), b, j.rank()));
                continue;
            }

            byte[] b = memory.get(j.key());
            if (b == null) b = store.get(j.key()); // or another worker made it
            try {
                if (b == null) b = make(j.key());
            } catch (RuntimeException | LinkageError e) {
                if (closed) return;
                // a tile that fails is answered empty
                stats.failed.incrementAndGet();
                LOGGER.warn("Far view: couldn't sample the far land's tile {}", j.key(), e);
                b = new byte[0];
            } finally {
                // The tile leaves the map only after make has put it in memory and on disk, so a
                // later ask for it finds the bytes there and isn't sampled again.
                making.remove(j.key());
            }
            mine.complete(b);
            answer(j.viewer(), j.id(), b, j.rank());
        }
    }

    // Round-robin across the players: a player's asks can't hide another's
    // behind its own; and its own asks, by rank.
    private Job next() {
        List<Viewer> list = new ArrayList<>(viewers.values());
        for (int k = 0; k < list.size(); k++) {
            // Called under the queue's lock. The search starts after the player last served: with
            // three players and turn 1, serving the player at index 2 sets turn to 0.
            var v = list.get((turn + k) % list.size());
            var j = v.asks.poll();
            if (j != null) {
                turn = (turn + k + 1) % list.size();
                return j;
            }
        }
        return null;
    }

    // Samples a tile and packs it, keeping it on disk and in memory.
    private byte[] make(TileStore.Key k) {
        long t0 = System.nanoTime();
        byte[] b;
        long t1;
        if (k.kind() == 0) {
            FarColumns c = source.lod(k.x0(), k.z0(), k.n(), k.stride());
            t1 = System.nanoTime();
            b = TileCodec.columns(c, this::stateNumber, this::biomeNumber);
        } else {
            int[] t = source.trees(k.x0(), k.z0(), k.n(), k.stride());
            t1 = System.nanoTime();
            b = TileCodec.trees(t, k.x0(), k.z0(), this::stateNumber);
        }
        long t2 = System.nanoTime();
        store.put(k, b);
        memory.put(k, b);
        stats.made(k, t1 - t0, t2 - t1, b.length);
        return b;
    }

    private int stateNumber(int i) {
        if (i < 0 || i >= stateNumbers.length()) return palette.state(null); // an unknown id is named as nothing
        int n = stateNumbers.get(i);
        // Zero in the cache means not yet looked up, so the palette's number is kept plus one:
        // number 0 is stored as 1 and given back as 0.
        if (n == 0) {
            n = palette.state(numbering.state(i)) + 1;
            stateNumbers.set(i, n);
        }
        return n - 1;
    }

    private int biomeNumber(int i) {
        return biomeNumbers.computeIfAbsent(i, k -> {
            class_1959 b = numbering.biome(k);
            class_2960 id = b == null ? null
                    : level.method_30349().method_30530(class_7924.field_41236).method_10221(b);
            // A biome the source doesn't know, or one the registry doesn't name, is named
            // minecraft:plains.
            return palette.biome(id == null ? "minecraft:plains" : id.toString());
        }).intValue();
    }

    // --- the chunks this game changed ------------------------------------------

    // A changed chunk's bytes, packed like the far land's columns and cached;
    // null if it isn't changed.
    private byte[] editBytes(long key) {
        byte[] b = editBytes.get(key);
        if (b == null && edits != null) {
            EditedColumns.Edit e = edits.get(key);
            if (e == null) return null; // not changed
            b = TileCodec.columns(new FarColumns(e.columns(), e.runs()),
                    this::stateNumber, this::biomeNumber);
            editBytes.put(key, b); // packed once
        }
        return b;
    }

    private static int stamp(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        // The CRC's 32 bits fit an int exactly, so a stamp may be negative.
        return (int) c.getValue();
    }

    // A chunk changed: sent to every player, and held, so a joiner gets it too.
    private void editChanged(long key) {
        // The cached bytes are dropped first so the chunk is packed again from its current edit.
        // If it's no longer changed, players are sent empty data with stamp zero.
        editBytes.remove(key);
        byte[] b = editBytes(key);

        // An edit's rank of -1 sends it before the tiles.
        byte[] data = b == null ? new byte[0] : b;
        int stamp = b == null ? 0 : stamp(b);
        for (var v : viewers.values()) {
            v.out.add(new Out(0, key, stamp, data, -1, seq.incrementAndGet(),
                    palette.stateCount(), palette.biomeCount(), true));
            wake(v);
        }
        if (DEBUG)
            LOGGER.info("Far view: chunk {}, {} changed: sent to {} players",
                    class_1923.method_8325(key), class_1923.method_8332(key),
                    viewers.size());
    }

    private static final boolean DEBUG = Boolean.getBoolean("sprezfarview.debugEdits");

    // Sends the changed chunks a player asks for.
    private void askEdits(class_3222 p, FarPayloads.AskEdits a) {
        var v = viewers.get(p.method_5667());
        if (v == null) return;
        if (edits == null) return;
        // Copied, as the reader thread reads the keys later.
        long[] keys = a.keys().clone();
        try {
            readers.execute(() -> { // off the server thread
                for (long key : keys) {
                    byte[] b = editBytes(key);
                    byte[] data = b == null ? new byte[0] : b;
                    v.out.add(new Out(0, key, b == null ? 0 : stamp(b), data, -1,
                            seq.incrementAndGet(), palette.stateCount(), palette.biomeCount(), true));
                }
                wake(v);
            });
        } catch (RejectedExecutionException ignored) {
        }
    }

    // --- the sending, paced --------------------------------------------------

    private void tick() {
        for (var v : viewers.values()) flush(v);
        // A report at most every 60 s (60,000,000,000 ns), made on the server thread.
        if (System.nanoTime() - lastReport > 60_000_000_000L) report(false);
    }

    private void wake(Viewer v) {
        // At most one flush is queued on the server thread per player. The flag is cleared before
        // flushing, so bytes added during a flush queue another.
        if (v.flushing.compareAndSet(false, true)) {
            server.execute(() -> {
                v.flushing.set(false);
                if (viewers.get(v.player.method_5667()) == v) flush(v);
            });
        }
    }

    private void flush(Viewer v) {
        long now = System.nanoTime();
        double rate = settings.bytesPerSecond;
        if (rate > 0)
            // At most a quarter second's bytes are saved up.
            v.budget = Math.min(v.budget + rate * (now - v.lastNanos) / 1e9, rate / 4);
        v.lastNanos = now;
        Out o;
        // The last message sent may overdraw the budget; it goes negative and the next ticks
        // refill it before anything more is sent. A rate of zero or less sends everything queued
        // at once.
        while ((rate <= 0 || v.budget > 0) && (o = v.out.poll()) != null) {
            names(v, o.states(), o.biomes()); // the names before the tile that uses them
            if (o.edit()) {
                FarPlatform.get().toPlayer(v.player, new FarPayloads.Edit(o.key(), o.stamp(), o.data()));
                v.edits++;
            } else {
                FarPlatform.get().toPlayer(v.player, new FarPayloads.Tile(o.id(), o.data()));
                v.tiles++;
            }
            // Each message is counted as its data plus 16 bytes; the names sent before it aren't
            // counted against the budget.
            v.bytes += o.data().length + 16;
            stats.sent.addAndGet(o.data().length + 16);
            if (rate > 0) v.budget -= o.data().length + 16;
        }
    }

    private void names(Viewer v, int states, int biomes) {
        // Locked on the viewer, as join sets the same counts under it.
        synchronized (v) {
            // Each Out carries the palette's counts when it was queued; names go only if it needs
            // more than this player was sent, and then every name up to the palette's counts now.
            // With 10 states sent and 14 now, the states from 10 up to 14 are sent and 14 is
            // recorded.
            if (states <= v.statesSent && biomes <= v.biomesSent) return;
            int s = palette.stateCount();
            int b = palette.biomeCount();
            FarPlatform.get().toPlayer(v.player, new FarPayloads.Palette(v.statesSent,
                    palette.states(v.statesSent, s), v.biomesSent, palette.biomes(v.biomesSent, b)));
            v.statesSent = s;
            v.biomesSent = b;
        }
    }

    // --- the stats ------------------------------------------------------------

    private void report(boolean shutdown) {
        lastReport = System.nanoTime();
        // describe also clears the per-kind counts, so each report covers only the time since the
        // last.
        String made = stats.describe();
        long sent = stats.sent.get();
        // Nothing is logged when nothing was sampled or sent since, except at shutdown.
        if (made == null && sent == reportedSent && !shutdown) return;
        reportedSent = sent;
        LOGGER.info("Far view: streamed: {}; in all {} tiles sampled ({} s of the samplers' time), from memory {},"
                        + " disk {}, shared {}, failed {}; {} MB sent; {} tiles kept ({} MB)",
                made == null ? "nothing sampled since" : made, stats.madeAll.get(), stats.nanosAll.get() / 1_000_000_000, stats.memory.get(),
                stats.disk.get(), stats.shared.get(), stats.failed.get(), "%.1f".formatted(stats.sent.get() / 1e6),
                store.count(), store.size() >> 20);
        for (var v : viewers.values())
            LOGGER.info("Far view:   to {}: {} tiles, {} changed chunks, {} MB in {} s", v.player.method_5477().getString(),
                    v.tiles, v.edits, "%.1f".formatted(v.bytes / 1e6), (System.nanoTime() - v.since) / 1_000_000_000);
    }

    private static final class Stats {
        final AtomicLong memory  = new AtomicLong();
        final AtomicLong disk   = new AtomicLong();
        final AtomicLong shared = new AtomicLong();
        final AtomicLong failed = new AtomicLong();
        final AtomicLong sent   = new AtomicLong();
        final AtomicLong madeAll  = new AtomicLong();
        final AtomicLong nanosAll = new AtomicLong();
        // tiles made, by kind, since the last report
        private final Map<String, long[]> made = new LinkedHashMap<>(); // tiles, sample ns, pack ns, bytes

        synchronized void made(TileStore.Key k, long sampleNs, long packNs, int bytes) {
            String what = (k.kind() == 1 ? "trees " : "columns ") + k.n() + "x" + k.n() + " at " + k.stride();
            madeAll.incrementAndGet();
            nanosAll.addAndGet(sampleNs + packNs);
            long[] m = made.computeIfAbsent(what, w -> new long[4]);
            m[0]++;
            m[1] += sampleNs;
            m[2] += packNs;
            m[3] += bytes;
        }

        synchronized String describe() {
            if (made.isEmpty()) return null;
            var b = new StringBuilder();
            for (var e : made.entrySet()) {
                long[] m = e.getValue();
                // Averages per tile; the count is at least 1, as an entry is made only when a tile
                // is counted.
                b.append(b.isEmpty() ? "" : "; ").append(m[0]).append(" of ").append(e.getKey())
                        .append(" (%.1f ms sampled, %.1f packed, %.1f kB)".formatted(
                                m[1] / 1e6 / m[0], m[2] / 1e6 / m[0], m[3] / 1e3 / m[0]));
            }
            made.clear();
            return b.toString();
        }
    }

    // A capped LRU of tiles in memory, under one monitor.
    private static final class Memory {
        private final long most;
        private long size;
        private final LinkedHashMap<TileStore.Key, byte[]> map = new LinkedHashMap<>(256, 0.75f, true);

        Memory(long most) {
            this.most = most;
        }

        synchronized byte[] get(TileStore.Key k) {
            return map.get(k);
        }

        synchronized void put(TileStore.Key k, byte[] b) {
            byte[] was = map.put(k, b);
            // A tile put again under the same key counts only its change in size: 300 bytes over a
            // 200-byte one adds 100.
            size += b.length - (was == null ? 0 : was.length);
            Iterator<Map.Entry<TileStore.Key, byte[]>> it = map.entrySet().iterator();
            // The map is kept in access order, so entries come out least recently used first. A
            // tile larger than the whole cap evicts everything, itself too, and the size ends at
            // zero.
            while (size > most && it.hasNext()) {
                size -= it.next().getValue().length;
                it.remove();
            }
        }
    }
}
