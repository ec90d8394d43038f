/*
 * Redirects where the initial spawn search begins. When the level uses a ContinentsChunkGenerator,
 * the position the sampler's method_39165 would pick is replaced with that generator's origin;
 * other generators keep the sampler's search.
 */
package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import dev.melvalor.world.ContinentsChunkGenerator;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_6544;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** The initial spawn search starts at the continents generator's origin. */
@Mixin(MinecraftServer.class)
public class MinecraftServerMixin {

    @WrapOperation(method = "method_27901",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_6544$class_6552;method_39165()Lnet/minecraft/class_2338;"))
    private static class_2338 melvalor$spawn(class_6544.class_6552 sampler,
                                                Operation<class_2338> original,
                                                @Local(argsOnly = true) class_3218 level) {
        // The generator is read from the level's chunk source. Its getOrigin is given method_41248
        // of the same source, and the result is converted with method_8323 to the starting
        // position.
        if (level.method_14178().method_12129() instanceof ContinentsChunkGenerator g) {
            return g.getOrigin(level.method_14178().method_41248()).method_8323();
        }
        // Any other generator falls back to the wrapped call on the original sampler.
        return original.call(sampler);
    }
}
