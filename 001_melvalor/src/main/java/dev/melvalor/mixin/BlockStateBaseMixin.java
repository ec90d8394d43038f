/*
 * Changes how block states report their shapes. For resting grounding blocks, the outline and
 * collision shapes returned at a real position are moved down by Grounding.sink. Smooth ground
 * answers true from method_26209. The cached collision shape lookup is bypassed for grounding,
 * smooth and LayerBlock states by calling method_26194, which then passes through the sink
 * injection, so the positional shape is used everywhere. Both shape queries share one sink helper
 * so they stay aligned.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.Grounding;
import dev.melvalor.block.LayerBlock;
import dev.melvalor.block.SmoothGround;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The shapes of grounding blocks sink by the settled distance, and smooth ground counts as
 * tall ({@code method_26209}). Mixed into the {@code class_4971} base of block states.
 */
@Mixin(class_4970.class_4971.class)
abstract class BlockStateBaseMixin {

    /**
     * The cast goes through Object because the compiler sees the mixin class and the block-state
     * type as unrelated; at runtime this object is the target state.
     */
    private class_2680 melvalor$self() {
        return (class_2680) (Object) this;
    }

    private void melvalor$sink(class_1922 level, class_2338 pos,
                                  CallbackInfoReturnable<class_265> cir) {
        // Queries made with a null position, and states that do not rest, keep the vanilla shape
        // unchanged.
        if (pos == null || !Grounding.rests(melvalor$self())) {
            return;
        }
        class_265 shape = cir.getReturnValue();
        // An empty shape is never moved, and Grounding.sink is not queried for it. Only a positive
        // sink changes the result: for example, a sink of 0.25 moves a full cube from y 0..1 to y
        // -0.25..0.75.
        double sink = shape.method_1110() ? 0 : Grounding.sink(level, pos);
        if (sink > 0) {
            cir.setReturnValue(shape.method_1096(0, -sink, 0));
        }
    }

    @Inject(method = "method_26172(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;"
            + "Lnet/minecraft/class_3726;)Lnet/minecraft/class_265;", at = @At("RETURN"),
            cancellable = true)
    private void melvalor$sinkShape(class_1922 level, class_2338 pos, class_3726 context,
                                       CallbackInfoReturnable<class_265> cir) {
        melvalor$sink(level, pos, cir);
    }

    @Inject(method = "method_26194(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;"
            + "Lnet/minecraft/class_3726;)Lnet/minecraft/class_265;", at = @At("RETURN"),
            cancellable = true)
    private void melvalor$sinkCollision(class_1922 level, class_2338 pos, class_3726 context,
                                           CallbackInfoReturnable<class_265> cir) {
        melvalor$sink(level, pos, cir);
    }

    /**
     * Checked at HEAD so the vanilla computation is skipped entirely for smooth ground; every
     * other state falls through to vanilla.
     */
    @Inject(method = "method_26209", at = @At("HEAD"), cancellable = true)
    private void melvalor$tallGround(CallbackInfoReturnable<Boolean> cir) {
        if (SmoothGround.smooth(melvalor$self())) {
            cir.setReturnValue(true);
        }
    }

    /**
     * The cached collision shape ({@code method_26220}) of grounding, smooth and layer blocks
     * is replaced by their positional collision shape.
     */
    @Inject(method = "method_26220(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;)"
            + "Lnet/minecraft/class_265;", at = @At("HEAD"), cancellable = true)
    private void melvalor$uncachedCollision(class_1922 level, class_2338 pos,
                                               CallbackInfoReturnable<class_265> cir) {
        // A null position keeps the cached path. For the three kinds of state, the shape is
        // recomputed from method_26194 with the context from class_3726.method_16194, so the
        // position-dependent sink and smooth surfaces are included.
        if (pos != null && (Grounding.rests(melvalor$self())
                || SmoothGround.smooth(melvalor$self())
                || melvalor$self().method_26204() instanceof LayerBlock)) {
            cir.setReturnValue(melvalor$self().method_26194(level, pos,
                    class_3726.method_16194()));
        }
    }
}
