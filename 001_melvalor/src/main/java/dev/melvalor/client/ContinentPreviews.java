package dev.melvalor.client;

import dev.melvalor.util.Java17;
import dev.melvalor.world.Native;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out the customize screen's map of continents and paints each continent on it as a small
 * square, on a worker thread. The map is centred on the continent at cell (0, 0) and is the
 * smallest of the spans that is wide enough for a few continent pitches.
 */
final class ContinentPreviews implements AutoCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");
    /** The map's side, in pixels. */
    static final int MAP_PX = 256;
    /** The map widths to choose from, in blocks. */
    private static final int[] SPANS = {8000, 12000, 16000, 24000, 32000, 48000, 64000, 96000, 128000, 192000};
    /** How many continent pitches the map must at least be wide. */
    private static final float SPAN_PITCHES = 3.2F;

    /** The placed continents for a layout pass, in the map's block coordinates. */
    record Layout(int generation, float continent, float sea, float pitch, int span,
                  int cx, int cz, List<Native.Placed> placed) {}

    /** One continent's small square of land. */
    record Thumb(int generation, Native.Placed placed, int w, byte[] rgba) {}

    record Failed(int generation, String message) {}

    private final Native lib;
    /**
     * A single worker runs every native call on the handle in submission order, so handle and
     * opened need no locking. The thread is a daemon so it never holds the game open.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SRTG preview");
        t.setDaemon(true);
        return t;
    });
    /**
     * Each request bumps this; older runs see themselves as stale and stop.
     */
    private final AtomicInteger generation = new AtomicInteger();
    /**
     * Holds Layout, Thumb and Failed records mixed; the poller tells them apart by type.
     */
    private final ConcurrentLinkedQueue<Object> results = new ConcurrentLinkedQueue<>();
    /**
     * An access-ordered cache that drops the least recently used entry beyond 400. It is touched
     * only from worker tasks.
     */
    private final Map<String, byte[]> thumbs = new LinkedHashMap<>(256, 0.75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
            return size() > 400;
        }
    };
    private long handle;
    private String opened;

    ContinentPreviews(Native lib) {this.lib = lib;}

    /** Start laying out one draft; its results carry the generation returned here. */
    int request(String json, long seed, double scale) {
        int gen = generation.incrementAndGet();
        worker.execute(() -> run(gen, json, seed, scale));
        return gen;
    }

    Object poll() {return results.poll();}

    /** The map from above of one continent's recipe under the given seed, made on the preview
     *  thread; null while no layout has opened the draft. */
    CompletableFuture<byte[]> recipe(int k, int seed, int w, int[] size) {
        // Runs on the worker, so it waits behind any queued layout and sees the handle that layout
        // opened.
        return CompletableFuture.supplyAsync(() ->
                handle == 0 ? null : lib.previewRecipe(handle, k, seed, w, size), worker);
    }

    private boolean stale(int gen) {return gen != generation.get();}

    private void run(int gen, String json, long seed, double scale) {
        if (stale(gen)) return;
        try {
            String key = seed + "\n" + json;
            // Reopens only when the seed or draft changes. The new handle opens before the old one
            // closes, so a failed open keeps the old one.
            if (!key.equals(opened)) {
                long newHandle = lib.open(json, seed, -64, 1088);
                if (newHandle == 0) {
                    results.add(new Failed(gen, lib.lastError()));
                    return;
                }
                if (handle != 0) lib.close(handle);
                handle = newHandle;
                opened = key;
            }
            float[] travel = lib.travel(handle);
            if (travel == null) {
                results.add(new Failed(gen, lib.lastError()));
                return;
            }
            float pitch = travel[2];
            int span = SPANS[SPANS.length - 1];
            // Picks the smallest span at least 3.2 pitches wide, or the largest if none is. A
            // pitch of 5000 needs 16000, so the span is 16000.
            for (int s : SPANS) if (s >= SPAN_PITCHES * pitch) {span = s; break;}
            // The map is centred on the continent in cell (0, 0), or on the origin if there is none.
            int cx = 0, cz = 0;
            for (Native.Placed p : lib.layout(handle, -pitch, -pitch, pitch, pitch, 64))
                if (p.i() == 0 && p.j() == 0) {
                    cx = p.x() + p.size() / 2;
                    cz = p.z() + p.size() / 2;
                }
            float half = span / 2f;
            List<Native.Placed> placed = lib.layout(handle, cx - half, cz - half, cx + half, cz + half, 400);
            results.add(new Layout(gen, travel[0], travel[1], pitch, span, cx, cz, placed));
            for (Native.Placed p : placed) {
                if (stale(gen)) return;
                // Square side in map pixels, clamped to 32–192. Size 4000 on a 16000 span gives
                // 4000 / 16000 × 256 = 64.
                int w = Java17.clamp(Math.round((float) p.size() / span * MAP_PX), 32, 192);
                // The key includes scale and width as well as recipe and seed, so a change to
                // either paints again.
                String k = p.recipe() + ":" + p.seed() + ":" + scale + ":" + w;
                byte[] rgba = thumbs.get(k);
                if (rgba == null) {
                    rgba = lib.previewCell(handle, p.i(), p.j(), w);
                    // A null square is skipped and not cached, so the next pass tries it again.
                    if (rgba == null) continue;
                    thumbs.put(k, rgba);
                }
                results.add(new Thumb(gen, p, w, rgba));
            }
        } catch (RuntimeException e) {
            // A failure comes back as a result too; the stack goes to the log.
            LOGGER.warn("SRTG preview failed", e);
            results.add(new Failed(gen, String.valueOf(e.getMessage())));
        }
    }

    @Override
    public void close() {
        // Stops any queued runs. The handle is closed on the worker, after tasks already queued.
        generation.incrementAndGet();
        worker.execute(() -> {
            if (handle != 0) {lib.close(handle); handle = 0;}
        });
        worker.shutdown();
    }
}
