/*
 * Converts far-field data into flat int arrays of quads for drawing, with four ints per vertex and
 * sixteen per quad. band() decodes packed faces into per-chunk quad lists. terrain() meshes a
 * sampled height grid into surface cells, skirts and water. trees() turns tree records into boxes.
 * All three write through Quads and return one concatenated array with [start, count] pairs, so a
 * caller can draw any group as a slice. The colour helpers take 0xRRGGBB ints, and rgba() then
 * reorders them into the per-vertex colour word.
 */
package net.cyrivio.farview;

import java.util.Arrays;

import net.minecraft.class_2246;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_3481;
import net.minecraft.class_3532;

/**
 * Builds far-field quads. Each vertex takes four ints: packed x and y, packed z and light, colour, and an extra word
 * holding the material byte and the facing. Sixteen ints a quad.
 */
final class DhMesh {

    static final int VERTEX_INTS = 4;
    /**
     * Four vertices of four ints each; every offset, copy length and range in this class is
     * counted in quads and multiplied by this.
     */
    static final int QUAD_INTS = 16;

    /** Subtracted from y before it is packed as an unsigned short. */
    static final int BOTTOM = -64;
    /** Added to x and z before they are packed as unsigned shorts. */
    static final int PAD = 512;

    /**
     * band and terrain read materials from 4-bit fields, so codes here run 0 to 15; add() keeps
     * the low byte.
     */
    static final int MAT_UNKNOWN = 0, MAT_LEAVES = 1, MAT_STONE = 2, MAT_WOOD = 3, MAT_METAL = 4, MAT_DIRT = 5,
            MAT_LAVA = 6, MAT_DEEPSLATE = 7, MAT_SNOW = 8, MAT_SAND = 9, MAT_TERRACOTTA = 10,
            MAT_NETHER = 11, MAT_WATER = 12, MAT_GRASS = 13, MAT_ILLUMINATED = 15;

    /** Facings written into each quad's extra word. */
    static final int DOWN = 0, UP = 1, NORTH = 2, SOUTH = 3, WEST = 4, EAST = 5;

    /**
     * Packed into bits 16 and up of each vertex's second int, next to z.
     */
    private static final int LIGHT = 15;
    /**
     * Alpha byte for water quads in band and terrain; other quads use 255.
     */
    static final int WATER_ALPHA = 180;
    /**
     * band splits its faces into a 4 by 4 grid of 16-cell chunks, so it keeps 16 solid and 16
     * water lists.
     */
    static final int BAND_CHUNKS = 4;
    /**
     * terrain splits the surface into SUBS by SUBS subs of SUB_CELLS by SUB_CELLS cells, each with
     * its own range pair.
     */
    static final int SUBS = 8;
    static final int SUB_CELLS = 4;
    /**
     * trees groups trees into a TREE_SUBS by TREE_SUBS grid of 64-block squares.
     */
    static final int TREE_SUBS = 4;

    private DhMesh() {}

    /** The material family a block state is drawn as. */
    static int material(class_2680 s) {
        // The first test that matches wins, so order matters: a state that passes the leaf test is
        // leaves even when method_26213() is positive.
        try {
            if (s.method_27852(class_2246.field_10382)) return MAT_WATER;
            if (s.method_27852(class_2246.field_10164) || s.method_27852(class_2246.field_10092)) return MAT_LAVA;
            if (s.method_26164(class_3481.field_15503) || s.method_26204() instanceof class_2397) return MAT_LEAVES;
            if (s.method_26213() > 0) return MAT_ILLUMINATED;
            if (s.method_26164(class_3481.field_15475) || s.method_26164(class_3481.field_15471)
                    || s.method_26164(class_3481.field_17619) || s.method_26164(class_3481.field_15502)
                    || s.method_26164(class_3481.field_15468)) {
                return MAT_WOOD;
            }
            if (s.method_27852(class_2246.field_10477) || s.method_27852(class_2246.field_10491)
                    || s.method_27852(class_2246.field_27879) || s.method_26164(class_3481.field_15467)) {
                return MAT_SNOW;
            }
            if (s.method_26164(class_3481.field_15466) || s.method_27852(class_2246.field_9979)
                    || s.method_27852(class_2246.field_10344) || s.method_27852(class_2246.field_10255)) {
                return MAT_SAND;
            }
            if (s.method_26164(class_3481.field_36265)) return MAT_TERRACOTTA;
            if (s.method_27852(class_2246.field_28888) || s.method_27852(class_2246.field_29031)
                    || s.method_27852(class_2246.field_27165)) {
                return MAT_DEEPSLATE;
            }
            if (s.method_27852(class_2246.field_10219) || s.method_26164(class_3481.field_20339)
                    || s.method_27852(class_2246.field_10479) || s.method_27852(class_2246.field_10214)
                    || s.method_27852(class_2246.field_10112) || s.method_27852(class_2246.field_28681)) {
                return MAT_GRASS;
            }
            if (s.method_26164(class_3481.field_29822) || s.method_27852(class_2246.field_37576)
                    || s.method_27852(class_2246.field_10460)) {
                return MAT_DIRT;
            }
            if (s.method_26164(class_3481.field_25806) || s.method_26164(class_3481.field_33715)) {
                return MAT_STONE;
            }
        } catch (RuntimeException e) {
            // A modded block can throw from a tag query.
        }
        // Reached when no test matches or a query throws.
        return MAT_UNKNOWN;
    }

    /**
     * Moves red into the low byte and blue into bits 16 to 23, with alpha on top; 0x112233 with
     * alpha 255 gives 0xFF332211. Alpha of 128 or more sets the sign bit, which is harmless for a
     * packed word.
     */
    static int rgba(int rgb, int alpha) {
        return (rgb >> 16 & 0xFF) | (rgb >> 8 & 0xFF) << 8 | (rgb & 0xFF) << 16 | alpha << 24;
    }

    /**
     * Multiplies channel by channel and divides by 255 with integer flooring, so white leaves a
     * colour unchanged; 0x808080 times 0xFF0000 gives 0x800000. Any top byte of either input is
     * dropped.
     */
    static int times(int a, int b) {
        return ((a >> 16 & 0xFF) * (b >> 16 & 0xFF) / 255) << 16
                | ((a >> 8 & 0xFF) * (b >> 8 & 0xFF) / 255) << 8
                | (a & 0xFF) * (b & 0xFF) / 255;
    }

    /**
     * Multiplies each channel by f and rounds, passing each through method_15340 with 0 and 255;
     * 0x804020 at 0.5 gives 0x402010.
     */
    static int scaled(int rgb, float f) {
        return class_3532.method_15340(Math.round((rgb >> 16 & 0xFF) * f), 0, 255) << 16
                | class_3532.method_15340(Math.round((rgb >> 8 & 0xFF) * f), 0, 255) << 8
                | class_3532.method_15340(Math.round((rgb & 0xFF) * f), 0, 255);
    }

    /**
     * Linear blend per channel: t of 0 gives a and 1 gives b. With a = 0x000000, b = 0xFF0000 and
     * t = 0.5, red is round(127.5) = 128, giving 0x800000. t is not bounded here, so terrain caps
     * it at 1 before calling.
     */
    static int mix(int a, int b, float t) {
        return Math.round((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t) << 16
                | Math.round((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t) << 8
                | Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
    }

    /** Slightly desaturates and darkens a leaf colour. */
    static int leaves(int rgb) {
        float r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
        // Luma weights; each channel keeps 90% of its distance from this grey, then is scaled to
        // 72%. A grey of 100,100,100 becomes 72,72,72.
        float grey = 0.299f * r + 0.587f * g + 0.114f * b;
        return class_3532.method_15340(Math.round((grey + (r - grey) * 0.90f) * 0.72f), 0, 255) << 16
                | class_3532.method_15340(Math.round((grey + (g - grey) * 0.90f) * 0.72f), 0, 255) << 8
                | class_3532.method_15340(Math.round((grey + (b - grey) * 0.90f) * 0.72f), 0, 255);
    }

    /** A growable array of quads that doubles when full. */
    static final class Quads {
        /**
         * Replaced by a larger copy when full, so read it only after the last add.
         */
        int[] data;
        /**
         * Counted in quads, not ints.
         */
        int count;

        Quads(int capacity) {
            // At least 16 quads, so the array is never empty and doubling always makes room.
            data = new int[QUAD_INTS * Math.max(16, capacity)];
        }

        private int next() {
            // One doubling is enough because only one quad is appended per call.
            if (QUAD_INTS * (count + 1) > data.length) {
                data = Arrays.copyOf(data, data.length * 2);
            }
            // Returns the int offset of the new quad, then counts it.
            return QUAD_INTS * count++;
        }

        void add(int x0, int y0, int z0, int c0, int x1, int y1, int z1, int c1,
                 int x2, int y2, int z2, int c2, int x3, int y3, int z3, int c3, int material, int facing) {
            int at = next();
            // Material in the low byte and facing from bit 8; the same word goes on all four
            // vertices.
            int extra = (material & 0xFF) | facing << 8;
            vertex(at, x0, y0, z0, c0, extra);
            vertex(at + 4, x1, y1, z1, c1, extra);
            vertex(at + 8, x2, y2, z2, c2, extra);
            vertex(at + 12, x3, y3, z3, c3, extra);
        }

        private void vertex(int at, int x, int y, int z, int color, int extra) {
            // PAD and -BOTTOM move negative coordinates into the unsigned range, so x = -10 packs
            // as 502 and y = -64 as 0. Each passes through method_15340 with bounds 0 and 0xFFFF
            // before taking its half-word.
            data[at] = class_3532.method_15340(x + PAD, 0, 0xFFFF) | class_3532.method_15340(y - BOTTOM, 0, 0xFFFF) << 16;
            // Full block light.
            data[at + 1] = class_3532.method_15340(z + PAD, 0, 0xFFFF) | LIGHT << 16;
            // Stored as given; callers pass words already built by rgba().
            data[at + 2] = color;
            data[at + 3] = extra;
        }

        /**
         * Corners are (x0,y0,z0) and (x1,y1,z1); the vertex order sets each face's winding.
         */
        void box(int x0, int y0, int z0, int x1, int y1, int z1, int color, int material) {
            // Five faces, one colour; the bottom is left out.
            add(x0, y1, z0, color, x0, y1, z1, color, x1, y1, z1, color, x1, y1, z0, color, material, UP);
            add(x0, y0, z0, color, x0, y1, z0, color, x1, y1, z0, color, x1, y0, z0, color, material, NORTH);
            add(x0, y0, z1, color, x1, y0, z1, color, x1, y1, z1, color, x0, y1, z1, color, material, SOUTH);
            add(x0, y0, z0, color, x0, y0, z1, color, x0, y1, z1, color, x0, y1, z0, color, material, WEST);
            add(x1, y0, z0, color, x1, y1, z0, color, x1, y1, z1, color, x1, y0, z1, color, material, EAST);
        }

        int[] trimmed() {
            // Copies only the used quads, dropping spare capacity.
            return Arrays.copyOf(data, QUAD_INTS * count);
        }
    }

    /** Solid quads first, then water; {@code ranges} holds {@code [start, count]} per chunk, solid then water. */
    record Band(int[] quads, int solid, int water, int[] ranges) {}

    /** Turns packed band faces into quads, grouped by the 16-block chunk each face starts in. */
    static Band band(int[] faces, int count, int[] floors, FarColors colors, int scale) {
        // One quad list per chunk for solids and one for water.
        int chunks = BAND_CHUNKS * BAND_CHUNKS;
        Quads[] solids = new Quads[chunks];
        Quads[] waters = new Quads[chunks];
        for (int k = 0; k < chunks; k++) {
            // Sizes each solid list to an even share of the faces, plus room.
            solids[k] = new Quads(count / chunks + 16);
            waters[k] = new Quads(16);
        }

        for (int f = 0; f < count; f++) {
            // Each face is four packed ints.
            int q0 = faces[4 * f], q1 = faces[4 * f + 1], q2 = faces[4 * f + 2], q3 = faces[4 * f + 3];
            // q0 holds x in bits 0 to 6, z in 7 to 13, dir in 14 to 16 and flags in 17 to 19.
            int x = q0 & 0x7F;
            int z = q0 >> 7 & 0x7F;
            int dir = q0 >> 14 & 0x7;
            int flags = q0 >> 17 & 0x7;
            // q1 holds y plus 64 in bits 0 to 11 and w in 12 to 20; h uses an unsigned shift so
            // bit 31 does not sign-extend.
            int y = (q1 & 0xFFF) - 64;
            int w = q1 >> 12 & 0x1FF;
            int h = (q1 >>> 21) & 0x7FF; // 11 bits at 21..31.
            // Chunk comes from the unscaled cell, capped at 3 per axis: x = 37, z = 70 gives 2 + 4
            // * 3 = 14.
            int chunk = Math.min(BAND_CHUNKS - 1, x / 16) + BAND_CHUNKS * Math.min(BAND_CHUNKS - 1, z / 16);

            if (scale != 1) {
                // Stretch the tile to the area it stands for.
                x *= scale;
                z *= scale;
                w *= scale;
                // Vertical faces use h as a height in blocks, so only horizontal faces scale it.
                if (dir == DOWN || dir == UP) h *= scale;
            }
            // q2 holds the sprite in its low 16 bits and the material in bits 16 to 19; q3 holds a
            // 24-bit tint.
            int sprite = q2 & 0xFFFF;
            int material = q2 >> 16 & 0xF;
            int tint = q3 & 0xFFFFFF;
            boolean wet = (flags & 1) != 0;

            int rgb = times(colors.spriteColor(sprite), tint);
            if (material == MAT_LEAVES) rgb = leaves(rgb);

            // Wet faces take the raw tint at water alpha; the sprite-based rgb is used only for
            // dry faces.
            int color = wet ? rgba(tint, WATER_ALPHA) : rgba(rgb, 255);
            Quads out = wet ? waters[chunk] : solids[chunk];

            // Under a water surface, add a floor at the shallowest depth found beneath it, coloured from the
            // RGB565 floor sample there.
            if (wet && dir == DOWN) {
                // Re-reads the unscaled cell and size, because floors is indexed in band cells
                // while x, z, w and h may already be scaled.
                int cx = q0 & 0x7F, cz = q0 >> 7 & 0x7F, cw = q1 >> 12 & 0x1FF, ch = (q1 >>> 21) & 0x7FF;
                // If the loop covers no cells, depth stays 255 and the floor sits 255 blocks down
                // with a black colour.
                int depth = 255, under = 0;
                for (int b = cz; b < Math.min(FarBand.CELLS, cz + ch); b++) {
                    for (int a = cx; a < Math.min(FarBand.CELLS, cx + cw); a++) {
                        // Each floor entry holds a depth in bits 16 to 23 and an RGB565 colour in
                        // the low 16 bits; the shallowest entry wins, and the first one found on
                        // ties.
                        int c = floors[b * FarBand.CELLS + a];
                        if ((c >> 16 & 0xFF) < depth) {
                            depth = c >> 16 & 0xFF;
                            under = c;
                        }
                    }
                }
                // Expands 5, 6 and 5 bits to 8 bits each, so 0x1F gives 255 and 0x10 gives 16 *
                // 255 / 31 = 131.
                int val = rgba(((under >> 11 & 0x1F) * 255 / 31) << 16 | ((under >> 5 & 0x3F) * 255 / 63) << 8 | (under & 0x1F) * 255 / 31, 255);
                // The floor sits at least one block below the water face.
                int fy = y - Math.max(1, depth);
                // The floor is a solid, so it lands in the solid list of the same chunk.
                solids[chunk].add(x, fy, z, val, x, fy, z + h, val, x + w, fy, z + h, val, x + w, fy, z, val,
                        MAT_SAND, UP);
            }

            // SOUTH and EAST faces are placed scale blocks further along z or x, at the far side
            // of the cell.
            switch (dir) {
                case DOWN -> out.add(x, y, z, color, x, y, z + h, color, x + w, y, z + h, color, x + w, y, z, color,
                        wet ? MAT_WATER : material, UP);
                case UP -> out.add(x, y, z, color, x + w, y, z, color, x + w, y, z + h, color, x, y, z + h, color,
                        material, DOWN);
                case NORTH -> out.add(x, y, z, color, x, y + h, z, color, x + w, y + h, z, color, x + w, y, z, color,
                        material, NORTH);
                case SOUTH -> out.add(x, y, z + scale, color, x + w, y, z + scale, color, x + w, y + h, z + scale, color,
                        x, y + h, z + scale, color, material, SOUTH);
                case WEST -> out.add(x, y, z, color, x, y, z + w, color, x, y + h, z + w, color, x, y + h, z, color,
                        material, WEST);
                default -> out.add(x + scale, y, z, color, x + scale, y + h, z, color, x + scale, y + h, z + w, color, x + scale, y, z + w, color,
                        material, EAST);
            }
        }

        // Totals decide the size of the single output array.
        int solid = 0, water = 0;
        for (int k = 0; k < chunks; k++) {
            solid += solids[k].count;
            water += waters[k].count;
        }
        int[] all = new int[QUAD_INTS * (solid + water)];
        // The first 2 * chunks entries are solid pairs and the rest are water pairs.
        int[] ranges = new int[4 * chunks];
        int at = 0;
        // Solids are laid out chunk by chunk from offset 0; water starts after every solid, so
        // each stored start is an offset into the whole array.
        for (int k = 0; k < chunks; k++) {
            ranges[2 * k] = at;
            ranges[2 * k + 1] = solids[k].count;
            // Copies only the used quads of each list.
            System.arraycopy(solids[k].data, 0, all, QUAD_INTS * at, QUAD_INTS * solids[k].count);
            at += solids[k].count;
        }
        for (int k = 0; k < chunks; k++) {
            ranges[2 * chunks + 2 * k] = at;
            ranges[2 * chunks + 2 * k + 1] = waters[k].count;
            System.arraycopy(waters[k].data, 0, all, QUAD_INTS * at, QUAD_INTS * waters[k].count);
            at += waters[k].count;
        }
        return new Band(all, solid, water, ranges);
    }

    /** Ground quads first, then water; {@code ground} and {@code water} hold {@code [start, count]} per sub. */
    record Terrain(int[] quads, int[] ground, int[] water) {}

    /**
     * Meshes a sampled tile as one surface of cells. The extra east and south row of samples is read from the
     * neighbouring tiles when they are given, so the surface meets theirs.
     */
    static Terrain terrain(FarSampler.Tile t, FarSampler.Tile east, FarSampler.Tile south,
                           FarSampler.Tile southEast, int s, boolean crowns, FarColors colors) {
        // m adds one row and column so each cell has four corner samples.
        int n = FarSampler.SAMPLES;
        int m = n + 1;
        float[] surface = new float[m * m];
        float[] wet = new float[m * m];
        int[] color = new int[m * m];
        int[] rock = new int[m * m];
        int[] waterColor = new int[m * m];
        int[] material = new int[m * m];
        for (int j = 0; j < m; j++) {
            for (int i = 0; i < m; i++) {
                FarSampler.Tile from = t;
                int si = i, sj = j;
                // Neighbour tiles supply the last row and column; the corner comes only from
                // southEast.
                if (i == n && j == n && southEast != null) { from = southEast; si = 0; sj = 0; }
                else if (i == n && j < n && east != null) { from = east; si = 0; }
                else if (j == n && i < n && south != null) { from = south; sj = 0; }
                // Without a neighbour the index falls back to n - 1, repeating this tile's own
                // edge sample.
                si = Math.min(si, n - 1); sj = Math.min(sj, n - 1);
                // k indexes the tile's n by n arrays and at indexes the m by m grid.
                int k = sj * n + si, at = j * m + i;
                int info = from.info()[k];
                float h = from.heights()[k];
                int ground = times(colors.spriteColor(info & 0xFFFF), from.ground()[k]);
                rock[at] = colors.spriteColor(from.rock()[k] & 0xFFFF);
                // info holds the sprite in its low 16 bits, a depth in bits 16 to 23, a wet flag
                // at bit 24 and the material in bits 25 to 28.
                material[at] = info >>> 25 & 0xF;
                if ((info & 0x1000000) != 0) {
                    // Under water the ground sits at least one block below the surface.
                    int depth = info >> 16 & 0xFF;
                    wet[at] = h;
                    // A depth of 0 still lowers the ground by one block.
                    surface[at] = h - Math.max(1, depth);
                    waterColor[at] = from.canopy()[k] & 0xFFFFFF;
                    color[at] = ground;
                } else {
                    // Negative infinity marks a dry corner, so the max over a cell's corners
                    // ignores it.
                    wet[at] = Float.NEGATIVE_INFINITY;
                    // The canopy's top byte is its cover.
                    int canopy = from.canopy()[k];
                    float cover = (canopy >>> 24) / 255f;
                    // Crowns lift the surface by the crown height, and cover decides how strongly
                    // canopy tints the ground: cover 0.5 gives weight 0.7, and anything above
                    // about 0.71 gives the full canopy colour.
                    if (crowns && cover > 0) {
                        surface[at] = h + from.crowns()[k];
                        color[at] = mix(ground, canopy & 0xFFFFFF, Math.min(1f, cover * 1.4f));
                        if (cover > 0.5f) material[at] = MAT_LEAVES;
                    } else {
                        surface[at] = h;
                        color[at] = ground;
                    }
                }
            }
        }

        // Capacity guess covering one quad per cell plus skirts.
        Quads ground = new Quads(n * n + 4 * n * SUBS);
        Quads water = new Quads(64);
        int[] groundRanges = new int[2 * SUBS * SUBS];
        int[] waterRanges = new int[2 * SUBS * SUBS];
        // Skirts hang down from every sub's edges.
        int skirt = Math.max(4, s);
        for (int b = 0; b < SUBS; b++) {
            for (int a = 0; a < SUBS; a++) {
            int sub = b * SUBS + a;
            // A sub's range starts at the current counts, so ranges follow the order the subs are
            // built in.
            groundRanges[2 * sub] = ground.count;
            waterRanges[2 * sub] = water.count;
            int i0 = a * SUB_CELLS, j0 = b * SUB_CELLS;

            for (int j = j0; j < j0 + SUB_CELLS; j++) {
                for (int i = i0; i < i0 + SUB_CELLS; i++) {
                    cell(i, j, m, s, surface, wet, color, rock, waterColor, material, ground, water);
                }
            }
            // Each sub gets skirts along all four of its edges, one segment per cell, so seams
            // between subs at different detail stay closed.
            for (int k = 0; k < SUB_CELLS; k++) {
                skirtWest(i0, j0 + k, m, s, skirt, surface, color, ground);
                skirtEast(i0 + SUB_CELLS, j0 + k, m, s, skirt, surface, color, ground);
                skirtNorth(i0 + k, j0, m, s, skirt, surface, color, ground);
                skirtSouth(i0 + k, j0 + SUB_CELLS, m, s, skirt, surface, color, ground);
            }

            // Count is whatever this sub added.
            groundRanges[2 * sub + 1] = ground.count - groundRanges[2 * sub];
            waterRanges[2 * sub + 1] = water.count - waterRanges[2 * sub];
            }
        }

        // Water quads follow the ground quads in one array, so the water ranges move past the ground.
        int[] all = Arrays.copyOf(ground.data, QUAD_INTS * (ground.count + water.count));
        System.arraycopy(water.data, 0, all, QUAD_INTS * ground.count, QUAD_INTS * water.count);
        // After water is appended, its starts shift past every ground quad.
        for (int k = 0; k < SUBS * SUBS; k++) waterRanges[2 * k] += ground.count;
        return new Terrain(all, groundRanges, waterRanges);
    }

    /**
     * Places sample i at the centre of its s-wide cell: i = 3 with s = 4 gives 14.
     */
    private static int at(int i, int s) {
        return i * s + s / 2;
    }

    private static void cell(int i, int j, int m, int s, float[] surface, float[] wet, int[] color, int[] rock,
                             int[] waterColor, int[] material, Quads ground, Quads water) {
        // a, b, c and d are the corners at (i,j), (i+1,j), (i+1,j+1) and (i,j+1) in the m by m
        // grid.
        int a = j * m + i, b = a + 1, c = a + m + 1, d = a + m;

        float ha = surface[a], hb = surface[b], hc = surface[c], hd = surface[d];
        // Slope per block along x and z, each averaged over two opposite edges.
        float dx = (hb - ha + hc - hd) / (2.0f * s);
        float dz = (hd - ha + hc - hb) / (2.0f * s);
        // Vertical part of the unit normal; 1 on flat ground and 0.6 at a slope of about 1.33: 1 /
        // sqrt(1.33² + 1) ≈ 0.6.
        float up = (float) (1 / Math.sqrt(dx * dx + dz * dz + 1));

        // Steep cells take the rock colour and face sideways; the rest are shaded by slope.
        int facing = UP, ca, cb, cc, cd, mat;
        if (up < 0.6f) {
            // Picks the steeper axis and faces the wall downhill along it.
            facing = Math.abs(dx) > Math.abs(dz) ? (dx < 0 ? EAST : WEST) : (dz < 0 ? SOUTH : NORTH);
            ca = rgba(rock[a], 255); cb = rgba(rock[b], 255);
            cc = rgba(rock[c], 255); cd = rgba(rock[d], 255);
            mat = MAT_STONE;
        } else {
            // Shade runs from about 0.87 at the 0.6 threshold to 1.0 on flat ground.
            float shade = 0.8f + 0.2f * up * up;
            ca = rgba(scaled(color[a], shade), 255); cb = rgba(scaled(color[b], shade), 255);
            cc = rgba(scaled(color[c], shade), 255); cd = rgba(scaled(color[d], shade), 255);
            // The whole cell takes corner a's material.
            mat = material[a];
        }

        int xa = at(i, s), xb = at(i + 1, s), za = at(j, s), zb = at(j + 1, s);
        // Vertices go a, d, c, b, matching the winding of box()'s top face.
        ground.add(
                xa, Math.round(ha), za, ca,
                xa, Math.round(hd), zb, cd,
                xb, Math.round(hc), zb, cc,
                xb, Math.round(hb), za, cb,
                mat, facing);

        // Water sits at the highest wet corner; a cell with no wet corner gets no water quad.
        float top = Math.max(Math.max(wet[a], wet[b]), Math.max(wet[c], wet[d]));
        if (top != Float.NEGATIVE_INFINITY) {
            int y = Math.round(top);
            // Colour comes from the first wet corner in a, b, c, d order.
            int w = rgba(waterColor[wet[a] != Float.NEGATIVE_INFINITY ? a : wet[b] != Float.NEGATIVE_INFINITY ? b
                    : wet[c] != Float.NEGATIVE_INFINITY ? c : d], WATER_ALPHA);
            water.add(xa, y, za, w, xa, y, zb, w, xb, y, zb, w, xb, y, za, w,
                    MAT_WATER, UP);
        }
    }

    /** A darkened wall hanging {@code skirt} blocks below the lower end of a cell edge. */
    private static void skirtWest(int i, int j, int m, int s, int skirt, float[] surface, int[] color, Quads out) {
        // The edge runs along z from sample (i,j) to (i,j+1); its colours are darkened to 70%.
        int a = j * m + i, b = a + m;
        int x = at(i, s), z0 = at(j, s), z1 = at(j + 1, s);
        int y0 = Math.round(surface[a]), y1 = Math.round(surface[b]);
        // The wall reaches skirt blocks below the lower end, so it covers gaps against lower
        // neighbours.
        int low = Math.min(y0, y1) - skirt;
        int ca = rgba(scaled(color[a], 0.7f), 255), cb = rgba(scaled(color[b], 0.7f), 255);
        out.add(x, low, z0, ca, x, low, z1, cb, x, y1, z1, cb, x, y0, z0, ca, MAT_DIRT, WEST);
    }

    /**
     * Same edge and wall as skirtWest, with the opposite winding so it faces east.
     */
    private static void skirtEast(int i, int j, int m, int s, int skirt, float[] surface, int[] color, Quads out) {
        int a = j * m + i, b = a + m;
        int x = at(i, s), z0 = at(j, s), z1 = at(j + 1, s);
        int y0 = Math.round(surface[a]), y1 = Math.round(surface[b]);
        int low = Math.min(y0, y1) - skirt;
        int ca = rgba(scaled(color[a], 0.7f), 255), cb = rgba(scaled(color[b], 0.7f), 255);
        out.add(x, low, z0, ca, x, y0, z0, ca, x, y1, z1, cb, x, low, z1, cb, MAT_DIRT, EAST);
    }

    /**
     * The edge runs along x from sample (i,j) to (i+1,j).
     */
    private static void skirtNorth(int i, int j, int m, int s, int skirt, float[] surface, int[] color, Quads out) {
        int a = j * m + i, b = a + 1;
        int z = at(j, s), x0 = at(i, s), x1 = at(i + 1, s);
        int y0 = Math.round(surface[a]), y1 = Math.round(surface[b]);
        int low = Math.min(y0, y1) - skirt;
        int ca = rgba(scaled(color[a], 0.7f), 255), cb = rgba(scaled(color[b], 0.7f), 255);
        out.add(x0, low, z, ca, x0, y0, z, ca, x1, y1, z, cb, x1, low, z, cb, MAT_DIRT, NORTH);
    }

    /**
     * Same edge and wall as skirtNorth, with the opposite winding so it faces south.
     */
    private static void skirtSouth(int i, int j, int m, int s, int skirt, float[] surface, int[] color, Quads out) {
        int a = j * m + i, b = a + 1;
        int z = at(j, s), x0 = at(i, s), x1 = at(i + 1, s);
        int y0 = Math.round(surface[a]), y1 = Math.round(surface[b]);
        int low = Math.min(y0, y1) - skirt;
        int ca = rgba(scaled(color[a], 0.7f), 255), cb = rgba(scaled(color[b], 0.7f), 255);
        out.add(x0, low, z, ca, x1, low, z, cb, x1, y1, z, cb, x0, y0, z, ca, MAT_DIRT, SOUTH);
    }

    /** Tree quads with {@code [start, count]} ranges per sub. */
    record Trees(int[] quads, int[] ranges) {}

    /** Builds trees as boxes of wood and leaves, grouped by the 64-block sub each tree stands in. */
    static Trees trees(FarTrees.Tile t, boolean simple) {
        // Each tree has eight floats in geometry; x is at offset 0 and z at offset 2.
        int n = t.count();
        int subs = TREE_SUBS * TREE_SUBS;
        int[][] bySub = new int[subs][];
        int[] counts = new int[subs];
        for (int i = 0; i < n; i++) {
            float[] g = t.geometry();
            int b = i * 8;
            // Sub from x and z in 64-block steps, bounded to the grid by method_15340: x = 130
            // gives sub column 2.
            int sx = class_3532.method_15340((int) (g[b] / 64.0f), 0, TREE_SUBS - 1);
            int sz = class_3532.method_15340((int) (g[b + 2] / 64.0f), 0, TREE_SUBS - 1);
            int k = sz * TREE_SUBS + sx;
            // Per-sub index lists start at 16 and double when full.
            if (bySub[k] == null) bySub[k] = new int[16];
            else if (counts[k] == bySub[k].length) bySub[k] = Arrays.copyOf(bySub[k], counts[k] * 2);
            bySub[k][counts[k]++] = i;
        }

        // Capacity guess of one box per simple tree or three per full tree.
        Quads out = new Quads(n * (simple ? 5 : 15));
        int[] ranges = new int[2 * subs];
        // Ranges follow sub order, and trees keep their input order within a sub.
        for (int k = 0; k < subs; k++) {
            ranges[2 * k] = out.count;
            for (int c = 0; c < counts[k]; c++) tree(t, bySub[k][c], simple, out);
            ranges[2 * k + 1] = out.count - ranges[2 * k];
        }
        return new Trees(out.trimmed(), ranges);
    }

    private static void tree(FarTrees.Tile t, int i, boolean simple, Quads out) {
        float[] g = t.geometry();
        int b = i * 8;
        float fx = g[b], fy = g[b + 1], fz = g[b + 2];
        // Height, crown base and crown radius are offsets above fy; the radius is at least 0.5.
        float h = g[b + 3], base = g[b + 4], crown = Math.max(g[b + 5], 0.5f);
        int form = (int) g[b + 6];
        // Bit 3 marks a dead tree.
        boolean dead = form >= 8;
        form &= 7;

        int leaves = rgba(t.colors()[2 * i], 255);
        int wood = rgba(t.colors()[2 * i + 1], 255);
        // Crown depth between base and top, at least 1 block.
        float depth = Math.max(h - base, 1f);

        if (dead || form == 2) {
            // Dead or form 2 trees get a trunk only, and in simple mode only if taller than 6. The
            // trunk starts 2 blocks below fy so it reaches into the ground.
            if (!simple || h > 6) column(out, fx, fy - 2, fz, 0.5f, fy + h, wood, MAT_WOOD);
            return;
        }

        if (simple) {
            // One leaf column per tree.
            float r = form == 1 ? crown * 0.7f : crown;
            // Form 3 keeps only a thin cap at the top; other forms fill from the crown base.
            float bottom = form == 3 ? h - Math.max(1.5f, 0.2f * h) : base;
            column(out, fx, fy + bottom, fz, r, fy + h, leaves, MAT_LEAVES);
            return;
        }

        // Form 3's trunk runs to the top; others stop 30% of the way into the crown.
        float trunkTop = form == 3 ? h : base + 0.3f * depth;
        // Trees over 18 blocks get a trunk of radius 1 instead of 0.5.
        column(out, fx, fy - 2, fz, h > 18 ? 1.0f : 0.5f, fy + trunkTop, wood, MAT_WOOD);

        if (form == 1) {
            // Form 1 stacks three overlapping tiers that narrow upward.
            column(out, fx, fy + base, fz, crown, fy + base + 0.45f * depth, leaves, MAT_LEAVES);
            column(out, fx, fy + base + 0.35f * depth, fz, crown * 0.65f, fy + base + 0.75f * depth, leaves, MAT_LEAVES);
            column(out, fx, fy + base + 0.65f * depth, fz, crown * 0.3f + 0.5f, fy + h, leaves, MAT_LEAVES);
        } else if (form == 3) {
            // Form 3 has a single cap at least 1.5 blocks deep.
            column(out, fx, fy + h - Math.max(1.5f, 0.15f * h), fz, crown, fy + h, leaves, MAT_LEAVES);
        } else {
            // Other forms use a wide lower tier and a narrower upper one that overlap.
            column(out, fx, fy + base, fz, crown, fy + base + 0.7f * depth, leaves, MAT_LEAVES);
            column(out, fx, fy + base + 0.5f * depth, fz, crown * 0.65f, fy + h, leaves, MAT_LEAVES);
        }
    }

    private static void column(Quads out, float x, float y0, float z, float r, float y1, int color, int material) {
        // The radius is at least 0.5, and edges snap outward to whole blocks: x = 10.3 with r =
        // 0.5 gives 9 to 11.
        int x0 = (int) Math.floor(x - Math.max(r, 0.5f));
        int x1 = Math.max(x0 + 1, (int) Math.ceil(x + Math.max(r, 0.5f)));
        int z0 = (int) Math.floor(z - Math.max(r, 0.5f));
        int z1 = Math.max(z0 + 1, (int) Math.ceil(z + Math.max(r, 0.5f)));
        int b = Math.round(y0);
        // At least one block tall even when y1 rounds to y0.
        int top = Math.max(b + 1, Math.round(y1));

        // Five sided: no bottom face.
        out.box(x0, b, z0, x1, top, z1, color, material);
    }
}
