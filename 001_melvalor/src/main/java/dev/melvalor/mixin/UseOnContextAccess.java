package dev.melvalor.mixin;

import net.minecraft.class_1838;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Reads the hit result of a use-on context. */
@Mixin(class_1838.class)
public interface UseOnContextAccess {

    /**
     * Invokes method_30344 on the context to get its class_3965.
     */
    @Invoker("method_30344")
    class_3965 melvalor$hit();
}
