/*
 * Before vanilla rotates a vertex, FreeRotations.apply gets the point and the element rotation. A
 * true result means it already moved the point in place, so vanilla's method is cancelled.
 */
package dev.melvalor.client.mixin;

import dev.melvalor.client.FreeRotations;

import net.minecraft.class_789;
import net.minecraft.class_796;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets {@link FreeRotations} rotate a vertex itself, skipping vanilla's rotation when it does. */
@Mixin(class_796.class)
abstract class FaceBakeryMixin {
	@Inject(method = "method_3463", at = @At("HEAD"), cancellable = true, require = 1)
	private void melvalor$freeRotation(Vector3f point, class_789 rotation, CallbackInfo ci) {
		// On false the point is untouched here and vanilla applies its rotation as usual.
		if (FreeRotations.apply(point, rotation)) ci.cancel();
	}
}
