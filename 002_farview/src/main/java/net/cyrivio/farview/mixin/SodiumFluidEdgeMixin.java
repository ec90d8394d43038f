package net.cyrivio.farview.mixin;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.cyrivio.farview.FarView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While far view is active, fluid side faces toward a chunk the client doesn't hold are
 * treated as hidden. Top and bottom faces are left to Sodium.
 * @Pseudo: Sodium is optional.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.DefaultFluidRenderer", remap = false)
abstract class SodiumFluidEdgeMixin {

    @Inject(method = "isFluidSideExposed", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void sprezfarview$edge(class_1920 world, class_2680 fluidState, class_2338 pos, class_2350 dir, float height, CallbackInfoReturnable<Boolean> cir) {
        // Faces on the vertical axis keep Sodium's answer.
        if (dir.method_10166() == class_2350.class_2351.field_11052 || !FarView.active()) return;
        // The shift by 4 turns block x/z into chunk x/z, e.g. block -17 lies in chunk -2. Faces
        // toward a held chunk keep Sodium's answer.
        if (!FarView.clientHolds(pos.method_10263() >> 4, pos.method_10260() >> 4))
            cir.setReturnValue(false);
    }
}
