package net.cyrivio.farview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_1959;
import net.minecraft.class_3532;
import net.cyrivio.farview.api.FarSource;

/** The tree tiles around the viewer: each one covers 256 by 256 blocks and holds the
 * trees standing in it, gathered on a pool of worker threads and kept in a window of
 * slots that moves with the viewer. */
final class FarTrees
{
	// A tile is a square aligned to multiples of this many blocks.
	static final int TILE = 256;
	// Sampling step, in blocks, passed to the tree query.
	static final int STRIDE = 4;
	// Most trees kept from one tile.
	static final int CAPACITY = 2048;
	// Floats per tree: position, three sizes and the shape, padded to eight.
	static final int GEOMETRY_FLOATS = 8;

	// Tiles farther than this from the viewer are not requested.
	final int radius;
	// Slots per side of the window: enough tiles to cover the radius both ways, plus
	// two more on each side.
	final int side;
	final int slots;

	// Tiles lying wholly within this distance are not requested; set by the caller.
	volatile int under;

	// A gathered tile: its trees' geometry and their crown and wood colours.
	record Tile(int tx, int tz, int count, float[] geometry, int[] colors) {}

	// Tiles still wanted or in flight, or -1 before the first schedule.
	int missing = -1;

	private final FarSource world;
	private final FarColors colors;
	private final Executor pool;
	private final int threads;
	private final ConcurrentLinkedQueue<Tile> done = new ConcurrentLinkedQueue<>();
	// Keys of tiles whose gathering failed, handed back so they are asked for again.
	private final ConcurrentLinkedQueue<Long> dropped = new ConcurrentLinkedQueue<>();
	private volatile boolean closed;

	// Tile coordinates of the window's corner.
	int windowX;
	int windowZ;
	private final int[] heldX;
	private final int[] heldZ;
	// Tree count of each slot's held tile.
	private final int[] counts;
	// True while the tile held in a slot is the one its window position wants.
	final boolean[] ready;
	private final Set<Long> inFlight = new HashSet<>();
	private final Stale stale;
	private boolean placed;

	FarTrees(FarSource world, FarColors colors, Executor pool, int threads, int radius)
	{
		this.world = world;
		this.colors = colors;
		this.pool = pool;
		this.threads = threads;
		this.radius = radius;
		this.side = 2 * class_3532.method_38788(radius, TILE) + 4;
		this.slots = side * side;
		this.heldX = new int[slots];
		this.heldZ = new int[slots];
		this.counts = new int[slots];
		// A slot matches a tile only when both coordinates do, so heldX alone keeps every slot
		// unready at first.
		Arrays.fill(heldX, Integer.MIN_VALUE);
		this.ready = new boolean[slots];
		this.stale = new Stale(slots);
	}

	// Marks the held tiles touching the given block rectangle, with a margin of 16
	// blocks, to be gathered again.
	void stale(int x0, int z0, int x1, int z1)
	{
		// With floor division, x1 + 15 includes the 16 blocks past x1, and x0 = 0 also reaches
		// tile -1.
		int tx0 = Math.floorDiv(x0 - 16, TILE), tx1 = Math.floorDiv(x1 + 15, TILE);
		int tz0 = Math.floorDiv(z0 - 16, TILE), tz1 = Math.floorDiv(z1 + 15, TILE);

		for (int t = tz0; t <= tz1; t++)
			for (int s = tx0; s <= tx1; s++)
			{
				// Each tile has one fixed slot, given by its coordinates mod side. floorMod keeps
				// negative coordinates in range.
				int index = Math.floorMod(t, side) * side + Math.floorMod(s, side);
				if (heldX[index] == s && heldZ[index] == t)
					stale.mark(index);
			}
	}

	/**
	 * Column c of the window wants the one tile in [windowX, windowX + side) equal to c mod side.
	 * With windowX = -3 and side = 10, column 2 wants tile 2 and column 9 wants tile -1. Callers
	 * pass a column, not a slot index.
	 */
	int wantedX(int col) { return windowX + Math.floorMod(col - windowX, side); }
	int wantedZ(int row) { return windowZ + Math.floorMod(row - windowZ, side); }

	int count(int slot) { return ready[slot] ? counts[slot] : 0; }

	void schedule(double atX, double atZ, double lookX, double lookZ, float drawn)
	{
		for (Long k = dropped.poll(); k != null; k = dropped.poll())
			inFlight.remove(k);

		int tileX = Math.floorDiv((int) Math.floor(atX), TILE);
		int tileZ = Math.floorDiv((int) Math.floor(atZ), TILE);

		// The window recentres only when the viewer's tile leaves the two middle columns, side / 2
		// - 1 and side / 2, so stepping back and forth over one tile border moves nothing.
		if (!placed || tileX < windowX + side / 2 - 1 || tileX > windowX + side / 2)
			windowX = tileX - side / 2;

		if (!placed || tileZ < windowZ + side / 2 - 1 || tileZ > windowZ + side / 2)
			windowZ = tileZ - side / 2;

		placed = true;

		for (int slot = 0; slot < slots; slot++)
			ready[slot] = heldX[slot] == wantedX(slot % side) && heldZ[slot] == wantedZ(slot / side);

		// At most twice the thread count of tiles are in flight. At the cap nothing is queued and
		// missing keeps its last value.
		if (inFlight.size() >= threads * 2)
			return;

		List<double[]> wanted = new ArrayList<>();
		for (int slot = 0; slot < slots; slot++)
		{
			if (ready[slot] && !stale.is(slot))
				continue;

			int tx = wantedX(slot % side), tz = wantedZ(slot / side);

			if (inFlight.contains(key(tx, tz)))
				continue;

			double x0 = tx * (double) TILE - atX, x1 = x0 + TILE;
			double z0 = tz * (double) TILE - atZ, z1 = z0 + TILE;

			// Distance from the viewer to the nearest point of the tile, zero when standing in it:
			// with x0 = 100 and z0 = -50 it is 100.
			double near = Math.hypot(Math.max(0, Math.max(x0, -x1)), Math.max(0, Math.max(z0, -z1)));
			if (near > radius)
				continue;

			// A tile lying wholly inside what is already drawn is left out.
			double far = Math.hypot(Math.max(Math.abs(x0), Math.abs(x1)), Math.max(Math.abs(z0), Math.abs(z1)));
			if (far < Math.max(drawn, under))
				continue;

			// Nearer tiles first, and those ahead before those behind.
			double mx = (x0 + x1) / 2.0, mz = (z0 + z1) / 2.0, length = Math.hypot(mx, mz);
			// With a unit look vector this is the cosine to the tile's centre, so near is weighed
			// by 1 ahead, 1.75 abeam and 2.5 behind. A centre under a block away counts as ahead.
			double forward = length < 1 ? 1 : (mx * lookX + mz * lookZ) / length;
			wanted.add(new double[] {near * (1 + 0.75 * (1 - forward)), tx, tz});
		}

		wanted.sort((a, b) -> Double.compare(a[0], b[0]));
		// This also counts wanted tiles past the cap, since the loop below may queue only some of
		// them.
		missing = wanted.size() + inFlight.size();

		for (double[] entry : wanted)
		{
			if (inFlight.size() >= threads * 2)
				break;

			int tx = (int) entry[1];
			int tz = (int) entry[2];

			// Marked before queueing, so later schedules skip this tile until poll sees it come
			// back.
			inFlight.add(key(tx, tz));
			stale.asked(key(tx, tz));

			pool.execute(new Ranked(entry[0], () ->
			{
				if (closed) return;
				// Workers hand tiles back only through the concurrent queues. inFlight is a plain
				// set touched only by schedule and poll, which must therefore run on one thread.
				Tile tile = null;
				try { tile = fetch(tx, tz); }
				catch (IllegalStateException e) { /* asked for again */ }
				finally
				{
					if (tile != null) done.add(tile);
					else dropped.add(key(tx, tz));
				}
			}));
		}
	}

	// The next gathered tile, if one is both ready and still wanted.
	Tile poll()
	{
		for (Tile tile = done.poll(); tile != null; tile = done.poll())
		{
			inFlight.remove(key(tile.tx(), tile.tz()));

			int slot = Math.floorMod(tile.tz(), side) * side + Math.floorMod(tile.tx(), side);
			// A tile the window has moved away from is dropped, not stored.
			if (wantedX(Math.floorMod(tile.tx(), side)) == tile.tx() && wantedZ(Math.floorMod(tile.tz(), side)) == tile.tz())
			{
				stale.came(slot, key(tile.tx(), tile.tz()), heldX[slot] == tile.tx() && heldZ[slot] == tile.tz());
				heldX[slot] = tile.tx();
				heldZ[slot] = tile.tz();
				counts[slot] = tile.count();
				ready[slot] = true;
				return tile;
			}

			stale.forget(key(tile.tx(), tile.tz()));
		}

		return null;
	}

	/**
	 * tz is masked so a negative value does not sign-extend over tx: (1, -1) gives
	 * 0x00000001FFFFFFFF.
	 */
	private static long key(int tx, int tz) { return (long) tx << 32 ^ (tz & 0xFFFFFFFFL); }

	// Gathers the trees of one tile; runs on a worker thread.
	private Tile fetch(int tx, int tz)
	{
		int x0 = tx * TILE, z0 = tz * TILE;

		int[] trees = world.trees(x0, z0, TILE / 4, STRIDE);
		// Ten ints per tree. A partial record at the end is ignored, and at most CAPACITY trees
		// are kept.
		int n = Math.min(trees.length / FarSource.TREE_INTS, CAPACITY);

		float[] geometry = new float[n * GEOMETRY_FLOATS];
		int[] rgb = new int[n * 2];

		for (int i = 0; i < n; i++)
		{
			int o = i * FarSource.TREE_INTS, g = i * GEOMETRY_FLOATS;
			int x = trees[o], y = trees[o + 1], z = trees[o + 2];

			// Relative to the tile, centred on the block.
			geometry[g] = x - x0 + 0.5f;
			geometry[g + 1] = y;
			geometry[g + 2] = z - z0 + 0.5f;

			// Sizes come in tenths of a block.
			geometry[g + 3] = trees[o + 3] / 10f;
			geometry[g + 4] = trees[o + 4] / 10f;
			geometry[g + 5] = trees[o + 5] / 10f;
			// The shape, offset by 8 for flagged trees.
			geometry[g + 6] = trees[o + 6] + (trees[o + 9] != 0 ? 8 : 0);

			class_1959 biome = world.biome(0);
			rgb[2 * i] = FarSampler.crown(colors.color(world, trees[o + 7], biome, x, z));

			int wood = colors.color(world, trees[o + 8], biome, x, z);
			rgb[2 * i + 1] = trees[o + 9] != 0 ? darken(wood, 0.55f) : wood;
		}

		return new Tile(tx, tz, n, geometry, rgb);
	}

	private static int darken(int rgb, float factor)
	{
		// Scales each channel and leaves the top byte zero: 0xFF8040 at 0.55 gives 0x8C4623.
		return Math.round(((rgb >> 16) & 0xFF) * factor) << 16
				| Math.round(((rgb >> 8) & 0xFF) * factor) << 8
				| Math.round((rgb & 0xFF) * factor);
	}

	void close()
	{
		// Tasks not yet started return without fetching. A task already fetching still adds its
		// tile to the queue.
		closed = true;
	}
}
