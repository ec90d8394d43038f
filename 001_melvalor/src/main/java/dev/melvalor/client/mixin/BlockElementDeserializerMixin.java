package dev.melvalor.client.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.melvalor.client.FreeRotations;

import net.minecraft.class_3518;
import net.minecraft.class_789;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link FreeRotations} read an element's rotation before vanilla does. The origin is given in pixels and
 * scaled to block units; when FreeRotations declines, vanilla parses the rotation as usual.
 */
@Mixin(targets = "net/minecraft/class_785$class_786")
abstract class BlockElementDeserializerMixin {
	/**
	 * require = 1 makes loading fail when this injection point can't be found, instead of quietly
	 * losing free rotations.
	 */
	@Inject(method = "method_3410", at = @At("HEAD"), cancellable = true, require = 1)
	private void melvalor$freeRotation(JsonObject element, CallbackInfoReturnable<class_789> cir) {
		if (!element.has("rotation")) return;
		JsonObject rotation = class_3518.method_15296(element, "rotation");

		JsonArray originArray = class_3518.method_15261(rotation, "origin");
		// Pixels to block units: an origin of [8, 8, 16] becomes (0.5, 0.5, 1.0).
		Vector3f origin = new Vector3f(
			class_3518.method_15269(originArray.get(0), "origin"),
			class_3518.method_15269(originArray.get(1), "origin"),
			class_3518.method_15269(originArray.get(2), "origin")
		).mul(1f / 16f);

		class_789 turned = FreeRotations.read(rotation, origin);
		// On null nothing is set, so vanilla reads the rotation again itself.
		if (turned != null) cir.setReturnValue(turned);
	}
}
