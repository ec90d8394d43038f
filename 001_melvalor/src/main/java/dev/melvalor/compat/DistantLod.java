package dev.melvalor.compat;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGeneratorReturnType;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;

import dev.melvalor.util.Java17;
import dev.melvalor.world.ContinentsBiomeSource;
import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.FarColumns;
import dev.melvalor.world.TerrainWorld;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLongArray;
import java.util.function.Consumer;

import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Feeds Distant Horizons the far terrain of continents worlds straight from SRTG's own column data, instead of
 * letting it generate chunks.
 */
public final class DistantLod {
	private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");
	/**
	 * The coarsest level offered. The stats arrays hold one slot for each level from 0 to 8, and
	 * requested levels above 8 are clamped to it.
	 */
	private static final byte COARSEST = 8;

	/** Fills allowed to run at once: a quarter of the cores, at least one. */
	private static final Semaphore AT_ONCE =
		new Semaphore(Math.max(1, Runtime.getRuntime().availableProcessors() / 4));

	/** Per-detail call counts and total time, logged every 20 seconds when {@code melvalor.dhstats} is set. */
	private static final boolean STATS = Boolean.getBoolean("melvalor.dhstats");

	private static final AtomicLongArray ASKED = new AtomicLongArray(9);
	private static final AtomicLongArray TOOK = new AtomicLongArray(9);
	private static volatile long lastStats = System.nanoTime();

	private static void stats(int detail, long since) {
		ASKED.incrementAndGet(detail);
		TOOK.addAndGet(detail, System.nanoTime() - since);
		long now = System.nanoTime();

		if (now - lastStats > 20_000_000_000L) {
			lastStats = now;
			StringBuilder b = new StringBuilder("DHSTATS sections by detail:");
			for (int d = 0; d <= COARSEST; d++) {
				long n = ASKED.get(d);
				// Average milliseconds per section at each level, counted since startup and never
				// reset.
				if (n > 0) b.append(String.format(" d%d %d (%.1f ms)", d, n, TOOK.get(d) / 1_000_000.0 / n));
			}
			LOGGER.info(b.toString());
		}
	}

	private DistantLod() {}

	public static void register() {
		DhApi.events.bind(DhApiLevelLoadEvent.class, new DhApiLevelLoadEvent() {
			@Override
			public void onLevelLoad(DhApiEventParam<EventParam> event) {
				IDhApiLevelWrapper level = event.value.levelWrapper;
				if (!(level.getWrappedMcObject() instanceof class_3218 server)) return;
				// Other levels are left to Distant Horizons' own generation.
				if (!(server.method_14178().method_12129() instanceof ContinentsChunkGenerator gen)) return;

				DhApi.worldGenOverrides.registerWorldGeneratorOverride(level, new Generator(level, server, gen));
				LOGGER.info("SRTG feeds Distant Horizons the far terrain of {} from its continents",
					server.method_27983().method_29177());
			}
		});
	}

	/** Fills Distant Horizons' data sources for one level, caching the wrappers it hands over. */
	static final class Generator implements IDhApiWorldGenerator {
		private final IDhApiLevelWrapper level;
		private final int minY, maxY;
		private final ContinentsBiomeSource biomes;

		/** Block state wrappers, indexed by the world's state index. */
		private final IDhApiBlockStateWrapper[] states = new IDhApiBlockStateWrapper[1 << 16];

		private final IDhApiBiomeWrapper[] biomeWrappers = new IDhApiBiomeWrapper[256];
		private final IDhApiBlockStateWrapper air;
		private volatile IDhApiBlockStateWrapper water, ice;

		Generator(IDhApiLevelWrapper level, class_3218 server, ContinentsChunkGenerator gen) {
			this.level = level;
			this.minY = server.method_31607();
			// An exclusive top: the data points run from minY up to, but not including, maxY.
			this.maxY = server.method_31607() + server.method_31605();
			this.biomes = (ContinentsBiomeSource) gen.method_12098();
			this.air = DhApi.Delayed.wrapperFactory.getAirBlockStateWrapper();
		}

		@Override public byte getSmallestDataDetailLevel() { return 0; }
		@Override public byte getLargestDataDetailLevel() { return COARSEST; }

		@Override public EDhApiWorldGeneratorReturnType getReturnType() { return EDhApiWorldGeneratorReturnType.API_DATA_SOURCES; }

		/** Opt-in through {@code melvalor.dhvalidate}. */
		@Override
		public boolean runApiValidation() { return Boolean.getBoolean("melvalor.dhvalidate"); }

		@Override public void preGeneratorTaskStart() {}
		@Override public void close() {}

		@Override
		public CompletableFuture<Void> generateLod(int chunkPosMinX, int chunkPosMinZ, int lodPosX, int lodPosZ,
			byte detailLevel, IDhApiFullDataSource fullDataSource, EDhApiDistantGeneratorMode generatorMode,
			ExecutorService target, Consumer<IDhApiFullDataSource> onComplete
		) {
			// Runs on the executor Distant Horizons passes in. The semaphore caps parallel fills:
			// 16 cores allow 4, and up to 7 cores allow 1.
			return CompletableFuture.runAsync(() -> {
				AT_ONCE.acquireUninterruptibly();
				long t0 = System.nanoTime();
				try {
					// Chunk to block coordinates. Each data column covers 1 << detail blocks, for
					// example 8 at level 3.
					fill(chunkPosMinX * 16, chunkPosMinZ * 16, Math.min(detailLevel, COARSEST), fullDataSource);
				} finally {
					AT_ONCE.release();
					if (STATS) stats(Math.min(detailLevel, COARSEST), t0);
				}
				LodFeedStats.fed();
				onComplete.accept(fullDataSource);
			}, target);
		}

		private void fill(int x0, int z0, int detail, IDhApiFullDataSource source) {
			TerrainWorld w = TerrainWorld.current();
			if (w == null) throw new IllegalStateException("no SRTG world open");

			int n = source.getWidthInDataColumns();
			FarColumns lod = w.lod(x0, z0, n, 1 << detail);
			List<DhApiTerrainDataPoint> points = new ArrayList<>(8);

			for (int j = 0; j < n; j++) {
				for (int i = 0; i < n; i++) {
					points.clear();
					// Sixteen ints per column, row-major: with n = 64, the column at i 2, j 1
					// starts at (64 + 2) * 16 = 1056.
					column(w, lod.columns(), (j * n + i) * 16, lod.runs(), points);

					// a copy: points is reused for the next column
					source.setApiDataPointColumn(i, j, EDhApiWorldGenerationStep.LIGHT, new ArrayList<>(points));
				}
			}
		}

		/**
		 * Writes one column's data points bottom up: the two layers under the surface, the surface block, then
		 * water (with ice) or a block on top, the runs above the surface, the tree crown, and air to the top.
		 */
		private void column(TerrainWorld w, int[] c, int k, int[] runs, List<DhApiTerrainDataPoint> out) {
			// Leaves room for the two layers under the surface block and at least two blocks above
			// it.
			int full = Java17.clamp(c[k], minY + 2, maxY - 2);
			int soil = Math.max(0, c[k + 7]);
			IDhApiBiomeWrapper biome = biome(c[k + 8]);

			// For example, full 70 with soil 3 gives rock up to 66, soil from 66 to 69 and the
			// surface block from 69 to 70. A very deep soil makes the rock start and stop at minY.
			int rockTop = Math.max(minY, full - 1 - soil);

			put(out, minY, rockTop, state(w, c[k + 6]), biome, 0);
			put(out, rockTop, full - 1, state(w, c[k + 5]), biome, 0);
			put(out, full - 1, full, state(w, c[k + 4]), biome, 0);

			int y = full;
			// Capped one below the top, like the run and crown tops.
			int waterTop = Math.min(c[k + 2], maxY - 1);
			int first = c[k + 14], count = c[k + 15];
			// the first run starts at or below the surface, so no block is put on top of it
			boolean onGround = count > 0 && runs[3 * first] <= full;

			if (waterTop > full) {
				// water, with a layer of ice on top when frozen
				if (c[k + 3] != 0) {
					put(out, y, waterTop - 1, water(), biome, 12);
					put(out, waterTop - 1, waterTop, ice(), biome, 15);
				} else put(out, y, waterTop, water(), biome, 13);
				y = waterTop;
			} else if (c[k + 1] >= 0 && !onGround) {
				put(out, y, y + 1, state(w, c[k + 1]), biome, 15);
				y++;
			}

			// runs, clipped to above what is filled and below the top, with air in between
			for (int r = first; r < first + count; r++) {
				// Each run is three ints: bottom, top and state index. A run lying wholly below y
				// is skipped.
				int a = Math.max(runs[3 * r], y), b = Math.min(runs[3 * r + 1], maxY - 1);
				if (b > a) {
					put(out, y, a, air, biome, 15);
					put(out, a, b, state(w, runs[3 * r + 2]), biome, 15);
					y = b;
				}
			}

			// the crown, where it reaches above what is filled
			int crownBottom = c[k + 9];
			int crownTop = Math.min(c[k + 10], maxY - 1);

			// Integer.MIN_VALUE marks a column without a crown.
			if (crownBottom != Integer.MIN_VALUE && crownTop > Math.max(y, crownBottom)) {
				crownBottom = Math.max(y, crownBottom);
				// The gap under the crown takes the state at k + 12, or air when that index is
				// negative.
				put(out, y, crownBottom, c[k + 12] >= 0 ? state(w, c[k + 12]) : air, biome, 15);
				put(out, crownBottom, crownTop, state(w, c[k + 11]), biome, 15);
				y = crownTop;
			}

			put(out, y, maxY, air, biome, 15);
		}

		private void put(List<DhApiTerrainDataPoint> out, int bottom, int top, IDhApiBlockStateWrapper state, IDhApiBiomeWrapper biome, int sky) {
			// Empty or inverted ranges are dropped, so callers needn't check them. Heights are
			// stored relative to minY: minY -64 and bottom 0 give 64.
			if (top > bottom) out.add(DhApiTerrainDataPoint.create((byte) 0, 0, sky, bottom - minY, top - minY, state, biome));
		}

		private IDhApiBlockStateWrapper state(TerrainWorld w, int index) {
			// a negative or out-of-range index is drawn as air
			if (index < 0 || index >= states.length) return air;
			IDhApiBlockStateWrapper s = states[index];
			// Wrapped on first use and kept for the life of the generator.
			return s != null ? s : (states[index] = wrap(w.state(index)));
		}

		private IDhApiBlockStateWrapper wrap(class_2680 state) {
			// Every air state maps to the one shared air wrapper.
			return state.method_26215() ? air : DhApi.Delayed.wrapperFactory.getBlockStateWrapper(new Object[]{state}, this.level);
		}

		private IDhApiBlockStateWrapper water() {
			if (water == null) water = wrap(class_2246.field_10382.method_9564());
			return water;
		}

		private IDhApiBlockStateWrapper ice() {
			if (ice == null) ice = wrap(class_2246.field_10295.method_9564());
			return ice;
		}

		private IDhApiBiomeWrapper biome(int index) {
			// Indices outside 0 to 255 take the wrapper at the nearest end.
			int i = Java17.clamp(index, 0, biomeWrappers.length - 1);
			IDhApiBiomeWrapper b = biomeWrappers[i];
			if (b == null) {
				b = DhApi.Delayed.wrapperFactory.getBiomeWrapper(
					new Object[]{biomes.holder(i)}, this.level);
				biomeWrappers[i] = b;
			}
			return b;
		}
	}
}
