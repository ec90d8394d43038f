/*
 * Overrides parts of the vanilla snow layer block. It always reports the LayerBlock floor as one
 * of its shapes. On a class_1941 level, smooth snow collides along the ground surface through
 * SmoothGround and LayerBlock. When placed on the server, a single layer sitting on a LayerBlock
 * is removed and the block below is marked snowy instead.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.LayerBlock;
import dev.melvalor.block.SmoothGround;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_1941;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2488;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Adjusts the shapes and placement of the vanilla snow layer block. */
@Mixin(class_2488.class)
abstract class SnowLayerBlockMixin extends class_2248 {

    /**
     * Needed only so the mixin compiles as a subclass of class_2248, which the overrides below
     * rely on.
     */
    SnowLayerBlockMixin(class_4970.class_2251 properties) {
        super(properties);
    }

    /** Always the layer floor shape. */
    public class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        return LayerBlock.FLOOR;
    }

    /** Smooth snow collides along the ground surface. */
    @Inject(method = "method_9549", at = @At("HEAD"), cancellable = true)
    private void melvalor$walkSmooth(class_2680 state, class_1922 level, class_2338 pos,
                                        class_3726 context, CallbackInfoReturnable<class_265> cir) {
        // Applies only when the level is a class_1941 and the state is smooth.
        // SmoothGround.collision receives 0.125 and an empty shape, and LayerBlock.filled then
        // adjusts that for the position. Otherwise vanilla's collision is used.
        if (level instanceof class_1941 && SmoothGround.smooth(state)) {
            cir.setReturnValue(LayerBlock.filled(SmoothGround.collision(
                    level, pos, 0.125F, class_259.method_1073()),
                    level, pos));
        }
    }

    /**
     * A single snow layer placed on a layer block is removed again, and the layer block
     * below is marked snowy instead.
     */
    @Override
    public void method_9615(class_2680 state, class_1937 level, class_2338 pos,
                            class_2680 oldState, boolean movedByPiston) {
        // super runs first, so the inherited placement handling completes before the new layer can
        // be removed.
        super.method_9615(state, level, pos, oldState, movedByPiston);
        // Runs only where method_8608 is false, and only for a single layer (field_11518 equal to
        // 1); thicker snow is left in place.
        if (!level.method_8608() && state.method_11654(class_2488.field_11518) == 1) {
            class_2680 ground = level.method_8320(pos.method_10074());
            if (ground.method_26204() instanceof LayerBlock) {
                // The snow block at pos is removed first, then the ground below is updated.
                level.method_8650(pos, false);
                // SNOWY is written only if it is not already true, so an already snowy layer block
                // gets no redundant state change.
                if (!ground.method_11654(LayerBlock.SNOWY)) {
                    level.method_8501(pos.method_10074(),
                            ground.method_11657(LayerBlock.SNOWY, true));
                }
            }
        }
    }

}
