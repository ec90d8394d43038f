// Stand-in for Minecraft's PathNodeType (class_7): only what the mods use.
package net.minecraft;

public enum class_7 {
    field_22,
    field_7,
    field_18
}
