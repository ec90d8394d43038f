package dev.melvalor.client;

import dev.melvalor.block.ModBlocks;
import dev.melvalor.client.fauna.WildlifeRenderers;
import dev.melvalor.platform.ClientEvents;
import dev.melvalor.platform.ClientRegistrar;
import dev.melvalor.platform.Platform;

import java.nio.file.Path;

@SuppressWarnings("resource")
public class MelvaLorClient {
	/** Tint for each tone of a foliage block. */
	private static final int[] TONE_COLOURS = {0xFFFFFF, 0xE4ECD6, 0xF4EAC6, 0xD2DAC8};

	/** Grass colour at the position, or the default grass colour without one. */
	private static final net.minecraft.class_322 GRASS =
		(s, w, p, i) -> w == null || p == null ? net.minecraft.class_1933.method_49724() : net.minecraft.class_1163.method_4962(w, p);
	/** The upper half of tall grass takes the colour at its lower half. */
	private static final net.minecraft.class_322 TALL_GRASS =
		(s, w, p, i) -> w == null || p == null ? net.minecraft.class_1933.method_49724()
			: net.minecraft.class_1163.method_4962(w, s.method_28498(net.minecraft.class_2320.field_10929)
				&& s.method_11654(net.minecraft.class_2320.field_10929) == net.minecraft.class_2756.field_12609
					? p.method_10074() : p);
	/**
	 * Without a world or position, the default foliage colour is used.
	 */
	private static final net.minecraft.class_322 FOLIAGE =
		(s, w, p, i) -> w == null || p == null ? net.minecraft.class_1926.method_8341() : net.minecraft.class_1163.method_4966(w, p);
	/** Tints a foliage block by its tone. */
	private static final net.minecraft.class_322 TONES =
		(s, w, p, i) -> TONE_COLOURS[s.method_11654(dev.melvalor.block.FoliageBlock.TONE)];

	private MelvaLorClient() {}

	public static void init() {
		ClientConfig.load();

		// The dev tools load only with the system property, e.g. -Dmelvalor.devshots=true.
		if (Boolean.getBoolean("melvalor.devshots")) {
			Path dir = Platform.get().gameDir();
			DevShots.register();
			DevWalk.register();
			if (DevCustomize.wanted(dir)) DevCustomize.register();
			if (DevFauna.wanted(dir)) DevFauna.register();
			if (DevFly.wanted(dir)) DevFly.register();
			if (DevChop.wanted(dir)) DevChop.register();
			if (DevTour.wanted(dir)) DevTour.register();
		}
	}

	/** Registers the client-side renderers and colours. */
	public static void register(ClientRegistrar r) {

		// Render layers are worked out from the baked models, once no loading overlay is shown.
		ClientEvents.END_TICK.add(mc -> {
			// Checked every tick; once assign has run, it returns at once.
			if (mc.method_18506() == null) RenderLayers.assign(r);
		});

		WildlifeRenderers.register(r);

		r.blockColor(GRASS, ModBlocks.GRASS_LAYER);
		r.blockColor(FOLIAGE, ModBlocks.FOLIAGE.get("jungle"));
		// A foliage block's tone is part of its state, so one registration tints every tone.
		r.blockColor(TONES, ModBlocks.FOLIAGE.values().stream()
			.filter(dev.melvalor.block.FoliageBlock.class::isInstance)
			.toArray(net.minecraft.class_2248[]::new));
		// Each poplar's leaves have a fixed colour, for the block and the item alike.
		ModBlocks.POPLAR_COLOURS.forEach((leaf, colour) -> {
			// The block colour drops the alpha, while the item colour keeps it as given.
			r.blockColor((s, w, p, t) -> colour & 0xFFFFFF, ModBlocks.FOLIAGE.get(leaf));
			r.itemColor((s, t) -> colour, ModBlocks.FOLIAGE.get(leaf));
		});
		r.blockColor(GRASS, ModBlocks.GRASS_TINTED.get("meadow_grass"));
		r.blockColor(TALL_GRASS, ModBlocks.GRASS_TINTED.get("tall_meadow_grass"));

		// Items have no position, so they take the default grass colour with full alpha added.
		r.itemColor((s, i) -> 0xFF00_0000 | net.minecraft.class_1933.method_49724(), ModBlocks.GRASS_LAYER, ModBlocks.GRASS_TINTED.get("tall_meadow_grass"));
		// The meadow grass item takes the grass colour at temperature 0.5 and downfall 1.0.
		r.itemColor((s, i) -> 0xFF00_0000 | net.minecraft.class_1933.method_8377(0.5, 1.0), ModBlocks.GRASS_TINTED.get("meadow_grass"));
		// Fixed colour for the jungle foliage item.
		r.itemColor((s, i) -> 0xFF48_B518, ModBlocks.FOLIAGE.get("jungle"));
	}
}
