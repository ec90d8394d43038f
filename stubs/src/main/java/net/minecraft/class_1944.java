// Stand-in for Minecraft's LightType (class_1944): only what the mods use.
package net.minecraft;

public enum class_1944 {
    field_9284,
    field_9282
}
