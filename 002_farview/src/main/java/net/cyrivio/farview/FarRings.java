package net.cyrivio.farview;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLongArray;

import net.cyrivio.farview.api.FarSource;

/** The band: the land past the game's own terrain in full detail, as rings of tiles around the
 * viewer. The first ring has cells of one block; each ring past it has cells twice as wide and
 * reaches twice as far, so a cell looks about as large wherever it lies. Tiles are made on the
 * sampler's pool of worker threads. */
final class FarRings
{
	// Rings at most, as many as the renderer's info block holds.
	static final int MOST = 7;

	// A made tile and the ring it belongs to.
	record Made(FarBand ring, FarBand.Tile tile) {}

	// Nearest first.
	final FarBand[] rings;
	// Where the last ring ends, in blocks from the viewer.
	final int outer;

	private final FarSource world;
	private final FarColors colors;
	private final Executor pool;
	private final int threads;
	private final boolean meshes;
	private final ConcurrentLinkedQueue<Made> done = new ConcurrentLinkedQueue<>();
	// Keys of tiles whose making failed, handed back so they are asked for again.
	private final ConcurrentLinkedQueue<Long> dropped = new ConcurrentLinkedQueue<>();
	private final Set<Long> inFlight = new HashSet<>();
	private volatile boolean closed;

	// Tiles still wanted or in flight, or -1 before the first schedule.
	private int missing = -1;
	private final AtomicInteger made = new AtomicInteger();
	// Nanoseconds spent over all tiles made: in the source, on the faces, on the quads.
	private final AtomicLongArray took = new AtomicLongArray(3);

	/**
	 * Rings from inner, the game's reach, out to inner + reach. The first is first blocks wide,
	 * unless that is 0; each ring after it ends twice as far out as the last one. With inner 192,
	 * first 512 and reach 4000 the rings end at 704, 1408, 2816 and 4192.
	 */
	FarRings(FarSource world, FarColors colors, Executor pool, int threads, int inner, int first, int reach,
			boolean meshes)
	{
		this.world = world;
		this.colors = colors;
		this.pool = pool;
		this.threads = threads;
		this.meshes = meshes;

		List<FarBand> made = new ArrayList<>();
		int end = inner + reach;
		int at = inner;
		FarBand last = null;
		for (int r = 0; r < MOST && at < end; r++)
		{
			int to = Math.min(end, r == 0 ? inner + Math.max(0, first) : Math.max(2 * at, at + 64));
			if (to > at)
			{
				// A ring takes over from where the ring inside it stops being whole, one of that
				// ring's tiles before its edge.
				last = new FarBand(1 << r, at, to, last == null ? 0 : last.outer - last.tileBlocks);
				made.add(last);
			}
			at = to;
		}
		this.rings = made.toArray(new FarBand[0]);
		this.outer = last == null ? inner : last.outer;
	}

	String describe()
	{
		StringBuilder b = new StringBuilder();
		for (FarBand ring : rings)
			b.append(b.isEmpty() ? "" : ", ").append(ring.scale).append(ring.scale == 1 ? " block" : " blocks")
					.append(" a cell out to ").append(ring.outer)
					.append(" (").append(ring.side).append(" tiles a side)");
		return b.toString();
	}

	int missing() { return missing; }

	boolean whole() { return missing == 0; }

	int made() { return made.get(); }

	// Milliseconds a tile took on average: in the source, made into faces, made into quads.
	double[] times()
	{
		int n = Math.max(1, made.get());
		return new double[] {took.get(0) / 1e6 / n, took.get(1) / 1e6 / n, took.get(2) / 1e6 / n};
	}

	// Marks the held tiles of every ring touching the block rectangle to be made again.
	void stale(int x0, int z0, int x1, int z1)
	{
		for (FarBand ring : rings)
			ring.stale(x0, z0, x1, z1);
	}

	void schedule(double atX, double atZ, double lookX, double lookZ, float own)
	{
		for (Long k = dropped.poll(); k != null; k = dropped.poll())
			inFlight.remove(k);

		for (FarBand ring : rings)
			ring.place(atX, atZ);

		// At most twice the thread count of tiles are in flight. At the cap nothing is queued and
		// missing keeps its last value.
		if (inFlight.size() >= threads * 2)
			return;

		List<double[]> wanted = new ArrayList<>();
		for (int r = 0; r < rings.length; r++)
		{
			FarBand ring = rings[r];
			int tb = ring.tileBlocks;
			for (int slot = 0; slot < ring.slots; slot++)
			{
				if (!ring.wants(slot))
					continue;

				int tx = ring.wantedX(slot % ring.side), tz = ring.wantedZ(slot / ring.side);
				if (inFlight.contains(key(r, tx, tz)))
					continue;

				double x0 = tx * (double) tb - atX, x1 = x0 + tb;
				double z0 = tz * (double) tb - atZ, z1 = z0 + tb;
				double near = Math.hypot(Math.max(0, Math.max(x0, -x1)), Math.max(0, Math.max(z0, -z1)));
				if (near > ring.outer)
					continue;

				// A tile lying wholly inside what the game draws, or what the ring inside holds, is
				// left out.
				double far = Math.hypot(Math.max(Math.abs(x0), Math.abs(x1)), Math.max(Math.abs(z0), Math.abs(z1)));
				if (far < Math.max(own, ring.from))
					continue;

				// Nearer tiles first and those ahead before those behind, as in FarTrees.
				double mx = (x0 + x1) / 2.0, mz = (z0 + z1) / 2.0, length = Math.hypot(mx, mz);
				double forward = length < 1 ? 1 : (mx * lookX + mz * lookZ) / length;
				wanted.add(new double[] {near * (1 + 0.75 * (1 - forward)), r, tx, tz});
			}
		}

		wanted.sort((a, b) -> Double.compare(a[0], b[0]));
		missing = wanted.size() + inFlight.size();

		for (double[] entry : wanted)
		{
			if (inFlight.size() >= threads * 2)
				break;

			FarBand ring = rings[(int) entry[1]];
			int tx = (int) entry[2];
			int tz = (int) entry[3];
			long key = key((int) entry[1], tx, tz);

			inFlight.add(key);
			ring.asked(key);

			pool.execute(new Ranked(entry[0], () ->
			{
				if (closed) return;
				FarBand.Tile tile = null;
				try
				{
					long[] t = new long[3];
					tile = FarBand.make(world, colors, ring.scale, tx, tz, meshes, t);
					for (int k = 0; k < 3; k++)
						took.addAndGet(k, t[k]);
					made.incrementAndGet();
				}
				catch (IllegalStateException e) { /* asked for again */ }
				finally
				{
					if (tile != null) done.add(new Made(ring, tile));
					else dropped.add(key);
				}
			}));
		}
	}

	// The next made tile, if its ring still wants it where it lies.
	Made poll()
	{
		for (Made m = done.poll(); m != null; m = done.poll())
		{
			int r = 0;
			while (rings[r] != m.ring())
				r++;
			long key = key(r, m.tile().tx(), m.tile().tz());
			inFlight.remove(key);
			if (m.ring().came(m.tile(), key))
				return m;
		}
		return null;
	}

	// The ring from bit 58 over 29 bits of each coordinate, as in FarSampler.
	private static long key(int r, int tx, int tz)
	{
		return (long) r << 58 ^ (long) (tx & 0x1FFFFFFF) << 29 ^ (tz & 0x1FFFFFFF);
	}

	void close()
	{
		// Tasks not yet started return without making their tile.
		closed = true;
	}
}
