/*
 * Controls how paletted containers use class_5798. Unless the system property is set, the
 * constructor allocation is replaced by one static instance and the acquire and release methods
 * are cancelled at HEAD. With the property set, every part behaves as vanilla.
 */
package dev.melvalor.mixin;

import net.minecraft.class_2841;
import net.minecraft.class_5798;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paletted containers share one {@code ThreadingDetector} and skip its acquire and release,
 * unless {@code -Dmelvalor.threadingDetectors} opts back in.
 */
@Mixin(class_2841.class)
abstract class PalettedContainerMixin {

    /**
     * Read once when the class loads. Boolean.getBoolean is true only when the property equals
     * "true", ignoring case; an absent or other value gives false.
     */
    @Unique
    private static final boolean VANILLA = Boolean.getBoolean("melvalor.threadingDetectors");

    @Unique
    private static final class_5798 UNUSED = new class_5798("PalettedContainer");

    /**
     * Every constructor's new class_5798 call is redirected. When the flag is off, all containers
     * receive the same static instance instead of their own.
     */
    @Redirect(method = "<init>*", at = @At(value = "NEW",
            target = "(Ljava/lang/String;)Lnet/minecraft/class_5798;"))
    private class_5798 melvalor$shared(String name) {
        return VANILLA ? new class_5798(name) : UNUSED;
    }

    /**
     * Cancelling at HEAD skips the whole method body, so the shared instance is never acquired.
     * Release below is cancelled in the same way.
     */
    @Inject(method = "method_12334", at = @At("HEAD"), cancellable = true)
    private void melvalor$acquire(CallbackInfo ci) {
        if (!VANILLA) {
            ci.cancel();
        }
    }

    @Inject(method = "method_12335", at = @At("HEAD"), cancellable = true)
    private void melvalor$release(CallbackInfo ci) {
        if (!VANILLA) {
            ci.cancel();
        }
    }
}
