// Stand-in for Minecraft's BlockEntityType (class_2591): the type a block entity has.
package net.minecraft;

public final class class_2591<T extends class_2586> {
}
