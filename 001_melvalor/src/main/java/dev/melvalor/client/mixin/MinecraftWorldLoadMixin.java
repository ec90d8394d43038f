package dev.melvalor.client.mixin;

import dev.melvalor.client.ClientWorldGuard;

import java.io.IOException;

import net.minecraft.class_310;
import net.minecraft.class_32;
import net.minecraft.class_3283;
import net.minecraft.class_6904;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops a world from loading when {@link ClientWorldGuard} refuses the generator read from its save. The stem
 * and the save access handed over are closed first, so cancelling doesn't leak them.
 */
@Mixin(class_310.class)
abstract class MinecraftWorldLoadMixin {
	@Inject(method = "method_29610", at = @At("HEAD"), cancellable = true)
	private void melvalor$noGenerator(
		String name, class_32.class_5143 access, class_3283 packs, class_6904 stem,
		boolean newWorld, CallbackInfo ci
	) {
		// When the guard allows the generator, vanilla loads the world untouched.
		if (!ClientWorldGuard.stopLoad(stem.comp_358().method_45926())) return;
		// Vanilla never takes over the stem or the save access once cancelled, so both are closed
		// here.
		stem.close();
		try {
			access.close();
		} catch (IOException e) {
			// A failed close is only logged; the load is still cancelled.
			LoggerFactory.getLogger("melvalor").warn("Couldn't close the save {}", name, e);
		}
		ci.cancel();
	}
}
