package dev.melvalor.client;

import dev.melvalor.platform.ClientRegistrar;

/**
 * Cut-out is a property of the pixels and therefore of the texture, so it is
 * worked out per texture: a block is cut out if any of its quads draws a
 * texture with transparent pixels.
 */
public final class RenderLayers {
	/**
	 * Set before the work, so the end-tick hook does it only once.
	 */
	private static boolean assigned;

	private RenderLayers() {}

	static void assign(ClientRegistrar r) {
		if (assigned) return;
		assigned = true;

		var models = net.minecraft.class_310.method_1551().method_1541();
		int n = 0;
		for (var b : net.minecraft.class_7923.field_41175) {
			var layer = layer(b, models::method_3349);
			if (layer != null) {
				r.renderLayer(layer, b);
				n++;
			}
		}

		org.slf4j.LoggerFactory.getLogger("melvalor")
			.info("{} of the mod's blocks drawn cut out", n);

		var mc = net.minecraft.class_310.method_1551();
		if (mc.field_1687 != null) mc.field_1769.method_3279();
	}

	/** The layer {@code b} needs, or {@code null} if it is not the mod's or none of its textures has holes. */
	public static net.minecraft.class_1921 layer(net.minecraft.class_2248 b,
			java.util.function.Function<net.minecraft.class_2680, net.minecraft.class_1087> models) {
		// Only the mod's own blocks are sorted here.
		if (!net.minecraft.class_7923.field_41175.method_10221(b).method_12836().equals("melvalor")) {
			return null;
		}
		// Every state is looked at. The first quad whose texture has holes decides the layer.
		for (var s : b.method_9595().method_11662()) {
			var model = models.apply(s);
			if (model == null) continue;
			for (var side : SIDES) {
				for (var q : model.method_4707(s, side, RANDOM)) {
					var sprite = q.method_35788().method_45851();
					// Results are cached per sprite id, so a texture shared by many blocks or
					// states is scanned only once.
					boolean holes = HOLES.computeIfAbsent(sprite.method_45816(), id -> {
						for (int y = 0; y < sprite.method_45815(); y++) {
							for (int x = 0; x < sprite.method_45807(); x++) {
								// Only the first frame is tested. Any pixel that tests true marks
								// holes.
								if (sprite.method_45810(0, x, y)) return true;
							}
						}
						return false;
					});
					if (holes) {
						// Leaves and layers keep mipmaps; other blocks are drawn plain cut out.
						return b instanceof net.minecraft.class_2397 || b instanceof dev.melvalor.block.LayerBlock
							? net.minecraft.class_1921.method_23579()
							: net.minecraft.class_1921.method_23581();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Null stands for the quads without a cull face, and the other six are the faces.
	 */
	private static final net.minecraft.class_2350[] SIDES = {
		null, net.minecraft.class_2350.field_11033, net.minecraft.class_2350.field_11036,
		net.minecraft.class_2350.field_11043, net.minecraft.class_2350.field_11035,
		net.minecraft.class_2350.field_11039, net.minecraft.class_2350.field_11034
	};
	/**
	 * A fixed seed keeps the model's quad choices repeatable.
	 */
	private static final net.minecraft.class_5819 RANDOM = net.minecraft.class_5819.method_43049(0);
	private static final java.util.Map<net.minecraft.class_2960, Boolean> HOLES = new java.util.concurrent.ConcurrentHashMap<>();
}
