package dev.melvalor.world;

import net.minecraft.class_7138;

/**
 * Gives access to the world seed a random state was created with.
 */
public interface SeededRandomState {
    long melvalor$seed();

    /**
     * Casting through Object compiles even though class_7138 doesn't declare this interface. It
     * throws ClassCastException unless the runtime instance implements it.
     */
    static long of(class_7138 random) {
        return ((SeededRandomState) (Object) random).melvalor$seed();
    }
}
