package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.melvalor.block.SmoothGround;

import net.minecraft.class_1335;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Move control judges a smooth block by its surface height when deciding to jump. */
@Mixin(class_1335.class)
abstract class MoveControlMixin {

    /**
     * Only the shape read inside method_6240 is replaced; collision everywhere else is untouched.
     */
    @WrapOperation(method = "method_6240",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_2680;method_26220(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;)Lnet/minecraft/class_265;"))
    private class_265 melvalor$surfaceToClimb(class_2680 state, class_1922 level,
                                                 class_2338 pos, Operation<class_265> original) {
        // unless legacy paths are on, a box up to the surface height at the block's middle
        // stands in for the collision shape
        if (!SmoothGround.legacyPaths && SmoothGround.smooth(state)) {
            float h = SmoothGround.middle(level, pos, state);
            // A middle height of zero or less gives an empty shape, so there is nothing to climb;
            // e.g. h 0.5 gives a half-block box.
            return h <= 0 ? class_259.method_1073()
                    : class_259.method_1081(0, 0, 0, 1, h, 1);
        }
        return original.call(state, level, pos);
    }
}
