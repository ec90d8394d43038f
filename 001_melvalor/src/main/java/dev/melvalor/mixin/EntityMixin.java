/*
 * Post-processes the movement vector that vanilla collision returns. When a grounded entity moves
 * without asking to rise, a y-axis collision is computed for its moved box over a drop of up to
 * its step height. The drop is applied only if it is partial and smooth ground lies within three
 * blocks under the lowered box. Otherwise the vanilla result is returned unchanged.
 */
package dev.melvalor.mixin;

import dev.melvalor.block.SmoothGround;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * After a grounded move that does not rise, the entity is carried down within its step
 * height onto smooth ground below, keeping traversal continuous.
 */
@Mixin(class_1297.class)
abstract class EntityMixin {

    @Inject(method = "method_17835", at = @At("RETURN"), cancellable = true)
    private void melvalor$stepDown(class_243 movement, CallbackInfoReturnable<class_243> cir) {
        class_1297 self = (class_1297) (Object) this;
        float step = self.method_49476();
        class_243 moved = cir.getReturnValue();
        // Returns early when the step height is zero or less, when upward movement was requested,
        // when the entity is off the ground, when method_5765 is true, or when the resulting
        // movement's squared length is below 1e-8.
        if (step <= 0 || movement.field_1351 > 0 || !self.method_24828()
                || self.method_5765() || moved.method_37268() < 1.0E-8) {
            return;
        }
        // The box is placed where the vanilla move ends. Colliders are gathered for that box
        // stretched step blocks downward, so the y-axis collision of a move by -step yields a
        // value between -step and 0. For example, with step 0.6 and a floor 0.3 below, down is
        // -0.3.
        class_238 box = self.method_5829().method_997(moved);
        class_1937 level = self.method_37908();
        double down = class_259.method_1085(class_2350.class_2351.field_11052, box,
                level.method_20812(self, box.method_1012(0, -step, 0)), -step);
        // no descent, or nothing to land on within step height: as vanilla
        if (down > -1.0E-7 || down <= -step + 1.0E-7) {
            return;
        }
        // Only when smooth ground is under the lowered box is down added to the vertical
        // component. For example, moved y 0 with down -0.3 returns y -0.3, while x and z are kept.
        if (melvalor$smoothUnder(level, box.method_989(0, down, 0))) {
            cir.setReturnValue(new class_243(moved.field_1352, moved.field_1351 + down,
                    moved.field_1350));
        }
    }

    private static boolean melvalor$smoothUnder(class_1937 level, class_238 box) {
        // The box bottom is nudged down by 1e-4, so a box resting exactly on a block top selects
        // that block rather than the air above it.
        int y = class_3532.method_15357(box.field_1322 - 1.0E-4);
        class_2338.class_2339 pos = new class_2338.class_2339();
        // x and z cover every block column the box overlaps. The 1e-7 taken off each max edge
        // stops a box ending exactly on a block boundary from also counting the next column.
        for (int x = class_3532.method_15357(box.field_1323);
                x <= class_3532.method_15357(box.field_1320 - 1.0E-7); x++) {
            for (int z = class_3532.method_15357(box.field_1321);
                    z <= class_3532.method_15357(box.field_1324 - 1.0E-7); z++) {
                // smooth ground in the block under the feet or up to two below counts
                for (int k = 0; k <= 2; k++) {
                    // One mutable position is reused for every probe, so the up to three checks
                    // per column create no new positions.
                    if (SmoothGround.smooth(level.method_8320(pos.method_10103(x, y - k, z)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
