package net.cyrivio.farview;

import java.util.Arrays;

import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;

/** One ring of the band: tiles of 64 by 64 cells, each cell {@code scale} blocks wide, kept in a
 * window of slots that moves with the viewer, as in FarTrees. A tile holds the faces of its
 * cells' ground, water, runs and crowns that are open to the air, merged where they line up. */
final class FarBand
{
	// Cells along one side of a tile.
	static final int CELLS = 64;
	// Ints per column in the source's columns, and per face.
	private static final int COLUMN = 16;
	private static final int FACE = 4;
	// Face directions: 0 is a top, seen from above, 1 a bottom, seen from below; then north, south,
	// west and east sides.
	static final int TOP = 0, BOTTOM = 1, NORTH = 2, SOUTH = 3, WEST = 4, EAST = 5;
	// Flag of a face of water.
	static final int WET = 1;

	/**
	 * A made tile. faces holds four ints a face: x in bits 0-6, z in 7-13, the direction in 14-16
	 * and the flags in 17-19; y + 64 in bits 0-11, the width in 12-20 and the height in 21-31; the
	 * sprite in bits 0-15 and the material in 16-19; the tint. x and z count cells; a top's width
	 * runs along x and its height along z, a side's width along its edge and its height in blocks
	 * up from y. water holds a cell's floor under water, k = z * 64 + x: its colour as RGB565 and
	 * its depth from bit 16. low and high bound the faces' heights; dh is the tile made into the
	 * shaders' quads, or null.
	 */
	record Tile(int tx, int tz, int count, int[] faces, int[] water, int low, int high, DhMesh.Band dh) {}

	// Blocks a cell covers, and a tile.
	final int scale;
	final int tileBlocks;
	// Where the ring starts and ends, in blocks from the viewer.
	final int inner;
	final int outer;
	final int side;
	final int slots;
	// True while the tile held in a slot is the one its window position wants.
	final boolean[] ready;
	// Tile coordinates of the window's corner.
	int windowX;
	int windowZ;

	// Tiles lying wholly within this distance are left to the ring inside.
	final int from;
	private final int[] heldX;
	private final int[] heldZ;
	private final Stale stale;
	private boolean placed;

	FarBand(int scale, int inner, int outer, int from)
	{
		this.scale = scale;
		this.tileBlocks = CELLS * scale;
		this.inner = inner;
		this.outer = outer;
		this.from = from;
		// Enough tiles to cover the outer edge both ways from the viewer's tile, which may sit in
		// either of the two middle columns: outer 704 with tiles of 64 gives 24.
		this.side = 2 * Math.floorDiv(outer + tileBlocks - 1, tileBlocks) + 2;
		this.slots = side * side;
		this.ready = new boolean[slots];
		this.heldX = new int[slots];
		this.heldZ = new int[slots];
		Arrays.fill(heldX, Integer.MIN_VALUE);
		this.stale = new Stale(slots);
	}

	/** Column c of the window wants the one tile in [windowX, windowX + side) equal to c mod side. */
	int wantedX(int col) { return windowX + Math.floorMod(col - windowX, side); }
	int wantedZ(int row) { return windowZ + Math.floorMod(row - windowZ, side); }

	int slot(int tx, int tz) { return Math.floorMod(tz, side) * side + Math.floorMod(tx, side); }

	// Recentres the window on the viewer as FarTrees does, and marks the slots that hold what
	// they should.
	void place(double atX, double atZ)
	{
		int tileX = Math.floorDiv((int) Math.floor(atX), tileBlocks);
		int tileZ = Math.floorDiv((int) Math.floor(atZ), tileBlocks);

		if (!placed || tileX < windowX + side / 2 - 1 || tileX > windowX + side / 2)
			windowX = tileX - side / 2;

		if (!placed || tileZ < windowZ + side / 2 - 1 || tileZ > windowZ + side / 2)
			windowZ = tileZ - side / 2;

		placed = true;

		for (int slot = 0; slot < slots; slot++)
			ready[slot] = heldX[slot] == wantedX(slot % side) && heldZ[slot] == wantedZ(slot / side);
	}

	// Whether the slot's tile is to be made: it is not held, or an edit made it stale.
	boolean wants(int slot) { return !ready[slot] || stale.is(slot); }

	void asked(long key) { stale.asked(key); }

	// Marks the held tiles touching the block rectangle from x0, z0 up to x1, z1, and those beside
	// it whose edge faces lean on it.
	void stale(int x0, int z0, int x1, int z1)
	{
		for (int t = Math.floorDiv(z0 - 1, tileBlocks); t <= Math.floorDiv(z1, tileBlocks); t++)
			for (int s = Math.floorDiv(x0 - 1, tileBlocks); s <= Math.floorDiv(x1, tileBlocks); s++)
			{
				int index = slot(s, t);
				if (heldX[index] == s && heldZ[index] == t)
					stale.mark(index);
			}
	}

	// Takes a made tile into its slot if the window still wants it there.
	boolean came(Tile tile, long key)
	{
		int slot = slot(tile.tx(), tile.tz());
		if (wantedX(slot % side) != tile.tx() || wantedZ(slot / side) != tile.tz())
		{
			stale.forget(key);
			return false;
		}
		stale.came(slot, key, heldX[slot] == tile.tx() && heldZ[slot] == tile.tz());
		heldX[slot] = tile.tx();
		heldZ[slot] = tile.tz();
		ready[slot] = true;
		return true;
	}

	/**
	 * Makes one tile from the source's columns; runs on a worker thread. took gets the nanoseconds
	 * spent in the source, on the faces and on the quads.
	 */
	static Tile make(FarSource world, FarColors colors, int scale, int tx, int tz, boolean meshes, long[] took)
	{
		long t0 = System.nanoTime();
		int x0 = tx * CELLS * scale, z0 = tz * CELLS * scale;
		// One cell more on every side, for the faces along the tile's edges.
		FarColumns lod = world.lod(x0 - scale, z0 - scale, CELLS + 2, scale);
		long t1 = System.nanoTime();

		Faces f = new Faces(world, colors, scale, x0, z0, lod);
		f.build();
		int[] faces = f.merged();
		int count = faces.length / FACE;
		long t2 = System.nanoTime();

		DhMesh.Band dh = meshes ? DhMesh.band(faces, count, f.water, colors, scale) : null;
		took[0] = t1 - t0;
		took[1] = t2 - t1;
		took[2] = System.nanoTime() - t2;
		return new Tile(tx, tz, count, faces, f.water, f.low, f.high, dh);
	}

	/** The faces of one tile, gathered cell by cell and then merged. */
	private static final class Faces
	{
		// Columns along a side, with the border.
		private static final int N = CELLS + 2;
		// Ints per gathered face: direction, y, height, sprite and material, tint, flags, then the
		// line and the place along it that merging walks.
		private static final int RAW = 8;

		private final FarSource world;
		private final FarColors colors;
		private final int scale, x0, z0;
		private final int[] columns;
		// Per column: its top open to the air, and its runs above it as sorted triples.
		private final int[] open = new int[N * N];
		private final int[][] runs = new int[N * N][];
		private final class_2680 waterState = class_2246.field_10382.method_9564();
		private final class_2680 iceState = class_2246.field_10295.method_9564();

		final int[] water = new int[CELLS * CELLS];
		int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
		private int[] raw = new int[RAW * 4096];
		private int raws;

		Faces(FarSource world, FarColors colors, int scale, int x0, int z0, FarColumns lod)
		{
			this.world = world;
			this.colors = colors;
			this.scale = scale;
			this.x0 = x0;
			this.z0 = z0;
			this.columns = lod.columns();
			for (int k = 0; k < N * N; k++)
				column(k, lod.runs());
		}

		private boolean wet(int o) { return columns[o + 2] != Integer.MIN_VALUE && columns[o + 2] > columns[o]; }

		// The column's open top, and what stands on it: its runs, the trunk under its crown and the
		// crown, each clipped to above the top and sorted by their bottoms.
		private void column(int k, int[] source)
		{
			int o = k * COLUMN;
			int top = wet(o) ? columns[o + 2] : columns[o];
			open[k] = top;
			int first = columns[o + 14], count = columns[o + 15];
			int[] r = new int[3 * (count + 2)];
			int n = 0;
			for (int q = first; q < first + count; q++)
				n = add(r, n, source[3 * q], source[3 * q + 1], source[3 * q + 2], top);
			if (columns[o + 9] != Integer.MIN_VALUE && columns[o + 11] >= 0)
			{
				// Under the crown stands its trunk, from its base or the ground.
				if (columns[o + 12] >= 0)
					n = add(r, n, columns[o + 13] != Integer.MIN_VALUE ? columns[o + 13] : top, columns[o + 9], columns[o + 12], top);
				n = add(r, n, columns[o + 9], columns[o + 10], columns[o + 11], top);
			}
			// Few runs stand in one column, so the triples are sorted by insertion.
			for (int q = 1; q < n; q++)
				for (int p = q; p > 0 && r[3 * p] < r[3 * p - 3]; p--)
					for (int f = 0; f < 3; f++)
					{
						int t = r[3 * p + f];
						r[3 * p + f] = r[3 * p - 3 + f];
						r[3 * p - 3 + f] = t;
					}
			runs[k] = Arrays.copyOf(r, 3 * n);
		}

		private static int add(int[] r, int n, int y0, int y1, int id, int top)
		{
			y0 = Math.max(y0, top);
			if (y1 <= y0 || id < 0)
				return n;
			r[3 * n] = y0;
			r[3 * n + 1] = y1;
			r[3 * n + 2] = id;
			return n + 1;
		}

		void build()
		{
			for (int j = 0; j < CELLS; j++)
				for (int i = 0; i < CELLS; i++)
					cell(i, j);
		}

		private void cell(int i, int j)
		{
			int k = (j + 1) * N + i + 1, o = k * COLUMN;
			double x = x0 + i * scale + scale / 2.0, z = z0 + j * scale + scale / 2.0;
			class_1959 biome = world.biome(columns[o + 8]);
			int ground = columns[o];
			boolean wet = wet(o), ice = wet && columns[o + 3] != 0;
			int[] mine = runs[k];
			// A run standing right on the open top hides it.
			boolean covered = mine.length > 0 && mine[0] == open[k];

			if (wet && !ice)
			{
				int floor = DhMesh.times(colors.spriteColor(colors.sprite(world, columns[o + 4])),
						colors.tint(world, columns[o + 4], biome, x, z));
				// RGB565 and the depth, capped at 255: 0xFF8040 under 3 blocks gives 0x3FC08.
				water[j * CELLS + i] = (floor >> 19 & 0x1F) << 11 | (floor >> 10 & 0x3F) << 5
						| (floor >> 3 & 0x1F) | Math.min(255, columns[o + 2] - ground) << 16;
			}

			if (!covered)
			{
				if (ice)
					raw(TOP, i, j, columns[o + 2], 0, state(iceState, colors.sprite(iceState)),
							colors.tint(iceState, biome, x, z), 0);
				else if (wet)
					raw(TOP, i, j, columns[o + 2], 0, state(waterState, colors.sprite(waterState)),
							colors.tint(waterState, biome, x, z), WET);
				else
				{
					// A cap resting on the ground is the face seen from above.
					int id = columns[o + 1] >= 0 ? columns[o + 1] : columns[o + 4];
					raw(TOP, i, j, ground, 0, state(id, colors.sprite(world, id)),
							colors.tint(world, id, biome, x, z), 0);
				}
			}

			for (int q = 0; q < mine.length; q += 3)
			{
				int id = mine[q + 2];
				int look = state(id, colors.sprite(world, id)), tint = colors.tint(world, id, biome, x, z);
				if (!starts(mine, mine[q + 1]))
					raw(TOP, i, j, mine[q + 1], 0, look, tint, 0);
				if (mine[q] > open[k] && !ends(mine, mine[q]))
					raw(BOTTOM, i, j, mine[q], 0, look, tint, 0);
			}

			// The sides, toward each neighbour: the rock, the soil and the surface block under the
			// ground's top, the water over it, and the runs.
			int rockTop = ground - 1 - Math.max(0, columns[o + 7]);
			for (int dir = NORTH; dir <= EAST; dir++)
			{
				int n = k + (dir == NORTH ? -N : dir == SOUTH ? N : dir == WEST ? -1 : 1);
				side(dir, i, j, n, Integer.MIN_VALUE, rockTop, columns[o + 6], biome, x, z);
				side(dir, i, j, n, rockTop, ground - 1, columns[o + 5], biome, x, z);
				side(dir, i, j, n, ground - 1, ground, columns[o + 4], biome, x, z);
				if (wet)
				{
					int top = ice ? columns[o + 2] - 1 : columns[o + 2];
					open(dir, i, j, n, ground, top, state(waterState, colors.sprite(waterState)),
							colors.tint(waterState, biome, x, z), WET);
					if (ice)
						open(dir, i, j, n, top, top + 1, state(iceState, colors.sprite(iceState)),
								colors.tint(iceState, biome, x, z), 0);
				}
				for (int q = 0; q < mine.length; q += 3)
					side(dir, i, j, n, mine[q], mine[q + 1], mine[q + 2], biome, x, z);
			}
		}

		private static boolean starts(int[] runs, int y)
		{
			for (int q = 0; q < runs.length; q += 3)
				if (runs[q] == y) return true;
			return false;
		}

		private static boolean ends(int[] runs, int y)
		{
			for (int q = 0; q < runs.length; q += 3)
				if (runs[q + 1] == y) return true;
			return false;
		}

		private int state(int id, int sprite) { return sprite & 0xFFFF | (colors.material(world, id) & 0xF) << 16; }

		private int state(class_2680 s, int sprite) { return sprite & 0xFFFF | (colors.material(s) & 0xF) << 16; }

		private void side(int dir, int i, int j, int n, int y0, int y1, int id, class_1959 biome, double x, double z)
		{
			if (y1 > y0 && y1 > open[n])
				open(dir, i, j, n, y0, y1, state(id, colors.sideSprite(world, id)),
						colors.sideTint(world, id, biome, x, z), 0);
		}

		// Gathers the parts of [y0, y1) the neighbour column n leaves open: above its top and
		// outside its runs.
		private void open(int dir, int i, int j, int n, int y0, int y1, int look, int tint, int flags)
		{
			int at = Math.max(y0, open[n]);
			int[] theirs = runs[n];
			for (int q = 0; q < theirs.length && at < y1; q += 3)
			{
				if (theirs[q + 1] <= at)
					continue;
				if (theirs[q] >= y1)
					break;
				if (theirs[q] > at)
					raw(dir, i, j, at, theirs[q] - at, look, tint, flags);
				at = Math.max(at, theirs[q + 1]);
			}
			if (at < y1)
				raw(dir, i, j, at, y1 - at, look, tint, flags);
		}

		private void raw(int dir, int i, int j, int y, int h, int look, int tint, int flags)
		{
			// Heights pack in 12 bits from -64, side heights in 11: a side is cut to what fits.
			if (dir >= NORTH)
			{
				int bottom = Math.max(-64, y);
				h = Math.min(2047, y + h - bottom);
				y = bottom;
				if (h <= 0)
					return;
			}
			y = Math.max(-64, Math.min(4031, y));
			if (raws * RAW == raw.length)
				raw = Arrays.copyOf(raw, raw.length * 2);
			int at = raws++ * RAW;
			raw[at] = dir;
			raw[at + 1] = y;
			raw[at + 2] = h;
			raw[at + 3] = look;
			raw[at + 4] = tint & 0xFFFFFF;
			raw[at + 5] = flags;
			// Tops, bottoms and north and south sides line up along x, west and east ones along z.
			raw[at + 6] = dir >= WEST ? i : j;
			raw[at + 7] = dir >= WEST ? j : i;
			low = Math.min(low, y);
			high = Math.max(high, dir >= NORTH ? y + h : y);
		}

		/**
		 * The gathered faces merged: alike faces next to each other along a line become one strip,
		 * and strips of tops and bottoms alike and in step on neighbouring lines become one
		 * rectangle.
		 */
		int[] merged()
		{
			if (raws == 0)
			{
				low = high = 0;
				return new int[0];
			}
			Integer[] order = sorted(raw, RAW, raws, new int[] {0, 1, 2, 3, 4, 5, 6, 7});
			// Strips, 9 ints each: the face's six, the line, the first place and the length.
			int[] strips = new int[9 * raws];
			int n = 0;
			for (int q = 0; q < raws; q++)
			{
				int at = order[q] * RAW;
				int last = (n - 1) * 9;
				if (n > 0 && same(raw, at, strips, last, 7) && raw[at + 7] == strips[last + 7] + strips[last + 8])
				{
					strips[last + 8]++;
					continue;
				}
				System.arraycopy(raw, at, strips, n * 9, 8);
				strips[n * 9 + 8] = 1;
				n++;
			}

			// Strips sorted by their look, first place and length, then by line, so the strips of a
			// rectangle follow each other.
			Integer[] rows = sorted(strips, 9, n, new int[] {0, 1, 2, 3, 4, 5, 7, 8, 6});
			int[] out = new int[FACE * n];
			int count = 0, lastStrip = -1, lastFace = -1;
			for (int q = 0; q < n; q++)
			{
				int s = rows[q] * 9;
				boolean flat = strips[s] <= BOTTOM;
				if (flat && lastStrip >= 0 && same(strips, s, strips, lastStrip, 6)
						&& strips[s + 7] == strips[lastStrip + 7]
						&& strips[s + 8] == strips[lastStrip + 8]
						&& strips[s + 6] == strips[lastStrip + 6] + 1)
				{
					// One more line: a top's height counts cells along z.
					out[lastFace + 1] += 1 << 21;
					lastStrip = s;
					continue;
				}
				int dir = strips[s], line = strips[s + 6], first = strips[s + 7], length = strips[s + 8];
				int x = dir >= WEST ? line : first, z = dir >= WEST ? first : line;
				int h = flat ? 1 : strips[s + 2];
				lastFace = count * FACE;
				out[lastFace] = x | z << 7 | dir << 14 | strips[s + 5] << 17;
				out[lastFace + 1] = (strips[s + 1] + 64) | length << 12 | h << 21;
				out[lastFace + 2] = strips[s + 3];
				out[lastFace + 3] = strips[s + 4];
				lastStrip = s;
				count++;
			}
			return Arrays.copyOf(out, FACE * count);
		}

		private static boolean same(int[] a, int at, int[] b, int bt, int fields)
		{
			for (int f = 0; f < fields; f++)
				if (a[at + f] != b[bt + f]) return false;
			return true;
		}

		// Indexes of the records of width ints, ordered by the given fields in turn.
		private static Integer[] sorted(int[] data, int width, int n, int[] fields)
		{
			Integer[] order = new Integer[n];
			for (int q = 0; q < n; q++)
				order[q] = q;
			Arrays.sort(order, (a, b) ->
			{
				for (int f : fields)
				{
					int d = Integer.compare(data[a * width + f], data[b * width + f]);
					if (d != 0) return d;
				}
				return 0;
			});
			return order;
		}
	}
}
