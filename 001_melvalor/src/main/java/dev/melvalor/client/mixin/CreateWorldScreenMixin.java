/*
 * Before a create-world screen method runs, the world type chosen in the screen's state is handed
 * to ClientWorldGuard.stopCreate together with the screen, and a true answer cancels the method.
 */
package dev.melvalor.client.mixin;

import dev.melvalor.client.ClientWorldGuard;

import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_8100;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lets {@link ClientWorldGuard} stop world creation for the chosen world type. */
@Mixin(class_525.class)
abstract class CreateWorldScreenMixin {
	@Shadow public abstract class_8100 method_48657();

	@Inject(method = "method_2736", at = @At("HEAD"), cancellable = true)
	private void melvalor$noGenerator(CallbackInfo ci) {
		// The cast through Object is needed because the mixin class is not itself a class_437 at
		// compile time.
		if (ClientWorldGuard.stopCreate(method_48657().method_48728(), (class_437) (Object) this)) ci.cancel();
	}
}
