// Stand-in for Minecraft's StringIdentifiable (class_3542): only what the mods use.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
