package dev.melvalor.client.mixin;

import dev.melvalor.block.FoliageBlock;
import dev.melvalor.util.Java17;

import net.minecraft.class_2680;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes Distant Horizons draw foliage blocks in a darker, less saturated shade of the colour it resolved for
 * them, just before it marks the colour as resolved.
 */
@Pseudo
@Mixin(targets = {
	"com/seibel/distanthorizons/common/wrappers/block/ClientBlockStateColorCache",
	"com/seibel/distanthorizons/common/wrappers/block/ClientBlockStateColorCache_forge"
}, remap = false)
abstract class DistantHorizonsColorMixin {
	/** Brightness factor applied to each channel of the crown colour. */
	private static final float CROWN_LIGHT = 0.60f;

	/** Fraction of the tint's own colour that survives into the crown. */
	private static final float CROWN_SATURATION = 0.85f;

	@Shadow(remap = false) @Final private class_2680 blockState;
	@Shadow(remap = false) private int baseColor;

	// Runs just before the flag is written, so baseColor already holds the resolved colour;
	// require = 0 lets loading go on when the target is absent.
	@Inject(method = "resolveColors", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD, target = "isColorResolved:Z"),
		require = 0, remap = false)
	private void melvalor$crownColour(CallbackInfo ci) {
		if (blockState.method_26204() instanceof FoliageBlock) baseColor = crown(baseColor);
	}

	/** A darker, less saturated copy of what the tint would have been, alpha kept. */
	private static int crown(int argb) {
		float r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
		// Standard luma weights; each channel is then pulled 15% of the way toward this grey.
		float grey = 0.299f * r + 0.587f * g + 0.114f * b;
		// Pure green 0x00ff00 gives a grey of about 149.7, then channels 13, 144 and 13.
		return (argb & 0xff000000) | channel(grey + (r - grey) * CROWN_SATURATION) << 16
			| channel(grey + (g - grey) * CROWN_SATURATION) << 8
			| channel(grey + (b - grey) * CROWN_SATURATION);
	}

	private static int channel(float channel) {
		// The clamp keeps each channel within a byte, so the shifted channels can't overlap.
		return Java17.clamp(Math.round(channel * CROWN_LIGHT), 0, 255);
	}
}
