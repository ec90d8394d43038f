package dev.melvalor.world;

import java.nio.ByteBuffer;

/**
 * The native terrain library's entry points, bound by name once {@link Native#get()} has loaded
 * the library. Only {@link Native} calls them. Every text comes back as UTF-8 bytes, null meaning
 * none; a call that fails returns {@link Native#FAILED} (or a handle of 0) and leaves its reason
 * in {@link #lastError()}. Buffers are direct and in native byte order.
 */
final class NativeJni {

    private NativeJni() {
    }

    /* ─── catalog & descriptors ─── */

    static native int apiVersion();

    /** Why the last failed call on this thread failed. */
    static native byte[] lastError();

    static native int stateCount();

    static native byte[] stateString(int id);

    static native int biomeCount();

    static native byte[] biomeName(int id);

    static native byte[] builtinWorld();

    /** JSON array of the structure kinds, each with its id, name, blurb and continents. */
    static native byte[] structureKinds();

    /* ─── generation ─── */

    /** A handle for the descriptor (UTF-8 JSON) at this seed and vertical range, 0 if refused. */
    static native long open(byte[] descriptor, long seed, int minY, int height);

    static native void close(long g);

    /** One int state id per block from minY up, and 16 biome bytes; returns the exclusive top. */
    static native int chunk(long g, int cx, int cz, ByteBuffer states, ByteBuffer biomes);

    static native int biomes(long g, int cx, int cz, ByteBuffer biomes);

    static native int biomes3d(long g, int cx, int cz, ByteBuffer out);

    /** The first free Y over the ground; {@code water[0]} gets the top of the water. */
    static native int ground(long g, int x, int z, int[] water);

    static native int spawn(long g, int[] xyz);

    /** Seven ints per placed continent: i, j, recipe, seed, x, z, size. Returns how many. */
    static native int layout(long g, float x0, float z0, float x1, float z1, int max, int[] fields);

    static native int previewCell(long g, int i, int j, int square, ByteBuffer rgba);

    static native int previewRecipe(long g, int recipe, int seed, int square, ByteBuffer rgba, int[] size);

    /** Continent size, sea from coast to coast, grid pitch and ocean gap, in blocks. */
    static native int travel(long g, float[] out);

    static native byte[] describe(long g, int x, int z);

    static native byte[] fauna(long g, int x, int z);

    static native byte[] marks(long g, int cx, int cz);

    static native byte[] sites(long g, int x, int z, int r);

    /* ─── columns & trees ─── */

    static native int prepare(long g, int x, int z, int r, int most);

    /** Sixteen ints per column and (bottom, top, state) runs; returns the run ints needed. */
    static native int lod(long g, int x0, int z0, int n, int stride, ByteBuffer surface, ByteBuffer runs);

    /** Ten ints per tree; returns the ints needed. */
    static native int trees(long g, int x0, int z0, int n, int stride, ByteBuffer out);
}
