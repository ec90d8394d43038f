package net.cyrivio.farview;

import java.nio.ByteBuffer;

import net.minecraft.class_1132;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_4184;
import net.minecraft.class_631;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.cyrivio.farview.api.FarSource;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.lwjgl.system.MemoryUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws terrain past the game's own render distance, either with its own renderer or
 * through the shader pack's pipeline.
 * */
public final class FarView {
	private FarView() {}

	/**
	 * What the pack pipeline draws with, remade for every frame: the camera, its view, the
	 * reach the game's terrain is drawn to, the far view's parts and the mask of the chunks
	 * the game draws itself.
	 * */
	record Frame(class_243 cam, FrustumIntersection view,	float own,
		FarSampler sampler, FarRings band, FarTrees trees,
		ByteBuffer mask, int maskSide, int maskX, int maskZ) {
		
		/**
		 * If the game's terrain draws this chunk, as the mask says.
		 * */
		boolean gameDraws(int cx, int cz) {
			int i = cx - this.maskX;
			int j = cz - this.maskZ;
			
			return this.mask != null
				&& i >= 0 && j >= 0 && i < this.maskSide && j < this.maskSide
				&& this.mask.get(j * this.maskSide + i) != 0;
		}
	}
	
	private static final Logger LOGGER = LoggerFactory.getLogger("sprezfarview");
	
	/**
	 * That the settings changed, and when. The tick only takes them once they have settled
	 * for a moment.
	 * */
	private static volatile boolean relayout;
	private static volatile long changedNanos;
	
	private static int laidDistance, laidSpacing, laidBand, laidCoarse, laidTrees;
	private static FarSource source;
	private static long bandSince, treesSince;
	private static double treesSeconds = Double.NaN;
	private static boolean sunShadows = true;
	private static FarSampler sampler;
	private static FarTrees trees;
	private static FarRings band;
	private static FarRenderer renderer;
	/**
	 * If shaders were on when the view started; a change restarts the view.
	 * */
	private static boolean shaderMode;
	private static DhMeshes meshes;
	private static Frame frame;
	private static Object world;
	
	/**
	 * The render distance the view was laid out for.
	 * */
	private static int laidOutFor;
	
	/**
	 * One byte per chunk around the camera: 0 where the game does not draw, 1 where it does,
	 * 2 where it does but an undrawn chunk is near.
	 * */
	private static ByteBuffer mask;
	
	private static boolean[] loaded, drawnAt, openAlong;
	private static final int EDGE = 3;
	/**
	 * How far out the game's terrain is drawn without a gap, and the render distance in blocks.
	 * */
	private static float drawnReach, renderReach;
	
	private static long startNanos;
	private static int readyLevels;
	/**
	 * How long the levels and the band took to come whole, or NaN.
	 * */
	private static double filledSeconds = Double.NaN;
	private static double levelsSeconds = Double.NaN;
	
	private static double bandSeconds = Double.NaN;
	
	/**
	 * The world last checked for asking, and if it needs asking.
	 * */
	private static Object askChecked;
	private static boolean askNeeded;
	
	/**
	 * If the far view is switched on and no other far view is installed.
	 * */
	public static boolean wanted() {
		return FarSettings.get().on() && OtherFarViews.installed() == null;
	}
	
	/**
	 * The settings were written; the tick takes them once they have settled.
	 * */
	static void settingsChanged() {
		changedNanos = System.nanoTime();
		relayout = true;
	}
	
	public static void register() {
		FarEvents.CLIENT_TICK.add(FarView::tick);
		StreamClient.register();
	}
	
	/**
	 * The overworld of the integrated server, the streamed session on a client, or null.
	 * */
	private static Object target(class_310 mc) {
		// Only the overworld is drawn; any other dimension yields null, which makes the tick stop
		// the view.
		if (mc.field_1687 == null || mc.field_1687.method_27983() != class_1937.field_25179) {
			return null;
		}
		
		// With an integrated server this is its overworld; otherwise it is the streamed session,
		// or null until that session is ready.
		return (mc.method_1576() != null ? mc.method_1576().method_30002() : StreamClient.ready());
	}
	
	/**
	 * The render distance in chunks: the option's own value in single player, the one in
	 * force otherwise.
	 * */
	private static int renderDistance(class_310 mc) {
		return (mc.method_1576() != null ? mc.field_1690.method_42503().method_41753() : mc.field_1690.method_38521());
	}
	
	/**
	 * Whether to ask about the far view before drawing it.
	 * */
	private static boolean shouldAsk(Object w) {
		FarSettings s = FarSettings.get();
		
		if (s.asked || !s.enabled) {
			return false;
		}
		if (!FarPlatform.get().loaded("melvalor") || OtherFarViews.installed() != null) {
			return false;
		}
		/**
		 * Dev and measuring runs skip the question unless the property asks for it.
		 * */
		String ask = System.getProperty("sprezfarview.ask");
		// When the property is set it decides alone: only "true" lets the question through. Unset,
		// the dev and measuring runs skip it.
		if (ask == null
			&& (System.getProperty("sprezfarview") != null
				|| FarDev.driving() || Boolean.getBoolean("melvalor.devshots"))) {
			return false;
		}
		if (ask != null && !Boolean.parseBoolean(ask)) {
			return false;
		}
		
		return (w instanceof StreamClient.Session) || (w instanceof class_3218 level && draws(level));
	}
	
	/**
	 * If this level would be drawn at all.
	 * */
	private static boolean draws(class_3218 w) {
		return FarSettings.get().drawsVanilla() ? FarSources.canRead(w) : FarSources.offered(w) != null;
	}
	
	/**
	 * If the open world could be read but is not drawn, because drawing vanilla terrain is off
	 * and nothing offers a source for it.
	 * */
	static boolean vanillaHeld() {
		class_1132 server = class_310.method_1551().method_1576();
		
		return server != null && server.method_30002() != null
			&& !FarSettings.get().drawsVanilla()
			&& FarSources.offered(server.method_30002()) == null
			&& FarSources.canRead(server.method_30002());
	}
	
	private static void tick(class_310 mc) {
		Object w = target(mc);
		// While the question is pending the tick returns early, so nothing is started. askChecked
		// keeps shouldAsk to one call per world.
		if (w != null && w != world && !FarSettings.get().asked) {
			if (askChecked != w) {
				askChecked = w;
				askNeeded = shouldAsk(w);
			}
			if (askNeeded) {
				// The screen only opens when no other screen is up, so it never replaces one the
				// player has open.
				if (mc.field_1755 == null) {
					mc.method_1507(new FarAskScreen());
				}
				return;
			}
		}
		
		// Nothing restarts while the world is the same and either nothing is running or the render
		// distance and shader mode still match what the view was laid out for.
		if (w == world && (w == null || sampler == null
			|| (renderDistance(mc) == laidOutFor && IrisFar.shadersOn() == shaderMode))) {
			
			// 250 ms of quiet (250,000,000 ns) before settings are taken, so a burst of writes
			// causes one relayout.
			if (relayout && System.nanoTime() - changedNanos > 250_000_000L) {
				relayout = false;
				if (w != null) {
					retune(mc, w);
				}
			}
			return;
		}
		
		// Any pending relayout is dropped, because the restart reads the current settings anyway.
		relayout = false;
		stop();
		if (w != null) {
			start(mc, w);
		}
		world = w;
	}
	
	/**
	 * Take the new settings, keeping the sampler when the distance is unchanged; otherwise
	 * start again.
	 * */
	private static void retune(class_310 mc, Object w) {
		FarSettings s = FarSettings.get();
		
		// A changed distance changes the levels and spacing, so only a full restart fits. The same
		// goes when nothing is running or the view is no longer wanted.
		if (sampler == null || !wanted() || s.distance() != laidDistance) {
			stop();
			start(mc, w);
			// stop() clears world, so it is set again here.
			world = w;
			return;
		}
		
		sunShadows = s.sunShadows();
		if (s.trees() != laidTrees) {
			makeTrees(s.trees());
		}
		if (bandReach(s) != laidBand || s.coarse() != laidCoarse) {
			makeBand(bandReach(s), s.coarse());
		}
		LOGGER.info("Far view: now {}", s.summary());
	}
	
	/**
	 * The band's reach, held to what lies between the game's terrain and the sampler's reach.
	 * */
	private static int bandReach(FarSettings s) {
		// For example a sampler reach of 2048 and a render distance of 12 (192 blocks) hold a band
		// of 4000 to 1856. The result never drops below 0.
		return (sampler == null) ? s.band() : Math.max(0, Math.min(s.band(), sampler.reach() - laidOutFor * 16));
	}
	
	private static void makeTrees(int radius) {
		if (trees != null) {
			trees.close();
		}
		// Needs a live sampler for its colours, pool and threads.
		trees = (radius > 0) ? new FarTrees(source, sampler.colors, sampler.pool, sampler.threads, radius) : null;
		laidTrees = radius;
		if (trees != null) {
			// Reaches under the band by 256 blocks. With no band it is 0. makeBand sets this
			// again, since the trees are made first.
			trees.under = (band == null) ? 0 : band.outer - 256;
		}
		treesSince = System.nanoTime();
		treesSeconds = Double.NaN;
		if (renderer != null) {
			renderer.resetTrees((trees == null) ? 0 : trees.slots);
		}
		if (meshes != null) {
			meshes.resetTrees(trees);
		}
	}
	
	private static void makeBand(int reach, int first) {
		if (band != null) {
			band.close();
		}
		band = (reach > 0)
			? new FarRings(source, sampler.colors, sampler.pool, sampler.threads, laidOutFor * 16, first, reach, shaderMode)
			: null;
		/**
		 * A band that came out with no rings is no band.
		 * */
		if (band != null && band.rings.length == 0) {
			band.close();
			band = null;
		}
		
		laidBand = reach;
		laidCoarse = first;
		bandSince = System.nanoTime();
		bandSeconds = Double.NaN;
		if (band != null) {
			LOGGER.info("Far view: the band's rings: {}", band.describe());
		}
		if (trees != null) {
			trees.under = (band == null) ? 0 : band.outer - 256;
		}
		if (renderer != null) {
			renderer.resetBand(band);
		}
		if (meshes != null) {
			meshes.resetBand(band);
		}
	}
	
	/**
	 * What the far view is up to, for reporting.
	 * */
	record Status(boolean running, boolean shaders, int band, int trees, int levels,
		int levelsWhole, int bandMissing, double bandSeconds,
		int treesMissing, double treesSeconds, double levelsSeconds) {}
	
	static Status status() {
		if (sampler == null) {
			return new Status(false, false, 0, 0, 0, 0, 0, Double.NaN, 0, Double.NaN, Double.NaN);
		}
		int whole = 0;
		for (int l = 0; l < sampler.levels; l++) {
			whole += (sampler.ready[l] == -1L) ? 1 : 0;
		}
		
		return new Status(true, shaderMode,
			laidBand, laidTrees,
			sampler.levels, whole,
			(band == null) ? 0 : Math.max(0, band.missing()), bandSeconds,
			(trees == null) ? 0 : Math.max(0, trees.missing), treesSeconds,
			levelsSeconds);
	}
	
	/**
	 * The band's reach the settings would have now. For reporting.
	 * */
	static int effectiveBand(FarSettings s) {
		return bandReach(s);
	}
	
	/**
	 * The reach in blocks the view has, or would have once it starts.
	 * */
	static int plannedReach() {
		return (sampler != null) ? sampler.reach() : FarSettings.get().distance() * 16;
	}
	
	private static void start(class_310 mc, Object w) {
		source = wanted() ? open(mc, w) : null;
		if (source == null) {
			return;
		}
		
		FarSettings settings = FarSettings.get();
		int chunks = settings.distance();
		int treeReach = settings.trees();
		// laidOutFor is set before makeBand, because bandReach and the band's inner edge read it.
		sunShadows = settings.sunShadows();
		laidOutFor = renderDistance(mc);
		float inner = laidOutFor * 16;
		
		/**
		 * The finest spacing doubles until its 128 steps cover one and a half times the game's
		 * reach; levels are added, each twice as coarse, until they cover the distance.
		 * */
		int spacing = 2;
		// Render distance 12: 192 * 1.5 = 288, so spacing goes 2 (256) to 4 (512).
		while (spacing * 128 < inner * 3 / 2) {
			spacing *= 2;
		}
		
		int levels = 1;
		// Distance 64 chunks (1024 blocks) with spacing 4: 512 falls short, so 2 levels (1024).
		// Never more than 8, which keeps the readyLevels bits inside an int.
		while (levels < 8 && 128 * (spacing << (levels - 1)) < chunks * 16) {
			levels++;
		}
		
		shaderMode = IrisFar.shadersOn();
		
		sampler = new FarSampler(source, levels, spacing, w instanceof StreamClient.Session);
		laidDistance = chunks;
		laidSpacing = spacing;
		// Trees before band, both after the sampler exists.
		makeTrees(treeReach);
		makeBand(bandReach(settings), settings.coarse());
		
		// Only reached when a source opened; otherwise the tick sets world itself.
		world = w;
		startNanos = System.nanoTime();
		readyLevels = 0;
		filledSeconds = Double.NaN;
		levelsSeconds = Double.NaN;
		bandSeconds = Double.NaN;
		LOGGER.info("Far view: {}: {} levels of {} samples a side, {} to {} blocks apart, out to {} blocks{}",
			source.describe(), levels, 256, spacing, spacing << (levels - 1), sampler.reach(),
			shaderMode ? ", through the shader pack" : "");
	}
	
	/**
	 * What there is to read this world's terrain with.
	 * */
	private static FarSource open(class_310 mc, Object w) {
		if (w instanceof class_3218 level) {
			class_746 player = mc.field_1724;
			
			// The player's chunk, from block coordinates shifted by 4; chunk 0,0 when there is no
			// player.
			return EditedChunks.open(level, sourceFor(level),
				(player == null) ? 0 : player.method_31477() >> 4,
				(player == null) ? 0 : player.method_31479() >> 4,
				true);
		}
		return (w instanceof StreamClient.Session s) ? s.source() : null;
	}
	
	private static FarSource sourceFor(class_3218 w) {
		FarSources.Found found = FarSettings.get().drawsVanilla() ? FarSources.find(w) : FarSources.offered(w);
		
		return (found == null) ? null : found.source();
	}
	
	/**
	 * If the far view has something to draw for the current world.
	 * */
	public static boolean canDraw() {
		class_310 mc = class_310.method_1551();
		class_1132 server = mc.method_1576();
		
		if (server == null) {
			return mc.field_1687 != null && StreamClient.ready() != null;
		}
		if (server.method_30002() == null) {
			return false;
		}
		
		return draws(server.method_30002());
	}
	
	private static void stop() {
		if (sampler != null) {
			sampler.close();
		}
		if (trees != null) {
			trees.close();
		}
		if (band != null) {
			band.close();
		}
		if (renderer != null) {
			renderer.close();
		}
		if (meshes != null) {
			meshes.close();
		}
		if (mask != null) {
			MemoryUtil.memFree(mask);
		}
		
		// Everything is nulled after closing, so active() and the draw paths see a stopped view.
		// frame goes too, since it holds the freed mask.
		mask = null;
		sampler = null;
		source = null;
		trees = null;
		band = null;
		renderer = null;
		meshes = null;
		frame = null;
		world = null;
	}
	
	/**
	 * The matrices of the last frame drawn.
	 * */
	private static Matrix4f frameModelView = new Matrix4f(), frameProjection = new Matrix4f();
	
	public static boolean active() {
		return sampler != null;
	}
	
	/**
	 * If the game's client world holds this chunk.
	 * */
	public static boolean clientHolds(int cx, int cz) {
		class_638 level = class_310.method_1551().field_1687;
		
		return level != null && level.method_2935().method_12123(cx, cz);
	}
	
	/**
	 * The far plane the view needs, or 0 when it draws nothing itself.
	 * */
	public static float depthFar() {
		return (sampler == null || shaderMode) ? 0.0F : sampler.reach() * 2.0F;
	}
	
	/**
	 * Marks every chunk the edits changed as stale in the sampler, the band and the trees.
	 * */
	private static void staleEdited() {
		if (source instanceof EditedSource edited) {
			// Drains every pending change; each chunk key becomes a 16-block square from its
			// corner.
			for (Long k = edited.edits.changed(); k != null; k = edited.edits.changed()) {
				int x0 = class_1923.method_8325(k) * 16, z0 = class_1923.method_8332(k) * 16;
				sampler.stale(x0, z0, x0 + 16, z0 + 16);
				if (band != null) {
					band.stale(x0, z0, x0 + 16, z0 + 16);
				}
				if (trees != null) {
					trees.stale(x0, z0, x0 + 16, z0 + 16);
				}
			}
		}
	}
	
	public static float fogStart() {
		return (sampler == null || shaderMode) ? 0.0F : sampler.reach() * 0.55F;
	}
	
	public static float fogEnd() {
		return (sampler == null || shaderMode) ? 0.0F : sampler.reach() * 0.98F;
	}
	
	/**
	 * How long the view took to fill, or NaN.
	 * */
	public static double filledSeconds() {
		return filledSeconds;
	}
	
	/**
	 * Called for every frame the game draws.
	 * */
	public static void draw(Matrix4f modelView, Matrix4f projection) {
		if (sampler == null) {
			return;
		}
		// Kept for the pack path, which builds its frustum from them.
		frameModelView = modelView;
		frameProjection = projection;
		
		if (shaderMode) {
			drawThroughPack();
			return;
		}
		
		if (renderer == null) {
			renderer = new FarRenderer(sampler.levels, trees == null ? 0 : trees.slots, band);
		}
		class_310 mc = class_310.method_1551();
		class_4184 camera = mc.field_1773.method_19418();
		class_243 cam = camera.method_19326();
		double yaw = Math.toRadians(camera.method_19330());
		int[] at = gameMask(mc, cam);
		staleEdited();
		
		float own = drawnReach;
		sampler.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
		if (trees != null) {
			trees.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
			for (FarTrees.Tile t = trees.poll(); t != null; t = trees.poll()) {
				renderer.upload(t, trees.side);
			}
		}
		if (band != null) {
			band.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
			FarRings.Made t;
			// At most 16 band tiles a frame. Ground tiles are all taken in this path.
			for (int k = 0; k < 16 && (t = band.poll()) != null; k++) {
				renderer.upload(t);
			}
		}
		FarSampler.Tile t;
		while ((t = sampler.poll()) != null) {
			renderer.upload(t);
		}
		noteProgress();
		
		FrustumIntersection view = new FrustumIntersection(new Matrix4f(projection).mul(modelView), false);
		
		renderer.draw(modelView, projection, cam, view, sampler, trees, band, sun(mc, camera), mask, at[0], at[1], at[2], own);
	}
	
	/**
	 * Fills the mask of the chunks the game draws around the camera and works out how far
	 * its terrain reaches without a gap. Returns the mask's side and its corner chunk.
	 * */
	private static int[] gameMask(class_310 mc, class_243 cam) {
		int rd = mc.field_1690.method_38521();
		// One chunk past the render distance, capped at 65, so the side is at most 131. Render
		// distance 12 gives reach 13 and side 27.
		int reach = Math.min(rd + 1, 65);
		int side = 2 * reach + 1;
		// floorDiv keeps negative coordinates in the right chunk. cx, cz is the mask's corner
		// chunk.
		int cx = Math.floorDiv((int)Math.floor(cam.field_1352), 16) - reach;
		int cz = Math.floorDiv((int)Math.floor(cam.field_1350), 16) - reach;
		if (mask == null) {
			/**
			 * Sized for the largest side, so it never has to grow.
			 * */
			mask = MemoryUtil.memAlloc(FarRenderer.MAX_MASK * FarRenderer.MAX_MASK);
		}
		
		// All three arrays share one length and are sized for the largest side.
		if (loaded == null || loaded.length < side * side) {
			loaded = new boolean[FarRenderer.MAX_MASK * FarRenderer.MAX_MASK];
			drawnAt = new boolean[loaded.length];
			openAlong = new boolean[loaded.length];
		}
		
		class_631 chunks = mc.field_1687.method_2935();
		
		// One chunk less than the render distance in blocks, as a vertical reach.
		double reachY = rd * 16 - 16;
		
		/**
		 * Only when the camera is high above the world's bottom can a chunk's ground lie out
		 * of vertical reach.
		 * */
		boolean high = cam.field_1351 - reachY > mc.field_1687.method_31607();
		
		// Both reaches start at the full distance each frame, and drawnReach only shrinks below.
		renderReach = rd * 16.0F;
		drawnReach = renderReach;
		
		GameSections.beginFrame(cx, cz, side);
		
		for (int j = 0; j < side; j++) {
			for (int i = 0; i < side; i++) {
				boolean has = chunks.method_12123(cx + i, cz + j);
				if (!has) {
					GameSections.gone(cx + i, cz + j);
				}
				if (has && high && (i - reach) * (i - reach) + (j - reach) * (j - reach) <= rd * rd) {
					/**
					 * The surface height at the corners and the middle; a chunk whose ground lies
					 * out of vertical reach counts as not loaded.
					 * */
					class_2818 chunk = mc.field_1687.method_8497(cx + i, cz + j);
					
					int low = Integer.MAX_VALUE, top = Integer.MIN_VALUE;
					for (int k = 0; k < 5; k++) {
						// k picks corners (0,0), (15,0), (0,15), (15,15) from its two bits, and k
						// == 4 the middle (8,8).
						int h = chunk.method_12005(class_2902.class_2903.field_13202,
							(k == 4) ? 8 : (k & 1) * 15, (k == 4) ? 8 : (k >> 1) * 15);
						
						low = Math.min(low, h);
						top = Math.max(top, h);
					}
					
					// The top of the section holding the block under the lowest ground. For low 70
					// that is 80.
					double below = cam.field_1351 - (Math.floorDiv(low - 1, 16) * 16 + 16);
					// The bottom of the section holding the top block. For top 70 that is 64.
					double above = Math.floorDiv(top - 1, 16) * 16 - cam.field_1351;
					
					if (below > reachY || above > reachY) {
						has = false;
					}
				}
				
				loaded[j * side + i] = has;
			}
		}
		
		/**
		 * A chunk is drawn when it and its eight neighbours are loaded and it is built. The
		 * nearest chunk within range that is not drawn shortens the drawn reach.
		 * */
		for (int j = 0; j < side; j++) {
			for (int i = 0; i < side; i++) {
				// Stays off the mask's border so the eight neighbours are always inside the array.
				boolean within = (i - reach) * (i - reach) + (j - reach) * (j - reach) <= (rd - 1) * (rd - 1)
					&& i > 0 && j > 0 && i < side - 1 && j < side - 1;
				boolean drawn = within;
				
				for (int dj = -1; drawn && dj <= 1; dj++) {
					for (int di = -1; drawn && di <= 1; di++) {
						drawn = loaded[(j + dj) * side + i + di];
					}
				}
				
				if (within && !drawn) {
					// Distance to the chunk's middle less 12 blocks, never below 0.
					double d = Math.max(0.0, Math.hypot((cx + i + 0.5) * 16.0 - cam.field_1352, (cz + j + 0.5) * 16.0 - cam.field_1350) - 12.0);
					
					drawnReach = (float)Math.min(drawnReach, d);
				}
				
				drawnAt[j * side + i] = drawn && GameSections.built(mc, cx + i, cz + j);
			}
		}
		
		/**
		 * If an undrawn chunk, or the mask's edge, lies within EDGE chunks along the row.
		 * */
		for (int j = 0; j < side; j++) {
			for (int i = 0; i < side; i++) {
				boolean open = false;
				// Columns past the mask's edge count as open, so drawn chunks near the edge come
				// out as 2.
				for (int col = i - EDGE; !open && col <= i + EDGE; col++) {
					open = (col < 0 || col >= side) || !drawnAt[j * side + col];
				}
				
				openAlong[j * side + i] = open;
			}
		}
		
		// The buffer is refilled in place: clear, side*side puts, then flip, leaving position 0
		// and limit side*side for the readers.
		mask.clear();
		for (int j = 0; j < side; j++) {
			for (int i = 0; i < side; i++) {
				byte v = 0;
				
				if (drawnAt[j * side + i]) {
					boolean near = false;
					
					// Together with openAlong this tests a square of 2*EDGE+1 chunks around the
					// chunk.
					for (int row = j - EDGE; !near && row <= j + EDGE; row++) {
						near = (row < 0 || row >= side) || openAlong[row * side + i];
					}
					
					v = near ? (byte)2 : (byte)1;
				}
				
				mask.put(v);
			}
		}
		
		mask.flip();
		
		return new int[] { side, cx, cz };
	}
	
	/**
	 * The shaders mode: the geometry is meshed here and drawn through the pack's pipeline.
	 * */
	private static void drawThroughPack() {
		class_310 mc = class_310.method_1551();
		
		if (meshes == null) {
			meshes = new DhMeshes(sampler.colors, sampler.levels, band, trees,
				Integer.getInteger("sprezfarview.shaderQuads", 32 * 1024 * 1024));
		}
		
		class_4184 camera = mc.field_1773.method_19418();
		class_243 cam = camera.method_19326();
		double yaw = Math.toRadians(camera.method_19330());
		int[] at = gameMask(mc, cam);
		staleEdited();
		float own = drawnReach;
		
		sampler.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
		if (trees != null) {
			trees.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
			FarTrees.Tile square;
			// The pack path caps work per frame: 8 tree squares, 16 band tiles, 8 ground tiles and
			// 4 remeshes.
			for (int k = 0; k < 8 && (square = trees.poll()) != null; k++) {
				meshes.trees(square, cam);
			}
		}
		if (band != null) {
			band.schedule(cam.field_1352, cam.field_1350, -Math.sin(yaw), Math.cos(yaw), own);
			FarRings.Made t;
			for (int k = 0; k < 16 && (t = band.poll()) != null; k++) {
				meshes.band(t);
			}
		}
		FarSampler.Tile t;
		/**
		 * At most eight ground tiles a frame.
		 * */
		for (int k = 0; k < 8 && (t = sampler.poll()) != null; k++) {
			meshes.ground(t, sampler);
		}
		meshes.remesh(sampler, 4);
		noteProgress();
		
		// The frame shares the mask buffer, which the next gameMask call refills.
		frame = new Frame(cam, new FrustumIntersection(new Matrix4f(frameProjection).mul(frameModelView), false),
			own, sampler, band, trees, mask, at[0], at[1], at[2]);
		IrisFarPipeline p = IrisFarPipeline.current;
		if (p != null) {
			p.drawSolid(meshes, frame);
		}
	}
	
	/**
	 * Where the pack's far plane is brought in to when the game's terrain stops short of the
	 * render distance, or -1 when it does not.
	 * */
	static float packFar() {
		
		// For example render reach 192 and drawn reach 100 give 116. A gap of no more than 16
		// blocks gives -1.
		return drawnReach < renderReach - 16.0F ? drawnReach + 16.0F : -1.0F;
	}
	
	static boolean drawingThroughPack() {
		return shaderMode && sampler != null && frame != null;
	}
	
	public static void drawWater() {
		if (shaderMode && meshes != null && frame != null && IrisFarPipeline.current != null) {
			IrisFarPipeline.current.drawWater(meshes, frame);
		}
	}
	
	/**
	 * The light direction and the shadow strength for the tiles.
	 * */
	private static float[] sun(class_310 mc, class_4184 camera) {
		float partialTicks = mc.method_1488();
		float angle = mc.field_1687.method_8442(partialTicks);
		// Strength stays 0 when sun shadows are off.
		float strength = sunShadows ? 0.45F : 0.0F;
		
		/**
		 * Below the horizon the shadows follow the moon, more faintly.
		 * */
		if (Math.cos(angle) < 0.0) {
			// Flips the direction to the moon's side of the sky.
			angle += (float)Math.PI;
			strength = sunShadows ? 0.2F : 0.0F;
		}
		
		float x = (float)-Math.sin(angle), y = (float)Math.cos(angle);
		
		/**
		 * Rain weakens the shadows.
		 * */
		strength *= 1.0F - mc.field_1687.method_8430(partialTicks);
		
		// No strength once the light lies at or below the horizon.
		return new float[] { x, y, 0.0F, (y > 0.0F) ? strength : 0.0F };
	}
	
	/**
	 * Reports as the levels, the trees and the band come whole, so the build time is read off
	 * the log.
	 * */
	private static void noteProgress() {
		for (int l = 0; l < sampler.levels; l++) {
			// A ready entry of -1 marks a whole level. Each level is logged once, through its bit
			// in readyLevels.
			if ((readyLevels & (1 << l)) == 0 && sampler.ready[l] == -1L) {
				readyLevels |= 1 << l;
				double s = (System.nanoTime() - startNanos) / 1e9;
				LOGGER.info("Far view: level {} ({} blocks apart) whole {} s in", l, sampler.spacing(l), String.format("%.1f", s));
				// Every bit from 0 to levels-1 is set.
				if (readyLevels == (1 << sampler.levels) - 1) {
					levelsSeconds = s;
					LOGGER.info("Far view: every level whole {} s in{}", String.format("%.1f", s), "");
				}
			}
		}
		if (trees != null && trees.missing == 0 && Double.isNaN(treesSeconds)) {
			treesSeconds = (System.nanoTime() - treesSince) / 1e9;
			LOGGER.info("Far view: the trees whole {} s in", String.format("%.1f", treesSeconds));
		}
		if (band != null && band.whole() && Double.isNaN(bandSeconds)) {
			bandSeconds = (System.nanoTime() - bandSince) / 1e9;
			double[] ms = band.times();
			LOGGER.info("Far view: the band whole {} s in: {} tiles, each {} ms from the generator,"
				+ " {} ms made into faces, {} ms into quads; {} faces held",
				String.format("%.1f", bandSeconds), band.made(), String.format("%.1f", ms[0]),
				String.format("%.1f", ms[1]), String.format("%.1f", ms[2]),
				(renderer != null) ? renderer.bandFaces() : ((meshes != null) ? meshes.quadsHeld() : 0L));
		}
		if (Double.isNaN(filledSeconds) && !Double.isNaN(levelsSeconds)
			&& (band == null || !Double.isNaN(bandSeconds))) {
			
			// Filled once the levels and any band are both whole; the later of the two times
			// counts.
			filledSeconds = Math.max(levelsSeconds, (band == null) ? 0.0 : bandSeconds);
		}
	}
	
}
