/*
 * Builds each chunk by copying blocks and biomes precomputed by a TerrainWorld, then adds
 * structures, other mods' features, block entities and entities read from per-chunk JSON marks,
 * and creature spawns. Each call finds its TerrainWorld in one of two ways: from the seed of the
 * random state and the level's height range, or from TerrainWorld.current() when that world's seed
 * matches. The structure-set, structure-start, reference and locate overrides do nothing unless
 * that world reports vanilla structures. Filling blocks can reshape the ground around nearby
 * structure pieces and attaches block entity data from the marks. Other mods' features are found
 * once and cached per decoration step; any feature that throws is recorded in a shared set and
 * skipped from then on.
 */
package dev.melvalor.world;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.melvalor.block.LayerBlock;
import dev.melvalor.block.SmoothGround;
import dev.melvalor.mixin.ChunkGeneratorAccess;
import dev.melvalor.util.Java17;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_10;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1315;
import net.minecraft.class_1317;
import net.minecraft.class_1923;
import net.minecraft.class_1928;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2826;
import net.minecraft.class_2893;
import net.minecraft.class_2902;
import net.minecraft.class_2919;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3481;
import net.minecraft.class_3485;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_3785;
import net.minecraft.class_3790;
import net.minecraft.class_4076;
import net.minecraft.class_4538;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5425;
import net.minecraft.class_5455;
import net.minecraft.class_5483;
import net.minecraft.class_5539;
import net.minecraft.class_5817;
import net.minecraft.class_5819;
import net.minecraft.class_5820;
import net.minecraft.class_5847;
import net.minecraft.class_6012;
import net.minecraft.class_6673;
import net.minecraft.class_6677;
import net.minecraft.class_6748;
import net.minecraft.class_6796;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_6910;
import net.minecraft.class_7059;
import net.minecraft.class_7138;
import net.minecraft.class_7225;
import net.minecraft.class_7510;
import net.minecraft.class_7869;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chunk generator that takes its blocks and biomes from {@link TerrainWorld}, with vanilla
 * structures, other mods' features, structure marks and the world's own creatures on top.
 */
public class ContinentsChunkGenerator extends class_2794 {
	/**
	 * Encodes the biome source under "biome_source" and the optional settings under "settings"; a
	 * missing "settings" decodes as Optional.empty, which is handed on unchanged to
	 * TerrainWorld.get.
	 */
	public static final Codec<ContinentsChunkGenerator> CODEC = RecordCodecBuilder.create((i) -> i
			.group(
					class_1966.field_24713.fieldOf("biome_source").forGetter((g) -> g.field_12761),
					ContinentsSettings.CODEC.optionalFieldOf("settings").forGetter((g) -> g.settings)
			)
			.apply(i, i.stable(ContinentsChunkGenerator::new)));

	private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

	private static final int SEA_LEVEL = 63;
	/**
	 * The two heightmap types recomputed from the finished blocks at the end of the block fill.
	 */
	private static final Set<class_2902.class_2903> HEIGHTMAPS = EnumSet.of(
			class_2902.class_2903.field_13195,
			class_2902.class_2903.field_13194);

	private final Optional<ContinentsSettings> settings;

	public ContinentsChunkGenerator(class_1966 biomeSource, Optional<ContinentsSettings> settings) {
		super(biomeSource);
		this.settings = settings;
	}

	public Optional<ContinentsSettings> settings() {
		return this.settings;
	}

	@Override
	protected Codec<? extends class_2794> method_28506() {
		return CODEC;
	}

	/**
	 * Keyed by the seed of the random state plus the level's own minimum Y and height, so levels
	 * of different heights get their own TerrainWorld.
	 */
	private TerrainWorld world(class_7138 random, class_5539 level) {
		return TerrainWorld.get(SeededRandomState.of(random), level.method_31607(), level.method_31605(), this.settings);
	}

	/**
	 * The biome source must be a ContinentsBiomeSource, or this cast throws ClassCastException
	 * during the biome fill.
	 */
	private ContinentsBiomeSource source() {
		return (ContinentsBiomeSource) this.field_12761;
	}

	private VanillaStructures vanilla(class_7138 random) {
		TerrainWorld w = TerrainWorld.current();
		// Reuses the current world only when its seed matches; otherwise it asks for one spanning
		// Y -64 with height 1088, the same range that method_33730 and method_12104 report.
		if (w == null || w.seed != SeededRandomState.of(random)) w = TerrainWorld.get(SeededRandomState.of(random), -64, 1088, this.settings);
		return w.vanilla;
	}

	/// No structure sets at all unless the world has vanilla structures.
	@Override
	public class_7869 method_46696(class_7225<class_7059> sets, class_7138 random, long seed) {
		VanillaStructures v = this.vanilla(random);
		if (!v.any()) return class_7869.method_46703(random, seed, this.field_12761, Stream.empty());
		// Otherwise the sets come from VanillaStructures.sets over the given registry lookup.
		return class_7869.method_46703(random, seed, this.field_12761, v.sets(sets));
	}

	/**
	 * Empty, like the override below, so neither pass changes the chunk; every block comes from
	 * the TerrainWorld fill.
	 */
	@Override
	public void method_12108(class_3233 region, long seed, class_7138 random, class_4543 biomes, class_5138 structures, class_2791 chunk, class_2893.class_2894 step) { }

	@Override
	public void method_12110(class_3233 region, class_5138 structures, class_7138 random, class_2791 chunk) { }

	public class_1923 getOrigin(class_7138 random) {
		TerrainWorld w = TerrainWorld.current();
		if (w == null || w.seed != SeededRandomState.of(random)) w = TerrainWorld.get(SeededRandomState.of(random), -64, 1088, this.settings);
		int[] s = w.spawn();
		// Block coordinates become chunk coordinates by an arithmetic shift, which floors: spawn X
		// -17 gives chunk -2 and 40 gives 2. With no spawn the fixed field_35107 position is
		// returned.
		return s == null ? class_1923.field_35107 : new class_1923(s[0] >> 4, s[2] >> 4);
	}

	@Override
	public CompletableFuture<class_2791> method_38275(Executor executor, class_7138 random, class_6748 blender, class_5138 structures, class_2791 chunk) {
		TerrainWorld w = this.world(random, chunk);
		class_1923 pos = chunk.method_12004();
		long t0 = Profile.start();
		byte[] b = w.biomes3d(pos.field_9181, pos.field_9180);
		ContinentsBiomeSource src = this.source();
		// The array b holds 16 entries per 4-block layer, a 4×4 grid in z-major order, starting
		// from the layer at w.minY.
		int qy0 = w.minY >> 2;
		int layers = b.length / 16;
		// Layer index is clamped to the array, so cells above or below reuse the nearest layer.
		// Example: minY -64 gives qy0 -16; for qy 5, qx 7 and qz 2 the index is 21*16 + 2*4 + 3 =
		// 347.
		chunk.method_38257((qx, qy, qz, sampler) -> src.holder(b[Java17.clamp(qy - qy0, 0, layers - 1) * 16 + (qz & 3) * 4 + (qx & 3)]), random.method_42371());
		Profile.add(Profile.BIOMES, t0);
		return CompletableFuture.completedFuture(chunk);
	}

	@Override
	public CompletableFuture<class_2791> method_12088(Executor executor, class_6748 blender, class_7138 random, class_5138 structures, class_2791 chunk) {
		TerrainWorld w = this.world(random, chunk);
		class_1923 pos = chunk.method_12004();
		long t0 = Profile.start();
		TerrainWorld.Chunk c = w.chunk(pos.field_9181, pos.field_9180);
		Profile.add(Profile.NATIVE_CHUNK, t0);
		long t1 = Profile.start();
		int minY = w.minY;
		// The fill stops at whichever is lower, the TerrainWorld chunk's top or the world's top,
		// so no Y outside the sections is written.
		int top = Math.min(c.top(), minY + w.height);

		class_2826[] sections = chunk.method_12006();
		// Every section is acquired before any write and released in the finally below, even if a
		// write throws.
		for (class_2826 s : sections) s.method_16676();

		List<int[]> blockEntities = null;
		try {
			int air = blockAir();
			int x0 = pos.method_8326();
			int z0 = pos.method_8328();
			for (int y = minY; y < top; y++) {
				class_2826 section = sections[chunk.method_31602(y)];
				// The chunk data is laid out as 256 entries per Y level, indexed z*16 + x.
				// Example: minY -64 and y 70 give base 34304, and x 3, z 5 gives i 83.
				int base = (y - minY) * 256;
				int ly = y & 15;
				for (int i = 0; i < 256; i++) {
					int id = c.state(base + i);
					// Air entries are skipped, which relies on the cleared sections already
					// reading as air.
					if (id != air) {
						section.method_12256(i & 15, ly, i >> 4, w.state(id), false);
						// Positions of states that w.flows reports are marked on the chunk so they
						// are handled after generation.
						if (w.flows(id)) chunk.method_12039(new class_2338(x0 + (i & 15), y, z0 + (i >> 4)));
						// Block entities are only collected here and created after the sections
						// are released, as [x, y, z, state id]; the list stays null when the chunk
						// has none.
						if (w.hasBlockEntity(id)) (blockEntities == null ? blockEntities = new ArrayList<>() : blockEntities).add(new int[] { x0 + (i & 15), y, z0 + (i >> 4), id });
					}
				}
			}
		} finally {
			for (class_2826 s : sections) s.method_16677();
		}
		if (blockEntities != null) addBlockEntities(w, chunk, blockEntities);
		if (Profile.ON) {
			Profile.add(Profile.FILL, t1);
			Profile.CHUNKS.incrementAndGet();
		}

		// Ground is reshaped around structures only when the world both has vanilla structures and
		// asks for fitting; heightmaps are computed afterwards so they see the result.
		if (w.vanilla.any() && w.vanilla.fit()) adaptToStructures(w, chunk, structures, w.vanilla.smooth());
		class_2902.method_16684(chunk, HEIGHTMAPS);
		return CompletableFuture.completedFuture(chunk);
	}

	/// Reshapes the ground around nearby structure pieces by the structures' density, filling
	/// with the column's own blocks and carving down to the floors of ground-aligned pool pieces.
	private static void adaptToStructures(TerrainWorld w, class_2791 chunk, class_5138 structures, boolean smooth) {
		class_5817 beard = class_5817.method_42695(structures, chunk.method_12004());
		List<class_3341> boxes = new ArrayList<>();
		List<class_3341> floors = new ArrayList<>();
		boolean near = false;

		// Starts whose structure adaptation is field_28922 are left out, so their pieces never
		// move the ground.
		for (class_3449 start : structures.method_41035(chunk.method_12004(), (s) -> s.method_42701() != class_5847.field_28922)) {
			class_5847 adapt = start.method_16656().method_42701();
			boolean founded = adapt == class_5847.field_38431 || adapt == class_5847.field_38432;
			for (class_3443 piece : start.method_14963()) {
				// A piece within 12 blocks of the chunk marks it as near; without any, the whole
				// reshape is skipped.
				near |= piece.method_16654(chunk.method_12004(), 12);

				// Pieces within 4 blocks contribute their box grown by 4; columns inside one lose
				// loose non-fluid blocks above the new ground.
				if (piece.method_16654(chunk.method_12004(), 4)) boxes.add(piece.method_14935().method_35410(4));
				// Floor boxes come only from pool pieces of field_38431 or field_38432 structures
				// that overlap this chunk, whose element projection is field_16687, and only in
				// smooth mode.
				if (smooth && founded && piece.method_16654(chunk.method_12004(), 0) && piece instanceof class_3790 room
						&& room.method_16644().method_16624() == class_3785.class_3786.field_16687)
					floors.add(piece.method_14935());
			}
		}

		if (!near) return;

		class_1923 pos = chunk.method_12004();
		int x0 = pos.method_8326(), z0 = pos.method_8328();
		int minY = chunk.method_31607(), maxY = chunk.method_31600() - 1;
		class_2338.class_2339 at = new class_2338.class_2339();
		class_2680 air = class_2246.field_10124.method_9564();
		class_2680 water = class_2246.field_10382.method_9564();

		for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
			int x = x0 + lx, z = z0 + lz;
			// ground ignores water while surface counts it, so y < surface picks water instead of
			// air when carving.
			int ground = w.ground(x, z, false);
			int surface = w.ground(x, z, true);
			class_2680 top = chunk.method_8320(at.method_10103(x, ground - 1, z));
			/// The first full block within six below the ground fills new ground.
			class_2680 fill = null, topFill = null;
			// The search looks at most six blocks down from ground - 1, skips layer blocks in
			// smooth mode, and turns blocks tagged field_15467 into field_10491.
			for (int y = ground - 1; y >= Math.max(minY, ground - 6) && fill == null; y--) {
				class_2680 s = chunk.method_8320(at.method_10103(x, y, z));
				if (s.method_26234(chunk, at) && !(smooth && s.method_26204() instanceof LayerBlock)) {
					fill = s.method_26164(class_3481.field_15467) ? class_2246.field_10491.method_9564() : s;
					// topFill is set only when the very first block below the ground is full, so a
					// buried fill does not become the new surface.
					if (y == ground - 1) topFill = fill;
				}
			}
			// With no full block found, fill falls back to field_10566, and the surface then falls
			// back to field_10219.
			if (fill == null) fill = class_2246.field_10566.method_9564();
			if (topFill == null) topFill = fill.method_27852(class_2246.field_10566) ? class_2246.field_10219.method_9564() : fill;
			boolean under = inside(boxes, x, z);
			int floor = Integer.MIN_VALUE;
			// Each floor box covering the column lifts floor to that box's lowest Y; when none
			// covers it, floor stays Integer.MIN_VALUE and does not affect hi or solidity.
			for (class_3341 b : floors) if (b.method_35415() <= x && x <= b.method_35418() && b.method_35417() <= z && z <= b.method_35420()) floor = Math.max(floor, b.method_35416());
			// The window spans 16 below the ground to 40 above, or up to the floor when that is
			// higher, clamped to the chunk's height.
			int lo = Math.max(minY, ground - 16), hi = Math.min(maxY, Math.max(ground + 40, floor));
			boolean[] solidAt = new boolean[hi - lo + 1];
			float[] dens = new float[hi - lo + 1];

			for (int y = lo; y <= hi; y++) {
				// Structure density is sampled only up to 24 above the ground; above that only the
				// ground's own falloff counts.
				float v = y <= ground + 24 ? (float) beard.method_40464(new class_6910.class_6914(x, y, z)) : 0.0F;
				// Untouched ground keeps its level: with v = 0, y = ground - 1 gives 0.5/12 > 0,
				// which is solid, and y = ground gives -0.5/12 < 0, which is open. A v of 0.1 at y
				// = ground makes it 0.058, raising the ground by one.
				dens[y - lo] = (ground - y - 0.5f) / 12.0F + v;
				// Every cell below a floor box's lowest Y is solid, whatever the density.
				solidAt[y - lo] = dens[y - lo] > 0.0F || y < floor;
			}
			// A layer block at ground - 1 becomes the full fill when the ground level itself turns
			// solid, since new blocks will rest on it.
			if (smooth && ground >= lo && ground <= hi && solidAt[ground - lo] && top.method_26204() instanceof LayerBlock) {
				chunk.method_12010(at.method_10103(x, ground - 1, z), fill, false);
			}

			for (int y = lo; y <= hi; y++) {
				boolean wasGround = y < ground;
				boolean solid = solidAt[y - lo];
				boolean onTop = solid && (y == hi || !solidAt[y - lo + 1]);
				at.method_10103(x, y, z);
				// New solid cells get fill below the top; the top cell gets topFill, or a layered
				// block in smooth mode at or above any floor.
				if (solid && !wasGround) {
					chunk.method_12010(at, !onTop ? fill : smooth && y >= floor ? layered(top, topFill, dens, y - lo, y < surface) : topFill, false);
				} else if (!solid && wasGround) {
					// Carved-out former ground becomes water below the water surface and air above
					// it.
					chunk.method_12010(at, y < surface ? water : air, false);
				} else if (!solid && under) {
					// Under a nearby piece, open cells holding a non-air block without fluid are
					// cleared.
					class_2680 s = chunk.method_8320(at);
					if (!s.method_26215() && s.method_26227().method_15769()) chunk.method_12010(at, air, false);
				} else if (smooth && onTop && y < ground - 1) {
					// In smooth mode, when carving lowers the top of existing ground, that new top
					// cell becomes a layered block.
					chunk.method_12010(at, layered(top, topFill, dens, y - lo, y < surface), false);
				}
			}
		}
	}

	private static boolean inside(List<class_3341> boxes, int x, int z) {
		// Bounds are inclusive on X and Z; Y is ignored.
		for (class_3341 b : boxes) if (b.method_35415() <= x && x <= b.method_35418() && b.method_35417() <= z && z <= b.method_35420()) return true;
		return false;
	}

	/// The surface layer block with as many layers as the density falls off over this block (see {@link SmoothGround}).
	private static class_2680 layered(class_2680 top, class_2680 whole, float[] dens, int i, boolean wet) {
		if (!(top.method_26204() instanceof LayerBlock) || !SmoothGround.smooth(top)) return whole;
		// Past the end of the array the density above is taken as one less, giving a fraction of a
		// and a full block once a reaches 1.
		float a = dens[i], b = i + 1 < dens.length ? dens[i + 1] : a - 1.0f;
		// a/(a-b) is where the density crosses zero inside this block, scaled to eighths. Example:
		// a 0.03 and b -0.05 give 0.375, so 3 layers. The 1e-6 floor avoids dividing by zero or a
		// negative when density does not fall.
		int layers = Math.max(1, Math.min(LayerBlock.MAX_LAYERS, Math.round(8.0F * Math.min(1.0f, a / Math.max(1e-6f, a - b)))));
		// Only partial layers below the water surface are waterlogged.
		return top.method_11657(LayerBlock.LAYERS, layers).method_11657(LayerBlock.WATERLOGGED, wet && layers < LayerBlock.MAX_LAYERS);
	}

	/// Block → its block entity type's id, or "" when it has none.
	private static final Map<class_2248, String> BLOCK_ENTITY_IDS = new ConcurrentHashMap<>();

	private static void addBlockEntities(TerrainWorld w, class_2791 chunk, List<int[]> at) {
		class_1923 pos = chunk.method_12004();
		Map<Long, String> data = new HashMap<>(); // packed position → SNBT
		try {
			// The marks are JSON with a "be" array of [x, y, z, SNBT]; if reading fails a warning
			// is logged and every collected position still gets a tag below.
			JsonObject m = JsonParser.parseString(w.marks(pos.field_9181, pos.field_9180)).getAsJsonObject();
			for (JsonElement e : m.getAsJsonArray("be")) {
				JsonArray a = e.getAsJsonArray();
				data.put(class_2338.method_10064(a.get(0).getAsInt(), a.get(1).getAsInt(), a.get(2).getAsInt()), a.get(3).getAsString());
			}
		} catch (RuntimeException e) {
			LOGGER.warn("Couldn't read chunk {}'s structure marks", pos, e);
		}

		for (int[] b : at) {
			class_2338 p = new class_2338(b[0], b[1], b[2]);
			class_2680 state = w.state(b[3]);
			String snbt = data.get(p.method_10063());
			class_2487 tag = null;

			if (snbt != null) {
				// Cached per block in a map shared across threads, with "" for blocks without a
				// block entity. The id found for the first state seen is reused for all states of
				// that block.
				String id = BLOCK_ENTITY_IDS.computeIfAbsent(state.method_26204(), (block) -> blockEntityId(state, p));
				if (!id.isEmpty()) {
					try {
						tag = class_2522.method_10718(snbt);
						tag.method_10582("id", id);
					} catch (CommandSyntaxException e) {
						LOGGER.warn("A structure's block entity data didn't read: {} ({})", snbt, e.getMessage());
					}
				}
			}

			/// Without data a placeholder tag is added.
			if (tag == null) {
				tag = new class_2487();
				tag.method_10582("id", "DUMMY");
			}
			// Coordinates are written last, so they replace any position stored in the SNBT.
			tag.method_10569("x", b[0]);
			tag.method_10569("y", b[1]);
			tag.method_10569("z", b[2]);
			chunk.method_12042(tag);
		}
	}

	/**
	 * Makes a throwaway block entity through the block's own provider just to read its type's
	 * registry id; blocks that are not providers, or yield none, get "".
	 */
	private static String blockEntityId(class_2680 state, class_2338 p) {
		if (state.method_26204() instanceof class_2343 eb) {
			class_2586 be = eb.method_10123(p, state);
			if (be != null) {
				class_2960 id = class_7923.field_41181.method_10221(be.method_11017());
				if (id != null) return id.toString();
			}
		}
		return "";
	}

	/// Spawns the entities of the chunk's structure marks.
	private static void spawnStructureEntities(class_3233 region, TerrainWorld w, class_1923 pos) {
		JsonArray list;
		try {
			// Entity marks are [x, y, z, entity type id, SNBT]; unreadable marks log a warning and
			// spawn nothing.
			list = JsonParser.parseString(w.marks(pos.field_9181, pos.field_9180)).getAsJsonObject().getAsJsonArray("entities");
		} catch (RuntimeException e) {
			LOGGER.warn("Couldn't read chunk {}'s structure entities", pos, e);
			return;
		}
		// The seed packs chunk X into the high 32 bits and chunk Z into the low 32, so each
		// chunk's yaws repeat. Example: chunk (1, -1) gives 0x1FFFFFFFF.
		class_5819 random = class_5819.method_43049((long) pos.field_9181 << 32 ^ pos.field_9180 & 0xFFFFFFFFL);

		for (JsonElement e : list) {
			JsonArray a = e.getAsJsonArray();
			double x = a.get(0).getAsDouble(), y = a.get(1).getAsDouble(), z = a.get(2).getAsDouble();
			Optional<class_1299<?>> type = class_7923.field_41177.method_17966(new class_2960(a.get(3).getAsString()));
			// Entity types not in the registry are skipped.
			if (type.isEmpty()) continue;
			class_2487 tag;
			try {
				String snbt = a.get(4).getAsString();
				// Empty or unreadable SNBT falls back to an empty tag, so the entity still spawns
				// with default data.
				tag = snbt.isEmpty() ? new class_2487() : class_2522.method_10718(snbt);
			} catch (CommandSyntaxException ex) {
				tag = new class_2487();
			}
			float yaw = random.method_43057() * 360.0F;
			// The registry id replaces any id in the SNBT, so the type from the mark always wins.
			tag.method_10582("id", class_7923.field_41177.method_10221(type.get()).toString());
			class_1297 ent = class_1299.method_17842(tag, region.method_8410(), (en) -> {
				en.method_5808(x, y, z, yaw, 0.0F);
				return en;
			});
			if (ent != null) {
				if (ent instanceof class_1308 mob) mob.method_5971();
				region.method_30771(ent);
			}
		}
	}

	/// The state id of air.
	private static int blockAir() {
		return 0;
	}

	/// The decoration steps at which other mods' features are placed.
	private static final Set<class_2893.class_2895> MOD_STEPS = EnumSet.of(class_2893.class_2895.field_13176);

	/// Namespaces whose features don't count as other mods'.
	private static final Set<String> NOT_MODS = Set.of("minecraft", "melvalor");

	/**
	 * Published through a volatile field so every thread sees the array once it is built by
	 * modFeatures.
	 */
	private volatile BitSet[] modFeatures; // per step: indices into the step's features; null until found
	/**
	 * Concurrent set of features that threw; it stops them from being placed again in any chunk.
	 */
	private final Set<class_6796> failed = ConcurrentHashMap.newKeySet();

	/// Places vanilla structures if the world has them, and other mods' features at their steps.
	@Override
	public void method_12102(class_5281 level, class_2791 chunk, class_5138 structures) {
		TerrainWorld w = TerrainWorld.current();
		// Vanilla structures are placed only when the world has them and structure generation is
		// turned on.
		boolean vanilla = w != null && w.vanilla.any() && structures.method_27834();
		BitSet[] mods = this.modFeatures(level);
		if (!vanilla && mods.length == 0) return;

		class_1923 pos = chunk.method_12004();
		class_4076 section = class_4076.method_18681(pos, level.method_32891());
		class_2338 origin = section.method_19767();
		class_2378<class_3195> registry = level.method_30349().method_30530(class_7924.field_41246);
		// Structures are grouped by decoration step ordinal and kept in registry order, which sets
		// each structure's index for seeding.
		Map<Integer, List<class_3195>> byStep = vanilla
				? registry.method_10220().collect(Collectors.groupingBy((s) -> s.method_41616().ordinal()))
				: Map.of();

		class_2919 random = new class_2919(new class_6677(class_6673.method_39001()));
		// A base seed per chunk from the world seed and the section origin; each structure and
		// feature later re-seeds from it with its own index and step.
		long seed = random.method_12661(level.method_8412(), origin.method_10263(), origin.method_10260());
		int x0 = pos.method_8326(), z0 = pos.method_8328();
		class_5539 heights = chunk.method_39460();
		// Placement is bounded to this chunk's 16×16 columns, one block inside its bottom and top.
		class_3341 box = new class_3341(x0, heights.method_31607() + 1, z0, x0 + 15, heights.method_31600() - 1, z0 + 15);
		// Neighbor biomes are gathered only when some step has other mods' features.
		Set<class_6880<class_1959>> biomes = mods.length == 0 ? Set.of() : this.biomesAround(level, section);

		for (int step = 0; step < class_2893.class_2895.values().length; step++) {
			int index = 0;
			for (class_3195 structure : byStep.getOrDefault(step, List.of())) {
				// Structures and mod features share the same step but re-seed with separate index
				// counters.
				random.method_12664(seed, index, step);
				level.method_36972(() -> registry.method_29113(structure).map(Object::toString).orElseGet(structure::toString));
				for (class_3449 start : structures.method_38853(section, structure))
					start.method_14974(level, structures, this, random, box, pos);
				index++;
			}
			// mods can be shorter than the step list, or empty, so the guard keeps it in range.
			if (step < mods.length && !mods[step].isEmpty()) {
				long t0 = Profile.start();
				this.placeModFeatures(level, step, mods[step], biomes, this, random, seed, origin);
				Profile.add(Profile.MOD_FEATURES, t0);
			}
		}
		// Clears the label that the placement calls set on the level.
		level.method_36972(null);
	}

	/// Places the other mods' features of this step that the given biomes decorate with; a feature
	/// that throws is not placed again.
	private void placeModFeatures(class_5281 level, int step, BitSet mods, Set<class_6880<class_1959>> biomes, class_2794 placer, class_2919 random, long seed, class_2338 origin) {
		// Per-step feature lists read through the mixin accessor; comp_304 maps a feature to its
		// index in the step and gives a negative value when it is absent.
		class_7510.class_6827 data = ((ChunkGeneratorAccess) this).melvalor$featuresPerStep().get().get(step);
		BitSet here = new BitSet();
		for (class_6880<class_1959> biome : biomes) {
			List<class_6885<class_6796>> features = biome.comp_349().method_30970().method_30983();
			if (step < features.size()) for (class_6880<class_6796> f : features.get(step)) {
				int i = data.comp_304().applyAsInt(f.comp_349());
				// A feature is kept only if it is another mod's and listed by at least one biome
				// around this chunk.
				if (i >= 0 && mods.get(i)) here.set(i);
			}
		}
		class_2378<class_6796> registry = level.method_30349().method_30530(class_7924.field_41245);

		// Ascending index order keeps each feature's seed tied to its index, just as the re-seed
		// below uses.
		for (int i = here.nextSetBit(0); i >= 0; i = here.nextSetBit(i + 1)) {
			class_6796 feature = data.comp_303().get(i);
			if (this.failed.contains(feature)) continue;
			random.method_12664(seed, i, step);
			level.method_36972(() -> registry.method_29113(feature).map(Object::toString).orElseGet(feature::toString));
			try {
				feature.method_39650(level, placer, random, origin);
			} catch (RuntimeException e) {
				// Set.add returns true only for the first failure, so each failing feature is
				// logged once even across threads.
				if (this.failed.add(feature)) LOGGER.warn("Another mod's feature {} failed in a world of continents and won't be placed again", registry.method_10221(feature), e);
			}
		}
	}

	/// The biomes of this chunk and its neighbors, limited to those of the biome source.
	private Set<class_6880<class_1959>> biomesAround(class_5281 level, class_4076 section) {
		Set<class_6880<class_1959>> biomes = new HashSet<>();
		// Covers the 3×3 chunks around this one, reading every section's biome palette.
		class_1923.method_19280(section.method_18692(), 1).forEach((p) -> {
			for (class_2826 s : level.method_8392(p.field_9181, p.field_9180).method_12006()) s.method_38294().method_39793(biomes::add);
		});
		// Biomes the biome source cannot produce are dropped.
		biomes.retainAll(this.field_12761.method_28443());
		return biomes;
	}

	private BitSet[] modFeatures(class_5281 level) {
		BitSet[] m = this.modFeatures;
		// Double-checked locking on this generator; the volatile read lets later calls skip the
		// lock.
		if (m == null) synchronized (this) {
			if ((m = this.modFeatures) == null) this.modFeatures = m = this.findModFeatures(level);
		}
		return m;
	}

	private BitSet[] findModFeatures(class_5281 level) {
		class_2378<class_6796> registry = level.method_30349().method_30530(class_7924.field_41245);
		List<class_7510.class_6827> steps = ((ChunkGeneratorAccess) this).melvalor$featuresPerStep().get();
		class_2893.class_2895[] decoration = class_2893.class_2895.values();
		// Sized to the shorter of the step lists and the decoration steps, so every index used
		// below exists in both.
		BitSet[] m = new BitSet[Math.min(steps.size(), decoration.length)];
		List<String> names = new ArrayList<>();

		for (int step = 0; step < m.length; step++) {
			m[step] = new BitSet();
			// Only MOD_STEPS steps are scanned; the others keep empty BitSets.
			if (!MOD_STEPS.contains(decoration[step])) continue;
			List<class_6796> features = steps.get(step).comp_303();
			for (int i = 0; i < features.size(); i++) {
				class_2960 id = registry.method_10221(features.get(i));
				// Features without a registry id, or from a namespace in NOT_MODS, are never
				// counted.
				if (id == null || NOT_MODS.contains(id.method_12836())) continue;
				m[step].set(i);
				names.add(id.toString());
			}
		}

		// An empty array, not all-empty BitSets, tells method_12102 to skip mod features and biome
		// gathering.
		if (names.isEmpty()) return new BitSet[0];
		LOGGER.info("Other mods' ores in this world of continents: {}", String.join(", ", names));
		return m;
	}

	@Override
	public void method_16129(class_5455 access, class_7869 state, class_5138 structures, class_2791 chunk, class_3485 templates) {
		TerrainWorld w = TerrainWorld.current();
		// Structure starts are only created when the world has vanilla structures.
		if (w != null && w.vanilla.any()) super.method_16129(access, state, structures, chunk, templates);
	}

	@Override
	public void method_16130(class_5281 level, class_5138 structures, class_2791 chunk) {
		TerrainWorld w = TerrainWorld.current();
		if (w != null && w.vanilla.any()) super.method_16130(level, structures, chunk);
	}

	@Override
	public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 level, class_6885<class_3195> structures, class_2338 pos, int radius, boolean skipKnown) {
		TerrainWorld w = TerrainWorld.current();
		// Without vanilla structures, a structure search finds nothing and returns null.
		return w != null && w.vanilla.any() ? super.method_12103(level, structures, pos, radius, skipKnown) : null;
	}

	/// The world's own spawn list where it has one, otherwise the biome's.
	@Override
	public class_6012<class_5483.class_1964> method_12113(class_6880<class_1959> biome, class_5138 structures, class_1311 category, class_2338 pos) {
		TerrainWorld w = TerrainWorld.current();
		if (w != null) {
			// The world's fauna decides per category and position; an empty Optional falls through
			// to the biome's list.
			Optional<class_6012<class_5483.class_1964>> ours = w.fauna().at(category, pos);
			if (ours.isPresent()) return ours.get();
		}
		return super.method_12113(biome, structures, category, pos);
	}

	/**
	 * Spawns the chunk's structure entities first, then its initial creatures; an empty fauna list
	 * spawns no creatures at all.
	 */
	@Override
	public void method_12107(class_3233 region) {
		class_1923 pos = region.method_33561();
		TerrainWorld tw = TerrainWorld.current();
		if (tw != null) spawnStructureEntities(region, tw, pos);
		// The creature lookup uses the chunk's start column at the region's topmost Y.
		class_2338 at = pos.method_8323().method_33096(region.method_31600() - 1);
		class_2919 random = new class_2919(new class_5820(class_6673.method_39001()));
		random.method_12661(region.method_8412(), pos.method_8326(), pos.method_8328());
		TerrainWorld w = TerrainWorld.current();
		Optional<class_6012<class_5483.class_1964>> ours = w == null ? Optional.empty() : w.fauna().at(class_1311.field_6294, at);
		// Without a fauna list the vanilla spawner runs with the biome at that position.
		if (ours.isEmpty()) class_1948.method_8661(region, region.method_23753(at), pos, random);
		else if (!ours.get().method_34993()) spawnCreatures(region, ours.get(), at, pos, random);
	}

	/// Initial creature spawning in a new chunk, over the world's own spawn list.
	private static void spawnCreatures(class_5425 level, class_6012<class_5483.class_1964> list, class_2338 at, class_1923 chunk, class_5819 random) {
		// Nothing spawns when the game rule field_19390 is off.
		if (!level.method_8410().method_8450().method_8355(class_1928.field_19390)) return;
		float chance = level.method_23753(at).comp_349().method_30966().method_31002();
		int x0 = chunk.method_8326(), z0 = chunk.method_8328();
		TerrainWorld tw = TerrainWorld.current();
		// Each pass draws another group while a random float stays below the biome's creature
		// chance; a chance of 0.1 yields no group nine times in ten.
		while (random.method_43057() < chance) {
			Optional<class_5483.class_1964> picked = list.method_34992(random);
			// A draw that picks nothing just rolls again against the chance.
			if (picked.isEmpty()) continue;
			class_5483.class_1964 data = picked.get();
			class_1299<?> type = data.field_9389;
			// Group size is uniform between the entry's two bounds, inclusive: 2 and 4 give 2, 3
			// or 4.
			int count = data.field_9388 + random.method_43048(1 + data.field_9387 - data.field_9388);
			class_1315 group = null;
			int x = x0 + random.method_43048(16), z = z0 + random.method_43048(16);
			int ox = x, oz = z;

			for (int i = 0; i < count; i++) {
				boolean placed = false;
				// Each member gets up to four tries; a failed creation uses its next try at the
				// same spot.
				for (int tries = 0; !placed && tries < 4; tries++) {
					class_2338 p = topFreePos(level, type, x, z);
					/// Types the world lets live anywhere only need a firm floor.
					boolean anywhere = tw != null && tw.fauna().anywhere(type, p);
					// Only types that pass method_5896 spawn; anywhere types skip the placement
					// and restriction checks and only need firm().
					if (type.method_5896() && (anywhere ? firm(level, p) : class_1948.method_8660(class_1317.method_6159(type), level, p, type))) {
						float w = type.method_17685();
						// The entity's position is clamped by its width so its box stays inside
						// the chunk: width 0.6 at the chunk's west edge gives x0 + 0.6.
						double dx = class_3532.method_15350(x, x0 + w, x0 + 16.0D - w);
						double dz = class_3532.method_15350(z, z0 + w, z0 + 16.0D - w);
						if (level.method_18026(type.method_17683(dx, p.method_10264(), dz))
								&& (anywhere || class_1317.method_20638(type, level, class_3730.field_16472, class_2338.method_49637(dx, p.method_10264(), dz), level.method_8409()))) {
							class_1297 e;
							try {
								e = type.method_5883(level.method_8410());
							} catch (Exception ex) {
								LOGGER.warn("Failed to create mob", ex);
								continue;
							}
							if (e == null) continue;

							e.method_5808(dx, p.method_10264(), dz, random.method_43057() * 360.0F, 0.0F);
							if (e instanceof class_1308 mob && (anywhere || mob.method_5979(level, class_3730.field_16472)) && mob.method_5957(level)) {
								// group is passed on from one member to the next, so each pack
								// shares its data.
								group = mob.method_5943(level, level.method_8404(mob.method_24515()), class_3730.field_16472, group, null);
								level.method_30771(mob);
								placed = true;
							}
						}
					}

					// After each try, x and z jitter by -4 to 4; if that leaves the chunk, both
					// are drawn again around the group's first spot until inside.
					x += random.method_43048(5) - random.method_43048(5);
					for (z += random.method_43048(5) - random.method_43048(5); x < x0 || x >= x0 + 16 || z < z0 || z >= z0 + 16; z = oz + random.method_43048(5) - random.method_43048(5)) {
						x = ox + random.method_43048(5) - random.method_43048(5);
					}
				}
			}
		}
	}

	/// A non-air floor without fluid and outside field_15503, no fluid at p and light above 8.
	private static boolean firm(class_4538 level, class_2338 p) {
		class_2680 below = level.method_8320(p.method_10074());
		return !below.method_26215() && below.method_26227().method_15769() && !below.method_26164(class_3481.field_15503)
				&& level.method_8320(p).method_26227().method_15769()
				&& level.method_22335(p, 0) > 8;
	}

	/// The spawn height for the type at x, z; one lower for field_6317 types where the block below is passable.
	private static class_2338 topFreePos(class_4538 level, class_1299<?> type, int x, int z) {
		// Starts from the type's own heightmap height at x, z.
		int y = level.method_8624(class_1317.method_6160(type), x, z);
		class_2338 p = new class_2338(x, y, z);
		if (class_1317.method_6159(type) == class_1317.class_1319.field_6317
				&& level.method_8320(p.method_10074()).method_26171(level, p.method_10074(), class_10.field_50)) return p.method_10074();
		return p;
	}

	@Override
	public int method_12104() {
		// Reports height 1088 from minimum -64, the same range that vanilla() and getOrigin use.
		return 1088;
	}

	@Override
	public int method_16398() {
		return SEA_LEVEL;
	}

	@Override
	public int method_33730() {
		return -64;
	}

	@Override
	public int method_12100(class_5539 level) {
		return 64;
	}

	@Override
	public int method_16397(int x, int z, class_2902.class_2903 type, class_5539 level, class_7138 random) {
		// Heightmaps field_13200 and field_13195 get the dry ground height; every other type gets
		// the height with water.
		boolean wet = type != class_2902.class_2903.field_13200 && type != class_2902.class_2903.field_13195;
		return this.world(random, level).ground(x, z, wet);
	}

	@Override
	public class_4966 method_26261(int x, int z, class_5539 level, class_7138 random) {
		TerrainWorld w = this.world(random, level);
		TerrainWorld.Chunk c = w.chunk(x >> 4, z >> 4);
		class_2680[] column = new class_2680[w.height];
		// Column index in the TerrainWorld chunk, z*16 + x; x -1 gives x & 15 = 15.
		int i = (z & 15) << 4 | (x & 15);
		// Cells at or above the chunk's top read as air.
		for (int y = 0; y < w.height; y++) column[y] = y + w.minY < c.top() ? w.state(c.state(y * 256 + i)) : class_2246.field_10124.method_9564();
		return new class_4966(w.minY, column);
	}

	@Override
	public void method_40450(List<String> info, class_7138 random, class_2338 pos) {
		TerrainWorld w = TerrainWorld.current();
		// Adds one debug line with the TerrainWorld's description of this column, prefixed "SRTG:
		// ".
		if (w != null) info.add("SRTG: " + w.describe(pos.method_10263(), pos.method_10260()));
	}
}
