// Stand-in for Minecraft's NavigationType (class_10): only what the mods use.
package net.minecraft;

public enum class_10 {
    field_50,
    field_48,
    field_51
}
