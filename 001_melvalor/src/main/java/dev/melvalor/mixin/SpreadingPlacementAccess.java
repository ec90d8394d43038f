/*
 * Invoker interface that lets other code call five methods of class_6874 through melvalor-prefixed
 * names. It returns the reduction, frequency, salt, locate offset and optional exclusion settings.
 */
package dev.melvalor.mixin;

import java.util.Optional;

import net.minecraft.class_2382;
import net.minecraft.class_6874;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the structure placement's settings. */
@Mixin(class_6874.class)
public interface SpreadingPlacementAccess {

    /**
     * Each invoker binds by the quoted method name, so if that name is absent the mixin fails when
     * it is applied.
     */
    @Invoker("method_41643")
    class_6874.class_7154 melvalor$reduction();

    @Invoker("method_41644")
    float melvalor$frequency();

    @Invoker("method_41645")
    int melvalor$salt();

    @Invoker("method_41642")
    class_2382 melvalor$locateOffset();

    @Invoker("method_41646")
    Optional<class_6874.class_7152> melvalor$exclusion();
}
