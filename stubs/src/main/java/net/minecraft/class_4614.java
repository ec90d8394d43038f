// Stand-in for Minecraft's NbtType (class_4614): a kind of NBT tag, known by its type id.
package net.minecraft;

@FunctionalInterface
public interface class_4614<T extends class_2520> {
    /** The type id of the tags of this kind, as {@link class_2520#method_10711()} gives it. */
    byte id();
}
