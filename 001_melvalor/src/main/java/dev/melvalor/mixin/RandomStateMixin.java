/*
 * Stores the seed passed to each class_7138 constructor in a unique field and returns it through
 * SeededRandomState. Other code can then cast an instance to that interface and read the seed
 * back.
 */
package dev.melvalor.mixin;

import dev.melvalor.world.SeededRandomState;

import net.minecraft.class_5216;
import net.minecraft.class_5284;
import net.minecraft.class_7138;
import net.minecraft.class_7871;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the seed a {@code RandomState} was built with. */
@Mixin(class_7138.class)
public class RandomStateMixin implements SeededRandomState {

    @Unique
    private long melvalor$seed;

    /**
     * Injected at TAIL, so the field is set after the constructor body finishes; before that it
     * holds the default 0.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void melvalor$keepSeed(class_5284 settings,
                                      class_7871<class_5216.class_5487> noises,
                                      long seed, CallbackInfo ci) {
        melvalor$seed = seed;
    }

    @Override
    public long melvalor$seed() {
        return melvalor$seed;
    }
}
