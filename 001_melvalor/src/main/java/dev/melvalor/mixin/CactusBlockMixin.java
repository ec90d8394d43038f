/*
 * Lets cactus survive on ground tagged PlantGround.CACTUS. It runs after vanilla's survival check
 * and only reconsiders a refusal, by repeating the neighbour and top checks against the tagged
 * ground.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.PlantGround;

import net.minecraft.class_2266;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_4538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cactus: also survives on cactus-bearing ground, with the same side and top checks as
 * vanilla.
 */
@Mixin(class_2266.class)
abstract class CactusBlockMixin {

    @Inject(method = "method_9558", at = @At("RETURN"), cancellable = true)
    private void melvalor$onLayers(class_2680 state, class_4538 level, class_2338 pos,
                                      CallbackInfoReturnable<Boolean> cir) {
        // Acts only when vanilla returned false and the block directly below carries
        // PlantGround.CACTUS; a vanilla true is never changed.
        if (cir.getReturnValueZ()
                || !level.method_8320(pos.method_10074()).method_26164(PlantGround.CACTUS)) {
            return;
        }
        // Each direction in the iterated set is probed. A neighbour for which method_51367 is
        // true, or whose fluid is in the tested class_3486 tag, ends the method with vanilla's
        // false still in place.
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2680 neighbor = level.method_8320(pos.method_10093(d));
            if (neighbor.method_51367() || level.method_8316(pos.method_10093(d)).method_15767(class_3486.field_15518)) {
                return;
            }
        }
        // With all sides clear, the state above decides: survival is the negation of its
        // method_51176.
        cir.setReturnValue(!level.method_8320(pos.method_10084()).method_51176());
    }
}
