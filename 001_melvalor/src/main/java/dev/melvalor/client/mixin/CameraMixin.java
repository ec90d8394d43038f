package dev.melvalor.client.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Eases the camera's height toward its target with a fixed time constant while the focused entity walks on the
 * ground, out of water, not riding and not flying, so stepping up or down a block doesn't jolt the view. In any
 * other case, and for a jump of more than a block, the height follows the target directly.
 */
@Mixin(class_4184.class)
abstract class CameraMixin {
	/** Time constant of the easing, in seconds. */
	@Unique private static final double MELVALOR$EASE_S = 0.07;

	/**
	 * NaN means nothing has been eased yet, so the next update follows the target directly.
	 */
	@Unique private double melvalor$eased = Double.NaN;
	@Unique private long melvalor$lastNanos;

	@Shadow private class_1297 field_18711;
	@Shadow private class_243 field_18712;

	@Shadow protected abstract void method_19327(double x, double y, double z);

	@Shadow protected abstract void method_19325(float yaw, float pitch);

	/** After the camera update, moves the camera to the eased height, keeping its x and z. */
	@Inject(method = "method_19321", at = @At("TAIL"), require = 1)
	private void melvalor$easeSteps(class_1922 level, class_1297 focused, boolean detached, boolean mirrored, float partialTick,
			CallbackInfo ci) {
		long now = System.nanoTime();
		// Capped at 0.1 s so that after a stall, or on the first call, one step closes at most
		// about 76% of the gap.
		double dt = Math.min(0.1, (now - melvalor$lastNanos) / 1e9);
		// Stored before the early return so dt always spans a single frame.
		melvalor$lastNanos = now;

		double target = this.field_18712.field_1351;
		boolean walking = this.field_18711 instanceof class_1309 living
			&& living.method_24828() && !living.method_5765() && !living.method_5799()
			// not while flying
			&& !(this.field_18711 instanceof class_1657 player && player.method_31549().field_7479);
		if (!walking || Double.isNaN(melvalor$eased) || Math.abs(target - melvalor$eased) > 1.0) {
			melvalor$eased = target; // not walking, nothing eased yet, or a jump of more than a block: follow directly
			return;
		}

		// Exponential easing that doesn't depend on frame rate: at 60 fps (dt about 0.0167 s) each
		// frame closes about 21% of the remaining gap.
		melvalor$eased += (target - melvalor$eased) * (1.0 - Math.exp(-dt / MELVALOR$EASE_S));
		this.method_19327(this.field_18712.field_1352, melvalor$eased, this.field_18712.field_1350);
	}
}
