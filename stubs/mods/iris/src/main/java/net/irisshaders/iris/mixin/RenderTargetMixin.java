// Stand-in for what Iris adds to the game's render targets (class_276): the version of their depth buffer.
package net.irisshaders.iris.mixin;

import net.irisshaders.iris.targets.Blaze3dRenderTargetExt;
import net.minecraft.class_276;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_276.class)
public abstract class RenderTargetMixin implements Blaze3dRenderTargetExt {
    @Unique
    private int iris$depthBufferVersion;

    @Override
    public int iris$getDepthBufferVersion() {
        return iris$depthBufferVersion;
    }

    /** Each time the target's depth buffer is made (again). */
    @Inject(method = "create", at = @At(value = "FIELD", target = "Lnet/minecraft/class_276;depth:I", opcode = Opcodes.PUTFIELD, shift = At.Shift.AFTER))
    private void iris$depthBufferMade(CallbackInfo ci) {
        iris$depthBufferVersion++;
    }
}
