/*
 * Keeps a far landscape resident in GL texel buffers and draws it each frame as a pass of its own.
 * The upload overloads write terrain mosaic, tree and band tiles into slots found by tile
 * coordinates modulo each window's side; band faces go into fixed-size pages under one budget
 * shared by all rings. draw fills a per-frame uniform block, picks the visible tree slots, band
 * tiles and level tiles, draws them as indexed quads against a private depth texture, then copies
 * that depth into the main target. GL objects are made in the constructor, programs on the first
 * drawing frame, and close releases them.
 */
package net.cyrivio.farview;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1059;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.cyrivio.farview.mixin.ShaderInstanceAccessor;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL13C;
import org.lwjgl.opengl.GL15C;
import org.lwjgl.opengl.GL20C;
import org.lwjgl.opengl.GL30C;
import org.lwjgl.opengl.GL31C;
import org.lwjgl.opengl.GL32C;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.LoggerFactory;

/**
 * The far view's own pass (see FarView): the band rings, the trees and the level
 * terrain, drawn as indexed quads straight from texel buffers into the main
 * target's colour against a depth of its own, which is then written into the main
 * target's depth mapped onto the game's near and far planes.
 */
final class FarRenderer implements AutoCloseable {

    /** Levels the far view can hold. */
    static final int MAX_LEVELS = 8;

    /**
     * Side of the square chunk mask: the chunks buffer holds MAX_MASK × MAX_MASK one-byte texels,
     * and draw rewrites it from offset 0 each frame.
     */
    static final int MAX_MASK = 131;

    /**
     * Only passed to the shaders, as the first float of the shared info entries.
     */
    private static final int WINDOW_SAMPLES = 256;
    /**
     * Samples per tile side, so a slot holds 32 × 32 = 1024 texels and a level's 8 × 8 tiles span
     * 256 samples, the same as WINDOW_SAMPLES.
     */
    private static final int T = 32;
    /**
     * An 8 × 8 wrapping mosaic per level; each level's ready value is a 64-bit mask with one bit
     * per slot.
     */
    private static final int SLOTS = 64;
    private static final int TEXELS_PER_SLOT = T * T;
    /**
     * One RGBA32F texel (16 bytes) per sprite rectangle; sprites past this count are not uploaded.
     */
    private static final int MAX_SPRITES = 8192;
    /** The info block: two vec4s per level, five shared, two per ring (seven rings), one more shared. */
    private static final int INFO_SIZE = 576;
    /** Debug: bits of the parts to draw (band, ground, trees, floor), and bits of the band rings. */
    private static final int PARTS = Integer.getInteger("sprezfarview.debugParts", 15);
    /**
     * Bit r enables ring r in draw, and the default 127 sets the low seven bits. PARTS is read by
     * draw as 1 band, 2 ground, 4 trees, 8 floor.
     */
    private static final int RINGS = Integer.getInteger("sprezfarview.debugRings", 127);
    /** How long a freshly arrived band tile takes to fade in. */
    private static final long FADE_NANOS = 400_000_000L;
    /** Quads per tree near the camera, and afar. */
    private static final int TREE_QUADS = 20;
    /**
     * placeTrees gives a tree slot full detail while its nearest point is within half the tree
     * radius, and this count beyond that.
     */
    private static final int TREE_QUADS_AFAR = 5;
    /** The far projection's near plane, at most. */
    private static final float NEAR = Float.parseFloat(System.getProperty("sprezfarview.near", "16"));
    /** The game projection's near plane. */
    private static final float GAME_NEAR = 0.05F;
    /** Texture units of the block atlas and the lightmap. */
    private static final int ATLAS = 0;
    /**
     * The lightmap is read back from shader texture unit 2 in draw and rebound to that same unit
     * for the far programs.
     */
    private static final int LIGHT = 2;
    /** Texture units of the texel buffers, in the order the programs list them. */
    private static final int[] BUFFER_UNITS = {1, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * All null until the first frame that draws; programs() uses ground as the flag that all five
     * exist.
     */
    private FarGl.Program ground;
    private FarGl.Program treeProgram;
    private FarGl.Program bandProgram;
    private FarGl.Program floor;
    private FarGl.Program depthProgram;

    /**
     * A name's position k gives it unit BUFFER_UNITS[k], so the buffers passed to use must come in
     * exactly this order.
     */
    private static final String[] GROUND_BUFFERS = {"FarHeight", "FarCrown", "FarGround", "FarCanopy", "FarSample",
            "FarRock", "FarSprites", "FarChunks", "FarBandMask"};
    private static final String[] TREE_BUFFERS = {"FarTreeGeometry", "FarTreeColors", "FarTreeTiles", "FarChunks",
            "FarBandMask"};
    /**
     * use gets null for BandFaces; drawBand binds each face page to that unit itself.
     */
    private static final String[] BAND_BUFFERS = {"BandFaces", "BandTiles", "BandWater", "FarSprites", "FarChunks",
            "FarBandMask"};
    /**
     * Without FarRock the later names shift down, so the floor reads sprites and chunks on units 7
     * and 8 where the ground program reads them on 8 and 9.
     */
    private static final String[] FLOOR_BUFFERS = {"FarHeight", "FarCrown", "FarGround", "FarCanopy", "FarSample",
            "FarSprites", "FarChunks"};

    private final int levels;
    /**
     * Six mosaic buffers of levels × 64 slots × 1024 texels, four bytes each; a slot's data starts
     * at slot × 4096 bytes in every one of them.
     */
    private final FarGl.TexelBuffer heights;
    private final FarGl.TexelBuffer crowns;
    private final FarGl.TexelBuffer groundColors;
    private final FarGl.TexelBuffer canopy;
    private final FarGl.TexelBuffer samples;
    private final FarGl.TexelBuffer rock;
    private final FarGl.TexelBuffer sprites;
    private final FarGl.TexelBuffer chunks;

    /**
     * Replaced as a set by resetTrees; each slot owns 2048 entries in geometry and colours and one
     * texel in the tile table.
     */
    private FarGl.TexelBuffer treeGeometry, treeColors, treeTiles;
    /**
     * Slot count the tree buffers were sized for; tiles addressed past it are dropped.
     */
    private int treeSlots;

    /** One per band ring, nearest first; empty without a band. */
    private Ring[] rings = new Ring[0];
    /**
     * One fade byte per band slot, all rings packed back to back at their maskOffset.
     */
    private FarGl.TexelBuffer bandMask;
    /**
     * Uniform block of INFO_SIZE bytes, rewritten whole by every draw and bound to
     * FarGl.INFO_BINDING only while the pass runs.
     */
    private final int info;
    /**
     * No vertex attributes are set on it; it only carries the index buffer binding for the
     * attribute-free quad draws.
     */
    private final int vertexArray;
    /**
     * Index buffer shared by every quad draw, holding quadsHeld quads; patches only ever grows it.
     */
    private final int patchIndices;
    private int quadsHeld;

    /**
     * Zero when neither GL 3.3 nor ARB_sampler_objects is present; binding sampler 0 then leaves
     * the atlas texture's own parameters in effect.
     */
    private final int atlasSampler;
    /**
     * Made lazily by framebuffer(main); depth is the far pass's private depth texture.
     */
    private int framebuffer, depth;
    /**
     * -1 marks nothing made or attached yet, so the first frame creates the depth texture and
     * attaches the colour.
     */
    private int depthWidth = -1, depthHeight = -1, attachedColor = -1;
    /**
     * Sprite rectangles already in the sprites buffer; uploadSprites writes only when the count
     * grows past it.
     */
    private int spritesUploaded;

    FarRenderer(int levels, int treeSlots, FarRings rings) {
        // Levels past MAX_LEVELS are ignored, since the info block has room for eight.
        this.levels = Math.min(levels, MAX_LEVELS);
        // With 8 levels that is 8 × 64 × 1024 = 524,288 texels, so each of the six mosaic buffers
        // takes 2 MiB.
        long texels = (long) this.levels * SLOTS * TEXELS_PER_SLOT;
        heights = new FarGl.TexelBuffer(texels * 4, GL30C.GL_R32F);
        crowns = new FarGl.TexelBuffer(texels * 4, GL30C.GL_R32F);
        groundColors = new FarGl.TexelBuffer(texels * 4, GL11C.GL_RGBA8);
        canopy = new FarGl.TexelBuffer(texels * 4, GL11C.GL_RGBA8);
        samples = new FarGl.TexelBuffer(texels * 4, GL30C.GL_R32UI);
        rock = new FarGl.TexelBuffer(texels * 4, GL30C.GL_R32UI);
        // 8192 × 16 bytes, one RGBA32F rectangle per sprite.
        sprites = new FarGl.TexelBuffer(MAX_SPRITES * 4L * 4, GL30C.GL_RGBA32F);
        // 131 × 131 = 17,161 one-byte texels.
        chunks = new FarGl.TexelBuffer((long) MAX_MASK * MAX_MASK, GL30C.GL_R8UI);
        makeTrees(treeSlots);
        makeRings(rings);

        info = GL15C.glGenBuffers();
        GL15C.glBindBuffer(GL31C.GL_UNIFORM_BUFFER, info);
        GL15C.glBufferData(GL31C.GL_UNIFORM_BUFFER, INFO_SIZE, GL15C.GL_DYNAMIC_DRAW);
        GL15C.glBindBuffer(GL31C.GL_UNIFORM_BUFFER, 0);
        vertexArray = GL30C.glGenVertexArrays();
        patchIndices = GL15C.glGenBuffers();
        GLCapabilities caps = GL.getCapabilities();
        // Sampler objects need GL 3.3 or the extension; without them the atlas is drawn with its
        // texture parameters.
        atlasSampler = caps.OpenGL33 || caps.GL_ARB_sampler_objects ? FarGl.atlasSampler() : 0;
    }

    private void makeTrees(int slots) {
        treeSlots = slots;
        // max(1, slots) keeps every tree buffer non-empty when there are no slots.
        long trees = Math.max(1, slots) * 2048L;
        treeGeometry = new FarGl.TexelBuffer(trees * 2 * 4 * 4, GL30C.GL_RGBA32F);
        treeColors = new FarGl.TexelBuffer(trees * 2L * 4, GL11C.GL_RGBA8);
        treeTiles = new FarGl.TexelBuffer(Math.max(1, slots) * 16L, GL30C.GL_RGBA32F);
    }

    /** Faces per page. */
    private static final int PAGE = 1 << Integer.getInteger("sprezfarview.bandPageBits", 22);
    /** Page budget, shared by every ring. */
    private final int mostPages = (int) Math.max(1L,
            Long.getLong("sprezfarview.bandFaces", 64L * 1024 * 1024).longValue() / PAGE);
    /**
     * Pages made so far by all rings, capped at mostPages; the default properties give 64Mi faces
     * over 4Mi-face pages, 16 pages of 64 MiB each at 16 bytes a face.
     */
    private int pages;
    /**
     * Set when a ring first fails to get room, so the warning is logged once until makeRings
     * clears it.
     */
    private boolean full;
    /**
     * Counts band uploads for the progress log every 500 tiles.
     */
    private int bandUploads;

    private void makeRings(FarRings band) {
        // No band gives no rings and a 4-byte mask; either way the page budget and the full
        // warning start over.
        int n = band == null ? 0 : band.rings.length;
        int offset = 0;
        rings = new Ring[n];
        pages = 0;
        full = false;
        for (int r = 0; r < n; r++) {
            // Each ring's fade bytes follow the previous ring's slots: rings of 64 and 256 slots
            // get offsets 0 and 64 and a 320-byte mask.
            rings[r] = new Ring(band.rings[r], offset);
            offset += band.rings[r].slots;
        }
        // At least 4 bytes, so the buffer exists even without a band.
        bandMask = new FarGl.TexelBuffer(Math.max(4, offset), GL30C.GL_R8UI);
    }

    /**
     * One band ring: its faces in pages, each slot's run of faces, and the tile and
     * water buffers of its pass.
     */
    private final class Ring {
        final FarBand band;
        final int slots;
        final int maskOffset;
        final FarGl.TexelBuffer tiles;
        final FarGl.TexelBuffer water;
        /** Pages of faces: {@code start/PAGE} selects the page, the rest the texels. */
        final List<FarGl.TexelBuffer> faces = new ArrayList<>();
        final List<Spans> rooms = new ArrayList<>();
        /**
         * Per slot: first face in page space (page × PAGE + offset), face count, and the lowest
         * and highest block y of the tile for the frustum box.
         */
        final int[] start, count, low, high;
        /**
         * Tile coordinates the slot last held; MIN_VALUE marks a slot that never had one.
         */
        final int[] heldX, heldZ;
        /**
         * nanoTime when the slot's tile arrived, the start of its fade-in.
         */
        final long[] arrived;
        /**
         * Rewritten by placeBand each frame: whether the slot is drawn, and its centre's distance
         * from the camera.
         */
        final boolean[] seen;
        final double[] distance;
        /**
         * order[0] is the count of slots to draw and order[1..] their indices; starting at length
         * 1 gives an empty ring a count of zero.
         */
        int[] order = new int[1];
        /**
         * Faces this ring holds across its pages, summed by bandHeld.
         */
        long held;

        Ring(FarBand band, int maskOffset) {
            this.band = band;
            slots = band.slots;
            this.maskOffset = maskOffset;
            start = new int[slots];
            count = new int[slots];
            low = new int[slots];
            high = new int[slots];
            heldX = new int[slots];
            heldZ = new int[slots];
            Arrays.fill(heldX, Integer.MIN_VALUE);
            arrived = new long[slots];
            seen = new boolean[slots];
            distance = new double[slots];
            // One RGBA32F tile entry and 64 × 64 four-byte water words per slot.
            tiles = new FarGl.TexelBuffer(slots * 16L, GL30C.GL_RGBA32F);
            water = new FarGl.TexelBuffer(slots * 64L * 64L * 4L, GL30C.GL_R32UI);
        }

        /** Whether slot {@code k}'s last upload is drawn. */
        boolean drawn(int k) {
            // A slot whose tile was empty or did not get room keeps count zero and is not drawn
            // even when the band marks it ready.
            return band.ready[k] && count[k] > 0;
        }

        /** Slot {@code k}'s fade: 0 when not drawn, else 1 to 255 growing since it arrived. */
        int fade(int k, long now) {
            // 200 ms after arrival this gives 1 + 254 × 200/400 = 128; from 400 ms on it stays
            // 255.
            return !drawn(k) ? 0
                    : (int) Math.min(255, 1 + 254 * (now - arrived[k]) / FADE_NANOS);
        }

        void upload(FarBand.Tile tile) {
            int side = band.side;
            // Slots wrap with the window: side 8, tx -1, tz 2 gives 2 × 8 + 7 = 23.
            int slot = Math.floorMod(tile.tz(), side) * side + Math.floorMod(tile.tx(), side);
            ByteBuffer w = MemoryUtil.memAlloc(tile.water().length * 4);
            try {
                w.asIntBuffer().put(tile.water());
                // The offset is slot times this tile's water bytes; a 64 × 64 array is 16,384
                // bytes, the share each slot was sized for.
                water.write((long) slot * w.capacity(), w);
            } finally {
                MemoryUtil.memFree(w);
            }
            // A tile arriving again for the same coordinates while its mesh is still held keeps
            // its old arrival time, so it does not fade in a second time.
            boolean again = heldX[slot] == tile.tx() && heldZ[slot] == tile.tz() && count[slot] > 0;
            heldX[slot] = tile.tx();
            heldZ[slot] = tile.tz();
            if (!again) {
                arrived[slot] = System.nanoTime();
            }
            // Returning the old run before the allocation lets a slot reuse its own room.
            if (count[slot] > 0) {
                rooms.get(start[slot] / PAGE).give(start[slot] % PAGE, count[slot]);
            }
            // The old run leaves held now; the new one is added back only if it gets stored.
            held -= count[slot];
            count[slot] = 0;
            // A tile with more faces than a page keeps only its first PAGE faces.
            int n = Math.min(tile.count(), PAGE);
            if (n == 0) {
                return;
            }
            int at = take(n);
            if (at < 0) {
                if (!full) {
                    // full limits the warning to once per band; the slot stays undrawn until a
                    // later upload finds room.
                    full = true;
                    LoggerFactory.getLogger("sprezfarview").warn("Far view: the band's buffers are"
                                    + " full ({} faces): -Dsprezfarview.bandFaces for more",
                            (long) mostPages * PAGE);
                }
                return; // the slot keeps no mesh
            }
            ByteBuffer b = MemoryUtil.memAlloc(n * 16);
            try {
                int[] f = tile.faces();
                for (int k = 0; k < n; k++) {
                    int q = f[4 * k];
                    // Repacks the first word: bits 0–5 stay, bits 7–12 move to 6–11, bits 14–16 to
                    // 12–14 and bits 17–19 to 15–17, dropping bits 6, 13 and above 19; the slot
                    // index fills bits 18 and up. The other three words are copied as they are.
                    b.putInt((q & 63) | (((q >> 7) & 63) << 6) | (((q >> 14) & 7) << 12)
                                    | (((q >> 17) & 7) << 15) | (slot << 18))
                            .putInt(f[4 * k + 1]).putInt(f[4 * k + 2]).putInt(f[4 * k + 3]);
                }
                b.flip();
                // at / PAGE picks the page, at % PAGE the face within it, 16 bytes per face.
                faces.get(at / PAGE).write((at % PAGE) * 16L, b);
            } finally {
                MemoryUtil.memFree(b);
            }
            start[slot] = at;
            count[slot] = n;
            low[slot] = tile.low();
            high[slot] = tile.high();
            held += n;
        }

        /** A room of {@code n} faces walking pages upward, adding a page while the budget allows. */
        private int take(int n) {
            // First fit over the existing pages in order, so earlier pages are reused before any
            // new one is opened.
            for (int p = 0; p < rooms.size(); p++) {
                int at = rooms.get(p).take(n);
                if (at >= 0) {
                    return p * PAGE + at;
                }
            }
            if (pages >= mostPages) {
                return -1;
            }
            // pages counts every ring's pages, so all rings draw on the single budget of
            // mostPages.
            pages++;
            int p = faces.size();
            faces.add(new FarGl.TexelBuffer(PAGE * 16L, GL30C.GL_RGBA32UI));
            rooms.add(new Spans(PAGE));
            // upload caps n at PAGE, the size the fresh Spans is made with.
            return p * PAGE + rooms.get(p).take(n);
        }

        /**
         * Frees this ring's GL buffers only; the shared page count is reset by makeRings.
         */
        void close() {
            for (FarGl.TexelBuffer f : faces) {
                f.close();
            }
            tiles.close();
            water.close();
        }
    }

    /** Remakes the tree buffers for a new slot count. */
    void resetTrees(int slots) {
        // Old buffers are closed before the new ones exist, so all tree tiles must be uploaded
        // again afterwards.
        treeGeometry.close();
        treeColors.close();
        treeTiles.close();
        makeTrees(slots);
    }

    /** Remakes the rings for a new band. */
    void resetBand(FarRings rings) {
        // Every ring's pages, tile and water buffers and the mask are freed; makeRings then builds
        // empty rings for the new band.
        for (Ring r : this.rings) {
            r.close();
        }
        bandMask.close();
        makeRings(rings);
    }

    /** Faces each ring holds, with the page state. */
    String bandFaces() {
        StringBuilder b = new StringBuilder();
        for (Ring r : rings) {
            b.append(b.isEmpty() ? "" : ", ").append(r.band.scale).append(": ")
                    .append(String.format("%.1fM", r.held / 1e6));
        }
        // With the default 22 page bits this reads like "16: 1.2M, 64: 0.3M (3 pages of 4M)".
        return b + " (" + pages + " pages of " + (PAGE >> 20) + "M)";
    }

    /** Faces held by the band. */
    long bandHeld() {
        long n = 0;
        for (Ring r : rings) {
            n += r.held;
        }
        return n;
    }

    /** Writes one terrain mosaic tile into its level's slot. */
    void upload(FarSampler.Tile tile) {
        // Tiles for levels past the renderer's capped count are dropped.
        int l = tile.level();
        if (l >= levels) {
            return;
        }
        // Level 1, tx 9, tz -1 gives 64 + 7 × 8 + 1 = 121, a byte offset of 121 × 4096 = 495,616.
        int slot = l * SLOTS + Math.floorMod(tile.tz(), 8) * 8 + Math.floorMod(tile.tx(), 8);
        long offset = slot * (long) TEXELS_PER_SLOT * 4;
        long size = (long) TEXELS_PER_SLOT * 4;
        ByteBuffer h = MemoryUtil.memAlloc((int) size);
        ByteBuffer w = MemoryUtil.memAlloc((int) size);
        ByteBuffer g = MemoryUtil.memAlloc((int) size);
        ByteBuffer c = MemoryUtil.memAlloc((int) size);
        ByteBuffer s = MemoryUtil.memAlloc((int) size);
        ByteBuffer r = MemoryUtil.memAlloc((int) size);
        try {
            // The first 1024 entries of each tile array fill the slot, one per texel, in the same
            // order in all six buffers.
            for (int k = 0; k < TEXELS_PER_SLOT; k++) {
                h.putFloat(tile.heights()[k]);
                w.putFloat(tile.crowns()[k]);
                // The ground is always opaque.
                rgba(g, tile.ground()[k] | 0xFF000000);
                rgba(c, tile.canopy()[k]);
                s.putInt(tile.info()[k]);
                r.putInt(tile.rock()[k]);
            }
            h.flip();
            w.flip();
            g.flip();
            c.flip();
            s.flip();
            r.flip();
            heights.write(offset, h);
            crowns.write(offset, w);
            groundColors.write(offset, g);
            canopy.write(offset, c);
            samples.write(offset, s);
            rock.write(offset, r);
        } finally {
            MemoryUtil.memFree(h);
            MemoryUtil.memFree(w);
            MemoryUtil.memFree(g);
            MemoryUtil.memFree(c);
            MemoryUtil.memFree(s);
            MemoryUtil.memFree(r);
        }
    }

    /** Writes one band tile to the ring it belongs to. */
    void upload(FarRings.Made made) {
        // Rings are matched by identity, so a tile made for a band that resetBand has replaced
        // finds no ring and is dropped, though it still counts toward the log.
        for (Ring r : rings) {
            if (r.band == made.ring()) {
                r.upload(made.tile());
            }
        }
        // Progress is logged every 500 band tiles.
        if (++bandUploads % 500 == 0) {
            LoggerFactory.getLogger("sprezfarview")
                    .info("Far view: band {} tiles made, {} faces held", bandUploads, bandHeld());
        }
    }

    /** Writes one tree tile into its slot. */
    void upload(FarTrees.Tile tile, int side) {
        // Tree slots wrap like the other tiles; a slot past treeSlots or a tile with no trees
        // writes nothing.
        int slot = Math.floorMod(tile.tz(), side) * side + Math.floorMod(tile.tx(), side);
        if (slot >= treeSlots || tile.count() == 0) {
            return;
        }
        // Each slot owns 2048 entries: 32 bytes of geometry (two RGBA32F texels) and 8 bytes of
        // colour (two RGBA8 texels) per entry.
        long first = slot * 2048L;
        ByteBuffer g = MemoryUtil.memAlloc(tile.geometry().length * 4);
        ByteBuffer c = MemoryUtil.memAlloc(tile.colors().length * 4);
        try {
            for (float f : tile.geometry()) {
                g.putFloat(f);
            }
            for (int rgb : tile.colors()) {
                rgba(c, rgb | 0xFF000000);
            }
            g.flip();
            c.flip();
            treeGeometry.write(first * 2 * 4 * 4, g);
            treeColors.write(first * 2L * 4, c);
        } finally {
            MemoryUtil.memFree(g);
            MemoryUtil.memFree(c);
        }
    }

    /** ARGB out as R, G, B, A bytes. */
    private static void rgba(ByteBuffer b, int argb) {
        // 0xFF336699 goes out as 0x33, 0x66, 0x99, 0xFF, the byte order GL_RGBA8 reads.
        b.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
    }

    private void uploadSprites(FarColors colors) {
        // Nothing is written unless the capped sprite count has grown; then every rectangle so far
        // is rewritten from offset 0, four floats each.
        int count = Math.min(colors.sprites(), MAX_SPRITES);
        if (count <= spritesUploaded) {
            return;
        }
        float[] rects = colors.rects(count);
        ByteBuffer b = MemoryUtil.memAlloc(count * 16);
        try {
            for (float f : rects) {
                b.putFloat(f);
            }
            b.flip();
            sprites.write(0, b);
        } finally {
            MemoryUtil.memFree(b);
        }
        spritesUploaded = count;
    }

    /** Grows the index buffer to at least {@code count} quads of two triangles. */
    private void patches(int count) {
        if (count <= quadsHeld) {
            return;
        }
        // Grows at least twofold: a first need of 50,000 quads makes 50,000 (1.2 MB), a later need
        // of 60,000 makes 100,000.
        int n = Math.max(count, quadsHeld * 2);
        ByteBuffer b = MemoryUtil.memAlloc(n * 24);
        try {
            for (int q = 0; q < n; q++) {
                int v = 4 * q;
                // Quad q's corners are 4q to 4q + 3, split into triangles (0, 1, 2) and (2, 3, 0).
                b.putInt(v).putInt(v + 1).putInt(v + 2).putInt(v + 2).putInt(v + 3).putInt(v);
            }
            b.flip();
            GL15C.glBindBuffer(GL15C.GL_ELEMENT_ARRAY_BUFFER, patchIndices);
            GL15C.glBufferData(GL15C.GL_ELEMENT_ARRAY_BUFFER, b, GL15C.GL_STATIC_DRAW);
        } finally {
            MemoryUtil.memFree(b);
        }
        quadsHeld = n;
    }

    private static void drawQuads(int n, int first) {
        // Every draw reads indices from quad 0, so n may not exceed quadsHeld; first is added to
        // each index as a base vertex, four per quad.
        GL32C.glDrawElementsBaseVertex(GL11C.GL_TRIANGLES, 6 * n, GL11C.GL_UNSIGNED_INT, 0L, first);
    }

    private void framebuffer(class_276 main) {
        if (framebuffer == 0) {
            framebuffer = GL30C.glGenFramebuffers();
        }
        // Remade whenever the main target's size changes, and the new texture is attached to the
        // far framebuffer at once.
        if (depth == 0 || depthWidth != main.field_1482 || depthHeight != main.field_1481) {
            if (depth != 0) {
                GlStateManager._deleteTexture(depth);
            }
            depth = GlStateManager._genTexture();
            GlStateManager._activeTexture(GL13C.GL_TEXTURE0);
            GlStateManager._bindTexture(depth);
            GL11C.glTexImage2D(GL11C.GL_TEXTURE_2D, 0, GL30C.GL_DEPTH_COMPONENT32F,
                    main.field_1482, main.field_1481, 0, GL11C.GL_DEPTH_COMPONENT, GL11C.GL_FLOAT,
                    (ByteBuffer) null);
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MIN_FILTER, GL11C.GL_NEAREST);
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL11C.GL_TEXTURE_MAG_FILTER, GL11C.GL_NEAREST);
            // Nearest filtering with comparison off lets the depth program read the stored depth
            // values themselves.
            GL11C.glTexParameteri(GL11C.GL_TEXTURE_2D, GL30C.GL_TEXTURE_COMPARE_MODE, GL11C.GL_NONE);
            depthWidth = main.field_1482;
            depthHeight = main.field_1481;
            GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, framebuffer);
            GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_DEPTH_ATTACHMENT,
                    GL11C.GL_TEXTURE_2D, depth, 0);
        }
        // Reattached whenever the main target's colour texture id changes, so the far pass always
        // draws into the current one.
        if (attachedColor != main.method_30277()) {
            attachedColor = main.method_30277();
            GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, framebuffer);
            GL30C.glFramebufferTexture2D(GL30C.GL_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0,
                    GL11C.GL_TEXTURE_2D, attachedColor, 0);
        }
    }

    private void programs() {
        // Compiled on the first frame that has terrain; all five are made together.
        if (ground != null) {
            return;
        }
        ground = FarGl.program("farview", units(GROUND_BUFFERS));
        treeProgram = FarGl.program("farview_trees", units(TREE_BUFFERS));
        bandProgram = FarGl.program("farview_band", units(BAND_BUFFERS));
        floor = FarGl.program("farview_floor", units(FLOOR_BUFFERS));
        depthProgram = FarGl.depthProgram();
    }

    /** Sampler names with their texture units: the buffers in order, then the atlas and the lightmap. */
    private static Object[] units(String[] buffers) {
        // For GROUND_BUFFERS the list starts "FarHeight", 1, "FarCrown", 3 and ends "Sampler0", 0,
        // "Sampler2", 2.
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < buffers.length; k++) {
            out.add(buffers[k]);
            out.add(BUFFER_UNITS[k]);
        }
        out.add("Sampler0");
        out.add(ATLAS);
        out.add("Sampler2");
        out.add(LIGHT);
        return out.toArray();
    }

    private void use(FarGl.Program p, Matrix4f modelView, Matrix4f projection, float[] fog,
            FarGl.TexelBuffer... buffers) {
        // Loads matrices, fog and a white colour modulator into the program, then binds buffers[k]
        // to unit BUFFER_UNITS[k]; a null entry leaves that unit to the caller.
        GlStateManager._glUseProgram(p.id);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer m = stack.mallocFloat(16);
            // One stack buffer serves both matrices: each get fills it just before its own upload.
            GL20C.glUniformMatrix4fv(p.uniform("ProjMat"), false, projection.get(m));
            GL20C.glUniformMatrix4fv(p.uniform("ModelViewMat"), false, modelView.get(m));
        }
        GL20C.glUniform4f(p.uniform("FogColor"), fog[0], fog[1], fog[2], fog[3]);
        GL20C.glUniform1f(p.uniform("FogEnvironmentalStart"), fog[4]);
        GL20C.glUniform1f(p.uniform("FogEnvironmentalEnd"), fog[5]);
        GL20C.glUniform1f(p.uniform("FogRenderDistanceStart"), fog[6]);
        GL20C.glUniform1f(p.uniform("FogRenderDistanceEnd"), fog[7]);
        GL20C.glUniform4f(p.uniform("ColorModulator"), 1.0F, 1.0F, 1.0F, 1.0F);
        for (int k = 0; k < buffers.length; k++) {
            if (buffers[k] != null) {
                buffers[k].bind(BUFFER_UNITS[k]);
            }
        }
    }

    /**
     * Draws the band, the trees, the ground and the floor into the main target's
     * colour against the far pass's own depth, then writes that depth into the main
     * target mapped onto the game's depth range. {@code own} is the reach of the
     * near terrain. Nothing is drawn until some level holds a tile; GL state is
     * restored to vanilla's assumptions afterwards.
     */
    void draw(Matrix4f modelView, Matrix4f projection, class_243 cam, FrustumIntersection frustum,
              FarSampler sampler, FarTrees trees, FarRings band, float[] sun, ByteBuffer mask,
              int side, int maskX, int maskZ, float own) {
        boolean any = false;
        for (int l = 0; l < levels; l++) {
            // With every ready bit clear at every level, nothing is uploaded or drawn and no
            // programs are compiled.
            any |= sampler.ready[l] != 0;
        }
        if (!any) {
            return;
        }
        programs();
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();

        uploadSprites(sampler.colors);
        // The caller's chunk mask replaces the buffer's contents from offset 0 each frame.
        chunks.write(0, mask);

        // The camera is split into a block and a fraction, both written below; the level, mask and
        // tile origins are likewise camera-relative, which keeps the floats small.
        int bx = (int) Math.floor(cam.field_1352);
        int bz = (int) Math.floor(cam.field_1350);
        ByteBuffer b = MemoryUtil.memAlloc(INFO_SIZE);
        try {
            // Each level's origin relative to the camera, with its spacing.
            for (int l = 0; l < MAX_LEVELS; l++) {
                if (l < levels) {
                    int s = sampler.spacing(l);
                    // Window x -3 at spacing 4 gives -3 × 32 × 4 + 2 = -382 blocks, then minus the
                    // camera x.
                    vec4(b, (float) (sampler.windowX[l] * (double) T * s + s / 2.0 - cam.field_1352),
                            (float) (sampler.windowZ[l] * (double) T * s + s / 2.0 - cam.field_1350), s, 0);
                } else {
                    vec4(b, 0, 0, 1, 0);
                }
            }
            // Each level's ready bits and window origin in the mosaic.
            for (int l = 0; l < MAX_LEVELS; l++) {
                if (l < levels) {
                    long r = sampler.ready[l];
                    // ready goes in as its low and high 32 bits; the window origin modulo 8 says
                    // where the window starts in the wrapping mosaic.
                    ivec4(b, (int) r, (int) (r >>> 32), Math.floorMod(sampler.windowX[l], 8),
                            Math.floorMod(sampler.windowZ[l], 8));
                } else {
                    ivec4(b, 0, 0, 0, 0);
                }
            }
            // Five shared vec4s follow the sixteen level entries: sample counts and camera height,
            // the chunk mask origin with its side and the tree radius, the camera block, its
            // fraction, and the sun.
            vec4(b, WINDOW_SAMPLES, levels, T, (float) cam.field_1351);
            // maskX and maskZ are in 16-block units: maskX 10 puts the mask's corner at 160 minus
            // the camera x.
            vec4(b, (float) (maskX * 16.0 - cam.field_1352), (float) (maskZ * 16.0 - cam.field_1350),
                    side, trees == null ? 0 : trees.radius);
            ivec4(b, bx, bz, 0, 0);
            vec4(b, (float) (cam.field_1352 - bx), (float) (cam.field_1350 - bz), 0, 0);
            vec4(b, sun[0], sun[1], sun[2], sun[3]);
            // Per ring: window origin, side and the ring's first byte in the fade mask; entries up
            // to FarRings.MOST past the real rings are zero.
            for (int r = 0; r < FarRings.MOST; r++) {
                if (r < rings.length) {
                    FarBand ring = rings[r].band;
                    ivec4(b, ring.windowX, ring.windowZ, ring.side, rings[r].maskOffset);
                } else {
                    ivec4(b, 0, 0, 0, 0);
                }
            }
            for (int r = 0; r < FarRings.MOST; r++) {
                if (r < rings.length) {
                    FarBand ring = rings[r].band;
                    // Second per-ring entry: tile size in blocks, the distance where fading out
                    // begins, and the outer radius.
                    vec4(b, ring.tileBlocks, fadeFrom(ring), ring.outer, 0);
                } else {
                    vec4(b, 1, 0, 0, 0); // finite and never drawn
                }
            }
            // With seven rings the block is 16 + 5 + 14 + 1 = 36 vec4s, the 576 bytes of
            // INFO_SIZE.
            ivec4(b, rings.length, Boolean.getBoolean("sprezfarview.debugTint") ? 2 : 0,
                    mc.field_1687.method_8615(), 0);
            b.flip();
            GL15C.glBindBuffer(GL31C.GL_UNIFORM_BUFFER, info);
            // The whole block is replaced, not patched, every frame.
            GL15C.glBufferData(GL31C.GL_UNIFORM_BUFFER, b, GL15C.GL_DYNAMIC_DRAW);
            GL15C.glBindBuffer(GL31C.GL_UNIFORM_BUFFER, 0);
        } finally {
            MemoryUtil.memFree(b);
        }

        // The placement passes upload the tree and band tile tables and the fade mask, and their
        // results size the index buffer below.
        int[] treeQuads = trees == null ? null : placeTrees(cam, frustum, trees);
        int bandMost = placeBand(cam, frustum);
        // The near terrain's reach is capped by the chunk mask: side 33 gives (16 - 1) × 16 = 240
        // blocks.
        int[] tiles = groundTiles(cam, frustum, sampler, Math.min(own, (0.5f * (side - 1) - 1f) * 16));

        // The far pass projects with its own near and far planes; its depth is later
        // mapped back onto the game's planes by the depth program.
        float gameFar = mc.field_1773.method_32796();
        // The far plane reaches at least the game's; the near plane is half the near terrain
        // reach, at most NEAR and at least 1: own 128 gives 16, own 10 gives 5.
        float far = Math.max(gameFar, FarView.depthFar());
        float near = Math.min(NEAR, Math.max(1.0F, own * 0.5F));
        float a0 = -(gameFar + GAME_NEAR) / (gameFar - GAME_NEAR);
        float b0 = -2.0F * gameFar * GAME_NEAR / (gameFar - GAME_NEAR);
        float a1 = -(far + near) / (far - near);
        float b1 = -2.0F * far * near / (far - near);
        // Only the z row differs from identity, so x, y and w of the game projection survive; for
        // clip z = a0·ze + b0 and w = -ze the new z is (b1/b0)(a0·ze + b0) + (b1·a0/b0 - a1)(-ze)
        // = a1·ze + b1, the depth row for near and far.
        Matrix4f toFar = new Matrix4f().m22(b1 / b0).m32(b1 * a0 / b0 - a1);
        Matrix4f farProjection = toFar.mul(projection, new Matrix4f());

        float[] fog = RenderSystem.getShaderFogColor();
        float fogShaderEnd = RenderSystem.getShaderFogEnd();
        // In open air the far view's own fog takes over; otherwise the environmental fog stays out.
        boolean air = fogShaderEnd >= FarView.fogEnd() - 1f;
        // Laid out as use reads it: colour, environmental start and end, then render-distance
        // start and end from the game's shader fog.
        float[] fogs = {
            fog[0], fog[1], fog[2], fog[3],
            air ? 0 : 1E30F,
            air ? Math.max(1024.0F, FarView.fogEnd()) : 1E30F,
            RenderSystem.getShaderFogStart(), fogShaderEnd,
        };

        mc.field_1773.method_22974().method_3316();
        // Read only after the call above, from the unit the lightmap is bound to as a shader
        // texture.
        int lightmap = RenderSystem.getShaderTexture(LIGHT);
        int atlas = mc.method_1531().method_4619(class_1059.field_5275).method_4624();
        // Depth is cleared on the far framebuffer only; its colour is the main target's own
        // texture, so the far scene draws over what the frame holds.
        framebuffer(main);
        GlStateManager._glBindFramebuffer(GL30C.GL_FRAMEBUFFER, framebuffer);
        GlStateManager._viewport(0, 0, main.field_1482, main.field_1481);
        GlStateManager._depthMask(true);
        GlStateManager._clearDepth(1);
        GlStateManager._clear(GL11C.GL_DEPTH_BUFFER_BIT, class_310.field_1703);
        GlStateManager._enableDepthTest();
        GlStateManager._depthFunc(GL11C.GL_LEQUAL);
        GlStateManager._disableBlend();
        GlStateManager._colorMask(true, true, true, true);

        GlStateManager._activeTexture(GL13C.GL_TEXTURE0 + ATLAS);
        GlStateManager._bindTexture(atlas);
        GL33C.glBindSampler(ATLAS, atlasSampler);
        GlStateManager._activeTexture(GL13C.GL_TEXTURE0 + LIGHT);
        GlStateManager._bindTexture(lightmap);
        GL31C.glBindBufferBase(GL31C.GL_UNIFORM_BUFFER, FarGl.INFO_BINDING, info);
        GL30C.glBindVertexArray(vertexArray);
        // Must cover the largest single draw: a ground tile's 1024 quads, a full tree slot, or the
        // largest seen band tile.
        patches(Math.max(Math.max(TEXELS_PER_SLOT, FarTrees.CAPACITY * TREE_QUADS), bandMost));

        // Bound after the vertex array so the binding is recorded in it whether or not patches
        // just rebuilt the buffer.
        GL15C.glBindBuffer(GL15C.GL_ELEMENT_ARRAY_BUFFER, patchIndices);
        try {
            // Band faces are drawn with back-face culling; trees, ground and floor with it off.
            GlStateManager._enableCull();
            for (int r = 0; r < rings.length && (PARTS & 1) != 0; r++) {
                if ((RINGS >> r & 1) != 0) {
                    drawBand(rings[r], modelView, farProjection, fogs);
                }
            }
            GlStateManager._disableCull();
            if (trees != null && (PARTS & 4) != 0) {
                use(treeProgram, modelView, farProjection, fogs, treeGeometry, treeColors, treeTiles, chunks,
                        bandMask);
                for (int k = 0; k < treeSlots; k++) {
                    if (treeQuads[k] > 0) {
                        // Each tree slot owns CAPACITY × TREE_QUADS quads of vertex range whatever
                        // its detail, so far slots draw fewer quads from the same base.
                        drawQuads(trees.count(k) * treeQuads[k], k * FarTrees.CAPACITY * TREE_QUADS * 4);
                    }
                }
            }
            if ((PARTS & 2) != 0) {
                use(ground, modelView, farProjection, fogs, heights, crowns, groundColors, canopy, samples, rock,
                        sprites, chunks, bandMask);
                for (int k = 0; k < tiles[0]; k++) {
                    // Tile k draws 1024 quads, one per texel, at base vertex 4 × 1024 times its
                    // packed index from groundTiles.
                    drawQuads(TEXELS_PER_SLOT, 4 * TEXELS_PER_SLOT * tiles[k + 1]);
                }
            }
            if ((PARTS & 8) != 0) {
                use(floor, modelView, farProjection, fogs, heights, crowns, groundColors, canopy, samples, sprites,
                        chunks);
                // The floor is one quad at base vertex 0.
                drawQuads(1, 0);
            }
            // Write the far depth into the main target, mapped onto the game's planes.
            main.method_1235(false);
            GlStateManager._colorMask(false, false, false, false);
            // Colour writes are off and ALWAYS passes every fragment, so only depth from the depth
            // program reaches the main target.
            GlStateManager._depthFunc(GL11C.GL_ALWAYS);
            GlStateManager._glUseProgram(depthProgram.id);
            // The depth program gets both depth rows, the far pass's a1, b1 and the game's a0, b0.
            GL20C.glUniform4f(depthProgram.uniform("Planes"), a1, b1, a0, b0);
            GlStateManager._activeTexture(GL13C.GL_TEXTURE0);
            GL33C.glBindSampler(0, 0);
            GlStateManager._bindTexture(depth);
            // One attribute-free triangle, sampling the far depth texture on unit 0 with no
            // sampler object.
            GL11C.glDrawArrays(GL11C.GL_TRIANGLES, 0, 3);
        } finally {
            // Runs even when a draw throws, undoing the bindings and state the pass changed.
            GL15C.glBindBuffer(GL15C.GL_ELEMENT_ARRAY_BUFFER, 0);
            GL30C.glBindVertexArray(0);
            class_286.method_43436();
            GL31C.glBindBufferBase(GL31C.GL_UNIFORM_BUFFER, FarGl.INFO_BINDING, 0);
            GL33C.glBindSampler(0, 0);
            // Every texel-buffer unit is cleared, including ones the last program left unused.
            for (int unit : BUFFER_UNITS) {
                GL13C.glActiveTexture(GL13C.GL_TEXTURE0 + unit);
                GL11C.glBindTexture(GL31C.GL_TEXTURE_BUFFER, 0);
            }
            GL13C.glActiveTexture(GL13C.GL_TEXTURE0);
            GlStateManager._activeTexture(GL13C.GL_TEXTURE0);
            GlStateManager._glUseProgram(0);
            // The game must not skip binding its next program.
            ShaderInstanceAccessor.sprezfarview$setLastProgramId(-1);
            GlStateManager._colorMask(true, true, true, true);
            GlStateManager._depthFunc(GL11C.GL_LEQUAL);
            GlStateManager._depthMask(true);
            GlStateManager._enableCull();
            main.method_1235(false);
        }
    }

    private static void vec4(ByteBuffer b, float x, float y, float z, float w) {
        b.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
    }

    private static void ivec4(ByteBuffer b, int x, int y, int z, int w) {
        b.putInt(x).putInt(y).putInt(z).putInt(w);
    }

    /**
     * The level tiles to draw, count first: those in view and outside the near
     * terrain that neither a finer level nor the band already covers.
     */
    private int[] groundTiles(class_243 cam, FrustumIntersection frustum, FarSampler sampler, float own) {
        // Room for every window tile of every level, with the count kept in out[0].
        int tiles = 8;
        int[] out = new int[1 + levels * tiles * tiles];
        for (int l = 0; l < levels; l++) {
            int s = sampler.spacing(l);
            int span = T * s;
            for (int b = 0; b < tiles; b++) {
                for (int a = 0; a < tiles; a++) {
                    // Tile a, b of this level's window in world blocks, shifted by half a spacing
                    // like the level origin in the info block.
                    double x0 = (sampler.windowX[l] + a) * (double) span + s / 2d;
                    double z0 = (sampler.windowZ[l] + b) * (double) span + s / 2d;
                    double x1 = x0 + span;
                    double z1 = z0 + span;
                    // The vertical extent is fixed at -64 to 1100 blocks, so only the camera's
                    // height changes it.
                    if (!seen(frustum, x0 - cam.field_1352, -64 - cam.field_1351, z0 - cam.field_1350,
                            x1 - cam.field_1352, 1100 - cam.field_1351, z1 - cam.field_1350)) {
                        continue;
                    }
                    // Tiles wholly inside the near terrain are left to it.
                    double fx = Math.max(Math.abs(x0 - cam.field_1352), Math.abs(x1 - cam.field_1352));
                    double fz = Math.max(Math.abs(z0 - cam.field_1350), Math.abs(z1 - cam.field_1350));
                    // The farthest corner decides: own 240 skips tiles whose farthest corner is
                    // within 224 blocks.
                    if (Math.hypot(fx, fz) < own - 16) {
                        continue;
                    }
                    // Tiles a finer level fully covers are left to it.
                    if (l > 0 && finerHolds(sampler, l - 1, x0, z0, x1, z1)) {
                        continue;
                    }
                    // So are tiles the band already shows fully faded in.
                    if (bandHolds(0, rings.length, cam, span,
                            x0, z0, x1, z1)) {
                        continue;
                    }
                    // Packs level, row and column as (l × 8 + b) × 8 + a, relative to the window
                    // rather than the wrapping slot.
                    out[1 + out[0]++] = (l * tiles + b) * tiles + a;
                }
            }
        }
        return out;
    }

    /** Whether the finer level covers the whole box with uploaded tiles. */
    private static boolean finerHolds(FarSampler sampler, int l,
                                      double x0, double z0, double x1, double z1) {
        int span = T * sampler.spacing(l);
        // The range reaches one tile past each far edge, which errs toward drawing the coarse
        // tile.
        int tx0 = (int) Math.floor(x0 / span), tz0 = (int) Math.floor(z0 / span);
        int tx1 = (int) Math.floor(x1 / span) + 1, tz1 = (int) Math.floor(z1 / span) + 1;
        for (int tz = tz0; tz <= tz1; tz++) {
            for (int tx = tx0; tx <= tx1; tx++) {
                int ax = tx - sampler.windowX[l], az = tz - sampler.windowZ[l];
                // A finer tile outside its 8 × 8 window cannot be resident, so the box is not
                // held.
                if (ax < 0 || az < 0 || ax >= 8 || az >= 8) {
                    return false;
                }
                int slot = Math.floorMod(tz, 8) * 8 + Math.floorMod(tx, 8);
                if ((sampler.ready[l] >> slot & 1) == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Distance from the camera where a ring starts fading out toward its outer edge. */
    private static float fadeFrom(FarBand ring) {
        // outer 4096, inner 1024, tiles of 256 give 4096 - 256 = 3840; tiles of 16 give 4096 - 32
        // = 4064.
        return ring.outer - Math.max(32, Math.min(ring.tileBlocks, (ring.outer - ring.inner) / 2));
    }

    /**
     * Whether a ring in {@code [first, below)} fully covers the box with tiles done
     * fading in, within its reach and at a fine enough scale.
     */
    private boolean bandHolds(int first, int below, class_243 cam,
                              double span, double x0, double z0, double x1, double z1) {
        // The farthest corner's distance, taking the larger offset on each axis.
        double fx = Math.max(Math.abs(x0 - cam.field_1352), Math.abs(x1 - cam.field_1352));
        double fz = Math.max(Math.abs(z0 - cam.field_1350), Math.abs(z1 - cam.field_1350));
        double far = Math.hypot(fx, fz);
        long now = System.nanoTime();
        for (int r = first; r < below; r++) {
            Ring ring = rings[r];
            FarBand b = ring.band;
            int tb = b.tileBlocks;
            int side = b.side;
            // A ring cannot hold a box reaching past its fade start, or one wider than eight of
            // its tiles.
            if (far > fadeFrom(b) || span > 8.0 * tb) {
                continue;
            }
            boolean all = true;
            // x1 - 1 and z1 - 1 make the far edges exclusive, so a box ending on a tile boundary
            // does not count the next tile; the all test stops the outer loop after the first
            // miss.
            for (int tz = (int) Math.floor(z0 / tb); all && tz <= (int) Math.floor((z1 - 1) / tb); tz++) {
                for (int tx = (int) Math.floor(x0 / tb); tx <= (int) Math.floor((x1 - 1) / tb); tx++) {
                    int ax = tx - b.windowX;
                    int az = tz - b.windowZ;
                    if (ax < 0 || az < 0 || ax >= side || az >= side
                            || ring.fade(Math.floorMod(tz, side) * side + Math.floorMod(tx, side), now) < 255) {
                        all = false; // outside the window or still fading in cannot hold
                        break;
                    }
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Frustum test of a box padded by two blocks, against the four side planes. */
    private static boolean seen(FrustumIntersection view,
                                double x0, double y0, double z0, double x1, double y1, double z1) {
        // Mask 0b1111 leaves out the near and far planes, so distance alone never culls a box.
        int r = view.intersectAab((float) x0 - 2, (float) y0 - 2, (float) z0 - 2,
                (float) x1 + 2, (float) y1 + 2, (float) z1 + 2, 0b1111);
        return r == FrustumIntersection.INSIDE || r == FrustumIntersection.INTERSECT;
    }

    /**
     * Uploads each ring's tile table and the band's fade mask, and orders each ring's
     * seen tiles; returns the most faces a seen tile holds.
     */
    private int placeBand(class_243 cam, FrustumIntersection view) {
        // Without rings no mask or order is written and no band quads are requested from patches.
        if (rings.length == 0) {
            return 0;
        }
        int most = 0;
        int maskSlots = 0;
        for (Ring r : rings) {
            maskSlots += r.slots;
        }
        long now = System.nanoTime();
        // Built in ring order, each ring's slots in turn, matching the maskOffset sums from
        // makeRings.
        ByteBuffer mask = MemoryUtil.memAlloc(maskSlots);
        try {
            for (int i = 0; i < rings.length; i++) {
                Ring ring = rings[i];
                FarBand band = ring.band;
                int side = band.side;
                int tb = band.tileBlocks;
                ByteBuffer tiles = MemoryUtil.memAlloc(ring.slots * 16);
                try {
                    for (int k = 0; k < ring.slots; k++) {
                        // Tile entry: the wanted tile's corner relative to the camera, the band
                        // scale and the ring index.
                        double x0 = band.wantedX(k % side) * (double) tb - cam.field_1352;
                        double z0 = band.wantedZ(k / side) * (double) tb - cam.field_1350;
                        tiles.putFloat((float) x0).putFloat((float) z0).putFloat(band.scale).putFloat(i);
                        mask.put((byte) ring.fade(k, now));
                        // A slot is drawn only when it holds faces, its box from low to high is in
                        // view, and no inner ring covers it.
                        ring.seen[k] = ring.drawn(k)
                                && seen(view, x0, ring.low[k] - cam.field_1351, z0,
                                x0 + tb, ring.high[k] - cam.field_1351, z0 + tb)
                                // An outer ring's tile gives way where the ring inside it already holds.
                                && (i <= 0 || !bandHolds(i - 1, i, cam, tb,
                                x0 + cam.field_1352, z0 + cam.field_1350,
                                x0 + cam.field_1352 + tb, z0 + cam.field_1350 + tb));
                        // Distance to the tile's centre, for the draw order.
                        ring.distance[k] = Math.hypot(x0 + tb / 2.0, z0 + tb / 2.0);
                        if (ring.seen[k]) {
                            // Only seen tiles count, since only they are drawn through the shared
                            // index buffer.
                            most = Math.max(most, ring.count[k]);
                        }
                    }
                    tiles.flip();
                    ring.tiles.write(0, tiles);
                } finally {
                    MemoryUtil.memFree(tiles);
                }
                // draw order: faces grouped by their page, then nearest first — the
                // pages walk as one forward scan with at most one bind per page
                int n = 0;
                // Boxed so the sort can take a comparator; only the first n entries are filled.
                Integer[] order = new Integer[ring.slots];
                for (int k = 0; k < ring.slots; k++) {
                    if (ring.seen[k]) {
                        order[n++] = k;
                    }
                }
                // Page first, then distance: a slot on page 1 at 300 blocks follows one on page 0
                // at 900, so drawBand binds each page once.
                Arrays.sort(order, 0, n, (p, q) -> ring.start[p] / PAGE != ring.start[q] / PAGE
                        ? Integer.compare(ring.start[p] / PAGE, ring.start[q] / PAGE)
                        : Double.compare(ring.distance[p], ring.distance[q]));
                // Grown to slots + 1 at most once, since n never exceeds slots.
                if (ring.order.length < n + 1) {
                    ring.order = new int[ring.slots + 1];
                }
                ring.order[0] = n;
                for (int k = 0; k < n; k++) {
                    ring.order[k + 1] = order[k];
                }
            }
            mask.flip();
            bandMask.write(0, mask);
        } finally {
            MemoryUtil.memFree(mask);
        }
        return most;
    }

    /** Draws a ring's seen tiles in order, binding each page of faces once. */
    private void drawBand(Ring ring, Matrix4f modelView, Matrix4f projection, float[] fog) {
        // An empty ring does not even bind the band program.
        if (ring.order[0] == 0) {
            return;
        }
        use(bandProgram, modelView, projection, fog, null, ring.tiles, ring.water, sprites, chunks, bandMask);
        int bound = -1;
        for (int i = 0; i < ring.order[0]; i++) {
            int k = ring.order[i + 1];
            int page = ring.start[k] / PAGE;
            if (page != bound) {
                ring.faces.get(page).bind(BUFFER_UNITS[0]);
                bound = page;
            }
            // start % PAGE × 4 is the run's first vertex within the bound page; the index buffer
            // was sized by placeBand's largest seen count.
            drawQuads(ring.count[k], ring.start[k] % PAGE * 4);
        }
    }

    /**
     * Quads per tree for each tree slot — full detail near, fewer afar, none when
     * empty or out of view — and uploads the slots' tile table.
     */
    private int[] placeTrees(class_243 cam, FrustumIntersection view, FarTrees trees) {
        int side = trees.side;
        ByteBuffer tiles = MemoryUtil.memAlloc(treeSlots * 16);
        int[] quads = new int[treeSlots];
        try {
            for (int k = 0; k < treeSlots; k++) {
                // Tree tiles are 256 blocks on a side; the entry holds the camera-relative corner,
                // the quad count and 0.
                double x0 = trees.wantedX(k % side) * 256.0 - cam.field_1352;
                double z0 = trees.wantedZ(k / side) * 256.0 - cam.field_1350;
                // Distance from the camera to the tile's nearest point: x0 = -300 gives 44 along
                // x, x0 = -100 gives 0 since the camera is inside.
                double near = Math.hypot(
                        Math.max(0, Math.max(x0, -(x0 + 256))),
                        Math.max(0, Math.max(z0, -(z0 + 256))));
                boolean seen = seen(view, x0, -64 - cam.field_1351, z0, x0 + 256, 448 - cam.field_1351, z0 + 256);
                // An empty or unseen slot gets no quads, so draw skips it.
                quads[k] = trees.count(k) == 0 || !seen ? 0
                        : near < 0.5 * trees.radius ? TREE_QUADS : TREE_QUADS_AFAR;
                tiles.putFloat((float) x0).putFloat((float) z0).putFloat(quads[k]).putFloat(0);
            }
            tiles.flip();
            treeTiles.write(0, tiles);
        } finally {
            MemoryUtil.memFree(tiles);
        }
        return quads;
    }

    @Override
    public void close() {
        // Releases every GL object made here; programs stay null if no frame drew, and sampler,
        // framebuffer and depth are zero if never made.
        heights.close();
        crowns.close();
        groundColors.close();
        treeGeometry.close();
        treeColors.close();
        treeTiles.close();
        for (Ring r : rings) {
            r.close();
        }
        bandMask.close();
        canopy.close();
        samples.close();
        rock.close();
        sprites.close();
        chunks.close();
        GL15C.glDeleteBuffers(info);
        GL15C.glDeleteBuffers(patchIndices);
        GL30C.glDeleteVertexArrays(vertexArray);
        if (atlasSampler != 0) {
            GL33C.glDeleteSamplers(atlasSampler);
        }
        if (framebuffer != 0) {
            GL30C.glDeleteFramebuffers(framebuffer);
        }
        if (depth != 0) {
            GlStateManager._deleteTexture(depth);
        }
        for (FarGl.Program p : new FarGl.Program[]{ground, treeProgram, bandProgram, floor, depthProgram}) {
            if (p != null) {
                p.close();
            }
        }
    }
}
