/*
 * Accessor interface that exposes the class_1950 stored in class_8's field_20622 through the
 * melvalor$level getter.
 */
package dev.melvalor.mixin;

import net.minecraft.class_1950;
import net.minecraft.class_8;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the node evaluator's level. */
@Mixin(class_8.class)
public interface NodeEvaluatorAccess {

    @Accessor("field_20622")
    class_1950 melvalor$level();
}
