package dev.melvalor.client.mixin;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls the mouse handler's scroll callback directly. */
@Mixin(class_312.class)
public interface MouseHandlerInvoker {
	/**
	 * The name must match the target exactly; Mixin generates the body.
	 */
	@Invoker("method_1598")
	void melvalor$onScroll(long window, double offsetX, double offsetY);
}
