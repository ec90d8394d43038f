// Stand-in for Minecraft's PistonBehavior (class_3619): only what the mods use.
package net.minecraft;

public enum class_3619 {
    field_15974,
    field_15971
}
