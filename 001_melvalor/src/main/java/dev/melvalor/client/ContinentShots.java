package dev.melvalor.client;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A continent's pictures: the JPGs beside its design, decoded on a worker thread and uploaded
 *  as textures, each in full and as a small view, for the picker and the detail screen alike. */
final class ContinentShots {
    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");
    /** The small view's size, in pixels. */
    private static final int THUMB_W = 160, THUMB_H = 90;

    /** One shot, read and decoded, but not yet uploaded: that needs the render thread. Both
     *  images hold ABGR pixels. */
    private record Decoded(class_2960 source, class_1011 full, class_1011 thumb) {}

    /** Decoded shots, waiting for the render thread to upload them. */
    private static final ConcurrentLinkedQueue<Decoded> READY = new ConcurrentLinkedQueue<>();
    /** The loaded shots: [0] the full one, [1] the small one; for a shot that would not load,
     *  both null, and it is remembered anyway so it is never asked again. */
    private static final Map<class_2960, class_2960[]> LOADED = new HashMap<>();
    /**
     * Shots already sent to the decoder; add() is true only the first time, so each decodes once
     * until releaseAll clears it.
     */
    private static final Set<class_2960> PENDING = new HashSet<>();
    /**
     * Numbers the texture ids. It is never reset, so ids stay unique across releaseAll.
     */
    private static int made;

    private ContinentShots() {}

    /** A continent's shots, in the order their numbers run, up to the first missing one. */
    static List<class_2960> of(class_310 mc, String slug, int most) {
        List<class_2960> list = new ArrayList<>();
        for (int k = 1; k <= most; k++) {
            class_2960 id = new class_2960("melvalor", "continents/" + slug + "_" + k + ".jpg");
            // Stops at the first missing number: files _1, _2 and _4 yield two shots.
            if (mc.method_1478().method_14486(id).isEmpty()) break;
            list.add(id);
        }
        return list;
    }

    /** The loaded texture, started loading on first ask. The decode runs off the render thread;
     *  the upload comes back here on the first call after it lands. */
    static class_2960 texture(class_310 mc, class_2960 source, boolean small) {
        pump(mc);
        class_2960[] tex = LOADED.get(source);
        if (tex != null) return tex[small ? 1 : 0];
        if (PENDING.add(source)) DECODER.execute(() -> READY.add(decode(mc, source)));
        return null;
    }

    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SRTG pictures");
        t.setDaemon(true);
        return t;
    });

    /** Read the shot and decode it, in full and as the small view. A shot that cannot be read
     *  comes back with no images. */
    private static Decoded decode(class_310 mc, class_2960 source) {
        // A vanished resource throws here, and ImageIO.read gives null for an unknown format,
        // which throws next line. Both end in the empty result below.
        try (InputStream in = mc.method_1478().method_14486(source).orElseThrow().method_14482()) {
            BufferedImage img = ImageIO.read(in);
            int w = img.getWidth(), h = img.getHeight();
            int[] argb = img.getRGB(0, 0, w, h, null, 0, w);
            class_1011 full = new class_1011(w, h, false);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    full.method_4305(x, y, abgr(0xFF000000 | argb[y * w + x]));
            return new Decoded(source, full, shrink(argb, w, h));
        } catch (Exception e) {
            LOGGER.warn("Couldn't read the picture {}", source, e);
            return new Decoded(source, null, null);
        }
    }

    /** The small view: each pixel the average of the source pixels it covers. */
    private static class_1011 shrink(int[] argb, int w, int h) {
        class_1011 out = new class_1011(THUMB_W, THUMB_H, false);
        for (int ty = 0; ty < THUMB_H; ty++) {
            // The max keeps each box at least one pixel wide and tall, so n is never zero even for
            // images smaller than 160×90. A 1920-wide image gives 12-pixel columns.
            int y0 = ty * h / THUMB_H, y1 = Math.max(y0 + 1, (ty + 1) * h / THUMB_H);
            for (int tx = 0; tx < THUMB_W; tx++) {
                int x0 = tx * w / THUMB_W, x1 = Math.max(x0 + 1, (tx + 1) * w / THUMB_W);
                long r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = y0; y < y1; y++)
                    for (int x = x0; x < x1; x++) {
                        int c = argb[y * w + x];
                        r += c >> 16 & 0xFF;
                        g += c >> 8 & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                // Written straight as ABGR: blue high, red low.
                out.method_4305(tx, ty, 0xFF000000 | (int) (b / n) << 16 | (int) (g / n) << 8 | (int) (r / n));
            }
        }
        return out;
    }

    /** ARGB to the ABGR the native image stores. */
    static int abgr(int argb) {return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF;}

    /** Upload whatever the worker has decoded, on the render thread that alone may touch a texture. */
    private static void pump(class_310 mc) {
        Decoded decoded;
        while ((decoded = READY.poll()) != null) {
            // A shot asked for again after releaseAll, while its first decode was still running,
            // decodes twice: the second keeps the first's textures.
            if (LOADED.containsKey(decoded.source())) {
                if (decoded.full() != null) { decoded.full().close(); decoded.thumb().close(); }
                continue;
            }
            // A failed shot is stored as two nulls so it is never asked for again.
            if (decoded.full() == null) {
                LOADED.put(decoded.source(), new class_2960[2]);
                continue;
            }
            class_2960 full = new class_2960("melvalor", "continent_picture_" + made);
            class_2960 thumb = new class_2960("melvalor", "continent_picture_" + made + "_small");
            made++;
            mc.method_1531().method_4616(full, new class_1043(decoded.full()));
            mc.method_1531().method_4616(thumb, new class_1043(decoded.thumb()));
            LOADED.put(decoded.source(), new class_2960[]{full, thumb});
        }
    }

    /**
     * Pumps first so decodes that have landed are freed too. A decode still running lands in READY
     * and uploads on a later call. Clearing PENDING lets shots be requested again.
     */
    static void releaseAll(class_310 mc) {
        pump(mc);
        for (class_2960[] tex : LOADED.values())
            for (class_2960 id : tex) if (id != null) mc.method_1531().method_4615(id);
        LOADED.clear();
        PENDING.clear();
    }
}
