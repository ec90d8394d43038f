package net.cyrivio.farview.mixin;

import net.minecraft.class_5944;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the program id the game thinks is bound, so it binds its next program again. */
@Mixin(class_5944.class)
public interface ShaderInstanceAccessor {

    /**
     * The body is replaced when the mixin is applied.
     */
    @Accessor("field_29486")
    static void sprezfarview$setLastProgramId(int id) {
        throw new AssertionError();
    }
}
