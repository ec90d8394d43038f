// Stand-in for Minecraft's NbtElement (class_2520): a value in an NBT tree.
package net.minecraft;

public interface class_2520 {
    /** The tag's type id (4 long, 8 string, 9 list, 10 compound, ...). */
    byte method_10711();
}
