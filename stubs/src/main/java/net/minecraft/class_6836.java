// Stand-in for Minecraft's NbtScanner (class_6836): reads a stored tag without keeping all of it.
package net.minecraft;

@FunctionalInterface
public interface class_6836 {
    /** Is handed the stored tag's root (the stand-in hands over the tree rather than visiting it step by step). */
    void scan(class_2520 root);
}
