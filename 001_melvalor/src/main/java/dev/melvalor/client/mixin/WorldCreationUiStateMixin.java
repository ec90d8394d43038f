/*
 * When the world type's preset holder matches CustomizeContinentsScreen.PRESET, the editor lookup
 * returns that screen's constructor and cancels vanilla. Other types fall through.
 */
package dev.melvalor.client.mixin;

import dev.melvalor.client.CustomizeContinentsScreen;

import net.minecraft.class_5293;
import net.minecraft.class_8100;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Opens our customization screen as the editor for the continents world preset. */
@Mixin(class_8100.class)
abstract class WorldCreationUiStateMixin {
	@Inject(method = "method_48731", at = @At("HEAD"), cancellable = true)
	private void melvalor$customizeContinents(CallbackInfoReturnable<class_5293> cir) {
		class_8100 self = (class_8100) (Object) this;
		var type = self.method_48730();
		// A null world type, or one with no preset holder, is left to vanilla.
		if (type != null && type.comp_1238() != null && type.comp_1238().method_40225(CustomizeContinentsScreen.PRESET)) {
			// The constructor reference serves as the class_5293 editor factory returned.
			cir.setReturnValue(CustomizeContinentsScreen::new);
		}
	}
}
