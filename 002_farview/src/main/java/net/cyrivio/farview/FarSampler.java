package net.cyrivio.farview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

/** The far ground in levels around the viewer. Each level is a window of 8 by 8 tiles that
 * moves with the viewer, a tile holds 32 by 32 samples, and each level's samples lie twice as
 * far apart as the level before. Tiles are sampled on a pool of worker threads, which the trees
 * and the band share. */
final class FarSampler
{
	// Tiles along one side of a level's window.
	static final int SIDE = 8;
	// Samples along one side of a tile.
	static final int SAMPLES = 32;
	// Ints per column in the source's columns.
	private static final int COLUMN = 16;

	/**
	 * A sampled tile: 32 by 32 samples each, the sample at i, j being k = j * 32 + i, centred in
	 * its cell. heights holds the ground, or the water's surface where wet; crowns the leaves'
	 * top above the ground; ground the tint of the surface's sprite; canopy the leaves' cover in
	 * the top byte and their colour below it, or the water's colour where wet; info the sprite in
	 * bits 0-15, the water's depth in 16-23, the wet flag in 24 and the material in 25-28; rock the
	 * sprite of the rock in bits 0-15.
	 */
	record Tile(int level, int tx, int tz, float[] heights, float[] crowns, int[] ground, int[] canopy,
			int[] info, int[] rock) {}

	final FarColors colors;
	// Runs the lowest ranked task first; every task handed to it must be a Ranked.
	final ThreadPoolExecutor pool;
	final int threads;
	final int levels;
	// Per level, one bit per slot, floorMod(tz, 8) * 8 + floorMod(tx, 8): set while the slot
	// holds the tile its window position wants. -1 when the level is whole.
	final long[] ready;
	// Tile coordinates of each level's window corner.
	final int[] windowX;
	final int[] windowZ;

	private final FarSource world;
	private final int spacing;
	private final ConcurrentLinkedQueue<Tile> done = new ConcurrentLinkedQueue<>();
	// Keys of tiles whose sampling failed, handed back so they are asked for again.
	private final ConcurrentLinkedQueue<Long> dropped = new ConcurrentLinkedQueue<>();
	private volatile boolean closed;

	// The tile each slot holds, per level: slot l * 64 + floorMod(tz, 8) * 8 + floorMod(tx, 8).
	private final int[] heldX;
	private final int[] heldZ;
	private final Set<Long> inFlight = new HashSet<>();
	private final Stale stale;
	private boolean placed;

	FarSampler(FarSource world, int levels, int spacing, boolean streamed)
	{
		this.world = world;
		this.levels = levels;
		this.spacing = spacing;
		// The source's states plus the two that are looked up directly.
		this.colors = new FarColors(world.stateCount() + 2);
		// One core is left to the game. A streamed source mostly waits on the server, so it gets
		// twice as many, at least four.
		int cores = Runtime.getRuntime().availableProcessors();
		this.threads = streamed ? Math.max(4, 2 * cores) : Math.max(1, cores - 1);
		AtomicInteger named = new AtomicInteger();
		this.pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
				task ->
				{
					Thread t = new Thread(task, "Far view worker " + named.incrementAndGet());
					t.setDaemon(true);
					t.setPriority(Thread.NORM_PRIORITY - 1);
					return t;
				});
		this.ready = new long[levels];
		this.windowX = new int[levels];
		this.windowZ = new int[levels];
		this.heldX = new int[levels * SIDE * SIDE];
		this.heldZ = new int[levels * SIDE * SIDE];
		// A slot matches a tile only when both coordinates do, so heldX alone keeps every slot
		// unready at first.
		Arrays.fill(heldX, Integer.MIN_VALUE);
		this.stale = new Stale(levels * SIDE * SIDE);
	}

	/** Blocks between the samples of level l: 2, 4, 8 … from a spacing of 2. */
	int spacing(int l) { return spacing << l; }

	/** How far the coarsest level reaches from the viewer: half its window, in blocks. */
	int reach() { return SIDE * SAMPLES / 2 * spacing(levels - 1); }

	/** The tile column col of level l's window wants, as in {@link FarTrees#wantedX}. */
	int wantedX(int l, int col) { return windowX[l] + Math.floorMod(col - windowX[l], SIDE); }
	int wantedZ(int l, int row) { return windowZ[l] + Math.floorMod(row - windowZ[l], SIDE); }

	/** The leaves' colour seen from afar: a block colour darkened and dulled as a crown is. */
	static int crown(int rgb) { return DhMesh.leaves(rgb); }

	// Marks the held tiles of every level that touch the block rectangle from x0, z0 up to x1, z1
	// to be sampled again.
	void stale(int x0, int z0, int x1, int z1)
	{
		for (int l = 0; l < levels; l++)
		{
			int span = SAMPLES * spacing(l);
			// x1 and z1 are exclusive, so a 16-block square touches one tile unless it crosses an
			// edge.
			for (int t = Math.floorDiv(z0, span); t <= Math.floorDiv(z1 - 1, span); t++)
				for (int s = Math.floorDiv(x0, span); s <= Math.floorDiv(x1 - 1, span); s++)
				{
					int index = l * SIDE * SIDE + Math.floorMod(t, SIDE) * SIDE + Math.floorMod(s, SIDE);
					if (heldX[index] == s && heldZ[index] == t)
						stale.mark(index);
				}
		}
	}

	void schedule(double atX, double atZ, double lookX, double lookZ, float own)
	{
		for (Long k = dropped.poll(); k != null; k = dropped.poll())
			inFlight.remove(k);

		for (int l = 0; l < levels; l++)
		{
			int span = SAMPLES * spacing(l);
			int tileX = Math.floorDiv((int) Math.floor(atX), span);
			int tileZ = Math.floorDiv((int) Math.floor(atZ), span);

			// As in FarTrees: the window recentres only when the viewer's tile leaves the two
			// middle columns, 3 and 4.
			if (!placed || tileX < windowX[l] + SIDE / 2 - 1 || tileX > windowX[l] + SIDE / 2)
				windowX[l] = tileX - SIDE / 2;

			if (!placed || tileZ < windowZ[l] + SIDE / 2 - 1 || tileZ > windowZ[l] + SIDE / 2)
				windowZ[l] = tileZ - SIDE / 2;

			long bits = 0;
			for (int slot = 0; slot < SIDE * SIDE; slot++)
			{
				int index = l * SIDE * SIDE + slot;
				if (heldX[index] == wantedX(l, slot % SIDE) && heldZ[index] == wantedZ(l, slot / SIDE))
					bits |= 1L << slot;
			}
			ready[l] = bits;
		}

		placed = true;

		// At most twice the thread count of tiles are in flight.
		if (inFlight.size() >= threads * 2)
			return;

		List<double[]> wanted = new ArrayList<>();
		for (int l = 0; l < levels; l++)
		{
			int span = SAMPLES * spacing(l);
			// Inside 96 samples of the finer level its window holds the ground, so this level's
			// tiles only matter from there out. With spacings 4 and 8 that is 384 blocks.
			double finer = l == 0 ? 0 : 96.0 * spacing(l - 1);

			for (int slot = 0; slot < SIDE * SIDE; slot++)
			{
				if ((ready[l] >> slot & 1) != 0 && !stale.is(l * SIDE * SIDE + slot))
					continue;

				int tx = wantedX(l, slot % SIDE), tz = wantedZ(l, slot / SIDE);
				if (inFlight.contains(key(l, tx, tz)))
					continue;

				double x0 = tx * (double) span - atX, x1 = x0 + span;
				double z0 = tz * (double) span - atZ, z1 = z0 + span;
				double near = Math.hypot(Math.max(0, Math.max(x0, -x1)), Math.max(0, Math.max(z0, -z1)));
				double far = Math.hypot(Math.max(Math.abs(x0), Math.abs(x1)), Math.max(Math.abs(z0), Math.abs(z1)));

				// Every tile of a level is sampled, so the level comes whole; a tile the game's
				// own terrain wholly covers waits as if it lay where that terrain ends.
				double from = Math.max(finer, far < own ? own : 0);
				double mx = (x0 + x1) / 2.0, mz = (z0 + z1) / 2.0, length = Math.hypot(mx, mz);
				// Weighed by the look as in FarTrees: 1 ahead, 1.75 abeam and 2.5 behind.
				double forward = length < 1 ? 1 : (mx * lookX + mz * lookZ) / length;
				wanted.add(new double[] {Math.max(near, from) * (1 + 0.75 * (1 - forward)), l, tx, tz});
			}
		}

		wanted.sort((a, b) -> Double.compare(a[0], b[0]));

		for (double[] entry : wanted)
		{
			if (inFlight.size() >= threads * 2)
				break;

			int l = (int) entry[1];
			int tx = (int) entry[2];
			int tz = (int) entry[3];
			long key = key(l, tx, tz);

			inFlight.add(key);
			stale.asked(key);

			pool.execute(new Ranked(entry[0], () ->
			{
				if (closed) return;
				Tile tile = null;
				try { tile = sample(l, tx, tz); }
				catch (IllegalStateException e) { /* asked for again */ }
				finally
				{
					if (tile != null) done.add(tile);
					else dropped.add(key);
				}
			}));
		}
	}

	// The next sampled tile, if it is still wanted where it lies.
	Tile poll()
	{
		for (Tile tile = done.poll(); tile != null; tile = done.poll())
		{
			int l = tile.level();
			long key = key(l, tile.tx(), tile.tz());
			inFlight.remove(key);

			int slot = Math.floorMod(tile.tz(), SIDE) * SIDE + Math.floorMod(tile.tx(), SIDE);
			int index = l * SIDE * SIDE + slot;
			// A tile the window has moved away from is dropped.
			if (wantedX(l, Math.floorMod(tile.tx(), SIDE)) == tile.tx()
					&& wantedZ(l, Math.floorMod(tile.tz(), SIDE)) == tile.tz())
			{
				stale.came(index, key, heldX[index] == tile.tx() && heldZ[index] == tile.tz());
				heldX[index] = tile.tx();
				heldZ[index] = tile.tz();
				ready[l] |= 1L << slot;
				return tile;
			}

			stale.forget(key);
		}

		return null;
	}

	/**
	 * The level from bit 58 over 29 bits of each coordinate, masked so a negative tz does not
	 * sign-extend over tx: level 1 at (2, -1) gives 1 << 58 | 2 << 29 | 0x1FFFFFFF.
	 */
	private static long key(int l, int tx, int tz)
	{
		return (long) l << 58 ^ (long) (tx & 0x1FFFFFFF) << 29 ^ (tz & 0x1FFFFFFF);
	}

	// Samples one tile of level l; runs on a worker thread.
	private Tile sample(int l, int tx, int tz)
	{
		int s = spacing(l);
		int x0 = tx * SAMPLES * s, z0 = tz * SAMPLES * s;
		FarColumns lod = world.lod(x0, z0, SAMPLES, s);
		int[] c = lod.columns();

		int n = SAMPLES * SAMPLES;
		float[] heights = new float[n];
		float[] crowns = new float[n];
		int[] ground = new int[n];
		int[] canopy = new int[n];
		int[] info = new int[n];
		int[] rock = new int[n];
		// Each sample's own leaf colour, or -1 where it has no crown.
		int[] leaves = new int[n];
		class_2680 water = class_2246.field_10382.method_9564();
		class_2680 ice = class_2246.field_10295.method_9564();

		for (int k = 0; k < n; k++)
		{
			int o = k * COLUMN;
			// The middle of the sample's cell: i 3 with spacing 4 lies at x0 + 14.
			double x = x0 + (k % SAMPLES) * s + s / 2.0;
			double z = z0 + (k / SAMPLES) * s + s / 2.0;
			class_1959 biome = world.biome(c[o + 8]);

			int top = c[o];
			int surface = top < c[o + 2] && c[o + 2] != Integer.MIN_VALUE ? c[o + 2] : Integer.MIN_VALUE;
			leaves[k] = -1;
			rock[k] = colors.sideSprite(world, c[o + 6]) & 0xFFFF;

			if (surface != Integer.MIN_VALUE && c[o + 3] != 0)
			{
				// Frozen water is ground of ice at the water's top.
				heights[k] = surface;
				ground[k] = colors.tint(ice, biome, x, z);
				info[k] = (colors.sprite(ice) & 0xFFFF) | colors.material(ice) << 25;
			}
			else if (surface != Integer.MIN_VALUE)
			{
				// Under water the ground's own sprite and tint make the floor.
				heights[k] = surface;
				ground[k] = colors.tint(world, c[o + 4], biome, x, z);
				canopy[k] = colors.tint(water, biome, x, z) & 0xFFFFFF;
				info[k] = (colors.sprite(world, c[o + 4]) & 0xFFFF) | Math.min(255, surface - top) << 16 | 1 << 24
						| colors.material(world, c[o + 4]) << 25;
			}
			else
			{
				// A cap resting on the ground is the face seen from above.
				int id = c[o + 1] >= 0 ? c[o + 1] : c[o + 4];
				heights[k] = top;
				ground[k] = colors.tint(world, id, biome, x, z);
				info[k] = (colors.sprite(world, id) & 0xFFFF) | colors.material(world, id) << 25;

				if (c[o + 9] != Integer.MIN_VALUE && c[o + 10] > top && c[o + 11] >= 0)
				{
					crowns[k] = c[o + 10] - top;
					leaves[k] = crown(colors.color(world, c[o + 11], biome, x, z));
				}
			}
		}

		// A sample's cover is the share of crowned samples among it and its neighbours in the tile,
		// coloured as their leaves are on average: a lone crown covers 1/9 around it.
		for (int k = 0; k < n; k++)
		{
			if ((info[k] & 1 << 24) != 0)
				continue;

			int i = k % SAMPLES, j = k / SAMPLES, all = 0, crowned = 0, r = 0, g = 0, b = 0;
			for (int dj = Math.max(0, j - 1); dj <= Math.min(SAMPLES - 1, j + 1); dj++)
				for (int di = Math.max(0, i - 1); di <= Math.min(SAMPLES - 1, i + 1); di++)
				{
					int rgb = leaves[dj * SAMPLES + di];
					all++;
					if (rgb < 0)
						continue;
					crowned++;
					r += rgb >> 16 & 0xFF;
					g += rgb >> 8 & 0xFF;
					b += rgb & 0xFF;
				}

			if (crowned > 0)
				canopy[k] = 255 * crowned / all << 24 | r / crowned << 16 | g / crowned << 8 | b / crowned;
		}

		return new Tile(l, tx, tz, heights, crowns, ground, canopy, info, rock);
	}

	void close()
	{
		// Tasks not yet started return at once; the trees and the band share the pool and stop
		// with it.
		closed = true;
		pool.shutdownNow();
	}
}
