package dev.melvalor.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.melvalor.block.LayerBlock;
import dev.melvalor.block.SmoothGround;

import net.minecraft.class_14;
import net.minecraft.class_1922;
import net.minecraft.class_1950;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3532;
import net.minecraft.class_7;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_14.class)
abstract class WalkNodeEvaluatorMixin {

    /** One of the mod's layer blocks, or the vanilla layer block unless the world is blocky. */
    private static boolean melvalor$layer(net.minecraft.class_2680 s) {
        // The blockyWorld flag only affects the vanilla block; the mod's LayerBlock counts in
        // every world.
        return s.method_26204() instanceof LayerBlock
                || (s.method_27852(class_2246.field_10477) && !SmoothGround.blockyWorld);
    }

    /** The floor height on a layer block: its middle, if that is in the lower half of this cell, or else
     *  the middle of a layer block one cell down. */
    @Inject(method = "method_60(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;)D", at = @At("HEAD"), cancellable = true)
    private static void melvalor$layerFloor(class_1922 level, class_2338 pos,
                                               CallbackInfoReturnable<Double> cir) {
        // With legacyPaths set nothing is overridden, and the vanilla result stands.
        if (SmoothGround.legacyPaths) return;
        class_2680 here = level.method_8320(pos);
        if (melvalor$layer(here)) {
            float h = SmoothGround.middle(level, pos, here);
            // A middle at or above 0.5 is not taken as this cell's floor. For example, a pos at y
            // 64 with h 0.25 gives 64.25.
            if (h < 0.5f) {
                cir.setReturnValue((double) pos.method_10264() + h);
                return;
            }
        }
        // A layer block below the position is the floor.
        class_2338 below = pos.method_10074();
        class_2680 s = level.method_8320(below);
        // If neither cell holds a layer block, no return value is set and the vanilla method
        // carries on.
        if (melvalor$layer(s))
            cir.setReturnValue((double) below.method_10264() + SmoothGround.middle(level, below, s));
    }

    @WrapOperation(method = "method_62", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_14;method_29304(Lnet/minecraft/class_238;)Z"))
    private boolean melvalor$headroom(class_14 self, class_238 box,
                                         Operation<Boolean> original) {
        // The vanilla check runs first; only a hit over smooth ground gets a second look.
        boolean hit = original.call(self, box);
        if (!hit || SmoothGround.legacyPaths) return hit;
        // Look for smooth ground at the box's bottom cells and the cells just below them.
        class_1950 view = ((NodeEvaluatorAccess) self).melvalor$level();
        int y = class_3532.method_15357(box.field_1322);
        class_2338.class_2339 m = new class_2338.class_2339();
        boolean smooth = false;
        // Stops at the first smooth cell found; the one mutable position is reused for every
        // lookup.
        for (int x = class_3532.method_15357(box.field_1323);
             x <= class_3532.method_15357(box.field_1320) && !smooth; x++)
            for (int z = class_3532.method_15357(box.field_1321);
                 z <= class_3532.method_15357(box.field_1324) && !smooth; z++)
                for (int k = -1; k <= 0 && !smooth; k++)
                    smooth = SmoothGround.smooth(view.method_8320(m.method_10103(x, y + k, z)));
        // With no smooth ground under the box, the original hit stands.
        if (!smooth) return true;

        // Over smooth ground, ask again with the box's bottom raised by up to half a block.
        double tall = Math.min(0.5, box.method_17940() - 0.01);
        // The raise is half a block at most and stays 0.01 under box.method_17940(). With that at
        // 0.3, the raise is 0.29.
        return original.call(self, box.method_35575(box.field_1322 + tall));
    }

    /** The node type of a layer block, by whether its middle lies in the lower half of the cell and
     *  whether it is waterlogged. */
    @Inject(method = "method_58(Lnet/minecraft/class_1922;Lnet/minecraft/class_2338;)Lnet/minecraft/class_7;",
            at = @At("HEAD"), cancellable = true)
    private static void melvalor$layerType(net.minecraft.class_1922 level, net.minecraft.class_2338 pos,
                                              CallbackInfoReturnable<class_7> cir) {
        if (SmoothGround.legacyPaths) return;
        net.minecraft.class_2680 s = level.method_8320(pos);
        if (melvalor$layer(s)) {
            boolean in = SmoothGround.middle(level, pos, s) < 0.5f;
            // Only the mod's own blocks are read for WATERLOGGED; the vanilla layer block always
            // counts as dry.
            boolean wet = s.method_26204() instanceof LayerBlock
                    && s.method_11654(LayerBlock.WATERLOGGED);
            // The same 0.5 split as the floor: a middle at or above it gives field_22.
            cir.setReturnValue(!in ? class_7.field_22 : wet ? class_7.field_18 : class_7.field_7);
        }
    }

}
