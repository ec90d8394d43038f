package dev.melvalor.fabric.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1317;
import net.minecraft.class_2902;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invoker for the spawn-placement register method ({@code method_20637}), used to assign spawn-placement
 * rules to Terrain Tool animals.
 */
@Mixin(class_1317.class)
public interface SpawnPlacementsInvoker {
    /**
     * Mixin supplies the body at load time, so this call reaches the game's own spawn-placement
     * register method.
     */
    @Invoker("method_20637")
    static <T extends class_1308> void melvalor$register(
            class_1299<T> type,
            class_1317.class_1319 placement,
            class_2902.class_2903 heightmap,
            class_1317.class_4306<T> predicate) {
        // Never runs once the mixin is applied; reaching it means the invoker was not applied.
        throw new AssertionError();
    }
}
