package net.cyrivio.farview;

import java.util.Arrays;

import net.minecraft.class_243;

import org.joml.FrustumIntersection;
import org.lwjgl.opengl.GL20C;
import org.slf4j.LoggerFactory;

/** Far-view meshes in the shaders' format, all held in one buffer: the band rings' tiles, each
 *  ground level's tiles in two variants, and the tree squares. Only what the game, a finer level
 *  or a ring does not already cover is drawn. */
final class DhMeshes implements AutoCloseable {
    private final DhBuffer buffer;
    private final FarColors colors;
    private final int levels;

    /** Within this distance trees are drawn as their own meshes over bare ground; 0 for none. */
    private float treeRadius;
    private Ring[] rings = new Ring[0];

    /** The ground tiles per level, 8 by 8 slots; their meshes come in two variants, indexed by
     *  {@link #CROWNED} and {@link #BARE}. */
    private final FarSampler.Tile[][] samples;
    /**
     * These indices are also the bit positions in the needs masks: bit 1 for crowned, bit 2 for
     * bare.
     */
    private static final int CROWNED = 0, BARE = 1;
    private final int[][][] groundStart;
    private final int[][][] groundQuads;
    private final int[][][][] groundRanges;
    private final int[][][][] waterRanges;
    private final int[][] meshedNeeds;
    private int remeshAt;

    /** The tree squares' slots and where their meshes sit in the buffer. */
    private int treeSide;
    private int[] treeX, treeZ, treeStart, treeQuads;
    private int[][] treeRanges;

    /** Debug mask of the parts drawn: 1 for the band, 2 for the ground, 4 for the trees. */
    private static final int PARTS = Integer.getInteger("sprezfarview.debugParts", 7);

    /** A band ring and where each of its slots' meshes sits in the buffer. */
    private static final class Ring {
        final FarBand band;
        final int side;
        final int[] x, z;
        final int[] start, solid, water;
        final int[][] ranges;
        final int[] order;
        final double[] distance;
        Ring(FarBand band) {
            this.band = band;
            this.side = band.side;
            this.x = filled(band.slots, Integer.MIN_VALUE);
            this.z = filled(band.slots, Integer.MIN_VALUE);
            this.start = filled(band.slots, -1);
            this.solid = new int[band.slots];
            this.water = new int[band.slots];
            this.ranges = new int[band.slots][];
            this.order = new int[band.slots];
            this.distance = new double[band.slots];
        }
        /** Whether the slot holds a ready, stored mesh for this very tile. */
        boolean drawn(int tx, int tz) {
            // Tile coordinates wrap into the ring's side by side slots; floorMod keeps negatives
            // in range, so with side 8 tile -1 lands in column 7.
            int slot = Math.floorMod(tz, side) * side + Math.floorMod(tx, side);
            // One slot serves every tile a multiple of side apart, so the stored coordinates must
            // match as well as the slot being ready and holding a mesh.
            return band.ready[slot] && x[slot] == tx && z[slot] == tz && start[slot] >= 0;
        }
    }

    DhMeshes(FarColors colors, int levels, FarRings band, FarTrees trees, int most) {
        this.colors = colors;
        this.levels = levels;
        this.buffer = new DhBuffer(most);
        makeBand(band);
        this.samples = new FarSampler.Tile[levels][64];
        this.groundStart = new int[2][levels][64];
        this.groundQuads = new int[2][levels][64];
        this.groundRanges = new int[2][levels][64][];
        this.waterRanges = new int[2][levels][64][];
        this.meshedNeeds = new int[levels][64];
        for (int[][] v : groundStart) for (int[] s : v) Arrays.fill(s, -1);
        makeTrees(trees);
    }

    private void makeBand(FarRings band) {
        this.rings = new Ring[band == null ? 0 : band.rings.length];
        for (int r = 0; r < rings.length; r++) rings[r] = new Ring(band.rings[r]);
    }

    private void makeTrees(FarTrees trees) {
        // Without trees the radius is 0, so no level needs the bare variant.
        this.treeSide = trees == null ? 1 : trees.side;
        this.treeRadius = trees == null ? 0 : trees.radius;
        int treeSlots = treeSide * treeSide;
        this.treeX = filled(treeSlots, Integer.MIN_VALUE);
        this.treeZ = filled(treeSlots, Integer.MIN_VALUE);
        this.treeStart = filled(treeSlots, -1);
        this.treeQuads = new int[treeSlots];
        this.treeRanges = new int[treeSlots][];
    }

    /** Frees every band mesh and sets up the slots for the new rings. */
    void resetBand(FarRings band) {
        // Every old start is freed before makeBand replaces the arrays, since their positions in
        // the buffer are lost after that.
        for (Ring ring : rings) for (int slot = 0; slot < ring.start.length; slot++)
            buffer.free(ring.start[slot], ring.solid[slot] + ring.water[slot]);
        makeBand(band);
    }

    /** Frees every tree mesh and sets up the slots for the new trees. */
    void resetTrees(FarTrees trees) {
        for (int slot = 0; slot < treeStart.length; slot++) buffer.free(treeStart[slot], treeQuads[slot]);
        makeTrees(trees);
    }

    private static int[] filled(int n, int value) {
        int[] array = new int[n];
        Arrays.fill(array, value);
        return array;
    }

    long bytes() { return buffer.bytes(); }
    long quadsHeld() { return buffer.held; }

    /** Stores a freshly made band tile's mesh in place of its slot's old one. */
    void band(FarRings.Made made) {
        Ring ring = null;
        for (Ring r : rings) if (r.band == made.ring()) ring = r;
        if (ring == null) return;                 // made for rings no longer in use
        FarBand.Tile t = made.tile();
        int slot = Math.floorMod(t.tz(), ring.side) * ring.side + Math.floorMod(t.tx(), ring.side);
        // The slot is cleared before the new mesh goes in, so a tile without a mesh, or a put that
        // gives no start, leaves the slot empty (start -1).
        buffer.free(ring.start[slot], ring.solid[slot] + ring.water[slot]);
        ring.start[slot] = -1;
        ring.solid[slot] = 0;
        ring.water[slot] = 0;
        DhMesh.Band dh = t.dh();
        if (dh == null) return;
        int start = buffer.put(dh.quads(), 0, dh.solid() + dh.water());
        // The totals are logged once every 500 band tiles.
        if (++bandTiles % 500 == 0) LoggerFactory.getLogger("sprezfarview")
            .info("Far view: shader meshes: {} band tiles, {} ground tiles, {} tree squares made; "
                + "{} quads held ({} MB of room)",
                bandTiles, groundTiles, treeSquares, buffer.held, buffer.bytes() >> 20);
        // The coordinates are taken even when the put gives no start; drawn() still fails for this
        // slot because its start stays -1.
        ring.x[slot] = t.tx();
        ring.z[slot] = t.tz();
        if (start >= 0) {
            ring.start[slot] = start;
            ring.solid[slot] = dh.solid();
            ring.water[slot] = dh.water();
            ring.ranges[slot] = dh.ranges();
        }
    }

    private int bandTiles, groundTiles, treeSquares;

    /** Stores a ground tile and remeshes it and the three neighbours whose meshes reach into it. */
    void ground(FarSampler.Tile t, FarSampler sampler) {
        int l = t.level();
        int slot = slot(t.tx(), t.tz());
        samples[l][slot] = t;
        groundTiles++;
        mesh(l, t.tx(), t.tz(), sampler);
        // These three tiles' meshes reach into the tile just stored, so they are remeshed with it.
        mesh(l, t.tx() - 1, t.tz(), sampler);
        mesh(l, t.tx(), t.tz() - 1, sampler);
        mesh(l, t.tx() - 1, t.tz() - 1, sampler);
    }

    private static int slot(int tx, int tz) {
        return Math.floorMod(tz, 8) * 8 + Math.floorMod(tx, 8);
    }

    /** The tile the level holds at these coordinates, or null. */
    private FarSampler.Tile held(int l, int tx, int tz) {
        FarSampler.Tile t = samples[l][slot(tx, tz)];
        return t != null && t.tx() == tx && t.tz() == tz ? t : null;
    }

    /** Meshes the held tile at these coordinates in the variants its level needs, freeing the old
     *  meshes. */
    private void mesh(int l, int tx, int tz, FarSampler sampler) {
        FarSampler.Tile t = held(l, tx, tz);
        if (t == null) return;
        int slot = slot(tx, tz);
        int needs = needs(sampler, l);
        meshedNeeds[l][slot] = needs;
        for (int v = 0; v <= BARE; v++) {
            buffer.free(groundStart[v][l][slot], groundQuads[v][l][slot]);
            groundStart[v][l][slot] = -1;
            groundQuads[v][l][slot] = 0;
            if ((needs & 1 << v) == 0) continue;
            // A tile's mesh also reads its +x, +z and diagonal neighbours, which is why ground()
            // remeshes the three tiles at -1 after storing one.
            DhMesh.Terrain mesh = DhMesh.terrain(t, held(l, tx + 1, tz), held(l, tx, tz + 1),
                held(l, tx + 1, tz + 1), sampler.spacing(l), v == CROWNED, colors);
            // Each quad takes 16 values, so 320 values make 20 quads.
            int quads = mesh.quads().length / DhMesh.QUAD_INTS;
            int start = buffer.put(mesh.quads(), 0, quads);
            if (start >= 0) {
                groundStart[v][l][slot] = start;
                groundQuads[v][l][slot] = quads;
                groundRanges[v][l][slot] = mesh.ground();
                waterRanges[v][l][slot] = mesh.water();
            }
        }
    }

    void trees(FarTrees.Tile t, class_243 cam) {
        int slot = Math.floorMod(t.tz(), treeSide) * treeSide + Math.floorMod(t.tx(), treeSide);
        buffer.free(treeStart[slot], treeQuads[slot]);
        treeStart[slot] = -1;
        treeQuads[slot] = 0;
        double cx = (t.tx() + 0.5) * 256 - cam.field_1352, cz = (t.tz() + 0.5) * 256 - cam.field_1350;
        boolean distant = Math.hypot(cx, cz) > 1024;               // square's center over 1024 blocks away
        DhMesh.Trees mesh = DhMesh.trees(t, distant);
        treeSquares++;
        int quads = mesh.quads().length / DhMesh.QUAD_INTS;
        int start = buffer.put(mesh.quads(), 0, quads);
        treeX[slot] = t.tx();
        treeZ[slot] = t.tz();
        if (start >= 0) {
            treeStart[slot] = start;
            treeQuads[slot] = quads;
            treeRanges[slot] = mesh.ranges();
        }
    }

    /** Whether the ground tile is ready, wanted where it is, held, and meshed in at least one
     *  variant. */
    private boolean groundDrawn(FarSampler sampler, int l, int tx, int tz) {
        int slot = slot(tx, tz);
        return (sampler.ready[l] >> slot & 1) != 0
            && sampler.wantedX(l, slot % 8) == tx
            && sampler.wantedZ(l, slot / 8) == tz
            && held(l, tx, tz) != null
            && (groundStart[CROWNED][l][slot] >= 0 || groundStart[BARE][l][slot] >= 0);
    }

    /** Whether the square is already drawn: it lies within the game's own distance, the game draws
     *  all its chunks, the next finer level draws it, or a band ring does. */
    private boolean covered(FarView.Frame f, int l, int x0, int z0, int size) {
        // Distance to the square's farthest corner, so the first test passes only when the whole
        // square lies 16 blocks inside the game's own distance.
        double dx = Math.max(Math.abs(x0 - f.cam().field_1352), Math.abs(x0 + size - f.cam().field_1352));
        double dz = Math.max(Math.abs(z0 - f.cam().field_1350), Math.abs(z0 + size - f.cam().field_1350));
        if (Math.hypot(dx, dz) < f.own() - 16 || gameDrawsAll(f, x0, z0, size)) return true;
        // Level 0 has no finer level beneath it, so only the band can cover it.
        if (l == 0) return bandCoversAll(0, rings.length, f, x0, z0, size);
        // One tile of the next finer level; with its spacing 2 that is 64 blocks.
        int span = FarSampler.SAMPLES * f.sampler().spacing(l - 1);
        if (groundDrawn(f.sampler(), l - 1, Math.floorDiv(x0, span), Math.floorDiv(z0, span)))
            return true;
        return bandCoversAll(0, rings.length, f, x0, z0, size);
    }

    /** Whether the game draws every chunk the square touches. */
    private static boolean gameDrawsAll(FarView.Frame f, int x0, int z0, int size) {
        int cx0 = Math.floorDiv(x0, 16), cz0 = Math.floorDiv(z0, 16);
        int cx1 = Math.floorDiv(x0 + size - 1, 16), cz1 = Math.floorDiv(z0 + size - 1, 16);
        // Chunks outside the game's mask count as not drawn.
        if (cx0 < f.maskX() || cz0 < f.maskZ()
            || cx1 >= f.maskX() + f.maskSide() || cz1 >= f.maskZ() + f.maskSide()) return false;
        for (int cz = cz0; cz <= cz1; cz++)
            for (int cx = cx0; cx <= cx1; cx++) if (!f.gameDraws(cx, cz)) return false;
        return true;
    }

    /** Whether one of the rings from {@code first} up to {@code below} draws the whole square. */
    private boolean bandCoversAll(int first, int below, FarView.Frame f, int x0, int z0, int size) {
        // Distance to the square's nearest point, 0 when the camera stands over it.
        double near = Math.hypot(
            Math.max(0, Math.max(x0 - f.cam().field_1352, f.cam().field_1352 - x0 - size)),
            Math.max(0, Math.max(z0 - f.cam().field_1350, f.cam().field_1350 - z0 - size)));
        // Clamped at 0 so that drawRing's r - 3 works for the first rings.
        for (int r = Math.max(0, first); r < below; r++) {
            Ring ring = rings[r];
            int tb = ring.band.tileBlocks;
            if (near > ring.band.outer + tb) continue;            // beyond the ring's reach
            // A square more than two of this ring's tiles across is never counted as covered by
            // it.
            if (size > 2 * tb) continue;
            boolean all = true;
            for (int bz = Math.floorDiv(z0, tb); all && bz <= Math.floorDiv(z0 + size - 1, tb); bz++)
                for (int bx = Math.floorDiv(x0, tb); bx <= Math.floorDiv(x0 + size - 1, tb); bx++)
                    if (!ring.drawn(bx, bz)) { all = false; break; }
            if (all) return true;
        }
        return false;
    }

    private static boolean seen(FrustumIntersection view,
                                double x0, double y0, double z0, double x1, double y1, double z1) {
        // The box is grown by 4 blocks each way; mask 0xF tests only JOML's left, right, bottom
        // and top planes, so the near and far planes cull nothing.
        int r = view.intersectAab((float) x0 - 4, (float) y0 - 4, (float) z0 - 4,
            (float) x1 + 4, (float) y1 + 4, (float) z1 + 4, 0xF);
        return r == FrustumIntersection.INSIDE || r == FrustumIntersection.INTERSECT;
    }

    /** Sets the offset uniform for a mesh placed at x, y, z, relative to the camera. */
    private static void offset(int uniform, double x, double y, double z, class_243 cam) {
        GL20C.glUniform3f(uniform, (float) (x - 512 - cam.field_1352), (float) (y - cam.field_1351),
            (float) (z - 512 - cam.field_1350));
    }

    /** Draws the band rings, the trees (not in the water pass) and the ground levels. */
    void draw(boolean water, int offsetUniform, FarView.Frame f) {
        class_243 cam = f.cam();
        buffer.bind();
        if ((PARTS & 1) != 0) {
            for (int r = 0; r < rings.length; r++) {
                drawRing(r, water, offsetUniform, f);
            }
        }
        if (!water) drawTrees(offsetUniform, f);
        FarSampler sampler = f.sampler();
        // The ground, drawn tile by tile in 8 by 8 squares, skipping squares already covered.
        for (int l = 0; l < ((PARTS & 2) != 0 ? levels : 0); l++) {
            // With spacing 4 a tile spans 128 blocks and each of its 8 by 8 squares 16 blocks.
            int s = sampler.spacing(l);
            int span = FarSampler.SAMPLES * s;
            int sub = span / 8;
            for (int slot = 0; slot < 64; slot++) {
                FarSampler.Tile t = samples[l][slot];
                if (t == null || !groundDrawn(sampler, l, t.tx(), t.tz())) continue;
                int x0 = t.tx() * span, z0 = t.tz() * span;
                // The box reaches one spacing past the tile, over the part its mesh shares with
                // the +x and +z neighbours, and from y -64 to 1024.
                if (!seen(f.view(), x0 - cam.field_1352, -64 - cam.field_1351, z0 - cam.field_1350,
                    x0 + span + s - cam.field_1352, 1024 - cam.field_1351, z0 + span + s - cam.field_1350)) continue;
                // Squares of one variant whose quads follow each other in the buffer go out in
                // one draw call.
                int runFirst = -1, runCount = 0, runVariant = -1;
                boolean placed = false;
                for (int k = 0; k < 64; k++) {
                    int sx = x0 + k % 8 * sub, sz = z0 + k / 8 * sub;
                    // The water pass takes the crowned variant when meshed, else bare, without
                    // asking the tree radius.
                    int v = water
                        ? (groundStart[CROWNED][l][slot] >= 0 ? CROWNED : BARE)
                        : variant(l, slot, f.cam(), sx, sz, sub);
                    int[] ranges = water ? waterRanges[v][l][slot] : groundRanges[v][l][slot];
                    // Ranges hold a first and a count for each of the 64 squares; a missing array
                    // draws nothing.
                    int count = ranges == null ? 0 : ranges[2 * k + 1];
                    boolean drawn = count > 0 && !covered(f, l, sx, sz, sub);
                    // A square joins the run only when drawn, of the same variant and starting
                    // right where the run ends.
                    if (drawn && runCount > 0 && runVariant == v
                        && runFirst + runCount == ranges[2 * k]) runCount += count;
                    else {
                        if (runCount > 0) {
                            // The offset is set once per tile, and only when something of it is
                            // drawn.
                            if (!placed) { offset(offsetUniform, x0, -64, z0, cam); placed = true; }
                            // The run's own variant gives the start, since squares of one tile may
                            // use different variants.
                            buffer.draw(groundStart[runVariant][l][slot] + runFirst, runCount);
                            runCount = 0;
                        }
                        if (drawn) { runFirst = ranges[2 * k]; runCount = count; runVariant = v; }
                    }
                }
                if (runCount > 0) {
                    if (!placed) offset(offsetUniform, x0, -64, z0, cam);
                    buffer.draw(groundStart[runVariant][l][slot] + runFirst, runCount);
                }
            }
        }
        buffer.unbind();
    }

    private void drawRing(int r, boolean water, int offsetUniform, FarView.Frame f) {
        class_243 cam = f.cam();
        Ring ring = rings[r];
        int tb = ring.band.tileBlocks;
        // Collects the visible tiles with their centers' distance from the camera.
        int seenCount = 0;
        for (int slot = 0; slot < ring.start.length; slot++) {
            int n = water ? ring.water[slot] : ring.solid[slot];
            // Checking with the slot's own coordinates skips slots not ready or left without a
            // mesh.
            if (n == 0 || !ring.drawn(ring.x[slot], ring.z[slot])) {
                continue;                                // not meshed, or nothing of this pass
            }
            double x0 = (double) ring.x[slot] * tb, z0 = (double) ring.z[slot] * tb;
            if (!seen(f.view(), x0 - cam.field_1352, -64 - cam.field_1351, z0 - cam.field_1350,
                x0 + tb - cam.field_1352, 512 - cam.field_1351, z0 + tb - cam.field_1350)) continue;
            ring.order[seenCount++] = slot;
            // Distances are kept by slot, not by position in order, as the sort below looks them
            // up by slot.
            ring.distance[slot] = Math.hypot(x0 + tb / 2.0 - cam.field_1352, z0 + tb / 2.0 - cam.field_1350);
        }
        // nearest first
        Integer[] sorted = new Integer[seenCount];
        for (int k = 0; k < seenCount; k++) sorted[k] = ring.order[k];
        Arrays.sort(sorted, (p, q) -> Double.compare(ring.distance[p], ring.distance[q]));
        int parts = 16;
        // Parts lie 4 by 4 in the tile: part k sits at column k % 4 and row k / 4.
        int part = 16 * ring.band.scale;     // one part's side in blocks
        for (int slot : sorted) {
            offset(offsetUniform, (double) ring.x[slot] * tb, -64, (double) ring.z[slot] * tb, cam);
            // parts whose quads follow each other in the buffer go out in one draw call
            int[] ranges = ring.ranges[slot];
            // The water pass's ranges follow the 16 solid pairs, so they begin at value 32.
            int base = water ? 2 * parts : 0;
            int runFirst = -1, runCount = 0;
            for (int k = 0; k < parts; k++) {
                int first = ranges[base + 2 * k], count = ranges[base + 2 * k + 1];
                int px = ring.x[slot] * tb + k % 4 * part, pz = ring.z[slot] * tb + k / 4 * part;
                // The innermost ring skips parts in chunks the game draws; the others skip parts
                // the game draws entirely or one of the three rings inside already covers.
                boolean drawn =
                    count > 0 && (r == 0
                        ? !f.gameDraws(Math.floorDiv(px, 16), Math.floorDiv(pz, 16))
                        : !gameDrawsAll(f, px, pz, part) && !bandCoversAll(r - 3, r, f, px, pz, part));
                if (drawn && runCount > 0 && runFirst + runCount == first) runCount += count;
                else {
                    if (runCount > 0) buffer.draw(ring.start[slot] + runFirst, runCount);
                    runCount = 0;
                    if (drawn) { runFirst = first; runCount = count; }
                }
            }
            if (runCount > 0) buffer.draw(ring.start[slot] + runFirst, runCount);
        }
    }

    /** Whether the finest drawn ground level shows the bare variant under this 64-block square. */
    private boolean crownless(FarView.Frame f, int bx, int bz) {
        FarSampler sampler = f.sampler();
        // The test takes the center of the 64-block square.
        int x = bx * 64 + 32, z = bz * 64 + 32;
        // Levels go finest first; the first drawn level decides.
        for (int l = 0; l < levels; l++) {
            int span = FarSampler.SAMPLES * sampler.spacing(l);
            int tx = Math.floorDiv(x, span), tz = Math.floorDiv(z, span);
            if (!groundDrawn(sampler, l, tx, tz)) continue;
            int sub = span / 8;
            return variant(l, slot(tx, tz), f.cam(),
                Math.floorDiv(x, sub) * sub, Math.floorDiv(z, sub) * sub, sub) == BARE;
        }
        return false;
    }

    /** The ground variant for a square: bare wholly within the tree radius, crowned otherwise,
     *  falling back to the other variant if the wanted one is not meshed. */
    private int variant(int l, int slot, class_243 cam, int x0, int z0, int size) {
        double dx = Math.max(Math.abs(x0 - cam.field_1352), Math.abs(x0 + size - cam.field_1352));
        double dz = Math.max(Math.abs(z0 - cam.field_1350), Math.abs(z0 + size - cam.field_1350));
        int want = treeRadius > 0 && Math.hypot(dx, dz) <= treeRadius ? BARE : CROWNED;
        // Falls back to the other variant; if neither is meshed the answer holds no mesh, and
        // callers check groundDrawn first.
        return groundStart[want][l][slot] >= 0 ? want : 1 - want;
    }

    /** The variants a level's tiles need, as a bit mask: bare where the level reaches inside the
     *  tree radius, crowned where it reaches beyond it; at least one of them. */
    private int needs(FarSampler sampler, int l) {
        // A level draws from 96 spacings of the next finer level out to the farthest corner of 160
        // of its own spacings; with spacing 4 that outer edge is about 905 blocks.
        double inner = l == 0 ? 0 : 96.0 * sampler.spacing(l - 1);
        double outer = 160.0 * sampler.spacing(l) * Math.sqrt(2.0);
        int n = (treeRadius > 0 && inner < treeRadius ? 1 << BARE : 0)
            | (outer > treeRadius ? 1 << CROWNED : 0);
        // Only when no bit is set does crowned stand in, so every tile gets at least one variant.
        return n == 0 ? 1 << CROWNED : n;
    }

    /** Remeshes, going round the slots, up to {@code most} tiles whose needed variants changed. */
    void remesh(FarSampler sampler, int most) {
        for (int n = 0; n < levels * 64 && most > 0; n++) {
            // The position carries over between calls, so each call resumes where the last
            // stopped, and one call looks at each slot at most once.
            remeshAt = (remeshAt + 1) % (levels * 64);
            int l = remeshAt / 64, slot = remeshAt % 64;
            FarSampler.Tile t = samples[l][slot];
            // The needs change with the tree radius or the levels' spacing; tiles meshed for the
            // old ones are remeshed.
            if (t != null && meshedNeeds[l][slot] != needs(sampler, l)) {
                mesh(l, t.tx(), t.tz(), sampler);
                most--;
            }
        }
    }

    /** Draws each visible 64-block tree square within the tree radius that the game and the band
     *  leave undrawn and whose ground is bare. */
    private void drawTrees(int offsetUniform, FarView.Frame f) {
        class_243 cam = f.cam();
        FarTrees trees = f.trees();
        if (trees == null || (PARTS & 4) == 0) return;
        for (int slot = 0; slot < treeStart.length; slot++) {
            // Skips slots without a mesh, not ready, or holding a square no longer wanted there.
            if (treeStart[slot] < 0 || !trees.ready[slot]
                || trees.wantedX(slot % treeSide) != treeX[slot]
                || trees.wantedZ(slot / treeSide) != treeZ[slot]) continue;
            int x0 = treeX[slot] * 256, z0 = treeZ[slot] * 256;
            if (!seen(f.view(), x0 - cam.field_1352, -64 - cam.field_1351, z0 - cam.field_1350,
                x0 + 256 - cam.field_1352, 512 - cam.field_1351, z0 + 256 - cam.field_1350)) continue;
            boolean placed = false;
            int[] ranges = treeRanges[slot];
            // The 256-block square holds 16 squares of 64 blocks, 4 by 4.
            for (int k = 0; k < 16; k++) {
                int count = ranges[2 * k + 1];
                if (count == 0) continue;
                int bx = Math.floorDiv(x0, 64) + k % 4;
                int bz = Math.floorDiv(z0, 64) + k / 4;
                double sx0 = bx * 64.0 - cam.field_1352, sz0 = bz * 64.0 - cam.field_1350;
                // Nearest and farthest points of the 64-block square from the camera, on the
                // ground plane.
                double near = Math.hypot(
                    Math.max(0, Math.max(sx0, -(sx0 + 64))),
                    Math.max(0, Math.max(sz0, -(sz0 + 64))));
                double far = Math.hypot(Math.max(Math.abs(sx0), Math.abs(sx0 + 64)),
                    Math.max(Math.abs(sz0), Math.abs(sz0 + 64)));
                if (near > treeRadius) continue;                // wholly beyond the tree radius
                if (far < f.own()) continue;                    // wholly within the game's own distance
                if (bandCoversAll(0, rings.length, f, bx * 64, bz * 64, 64)) continue; // the band draws it
                if (!crownless(f, bx, bz)) continue;            // the ground there already shows crowns
                if (!placed) {
                    offset(offsetUniform, x0, -64, z0, cam);
                    placed = true;
                }
                buffer.draw(treeStart[slot] + ranges[2 * k], count);
            }
        }
    }

    @Override
    public void close() { buffer.close(); }
}
